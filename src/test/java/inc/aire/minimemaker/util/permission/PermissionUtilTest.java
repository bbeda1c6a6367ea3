/*
 * Runs two checks on a started MyMinimeListActivity host. The first checks that
 * PermissionUtil.requestPermission passes the activity's permission result to the callback the
 * caller gave it. The second checks that a two-button SimpleDialog stays open when back is
 * pressed.
 */
package inc.aire.minimemaker.util.permission;

import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;

import inc.aire.minimemaker.R;
import inc.aire.minimemaker.ui.mymenu.MyMinimeListActivity;
import inc.aire.minimemaker.widget.dialog.SimpleDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

    @Test
    public void theAnswerReachesTheCallbackThatTheCallerPassed() {
        Activity host = Robolectric.setupActivity(MyMinimeListActivity.class);
        List<Integer> answers = new ArrayList<>();
        // With the permission not granted, the call returns false and issues a request with code
        // 7. The callback is expected to receive that same code.
        assertFalse(PermissionUtil.requestPermission(host, 0, RECORD_AUDIO, 7, answers::add));
        assertEquals(7, shadowOf(host).getLastRequestedPermission().requestCode);

        // The permission is granted in the shadow and the result is delivered by hand, because
        // Robolectric shows no permission prompt.
        shadowOf(host.getApplication()).grantPermissions(RECORD_AUDIO);
        host.onRequestPermissionsResult(7, new String[] {RECORD_AUDIO}, new int[] {PackageManager.PERMISSION_GRANTED});
        // The callback received the request code exactly once.
        assertEquals(List.of(7), answers);
    }

    @Test
    public void aDialogMadeNotCancelableStaysOnBack() {
        Activity host = Robolectric.setupActivity(MyMinimeListActivity.class);
        // Shown with no further setup; the test expects the back key not to dismiss it.
        new SimpleDialog(host, R.layout.common_custom_dialog_layout_reverse, SimpleDialog.ButtonType.TWO_BUTTON).show();
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
