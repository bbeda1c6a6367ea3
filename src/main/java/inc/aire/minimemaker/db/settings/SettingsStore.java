/*
 * Keeps key/value settings in a content provider table, with each value stored as a string. The
 * profile fields and the device key are encrypted with AesCipher before they are written and
 * decrypted after they are read, while putInt and putBoolean store plain text. putString writes by
 * first reading the current value through getValue, inserting when none is found and updating
 * otherwise. clear and clearProfile both go through saveProfile(null), which overwrites the
 * profile fields rather than deleting their rows.
 */
package inc.aire.minimemaker.db.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import inc.aire.minimemaker.MinimeApplication;
import inc.aire.minimemaker.common.StickerLists;
import inc.aire.minimemaker.common.crypto.AesCipher;
import inc.aire.minimemaker.db.common.BaseProviderDb;
import inc.aire.minimemaker.user.UserData;

import org.apache.commons.lang3.StringUtils;

public class SettingsStore extends BaseProviderDb<Object> {
	/**
	 * The key is "KEY_CPSI" only when StickerLists.enabled is set; otherwise it is the empty
	 * string.
	 */
	public static final String CPSI_KEY = StickerLists.enabled ? "KEY_CPSI" : "";
	private final String tag = SettingsStore.class.getSimpleName();

	public SettingsStore(Context context) {
		super(context);
	}

	public SettingsStore() {
		super(MinimeApplication.getInstance());
	}

	@Override
	protected Uri getUri() {
		return Uri.parse("content://" + authority + "/SETTINGS");
	}

	protected AesCipher cipher = new AesCipher();

	public String getValue(String key) {
		Cursor c = null;
		String data = null;

		try {
			c = contentResolver.query(getUri(), new String[]{"value"}, "key=?", new String[]{key}, null);
			// If several rows share the key, the loop leaves data holding the last row in cursor
			// order.
			if (c != null && c.moveToFirst()) {
				do {
					data = c.getString(c.getColumnIndex("value"));
				} while (c.moveToNext());
			}

		} catch (Exception e) {
			// Errors are logged only when StickerLists.enabled is set; either way the method
			// returns null, as for a missing key.
			if (StickerLists.enabled)
				Log.e(tag, e.getMessage(), e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return data;
	}

	public void saveProfile(UserData userData) {
		if (userData == null) {

			// Each field is overwritten with the encryption of an empty string, so its row stays
			// present.
			setCyworldAuthToken("");
			setAireToken("");
			setNickname("");
			setProfileThumbnail("");
			setUserTid("");

		} else {

			// An empty token blocks every write here, so the stored tid, nickname and thumbnail
			// keep their old values.
			if (StringUtils.isNotEmpty(userData.getToken())) {
				setAireToken(userData.getToken());
				if (StringUtils.isNotEmpty(userData.getUserTid())) {
					setUserTid(userData.getUserTid());
				}
				if (StringUtils.isNotEmpty(userData.getNickName())) {
					setNickname(userData.getNickName());
				}
				if (StringUtils.isNotEmpty(userData.getThumbnail())) {
					setProfileThumbnail(userData.getThumbnail());
				}
			}
		}
	}

	public boolean putInt(String key, int value) {
		return putString(key, Integer.toString(value));
	}

	public boolean putString(String key, String value) {
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("value", value);
		String storedValue = getValue(key);

		// A null stored value means no row was found, so a row is inserted; otherwise it is
		// updated, and any update count, including 0, is reported as success.
		return (storedValue == null) ? contentResolver.insert(getUri(), values) != null : contentResolver.update(getUri(), values, "key=?", new String[]{key}) >= 0;
	}

	public boolean putBoolean(String key, boolean value) {
		// Booleans are stored as the strings "1" and "0".
		return (value) ? putInt(key, 1) : putInt(key, 0);
	}

	public int remove(String key) {
		return contentResolver.delete(getUri(), "key=?", new String[]{key});
	}

	public int getInt(String key, int def) {
		String data = getValue(key);
		int value = def;
		if (data != null) {
			try {
				// A value that is not an integer, such as "abc", leaves the default in place.
				value = Integer.parseInt(data);
			} catch (NumberFormatException e) {
			}
		}
		return value;
	}

	public UserData getProfile() {
		// A new UserData is built on each call from the decrypted fields; a field with no row
		// comes back null.
		UserData data = new UserData();
		data.setToken(getAireToken());
		data.setNickName(getNickname());
		data.setThumbnail(getProfileThumbnail());
		data.setUserTid(getUserTid());
		return data;
	}

	public boolean getBoolean(String key, boolean def) {
		int result = 0;
		int defValue = (def) ? 1 : 0;
		int data = getInt(key, defValue);
		// Only a stored 1 yields true; any other integer, such as 2, yields false. A missing or
		// unparseable value falls back to def, mapped to 1 or 0.
		result = (data == 1) ? data : 0;
		return result == 1;
	}

	public String getCyworldAuthToken() {
		String value = getValue("cyworldAuthToken");
		// Null and empty values are returned as read, without decrypting.
		if (StringUtils.isNotEmpty(value)) {
			value = cipher.decrypt("YOUR_SECRET_KEY", value);
		}
		return value;
	}

	public void setCyworldAuthToken(String token) {
		putString("cyworldAuthToken", cipher.encrypt("YOUR_SECRET_KEY", token));
	}

	public String getAireToken() {
		String value = getValue("aireToken");
		if (StringUtils.isNotEmpty(value)) {
			value = cipher.decrypt("YOUR_SECRET_KEY", value);
		}
		return value;
	}

	public void setAireToken(String token) {
		putString("aireToken", cipher.encrypt("YOUR_SECRET_KEY", token));
	}

	public String getUserTid() {
		String value = getValue("userTid");
		if (StringUtils.isNotEmpty(value)) {
			value = cipher.decrypt("YOUR_SECRET_KEY", value);
		}
		return value;
	}

	public void setUserTid(String tid) {
		putString("userTid", cipher.encrypt("YOUR_SECRET_KEY", tid));
	}

	public String getNickname() {
		String value = getValue("nickname");
		if (StringUtils.isNotEmpty(value)) {
			value = cipher.decrypt("YOUR_SECRET_KEY", value);
		}
		return value;
	}

	public void setNickname(String nickname) {
		putString("nickname", cipher.encrypt("YOUR_SECRET_KEY", nickname));
	}

	public String getProfileThumbnail() {
		String value = getValue("profileThumbnail");
		if (StringUtils.isNotEmpty(value)) {
			value = cipher.decrypt("YOUR_SECRET_KEY", value);
		}
		return value;
	}

	public void setProfileThumbnail(String path) {
		putString("profileThumbnail", cipher.encrypt("YOUR_SECRET_KEY", path));
	}

	public void clear() {

		clearProfile();
	}

	public boolean saveDeviceKey(String deviceKey) {
		try {
			// The old row is removed first, so putString finds no value and inserts. Any exception
			// from the delete is ignored.
			remove("KEY_DEVICEKEY");
		} catch (Exception e) {
		}
		return putString("KEY_DEVICEKEY", cipher.encrypt("YOUR_SECRET_KEY", deviceKey));
	}

	public void clearProfile() {
		saveProfile(null);
	}

	public String getDeviceKey() {
		String value = getValue("KEY_DEVICEKEY");

		if (StringUtils.isNotEmpty(value)) {
			try {
				// If decryption throws, the string is returned exactly as it was read.
				value = cipher.decrypt("YOUR_SECRET_KEY", value);
			} catch (Exception e) {
			}
		}

		return value;
	}

}
