/*
 * Static helpers for logging in through a separate installed app. startLogin launches that app's
 * external login activity for a result, and opens its store page when the app is absent or its
 * activity can't be found. handleActivityResult passes the matching result to handleLoginResult,
 * which decrypts the returned user, checks its tokens and stores the user and access token. The
 * request code 65281 ties the launch to the result check. The class also reports whether a user is
 * logged in, clears the user on logout, and shows login error dialogs and toasts.
 */
package inc.aire.minimemaker.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import inc.aire.minimemaker.MinimeApplication;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.common.crypto.AesCipher;
import inc.aire.minimemaker.user.UserData;
import inc.aire.minimemaker.util.GsonHelper;
import inc.aire.minimemaker.util.Logger;
import inc.aire.minimemaker.util.StringUtils;
import inc.aire.minimemaker.util.ToastUtils;
import inc.aire.minimemaker.widget.dialog.PopupDialogBuilder;
import inc.network.ApiClient;

import java.util.ArrayList;

public class CyworldLogin {
    public static void startLogin(Activity activity) {

        Logger.debug("####", "CyworldLogin ");

        // Tries the explicit provider component only when the package looks installed; otherwise
        // it goes straight to the store.
        if (isAppInstalled(activity, "com.btb.minihompy")) {
            try {
                ComponentName cn = new ComponentName("com.btb.minihompy", "com.airelive.apps.popcorn.ExternalLoginProvider");
                Intent i = new Intent();
                i.setAction("com.btb.minihompy.externalLogin");
                i.addCategory("com.btb.minihompy.externalLogin");
                i.setComponent(cn);

                // handleActivityResult checks this same code, so the two must change together.
                activity.startActivityForResult(i, 65281);

            } catch (ActivityNotFoundException e) {
                Logger.debug("####", "Cyworld ActivityNotFoundException.");

                openStore(activity);

            }
        } else {

            openStore(activity);

        }


    }


    /**
     * startActivity throws ActivityNotFoundException to the caller when no app handles market:
     * links.
     */
    public static void openStore(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.btb.minihompy"));
        context.startActivity(intent);

    }


    /**
     * Logged in only when both the stored access token and the user's token are non-empty.
     */
    public static boolean isLoggedIn() {
        String authToken = MinimeApplication.getInstance().getAuthToken();
        String token = MinimeApplication.getInstance().getUserInfo().getToken();
        return (!StringUtils.isEmpty(authToken) && !StringUtils.isEmpty(token));
    }

    /**
     * Returns true only for the matching request code when a user was stored; any other code
     * returns false for the caller to handle.
     */
    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug("####", "LoginManager onActivityResult requestCode : " + requestCode + "  resultCode : " + resultCode);
        if (requestCode == 65281) {
            Logger.debug("####", "REQUEST_C0DE_EXTERNAL_LOGIN requestCode : " + requestCode);
            return handleLoginResult(data);
        }
        return false;
    }

    static public boolean isAppInstalled(Context context, String packageName) {
        boolean installed = false;

        PackageManager packageManager = context.getPackageManager();

        try {
            // getPackageInfo throws NameNotFoundException for a missing package, which marks it
            // not installed; the name is trimmed first.
            ApplicationInfo info = packageManager.getPackageInfo(packageName.trim(), PackageManager.GET_META_DATA).applicationInfo;
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            installed = false;
        }
        // Falls back to a launch intent lookup, but always for the fixed package, not packageName.
        if (!installed && packageManager.getLaunchIntentForPackage("com.btb.minihompy") != null) {
            installed = true;
        }

        return installed;
    }


    /**
     * Expects an extra list of exactly two non-empty strings: the encrypted user JSON first and
     * the access token second. A decryption or parse failure returns false, and the user must also
     * carry a non-empty token. Only then are the user set in memory, the token stored and the
     * profile saved, in that order.
     */
    public static boolean handleLoginResult(Intent data) {
        if (data != null) {
            if (data.hasExtra("ExternalLoginProvider_result_code")) {
                ArrayList<String> result = data.getStringArrayListExtra("ExternalLoginProvider_result_code");
                if (result != null && result.size() == 2) {
                    if (!StringUtils.isEmpty(result.get(0)) && !StringUtils.isEmpty(result.get(1))) {

                        String encUser = result.get(0);
                        String accessToken = result.get(1);
                        UserData userData = null;
                        String userDecJson = null;
                        try {
                            AesCipher aesCipher = new AesCipher();
                            userDecJson = aesCipher.decrypt("YOUR_SECRET_KEY", encUser);

                            userData = GsonHelper.getInstance().fromJson(userDecJson, UserData.class);

                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }

                        Logger.debug("####", "getCywolrdUser " + (userDecJson == null ? " user null..." : "received"));

                        if (userData != null && !StringUtils.isEmpty(userData.getToken()) && !StringUtils.isEmpty(accessToken)) {

                            MinimeApplication.getInstance().setUserInfo(userData);
                            MinimeApplication.getInstance().getPreferenceStorage().setCyworldAuthToken(accessToken);
                            MinimeApplication.getInstance().getPreferenceStorage().saveProfile(userData);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public static void logout() {

        MinimeApplication.getInstance().setUserInfo(null);

        ApiClient.getInstance().reset();

    }

    public static void showNotMigratedDialog(Context context) {
        PopupDialogBuilder builder = new PopupDialogBuilder(context);
        builder.setBodyTextRes(R.string.str_failed_login_not_migrate);
        builder.create().show();

    }

    public static void showLoginErrorDialog(Context context, String errorMsg) {
        PopupDialogBuilder builder = new PopupDialogBuilder(context);
        // An empty message falls back to the generic login failure text.
        if (StringUtils.isEmpty(errorMsg)) {
            builder.setBodyTextRes(R.string.lib_fail_login);
        } else {
            builder.setBodyText(errorMsg);
        }
        builder.create().show();
    }

    public static void showUserInfoError(Context context) {
        ToastUtils.showToast(context, R.string.str_failed_request_user_info);
    }
}
