/*
 * Base for typed data-access classes that reach data through a ContentResolver, with each subclass
 * supplying its own content Uri.
 */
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


    protected String authority = "inc.aire.minimemaker.db.common";

    protected ContentResolver contentResolver;
    protected Context context;

    /**
     * Takes the resolver from the given context, falling back to the application singleton; if
     * both are null, contentResolver stays null.
     */
    public BaseProviderDb(Context context) {
        this.context = context;
        if (context != null) {
            contentResolver = context.getContentResolver();
        } else if (MinimeApplication.getInstance() != null) {
            contentResolver = MinimeApplication.getInstance().getContentResolver();
        }
    }

    protected abstract Uri getUri();
}
