/*
 * Shows one text message through the com.b.a.a.c_2 class, running dismissToast before each new one
 * is built; every overload ends in the four-argument showToast.
 */
package inc.aire.minimemaker.util;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.Log;

public class ToastUtils {

    private static final String tag = ToastUtils.class.getSimpleName();

    public static void dismissToast() {
        com.b.a.a.c_2.h();
    }

    public static void showToast(Context context, @StringRes int res) {
        // A null context shows nothing, because the string resource can only be resolved with a
        // context.
        if(context != null) {
            String text = context.getString(res);
            showToast(context, text);
        }
    }

    public static void showToast(Context context, String content) {
        showToast(context, content, null, null);
    }

    public static void showToast(Context context, String content, com.b.a.a.a.a_2 listener, com.b.a.a.a.b_2 log) {
        try {
            dismissToast();
            com.b.a.a.c_2 finestToast = new com.b.a.a.c_2(context, com.b.a.a.a.c_2.a(4));
            finestToast.a(content);
            finestToast.c(16);
            finestToast.a(com.b.a.a.c_2.a_2.FADE);
            finestToast.d(2750);
            finestToast.a();
        } catch(Exception e) {
            Log.e(tag, e.getMessage());
        }
    }

    public static void showToastWithListener(Context context, @StringRes int res) {
        // Unlike showToast(Context, int), this has no null check, so the context must not be null
        // here.
        String text = context.getString(res);
        showToastWithListener(context, text);
    }
    public static void showToastWithListener(Context context, final String content) {
        showToastWithListener(context, content, null, null);
    }

    public static void showToastWithListener(Context context, final String content, com.b.a.a.a.a_2 listener, com.b.a.a.a.b_2 log) {
        // Passes all four arguments straight to showToast.
        showToast(context, content, listener, log);
    }
}
