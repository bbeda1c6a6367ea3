/*
 * Base login screen. It starts the external login, receives the result in onActivityResult, then
 * fetches the app configuration to build the signed-in user. A valid user, meaning a non-empty
 * user number other than "0", takes its tid from the login identity and its token from the store;
 * it is then cached and saved, and the main screen opens. Any other outcome logs out, resets the
 * API client and shows a user-info error.
 */
package inc.aire.minimemaker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import inc.aire.minimemaker.login.CyworldLogin;
import inc.aire.minimemaker.auth.AppConfig;
import inc.aire.minimemaker.util.Logger;
import inc.network.ApiCallback;
import inc.network.ApiClient;
import inc.network.ApiFactory;
import inc.network.AppService;

/**
 * Hosts the external login flow. Subclasses extend bindViews to wire up their own views.
 */
public class LoginBaseActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Always opens the LoginActivity subclass, not this base class.
	 */
	public static void startLoginActivity(Context _context) {
		_context.startActivity(new Intent(_context, LoginActivity.class));
	}

	private void initViews() {
		bindViews();
	}

	private void requestLogin() {
		ApiCallback<AppConfig> callback = new ApiCallback<AppConfig>(LoginBaseActivity.this) {
			@Override public void onFailureDetail(int code, String desc) {
				CyworldLogin.logout();
				ApiClient.getInstance().reset();
				CyworldLogin.showUserInfoError(LoginBaseActivity.this);
			}

			@Override public void onSuccessData(AppConfig data) {
				if (data != null && data.loginUser!=null && data.loginUser.getAireUser()!=null) {
					if (org.apache.commons.lang3.StringUtils.isNotEmpty(data.loginUser.getAireUser().getUserNo()) && !data.loginUser.getAireUser().getUserNo().equals("0")) {
						// The tid and token are set before the user is cached and saved, so both
						// copies carry them.
						data.loginUser.getAireUser().setUserTid(data.loginUser.identity);
						data.loginUser.getAireUser().setToken(MinimeApplication.getInstance().getPreferenceStorage().getAireToken());
						MinimeApplication.getInstance().setUserInfo(data.loginUser.getAireUser());
						MinimeApplication.getInstance().getPreferenceStorage().saveProfile(data.loginUser.getAireUser());
						navigateToMain();
					} else {
						CyworldLogin.logout();
						ApiClient.getInstance().reset();
						CyworldLogin.showUserInfoError(LoginBaseActivity.this);
					}
				} else {
					CyworldLogin.logout();
					ApiClient.getInstance().reset();
					CyworldLogin.showUserInfoError(LoginBaseActivity.this);
				}
			}

		};
		ApiFactory.createService(AppService.class).getAppInfo(callback);
	}
	protected void bindViews() {
		findViewById(R.id.btn_login_from_cyworld).setOnClickListener(this);
	}

	public void navigateToMain() {
		MainFragmentActivity.start(this);
		finish();
	}

	@Override
	public boolean hasTitleBar() {
		return false;
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.debug("####", "onActivityResult requestCode : " + requestCode + "  resultCode : " + resultCode);
		// The configuration is requested only when the login helper accepts the result; any other
		// result is ignored here.
		if (CyworldLogin.handleActivityResult(requestCode, resultCode, data)) {
			requestLogin();
		}
	}

	@Override public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_login_from_cyworld:
				CyworldLogin.startLogin(LoginBaseActivity.this);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must run before initViews, because bindViews, including any subclass
		// override, looks up views in this layout.
		setContentView(R.layout.activity_login);
		initViews();
	}
}
