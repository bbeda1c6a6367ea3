/*
 * Holds the views of a title bar layout, found by id in a given view, and exposes them as public
 * fields so screens set icons and listeners directly. setMode records a mode and sets the left and
 * right icons for it, and getMode returns the last mode set.
 */
package inc.aire.minimemaker.ui.titlebar;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import inc.aire.minimemaker.R;

public class TitleBar {
	/**
	 * These constants are only compared by value in setMode.
	 */
	public static final int MODE_NORMAL_MENU = 0x85001;
	public static final int MODE_SUB_BAR = 0x85003;
	public static final int MODE_SELECT_MACHATHON_ID = 0x85002;
	private int mode = MODE_NORMAL_MENU;

	public Context context;

	public RelativeLayout rootLayout;

	public ImageView leftImageView;
	public ImageView rightImageView;

	public TextView leftText1;
	public TextView leftText2;

	public TextView rightText2;
	public TextView rightText1;

	public TextView titleText;

	public TitleBar(Context context, View view) {
		// Both arguments are required; any id missing from the view leaves the matching field
		// null.
		if (view == null || context == null) {
			throw new NullPointerException(
					"MinimeTitleBar params,  May not be null.");
		}

		this.context = context;

		rootLayout = view
				.findViewById(R.id.title_bar_root_layout);

		leftImageView = view.findViewById(R.id.btn_img_l);
		rightImageView = view.findViewById(R.id.btn_img_r);

		leftText1 = view.findViewById(R.id.btn_txt_l1);
		leftText2 = view.findViewById(R.id.btn_txt_l2);

		rightText2 = view.findViewById(R.id.btn_txt_r2);
		rightText1 = view.findViewById(R.id.btn_txt_r1);

		titleText = view.findViewById(R.id.title);

	}

	public int getMode() {
		return mode;
	}

	public void setTitleRes(int res) {
		String titleStr = "";
		try {
			// A missing string resource is logged and the title becomes empty.
			titleStr = this.context.getResources().getString(res);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		setTitle(titleStr);
	}

	public void setRightImage(int res, View.OnClickListener listener) {
		// Hides the second right text so the image takes its place.
		rightText2.setVisibility(View.GONE);
		rightImageView.setVisibility(View.VISIBLE);
		rightImageView.setImageResource(res);
		rightImageView.setOnClickListener(listener);
	}

	public void setTitle(String str) {
		if (titleText != null) {
			titleText.setText(str);
		}
	}

	public ImageView getLeftImageView() {
		return leftImageView;
	}

	public void setMode(int _mode) {
		mode = _mode;

		switch (mode) {
			// default sits before MODE_NORMAL_MENU and falls through, so an unknown value such as
			// 5 is stored as the mode but gets the normal menu icons.
			default:
			case MODE_NORMAL_MENU:
				leftImageView.setVisibility(View.VISIBLE);
				rightImageView.setVisibility(View.VISIBLE);
				leftImageView.setImageResource(R.drawable.selector_btn_navi_menu);
				rightImageView.setImageResource(R.drawable.btn_upload_selector);
				break;

			case MODE_SUB_BAR:
				leftImageView.setVisibility(View.VISIBLE);
				rightImageView.setVisibility(View.VISIBLE);
				leftImageView.setImageResource(R.drawable.selector_btn_navi_back);
				rightImageView.setImageResource(R.drawable.selector_btn_navi_check);
				break;

			// Only shows the left image; the right image and both icons keep their previous state.
			case MODE_SELECT_MACHATHON_ID:
				leftImageView.setVisibility(View.VISIBLE);
				break;

		}

	}

}
