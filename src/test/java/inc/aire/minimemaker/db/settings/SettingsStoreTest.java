/*
 * Checks that SettingsStore values can be read back by a fresh instance, which stands for an app
 * restart. It also checks that the profile is stored encrypted, yet reads back as plain values
 * along with the provider token.
 */
package inc.aire.minimemaker.db.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import inc.aire.minimemaker.MinimeApplication;
import inc.aire.minimemaker.user.UserData;

/** Settings, the profile and the tokens are kept in the app's content provider across restarts. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStoreTest {

	@Test
	public void settingIsReadBackByANewStore() {
		// The write and the read use separate instances, so the value has to come from the content
		// provider and not from the instance's memory.
		new SettingsStore().putBoolean("firstLaunch", false);
		assertFalse(new SettingsStore().getBoolean("firstLaunch", true));
	}

	@Test
	public void profileAndTokensSurviveRestartEncrypted() {
		UserData user = new UserData();
		user.setToken("aire-token");
		user.setUserTid("tid-7");
		user.setNickName("Mimi");
		SettingsStore settings = MinimeApplication.getInstance().getPreferenceStorage();
		settings.saveProfile(user);
		settings.setCyworldAuthToken("oauth-token");

		SettingsStore restarted = new SettingsStore();
		// The raw stored value differs from the token, which shows it is kept encrypted;
		// getProfile below decrypts it.
		assertNotEquals("aire-token", restarted.getValue("aireToken"));
		assertEquals("aire-token", restarted.getProfile().getToken());
		assertEquals("tid-7", restarted.getProfile().getUserTid());
		assertEquals("Mimi", restarted.getProfile().getNickName());
		assertEquals("oauth-token", restarted.getCyworldAuthToken());
	}
}
