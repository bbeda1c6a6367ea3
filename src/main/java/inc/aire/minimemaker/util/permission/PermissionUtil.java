/*
 * Drives Android runtime permission requests and builds the localized messages shown around them.
 * requestPermissions finds which permissions are still denied, may first show a guide popup, and
 * passes the denied set with requestCode to ActivityCompat.requestPermissions. The user's answer is not
 * returned; it reaches the Activity later, which hands it to the PermissionCallback registered
 * here, or reaches the PermissionCallback on cancel. The
 * message builders recompute the denied set each time, and showPermissionSettingDialog with
 * openAppSettings sends the user to the system app-details screen.
 */
package inc.aire.minimemaker.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.StringRes;
import android.util.Log;
import android.view.View;

import inc.aire.minimemaker.R;
import inc.aire.minimemaker.ui.CallbackHost;
import inc.aire.minimemaker.ui.PermissionCallback;
import inc.aire.minimemaker.widget.dialog.PopupDialogBuilder;
import inc.aire.minimemaker.widget.dialog.SimpleDialog;

import java.util.ArrayList;

public class PermissionUtil {

    private static boolean isBelowMarshmallow() {
        // Runtime permissions start at API 23 (M); below it, requestPermissions reports everything
        // as granted without checking.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    public static boolean requestPermission(final Activity activity, @StringRes int functionName, final String type, final int requestCode, final PermissionCallback callback) {
        return requestPermissions(activity, functionName, new String[] {type}, requestCode, callback);
    }

    /**
     * Returns true only when nothing needs asking, that is below API 23 or when every permission
     * is already held. Any denied permission makes it return false at once, before the user has
     * answered.
     */
    public static boolean requestPermissions(final Activity activity, @StringRes int functionName, final String[] permissions, final int requestCode, final PermissionCallback callback) {
        boolean granted = true;
        if(!isBelowMarshmallow()) {
            final String[] deniedPermissions = getDeniedPermissions(activity, permissions);
            // getDeniedPermissions returns null rather than an empty array when all are held, so
            // both checks mean there is nothing to ask.
            if(deniedPermissions != null && deniedPermissions.length > 0) {

                // show pre-explanation popup before requesting native permission dialog if needed..
                boolean shouldShowGuide = true;
                // The guide popup is shown only if ActivityCompat.shouldShowRequestPermissionRationale(activity, p) is true
                // for every denied p; a single false sends the denied set straight through in the
                // else branch.
                for(int i=0;i<deniedPermissions.length;i++) {
                    if(!android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, deniedPermissions[i])) {
                        shouldShowGuide = false;
                    }
                }

                CallbackHost host = null;
                if(activity instanceof CallbackHost) {
                    host = (CallbackHost) activity;
                    // A CallbackHost activity receives functionName before any dialog, whether or
                    // not the popup is shown, and the caller's callback for the answer.
                    host.setPendingRequestCode(functionName);
                    if(callback != null) host.setPermissionCallback(callback);
                }

                if(shouldShowGuide) {
                    if(host != null) host.setPermissionPending(true);
                    PopupDialogBuilder builder = new PopupDialogBuilder(activity);
                    builder.setTitleText(activity.getString(R.string.str_permission_popup_title));
                    // Passes the full permissions list; getPermissionPopupMessage filters it down
                    // to the denied ones itself.
                    builder.setBodyText(getPermissionPopupMessage(activity, functionName, permissions));
                    builder.setDismissable(false);
                    builder.addPositiveActionRes(R.string.str_permission_popup_ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener captures the final deniedPermissions computed above,
                            // not a fresh check.
                            android.support.v4.app.ActivityCompat.requestPermissions(activity, deniedPermissions, requestCode);
                            builder.getDialog().dismiss();
                        }
                    });
                    builder.addNegativeActionRes(R.string.str_permission_popup_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling reports requestCode to the callback, if there is one, and
                            // makes no request.
                            if(callback != null) callback.onResult(requestCode);
                            builder.getDialog().dismiss();
                        }
                    });
                    builder.show();
                }
                else {
                    android.support.v4.app.ActivityCompat.requestPermissions(activity, deniedPermissions, requestCode);
                }
                granted = false;
            }
        }

        return granted;
    }

    public static boolean hasPermission(final Activity activity, final String type) {
        // ActivityCompat inherits ContextCompat.checkSelfPermission, whose result is compared with
        // PERMISSION_GRANTED.
        return android.support.v4.app.ActivityCompat.checkSelfPermission(activity, type) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getPermissionPopupMessage(final Activity activity,final @StringRes int functionName, final String[] permissions) {
        // A functionName of 0 falls back to the common function string, which fills the first
        // placeholder; the names of the still-denied permissions fill the second.
        return activity.getString(
                R.string.str_permission_popup_message,
                activity.getString(functionName == 0 ? R.string.str_permission_function_common : functionName),
                getPermissionNames(activity, getDeniedPermissions(activity, permissions)));
    }

    public static String getPermissionFailMessage(final Activity activity, final String[] permissions) {
        Log.v(PermissionUtil.class.getSimpleName(), "getPermissionFailMessage() : activity : " + activity + "  |  permissions : " + permissions);
        // Names only the permissions still denied at call time.
        return activity.getString(
                R.string.str_permission_fail,
                getPermissionNames(activity, getDeniedPermissions(activity, permissions)));
    }

    public static String getPermissionFailMessageForOne(final Activity activity, String permission) {
        Log.v(PermissionUtil.class.getSimpleName(), "getPermissionFailMessageForOne() : activity : " + activity + "  |  permission : " + permission);
        return getPermissionFailMessage(activity, new String[]{permission});
    }

    public static String getPermissionSettingMessage(final Activity activity, final @StringRes int functionName, final String[] permissions) {
        // Uses the same fallback for a functionName of 0 as getPermissionPopupMessage, but the
        // settings-dialog message.
        return activity.getString(R.string.str_permission_setting_popup_message, activity.getString(functionName == 0 ? R.string.str_permission_function_common : functionName), getPermissionNames(activity, getDeniedPermissions(activity, permissions)));
    }

    private static String getPermissionNames(final Context context, final String[] permissions) {
        Log.v(PermissionUtil.class.getSimpleName(), "getPermissionNames() : context : " + context + "  |  permissions : " + permissions);
        StringBuilder sb = new StringBuilder();
        // Joins localized names with ", " in input order, so [CAMERA, READ_EXTERNAL_STORAGE] gives
        // the camera name, then the storage name. Read and write storage share one name, as do
        // READ_CONTACTS and GET_ACCOUNTS, so passing both of a pair shows that name twice.
        for(int i=0;i<permissions.length;i++) {
            // The separator goes before every entry after the first, even one that matches no case
            // below and adds no name.
            if(i != 0) sb.append(", ");
            if(Manifest.permission.CAMERA.equals(permissions[i])) {
                sb.append(context.getString(R.string.str_permission_name_camera));
            }
            else if(Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])) {
                sb.append(context.getString(R.string.str_permission_name_storage));
            }
            else if(Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                sb.append(context.getString(R.string.str_permission_name_storage));
            }
            else if(Manifest.permission.READ_CONTACTS.equals(permissions[i])) {
                sb.append(context.getString(R.string.str_permission_name_contact));
            }
            else if(Manifest.permission.RECORD_AUDIO.equals(permissions[i])) {
                sb.append(context.getString(R.string.str_permission_name_voice));
            }
            else if(Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
                sb.append(context.getString(R.string.str_permission_name_phone));
            }
            else if(Manifest.permission.GET_ACCOUNTS.equals(permissions[i])) {
                sb.append(context.getString(R.string.str_permission_name_contact));
            }
        }
        return sb.toString();
    }

    public static void showPermissionSettingDialog(final Activity activity, final @StringRes int functionName, final String[] permissions, final int resultCode, final int requestCode, final PermissionCallback callback) {
        SimpleDialog dialog = new SimpleDialog(activity,
                R.layout.common_custom_dialog_layout_reverse,
                SimpleDialog.ButtonType.TWO_BUTTON);
        dialog.setDismissOnButton(true);
        dialog.setTitleVisible(true);
        dialog.setTitle(activity.getString(R.string.str_permission_popup_title));
        dialog.setMessageVisible(true);
        dialog.setHtmlEnabled(false);
        dialog.setMessage(getPermissionSettingMessage(activity, functionName, permissions));
        dialog.setPositiveText(activity.getString(R.string.str_permission_setting_popup_ok));
        dialog.setNegativeText(activity.getString(R.string.str_permission_setting_popup_cancel));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setCallback(new SimpleDialog.DialogCallback() {
            @Override
            public void onPositiveClick(View view) {
                // Opens the app settings screen tagged with requestCode; the callback is not
                // called on this path.
                openAppSettings(activity, requestCode);
            }

            @Override
            public void onNegativeClick(View view) {
                if(callback != null) {
                    // Reports resultCode, not requestCode, unlike the cancel button in
                    // requestPermissions.
                    callback.onResult(resultCode);
                }
            }

            @Override
            public void onDismiss() {
            }
        });
        dialog.show();
    }

    public static void openAppSettings(final Activity activity, final int requestCode) {
        // The package: URI names this app, so ACTION_APPLICATION_DETAILS_SETTINGS opens its own
        // details page.
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(uri);
        // Started for a result, so the activity's onActivityResult receives requestCode when the
        // user comes back.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Keeps input order and collects only permissions not granted; returns null, not an empty
     * array, when every one is granted.
     */
    private static String[] getDeniedPermissions(final Activity activity, final String[] permissions) {
        ArrayList<String> deniedList = new ArrayList<>();
        for(int i=0;i<permissions.length;i++) {
            if(!hasPermission(activity, permissions[i])) deniedList.add(permissions[i]);
        }
        String[] deniedPermissions = null;
        if(deniedList.size() > 0) {
            deniedPermissions = new String[deniedList.size()];
            for(int j=0;j<deniedList.size();j++) {
                deniedPermissions[j] = deniedList.get(j);
            }
        }
        return deniedPermissions;
    }

}
