/*
 * Stand-in for ffmpeg4android's GeneralUtils, the helpers that the app calls around LoadJNI.
 * Debian's ffmpeg needs no licence file, so none is copied.
 */
package com.netcompss.ffmpeg4android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.io.File;

public class GeneralUtils {

    /**
     * Asks for the storage permissions that the work files need, where they are not granted yet;
     * the flag changes nothing here.
     */
    public static void checkForPermissionsMAndAbove(Activity activity, boolean flag) {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, permissions, 1);
                return;
            }
        }
    }

    public static void copyLicenseFromAssetsToSDIfNeeded(Context context, String workFolder) {
    }

    public static boolean checkIfFileExistAndNotEmpty(String path) {
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    /** Splits a command line on spaces into the argument array that LoadJNI.run takes. */
    public static String[] utilConvertToComplex(String command) {
        return command.split(" ");
    }
}
