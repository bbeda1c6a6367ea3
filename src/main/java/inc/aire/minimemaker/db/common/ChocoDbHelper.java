/*
 * Opens and creates the app's SQLite database file at version 1, with two key/value tables:
 * MINIMEDATA, which also has a date column, and SETTINGS. The framework calls onConfigure, then
 * onCreate on first creation or onUpgrade on a version change, then onOpen. onCreate and onUpgrade
 * store the database they receive in the same field that the getter overrides reuse, so all
 * callers of one helper share one open instance.
 */
package inc.aire.minimemaker.db.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import inc.aire.minimemaker.common.StickerLists;

/**
 *
 * Helper for initializing the database and performing operations to the database
 *
 */
public class ChocoDbHelper extends SQLiteOpenHelper {

    private SQLiteDatabase database;
    private Context context;

    public ChocoDbHelper(Context context) {
        // filename = ChocoDB.db, version = 1
        super(context, "ChocoDB.db", null, 1);
        this.context = context;
    }

    private void createMiniMeTable(SQLiteDatabase database) {
        StringBuilder ddlMiniMeValues = new StringBuilder();
        ddlMiniMeValues.append("CREATE TABLE MINIMEDATA (");
        ddlMiniMeValues.append("id INTEGER PRIMARY KEY AUTOINCREMENT");
        ddlMiniMeValues.append(", key TEXT NOT NULL");
        ddlMiniMeValues.append(", value TEXT NOT NULL");
        ddlMiniMeValues.append(", date INTEGER NOT NULL");
        // ON CONFLICT REPLACE makes inserting an existing key delete the old row and insert the
        // new one, so each key appears at most once and its id changes on replacement.
        ddlMiniMeValues.append(", UNIQUE (key) ON CONFLICT REPLACE ");
        ddlMiniMeValues.append(");");
        database.execSQL(ddlMiniMeValues.toString());
    }

    private void createSettingsTable(SQLiteDatabase database) {
        StringBuilder ddlSettings = new StringBuilder();
        ddlSettings.append("CREATE TABLE SETTINGS (");
        ddlSettings.append("id INTEGER PRIMARY KEY AUTOINCREMENT");
        ddlSettings.append(", key TEXT NOT NULL");
        ddlSettings.append(", value TEXT NOT NULL");
        ddlSettings.append(", UNIQUE (key) ON CONFLICT REPLACE ");
        ddlSettings.append(");");
        database.execSQL(ddlSettings.toString());
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        // Returns the cached handle when one exists, even if it was opened writable.
        if(database == null) {
            database = super.getReadableDatabase();
        }
        return database;
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        if (database == null) {
            database = super.getWritableDatabase();
        } else if (database.isReadOnly()) {
            database = super.getWritableDatabase();
        }
        return database;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        if (StickerLists.enabled)
            Log.d("DBHelper", " >> onConfigure : ChocoDB.db");
    }

    /**
     * called when the database is created for the first time
     *
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        // Stored here so later getter calls reuse this handle instead of opening the database
        // again.
        this.database = database;

        Log.d("DBHelper", "databasehelper onCreate");

        createMiniMeTable(database);
        createSettingsTable(database);

    }

    /**
     * always called when the database is opened.
     *
     */
    @Override
    public void onOpen(SQLiteDatabase database) {
        super.onOpen(database);


    }

    /**
     * Only logs the version change; no migration is performed.
     *
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // No statements run here, so tables created under an earlier version stay unchanged when
        // the version number is raised.
        this.database = database;

        if (StickerLists.enabled) {
            Log.d("DBHelper", "onUpgrade oldVersion : " + oldVersion + ", newVersion : " + newVersion);
        }
    }
}
