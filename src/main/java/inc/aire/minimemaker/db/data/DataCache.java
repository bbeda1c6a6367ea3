/*
 * Stores MinimeData objects as encrypted JSON rows in a content provider table, each row holding a
 * plain key, the encrypted value and a write time in the date column. save gives the object an id
 * if it has none, stamps its update date, serializes it with Gson, encrypts it and passes it to
 * put, which checks hasKey to choose between insert and update. The read methods query the value
 * column, then decrypt and parse each row; a row that fails to decrypt or parse is skipped or
 * gives null instead of throwing. One shared instance is built lazily by getInstance.
 */
package inc.aire.minimemaker.db.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import inc.aire.minimemaker.MinimeApplication;
import inc.aire.minimemaker.common.crypto.AesCipher;
import inc.aire.minimemaker.db.common.BaseProviderDb;
import inc.aire.minimemaker.minime.MinimeData;
import inc.aire.minimemaker.util.GsonHelper;
import inc.aire.minimemaker.util.Logger;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;

/**
 * Stores minime data encrypted in the content provider, keyed by id.
 * */
public class DataCache extends BaseProviderDb<Object> {

	private DataCache(Context context) {
		super(context);
	}

	private static DataCache instance;
	private DataCache() {
		super(MinimeApplication.getInstance());
	}

	/**
	 * The first call creates the instance from its context; later calls return that same instance
	 * and ignore their context argument.
	 */
	public static DataCache getInstance(Context context) {
		if (instance == null) {
			instance = new DataCache(context);
		}
		return instance;
	}
	
	@Override
	protected Uri getUri() {
		return Uri.parse("content://" + authority + "/MINIMEDATA");
	}

	public static final String tag = DataCache.class.getSimpleName();
	
	protected AesCipher cipher = new AesCipher();

	public void save(MinimeData data) {
		String key;
		if (StringUtils.isEmpty(data.getId())) {
			// A missing id becomes the current millisecond time as a decimal string, and it is
			// written back to the object so the caller sees the key it was stored under.
			key = String.valueOf(System.currentTimeMillis());
			data.setId(key);
		} else {
			key = data.getId();
		}
		data.setUpdateDate(System.currentTimeMillis());
		String strData = GsonHelper.getInstance().toJson(data);
		put(key, cipher.encrypt("YOUR_SECRET_KEY", strData));
	}

	protected boolean hasKey(String key) {
		Cursor cursor = null;
		try {
			cursor = contentResolver.query(
					getUri(),
					new String[] {"key"}, "key=? ", new String[] { key },
					null
					);

			Log.e("####", "hasMinimeData  "+ cursor.getCount());
			// True when at least one row has this key; the method returns false only after an
			// exception is caught.
			return cursor != null && cursor.getCount() > 0;
		} catch (Exception e) {
			Logger.error(tag, e.getMessage(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	public boolean put(String key, String data) {
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("value", data);
		// The date is refreshed on every put, so the most recently written rows sort first under
		// "date DESC".
		values.put("date", System.currentTimeMillis());

		// A missing key is inserted, and success means the provider returned a URI; otherwise the
		// row is updated, and any count, including zero, counts as success.
		return (!hasKey(key)) ? contentResolver.insert(getUri(), values) != null : contentResolver.update(getUri(), values, "key=?", new String[]{key}) >= 0;
	}


	public int removeItem(MinimeData data) {
		// A null object gives -1, which cannot be a delete count, so callers can tell it apart
		// from "nothing deleted" (0).
		return (data != null) ? removeByKey(data.getId()) : -1;
	}

	public MinimeData getItem(String key) {
		Cursor cursor = null;
		MinimeData result = null;

		try {
			// Sorting by date DESC means that if several rows share a key, the newest one is read.
			cursor = contentResolver.query(getUri(),
					new String[]{"value"}
					, "key = ? "
					, new String[]{key}
					, "date DESC");

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					String strValue = cursor.getString(cursor.getColumnIndex("value"));
					if(StringUtils.isNotEmpty(strValue)) {
						try {
							strValue = cipher.decrypt("YOUR_SECRET_KEY", strValue);
							// Any decryption or parse failure is swallowed, so result stays null,
							// the same as for a missing key.
							result = GsonHelper.getInstance().fromJson(strValue, MinimeData.class);
						} catch(Exception e) {}
					}
				}
			}

		} catch (Exception e) {
			Logger.error(tag, e.getMessage(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}



	public ArrayList<MinimeData> getAllItems() {
		Cursor cursor = null;
		ArrayList<MinimeData> result = new ArrayList<MinimeData>();

		try {
			cursor = contentResolver.query(getUri(),
					new String[]{"value"}
					, null
					, null
					, "date DESC");
			if (cursor.moveToFirst()) {
				do {
					MinimeData minimeData = null;
					String strValue = cursor.getString(cursor.getColumnIndex("value"));

					if(StringUtils.isNotEmpty(strValue)) {
						try {
							strValue = cipher.decrypt("YOUR_SECRET_KEY", strValue);
							minimeData =  GsonHelper.getInstance().fromJson(strValue, MinimeData.class);
						} catch (Exception e) {
						}
					}
					// Rows that were empty or could not be decoded are left out, so the list may
					// be shorter than the row count.
					if (minimeData != null) {
						result.add(minimeData);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			Logger.error(tag, e.getMessage(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}



	public int removeByKey(String key) {

		return contentResolver.delete(getUri(), "key=?", new String[]{key});

	}


	public MinimeData getLatestItem() {
		Cursor cursor = null;
		MinimeData result = null;

		try {
			// The limit is passed inside the sort-order string, so only the newest row by date is
			// asked for.
			cursor = contentResolver.query(getUri(),
					new String[]{"value"}
					, null
					, null
					, "date DESC limit 1");

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					String strValue = cursor.getString(cursor.getColumnIndex("value"));

					if(StringUtils.isNotEmpty(strValue)) {
						try {
							strValue = cipher.decrypt("YOUR_SECRET_KEY", strValue);

							result = GsonHelper
									.getInstance()
									.fromJson(strValue, MinimeData.class);
						} catch(Exception e) {}
					}
				}
			}

		} catch (Exception e) {
			Logger.error(tag, e.getMessage(), e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}
}
