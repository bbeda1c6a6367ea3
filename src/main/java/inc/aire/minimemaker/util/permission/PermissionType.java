/*
 * Named permission arrays for PermissionUtil.requestPermissions: one for phone state, one for
 * camera plus reading storage.
 */
package inc.aire.minimemaker.util.permission;

import android.Manifest;

public class PermissionType {

    public static class PermissionGroups {
        public static final String[] phoneState = new String[] { Manifest.permission.READ_PHONE_STATE };
        public static final String[] cameraAndStorage = new String[] { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE };
    }

}
