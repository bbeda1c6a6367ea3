/*
 * Takes login results handed into the app and turns them into a stored user profile. When a user
 * is already logged in, the intent extra must carry encrypted user data and a user tid. These are
 * decrypted and parsed, and the user is asked to switch only if the tid differs from the stored
 * one. Without a login, the intent goes to CyworldLogin.handleLoginResult instead. Both accepted
 * paths end in requestUserInfo, which loads AppConfig, saves a valid returned user and posts
 * ProfileUpdateEvent before finishing.
 */
package inc.aire.minimemaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;

import inc.network.ApiCallback;
import inc.network.ApiFactory;
import inc.network.AppService;
import inc.aire.minimemaker.MinimeApplication;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.common.BusManager;
import inc.aire.minimemaker.common.crypto.AesCipher;
import inc.aire.minimemaker.common.event.ProfileUpdateEvent;
import inc.aire.minimemaker.login.CyworldLogin;
import inc.aire.minimemaker.auth.AppConfig;
import inc.aire.minimemaker.user.UserData;
import inc.aire.minimemaker.util.GsonHelper;
import inc.aire.minimemaker.widget.dialog.PopupDialogBuilder;

import java.util.ArrayList;

public class ReceiveOperationActivity extends AppCompatActivity {

    private void showLoginSuccessDialog(final String userTid, final UserData userData) {
        final PopupDialogBuilder mDialogBuilder = new PopupDialogBuilder(ReceiveOperationActivity.this);
        mDialogBuilder.setBodyTextRes(R.string.str_aleady_login_success);
        mDialogBuilder.addNegativeActionRes(R.string.cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialogBuilder.getDialog().dismiss();
                finish();
            }
        });
        mDialogBuilder.addPositiveActionRes(R.string.common_ok, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming stores the received user and tid first, then asks the server for the
                // profile, which overwrites them if it returns a valid user.
                MinimeApplication.getInstance().setUserInfo(userData);
                MinimeApplication.getInstance().getPreferenceStorage().setUserTid(userTid);
                MinimeApplication.getInstance().getPreferenceStorage().saveProfile(userData);
                mDialogBuilder.getDialog().dismiss();
                requestUserInfo();
            }
        });
        mDialogBuilder.create();
        mDialogBuilder.show();
    }

    private void requestUserInfo() {
    	
        ApiCallback<AppConfig> callback = new ApiCallback<AppConfig>(this, true) {

            @Override
            public void onFailureDetail(int reqStatusCode, String reqStatusMessage) {
                // A handed-in login that the server does not confirm is not kept.
                CyworldLogin.logout();
                finish();
            }

            @Override
            public void onSuccessData(AppConfig result) {

                // An empty user number or "0" counts as no user, so nothing is stored or
                // announced, but the activity still finishes.
                if (result != null && result.loginUser != null && result.loginUser.getAireUser() != null && org.apache.commons.lang3.StringUtils.isNotEmpty(result.loginUser.getAireUser().getUserNo()) && !result.loginUser.getAireUser().getUserNo().equals("0")) {
                    result.loginUser.getAireUser().setUserTid(result.loginUser.identity);

                    // The token is taken from preference storage rather than from the response.
                    result.loginUser.getAireUser().setToken(MinimeApplication.getInstance().getPreferenceStorage().getAireToken());
                    MinimeApplication.getInstance().setUserInfo(result.loginUser.getAireUser());
                    MinimeApplication.getInstance().getPreferenceStorage().saveProfile(result.loginUser.getAireUser());
                    BusManager.getInstance().post(new ProfileUpdateEvent());
                }
                finish();
            }
        };
        ApiFactory.createService(AppService.class).getAppInfo(callback);
    }

    @Override
    public void finish() {

        // When this is the only activity left, the app's launch intent is started before
        // finishing, so the launch screen opens as this one closes.
        if (MinimeApplication.getInstance().getActivityCount() <= 1) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(intent);
        }

        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        if (CyworldLogin.isLoggedIn()) {

            UserData tempData = null;

            ArrayList<String> resultList = getIntent().getStringArrayListExtra("ExternalLoginProvider_result_code");

            // The extra must hold exactly two non-empty strings, encrypted user data first and the
            // user tid second; anything else finishes at once.
            if (resultList != null && resultList.size() == 2 && org.apache.commons.lang3.StringUtils.isNotEmpty(resultList.get(0)) && org.apache.commons.lang3.StringUtils.isNotEmpty(resultList.get(1))) {
                final String receivedUserData = resultList.get(0);
                final String userTid = resultList.get(1);

                try {
                    // A failure in decryption or JSON parsing is caught and leaves tempData null,
                    // which then leads to finish().
                    String receivedUserDataDecrypt = new AesCipher().decrypt("SECRET_KEY_PLACEHOLDER", receivedUserData);
                    tempData = GsonHelper.getInstance().fromJson(receivedUserDataDecrypt, UserData.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The switch dialog appears only for a non-empty token and a tid different from
                // the stored one; data for the already stored tid just closes the screen.
                if (tempData != null && org.apache.commons.lang3.StringUtils.isNotEmpty(tempData.getToken()) && org.apache.commons.lang3.StringUtils.isNotEmpty(userTid) && org.apache.commons.lang3.StringUtils.isNotEmpty(tempData.getUserTid()) && !tempData.getUserTid().equals(MinimeApplication.getInstance().getPreferenceStorage().getUserTid())) {

                    showLoginSuccessDialog(userTid, tempData);
                } else {
                    finish();
                }
            } else {
                finish();
            }

        } else {
            // Only when handleLoginResult accepts the intent is the profile requested; otherwise
            // the screen closes.
            if (CyworldLogin.handleLoginResult(getIntent())) {
                requestUserInfo();
            } else {
                finish();
            }
        }
    }


}
