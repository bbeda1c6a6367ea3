package inc.aire.minimemaker.db.common;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import inc.aire.minimemaker.MinimeApplication;

/**
 *
 * Base class for data access through a ContentResolver
 *
 */
public abstract class BaseProviderDb<T> {


    protected String packageName = "inc.aire.minimemaker.db.common";

    protected ContentResolver contentResolver;
    protected Context context;

    public BaseProviderDb(Context context) {
        this.context = context;
        if (context != null) {
            contentResolver = context.getContentResolver();
        } else if (MinimeApplication.loadFonts() != null) {
            contentResolver = MinimeApplication.loadFonts().getContentResolver();
        }
    }

    protected abstract Uri getContentUri();
}
