/*
 * Builds an AlertDialog around a custom popup layout whose title, body and two buttons are
 * configured through chained calls before show. The constructor inflates the layout, bolds the
 * title and installs a default negative button labelled with the OK string. Button handlers extend
 * DismissingClickListener, which closes the dialog held in the dialog field. That field is set by
 * create, which super.show calls. The positive action runs only when hasMinimumSelection passes;
 * otherwise a toast reports the required count.
 */
package inc.aire.minimemaker.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import inc.aire.minimemaker.MinimeApplication;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.util.DisplayUtils;
import inc.aire.minimemaker.util.ToastUtils;

public class PopupDialogBuilder extends android.app.AlertDialog.Builder {
	Context context;
	private View contentView;
	private AlertDialog dialog;
	private boolean cancelable = true;
	private boolean[] selections;
	int minimumCount = 0;

	public PopupDialogBuilder(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.custom_dialog, null);

		TextView titleTextView = contentView
				.findViewById(R.id.popup_title);
		titleTextView.setPaintFlags(titleTextView.getPaintFlags()
				| Paint.FAKE_BOLD_TEXT_FLAG);

		// Every popup starts with this dismissing negative button, and a later addNegativeAction
		// call replaces its text and listener.
		addNegativeAction(context.getString(R.string.common_ok), null);
	}

	final boolean hasMinimumSelection() {
		// count the selected items
		if (selections != null) {
			int selectedCount = 0;
			for (int i = 0; i < selections.length; i++) {
				if (selections[i]) {
					selectedCount++;
				}
			}
			// If there are more items than the minimum, at least minimumCount must be selected;
			// otherwise every item must be. For example, 5 items with a minimum of 2 need 2, while
			// 2 items with a minimum of 3 need both.
			return selections.length > minimumCount ? selectedCount >= minimumCount
					: selectedCount == selections.length;
		}
		// nothing to select
		return true;
	}

	abstract public class DismissingClickListener implements
			View.OnClickListener {
		public abstract void onAction(View view);

		@Override
		public void onClick(View view) {
			onAction(view);
			// This dismisses through the dialog field, so it works only after create has assigned
			// that field.
			dialog.dismiss();
		}
	}

	public AlertDialog getDialog() {
		return dialog;
	}

	public PopupDialogBuilder setTitleRes(int titleRes) {
		return setTitleText(context.getString(titleRes));
	}

	public PopupDialogBuilder addPositiveActionRes(int buttonTextRes,
			View.OnClickListener listener) {
		return addPositiveAction(context.getString(buttonTextRes), listener);
	}

	public PopupDialogBuilder setBodyView(View view) {
		// Any exception while adding the body is swallowed, and the builder is still returned for
		// chaining.
		try {
			RelativeLayout bodyLayout = contentView
					.findViewById(R.id.popup_body);
			bodyLayout.addView(view);
			contentView.findViewById(R.id.popup_body_text).setVisibility(
					View.GONE);
		} catch (Exception e) {
		} 
		return this;
	}

	public PopupDialogBuilder setTitleText(String titleText) {
		((TextView) contentView.findViewById(R.id.popup_title))
				.setText(titleText);
		contentView.findViewById(R.id.popup_head)
				.setVisibility(View.VISIBLE);
		return this;
	}

	public PopupDialogBuilder setBodyTextRes(int bodyTextRes) {
		return setBodyText(context.getString(bodyTextRes));
	}

	public PopupDialogBuilder addPositiveAction(String buttonText,
			final View.OnClickListener listener) {
		// hide the negative button if no listener is given
		if (listener == null) {
			// The only button left then closes the popup, and because onAction skips its branch
			// when the listener is null, no selection check runs.
			contentView.findViewById(R.id.popup_negative).setVisibility(
					View.GONE);
		}

		// set the positive button's listener
		Button positiveButton = contentView
				.findViewById(R.id.popup_positive);
		positiveButton.setText(buttonText);
		positiveButton.setOnClickListener(new DismissingClickListener() {

			@Override
			public void onAction(View view) {
				if (listener != null) {
					// The popup closes after this whether the listener ran or the minimum-count
					// toast was shown.
					if (hasMinimumSelection()) {
						listener.onClick(view);
					} else {
						ToastUtils.showToast(
								context,
								String.format(
										context.getString(R.string.str_select_minimum_count),
										Integer.toString(minimumCount)));
					}
				}
			}
		});

		positiveButton.setVisibility(View.VISIBLE);

		return this;
	}

	public void setDismissable(boolean isDismissable) {
		this.cancelable = isDismissable;
	}

	public PopupDialogBuilder setBodyText(String bodyText) {
		// update the textview to show the message
		TextView bodyTextView = contentView
				.findViewById(R.id.popup_body_text);

		// Android N and later take an explicit legacy mode flag, while older versions use the
		// one-argument form. In both cases markup in bodyText is rendered.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			bodyTextView.setText(Html.fromHtml(bodyText,
					Html.FROM_HTML_MODE_LEGACY));
		} else {
			bodyTextView.setText(Html.fromHtml(bodyText));
		}

		bodyTextView.setVisibility(View.VISIBLE);
		return this;
	}

	public PopupDialogBuilder addNegativeActionRes(int buttonTextRes,
			View.OnClickListener listener) {
		return addNegativeAction(context.getString(buttonTextRes), listener);
	}

	public PopupDialogBuilder addNegativeAction(String buttonText,
			View.OnClickListener listener) {
		// default listener dismisses the dialog
		if (listener == null) {
			listener = new DismissingClickListener() {

				@Override
				public void onAction(View view) {
					// getDialog stays null until create has run, so the dismiss call here is
					// guarded.
					if (getDialog() != null) {
						getDialog().dismiss();
					}
				}
			};
		}

		// set up the negative button
		Button negativeButton = contentView
				.findViewById(R.id.popup_negative);
		negativeButton.setText(buttonText);
		negativeButton.setOnClickListener(listener);
		negativeButton.setVisibility(View.VISIBLE);

		return this;
	}

	@Override
	public AlertDialog create() {
		// popups will be recreated
		if (dialog != null) {
			try {
				// A dialog left over from an earlier create call is closed before the field is
				// replaced, and any exception from that dismiss is ignored.
				dialog.dismiss();
			} catch (Exception e) {

			}
		}

		dialog = super.create();
		// The window feature is requested before the dialog is shown, which is when it must be
		// set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// let the window take focus and show the keyboard
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// Together with the cleared flags above, this makes the soft keyboard appear whenever the
		// popup is shown.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		
		// bind the content view
		dialog.setView(contentView);

		return dialog;
	}

	@Override
	public AlertDialog show() {
		// calculate width while showing
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// Cancelable is applied to the builder before super.show, which calls the overridden
		// create, so dialog is assigned by the time the next lines use it.
		super.setCancelable(cancelable);
		super.show();

		// overwrite gravity and width
		dialog.setCanceledOnTouchOutside(cancelable);
		// The width is fixed at 273 dp converted to pixels. The current attributes are copied so
		// that only gravity and width change.
		int width = DisplayUtils.dpToPx(context, 273.0);
		params.copyFrom(dialog.getWindow().getAttributes());
		params.gravity = Gravity.CENTER_HORIZONTAL;
		params.width = width;
		dialog.getWindow().setAttributes(params);
		
		int screenWidth = MinimeApplication.getInstance().getScreenWidth();
		int offset = (screenWidth - width) / 2;

		return dialog;
	}
}
