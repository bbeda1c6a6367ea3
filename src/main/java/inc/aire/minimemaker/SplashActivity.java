/*
 * Start-up screen. It sets up crash reporting and asks for storage read permission. After a
 * one-second delay it either refreshes the signed-in user from the server or moves straight on. If
 * the permission is refused, it shows a toast and closes. Every path that continues ends in
 * goToNextScreen, which hands off to ActivityLauncher and finishes this activity.
 */
package inc.aire.minimemaker;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import inc.aire.minimemaker.common.launcher.ActivityLauncher;
import inc.aire.minimemaker.db.settings.SettingsStore;
import inc.aire.minimemaker.login.CyworldLogin;
import inc.aire.minimemaker.auth.AppConfig;
import inc.aire.minimemaker.ui.PermissionCallback;
import inc.aire.minimemaker.util.ToastUtils;
import inc.aire.minimemaker.util.permission.PermissionUtil;
import inc.network.ApiCallback;
import inc.network.ApiFactory;
import inc.network.AppService;

public class SplashActivity extends BaseActivity {
	/**
	 * Runs for any message; only message 0 is sent, from scheduleNextScreen, so the login check
	 * happens after the delay rather than at creation.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(CyworldLogin.isLoggedIn()) {
				checkLoginStatus();
			} else {
				goToNextScreen();
			}
		}
	};

	private void scheduleNextScreen() {
		SettingsStore settings = new SettingsStore();
		// Resets the camera flag in settings each time the next screen is scheduled.
		settings.putBoolean("KEY_IS_CAMERA", false);

		handler.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	public boolean hasTitleBar() {
		return false;
	}

	private void checkStoragePermission() {
		if(getPermissionListener()==null) {
			setPermissionCallback(createPermissionCallback());
		}
		// 12 is the request code of the storage permission
		if(PermissionUtil.requestPermission(SplashActivity.this, R.string.str_permission_function_photo_upload, Manifest.permission.READ_EXTERNAL_STORAGE,
				12, getPermissionListener())){
			// A true return means the permission is already granted; otherwise the outcome arrives
			// later through the permission callback.
			scheduleNextScreen();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		io.fabric.sdk.android.Fabric.with(this, new com.crashlytics.android.Crashlytics());
		// requestWindowFeature has to run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // hide the title bar
		setContentView(R.layout.splash);
		checkStoragePermission();
	}
	private void goToNextScreen() {
		// Makes a second call do nothing once the activity is already finishing.
		if(!isFinishing()) {
			ActivityLauncher.startNextActivity(this);
			finish();
		}
	}

	private void checkLoginStatus() {
		ApiCallback<AppConfig> callback = new ApiCallback<AppConfig>(SplashActivity.this, false) {
			@Override
			public void onFailureDetail(int code, String desc) {
				goToNextScreen();
			}

			@Override public void onSuccessData(AppConfig config) {
				if (config != null && config.loginUser != null && config.loginUser.getAireUser()!=null) {
					// Only a valid user is cached and saved; in every case, and on failure too,
					// the app still moves on to the next screen.
					if (org.apache.commons.lang3.StringUtils.isNotEmpty(config.loginUser.getAireUser().getUserNo()) && !config.loginUser.getAireUser().getUserNo().equals("0")) {
						config.loginUser.getAireUser().setUserTid(config.loginUser.identity);
						config.loginUser.getAireUser().setToken(MinimeApplication.getInstance().getPreferenceStorage().getAireToken());
						MinimeApplication.getInstance().setUserInfo(config.loginUser.getAireUser());
						MinimeApplication.getInstance().getPreferenceStorage().saveProfile(config.loginUser.getAireUser());
					}
				}
				goToNextScreen();
			}

		};
		ApiFactory.createService(AppService.class).getAppInfo(callback);
	}
	private PermissionCallback createPermissionCallback() {
		return new PermissionCallback(){
			@Override
			public void onResult(int requestID) {
				// Matches the request code passed in checkStoragePermission.
				if(requestID == 12){
					if(PermissionUtil.hasPermission(SplashActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
						scheduleNextScreen();
					}else{
						try {
							ToastUtils.showToast(SplashActivity.this, PermissionUtil.getPermissionFailMessageForOne(SplashActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE));
						} catch (Exception e) {
							e.printStackTrace();
						}
						// A denied permission closes the splash without moving on.
						finish();
					}
				}
			}
		};
	}
}
