package inc.aire.minimemaker.db.common;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Serves the MINIMEDATA and SETTINGS tables of ChocoDbHelper as content://authority/TABLE, the
 * Uris that BaseProviderDb's stores build.
 */
public class ChocoProvider extends ContentProvider {

	private ChocoDbHelper dbHelper;

	@Override
	public boolean onCreate() {
		dbHelper = new ChocoDbHelper(getContext());
		return true;
	}

	private static String table(Uri uri) {
		String table = uri.getLastPathSegment();
		if (!"MINIMEDATA".equals(table) && !"SETTINGS".equals(table)) {
			throw new IllegalArgumentException("Unknown Uri " + uri);
		}
		return table;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return dbHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = dbHelper.getWritableDatabase().insert(table(uri), null, values);
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return dbHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return dbHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
