/*
 * Shows one text message through the SuperToast class, running dismissToast before each new one
 * is built; every overload ends in the four-argument showToast.
 */
package inc.aire.minimemaker.util;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.Log;

import com.github.johnpersano.supertoasts.SuperToast;
import com.github.johnpersano.supertoasts.util.OnClickWrapper;
import com.github.johnpersano.supertoasts.util.OnDismissWrapper;
import com.github.johnpersano.supertoasts.util.Style;

public class ToastUtils {

    private static final String tag = ToastUtils.class.getSimpleName();

    public static void dismissToast() {
        SuperToast.cancelAllSuperToasts();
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

    public static void showToast(Context context, String content, OnClickWrapper listener, OnDismissWrapper dismissListener) {
        try {
            dismissToast();
            SuperToast superToast = new SuperToast(context, Style.getStyle(Style.ORANGE));
            superToast.setText(content);
            superToast.setTextSize(SuperToast.TextSize.MEDIUM);
            superToast.setAnimations(SuperToast.Animations.FADE);
            superToast.setDuration(SuperToast.Duration.MEDIUM);
            superToast.show();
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

    public static void showToastWithListener(Context context, final String content, OnClickWrapper listener, OnDismissWrapper dismissListener) {
        // Passes all four arguments straight to showToast.
        showToast(context, content, listener, dismissListener);
    }
}
