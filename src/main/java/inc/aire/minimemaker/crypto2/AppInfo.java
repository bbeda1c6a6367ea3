package inc.aire.minimemaker.crypto2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import inc.aire.minimemaker.util.DeviceInfo;

/**
 * The app's version name and the soft keyboard of a screen.
 */
public class AppInfo {

    public static String getVersionName(Context context) {
        return DeviceInfo.getAppVersion(context);
    }

    public static void showKeyboard(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Closes the keyboard that the screen's focused view holds open, when one has focus.
     */
    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            hideKeyboard(activity, focus);
        }
    }
}
