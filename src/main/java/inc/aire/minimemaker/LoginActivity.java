/*
 * Login form screen. The user enters an ID and a password, which are checked for blanks and then
 * confirmed through an agreement dialog before a LoginTask runs. On success the main screen opens
 * and this one closes; on error the loading dialog is dismissed and an error dialog is shown.
 * Views are bound during the base class's onCreate through the overridden bindViews. The activity
 * also listens on the event bus, so a profile update closes it.
 */
package inc.aire.minimemaker;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import inc.aire.minimemaker.activity.AgreeDialog;
import inc.aire.minimemaker.common.BusManager;
import inc.aire.minimemaker.common.event.ProfileUpdateEvent;
import inc.aire.minimemaker.login.CyworldLogin;
import inc.aire.minimemaker.login.LoginTask;
import inc.aire.minimemaker.ui.LoadingDialog;
import inc.text.StringUtils;

public class LoginActivity extends LoginBaseActivity {
	@BindView(R.id.button_back)				ImageView buttonBack;
	@BindView(R.id.textInputLayoutId)		TextInputLayout textInputLayoutId;
	@BindView(R.id.textInputLayoutPassword)	TextInputLayout textInputLayoutPassword;
	@BindView(R.id.editTextId)				EditText editTextId;
	@BindView(R.id.editTextPassword)		EditText editTextPassword;
	@BindView(R.id.buttonLogin)				Button buttonLogin;

	/**
	 * Returns true only when both fields hold non-whitespace text, checking the account first, so
	 * if both are blank only the ID error shows. An empty ID clears both fields and focuses the
	 * ID; an empty password clears only the password and focuses it. Example: an account of two
	 * spaces trims to empty and fails.
	 */
	private boolean validateInput(String _account, String _password) {
		boolean valid = false;
		if(_account == null || TextUtils.isEmpty(_account.trim())) {
			textInputLayoutId.setError(getString(R.string.str_error_not_input_id));
			editTextPassword.setText("");
			editTextPassword.clearFocus();
			editTextId.setText("");
			editTextId.requestFocus();
			editTextId.setSelection(0);
		}else if(_password == null || TextUtils.isEmpty(_password.trim())) {
			textInputLayoutPassword.setError(getString(R.string.str_error_not_input_password));
			editTextId.clearFocus();
			editTextPassword.setText("");
			editTextPassword.requestFocus();
			editTextPassword.setSelection(0);
		}else{
			valid = true;
		}
		return valid;
	}

	private void login(String _account, String _password) {
		// The loading dialog appears before the task starts and is dismissed in both callbacks
		// below.
		LoadingDialog.showCancelable(this);
		final LoginTask lt = new LoginTask(this);
		lt.setCallback(new LoginTask.LoginCallback() {
			@Override
			public void onResult(final int type) {
				LoadingDialog.dismissDialog(LoginActivity.this);
				MainFragmentActivity.start(LoginActivity.this);
				finish();
			}

			@Override
			public void onError(int status, String errorCode, String errorMessage) {
				LoadingDialog.dismissDialog(LoginActivity.this);
				// Status 1 gets its own dialog. Any other status shows the generic error with
				// the error message.
				if (status == 1) {
					CyworldLogin.showNotMigratedDialog(LoginActivity.this);
				} else {
					CyworldLogin.showLoginErrorDialog(LoginActivity.this, errorMessage);
				}
			}
		});
		lt.execute(_account, _password);
	}
	private void confirmLogin(String _account, String _password) {
		// Login starts only when the user accepts; declining leaves the form as it was typed.
		AgreeDialog.newInstance(new AgreeDialog.AgreeListener() {
			@Override
			public void onAccept() {
				login(_account, _password);
			}
			@Override
			public void onDecline() {

			}
		} , _account, true).show(getSupportFragmentManager(), AgreeDialog.class.getSimpleName());
	}
	@Override
	protected void bindViews() {
		super.bindViews();
		// super.bindViews wires the external-login button from the shared layout, so that layout
		// must contain that button as well as the fields bound here. ButterKnife.bind fills the
		// @BindView fields before the listeners below use them.
		ButterKnife.bind(this);
		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		buttonLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String account = editTextId.getText().toString();
				String password = editTextPassword.getText().toString();
				if(validateInput(account, password)){
					confirmLogin(account, password);
				}
			}
		});
		editTextId.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clears a shown error only when exactly one character is inserted and none
				// replaced, as when a key is typed; pasting several characters or deleting leaves
				// the error in place.
				if(before == 0 && count == 1){
					if (!StringUtils.isEmpty(textInputLayoutId.getError())) {
						textInputLayoutId.setError(null);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		editTextPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Follows the same single-character rule as the ID field.
				if(before==0&&count==1){
					if(!StringUtils.isEmpty(textInputLayoutPassword.getError())){
						textInputLayoutPassword.setError(null);
					}
				}
			}


			@Override
			public void afterTextChanged(Editable s) {
			}

		});
	}

	@Override
	public String getScreenName() {
		return "log_in";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered after super.onCreate, when the views are already bound, and unregistered in
		// onDestroy.
		BusManager.getInstance().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusManager.getInstance().unregister(this);
	}

	/**
	 * Any ProfileUpdateEvent posted while this activity is registered finishes it.
	 */
	@com.squareup.otto.Subscribe public void profileUpdate(ProfileUpdateEvent e) {
		finish();
	}
}
