/*
 * Forwards every incoming intent to ReceiveOperationActivity as a new task and finishes at once.
 * The login result extra is copied along only when the URI host matches the host_from_cyworld
 * string.
 */
package inc.aire.minimemaker.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import inc.aire.minimemaker.BaseActivity;
import inc.aire.minimemaker.R;

public class ReceiveSchemeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Uri data = getIntent().getData();
        // A missing URI or a different host still opens ReceiveOperationActivity, but without the
        // extra, so its logged-in branch finishes immediately.
        if (data != null && data.getHost().equals(getString(R.string.host_from_cyworld))) {
            Intent intent = new Intent(ReceiveSchemeActivity.this, ReceiveOperationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putStringArrayListExtra("ExternalLoginProvider_result_code"
                    , this.getIntent().getStringArrayListExtra("ExternalLoginProvider_result_code"));
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(ReceiveSchemeActivity.this, ReceiveOperationActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }
}
