/*
 * Stand-in for android-lib-magick's MagickException: an image could not be read or written.
 */
package magick;

public class MagickException extends Exception {
    public MagickException(String message) {
        super(message);
    }
}
