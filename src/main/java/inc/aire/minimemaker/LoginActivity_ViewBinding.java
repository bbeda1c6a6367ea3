/*
 * Binds LoginActivity's six view fields from a source view and clears them again on unbind.
 */
package inc.aire.minimemaker;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
	protected T target;

	/**
	 * Each lookup throws, naming the field, if the id is missing or the view has another type, so
	 * the layout must contain all six views.
	 */
	public LoginActivity_ViewBinding(T target, View source) {
		this.target = target;

		target.buttonBack = Utils.findRequiredViewAsType(source, R.id.button_back, "field 'buttonBack'", ImageView.class);
		target.textInputLayoutId = Utils.findRequiredViewAsType(source, R.id.textInputLayoutId, "field 'textInputLayoutId'", TextInputLayout.class);
		target.textInputLayoutPassword = Utils.findRequiredViewAsType(source, R.id.textInputLayoutPassword, "field 'textInputLayoutPassword'", TextInputLayout.class);
		target.editTextId = Utils.findRequiredViewAsType(source, R.id.editTextId, "field 'editTextId'", EditText.class);
		target.editTextPassword = Utils.findRequiredViewAsType(source, R.id.editTextPassword, "field 'editTextPassword'", EditText.class);
		target.buttonLogin = Utils.findRequiredViewAsType(source, R.id.buttonLogin, "field 'buttonLogin'", Button.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		// A second unbind throws, because the first one sets target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.buttonBack = null;
		target.textInputLayoutId = null;
		target.textInputLayoutPassword = null;
		target.editTextId = null;
		target.editTextPassword = null;
		target.buttonLogin = null;

		this.target = null;
	}
}
