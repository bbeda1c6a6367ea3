package inc.aire.minimemaker.common.event;

/**
 * Posted on the bus after the login user is saved or cleared, so screens refresh their profile
 * views.
 */
public class ProfileUpdateEvent {
}
