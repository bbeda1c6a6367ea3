/*
 * Builds the bottom menu by inflating one cell per icon group into the given container, and
 * forwards cell taps to an index callback. Each cell's tag holds its position, and both click
 * handling and setBottomMenuSelected rely on it.
 */
package inc.aire.minimemaker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import inc.aire.minimemaker.common.StickerLists;
import inc.aire.minimemaker.login.CyworldLogin;

public class BottomMenuView extends View {
	private Context context;
	private View container;
	private OnClickListener menuClickListener;
	private IntCallback menuListener = null;
	private StringCallback itemListener = null;
	public BottomMenuView(Context context, View container) {
		super(context);
		this.context = context;
		this.container = container;
		inflateMenu();
	}

	private void inflateMenu() {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (menuClickListener == null) {
			// One listener is created and shared by all cells; it reads the position from the tag
			// of the tapped cell.
			menuClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (int)v.getTag();
					// Position 5 needs a logged-in user; without one, the login request is shown
					// on the hosting screen, so the context must be a MainFragmentActivity.
					if(index == 5 && !CyworldLogin.isLoggedIn()) {
						((MainFragmentActivity)context).showLoginRequest();
					}else if (menuListener != null) {
						menuListener.onResult(index);
					}
				}
			};
		}
		View cell;
		int resId;
		((ViewGroup) container).removeAllViews();
		// The title array must have at least as many entries as there are icon groups, or the
		// indexing below throws.
		String [] menuTitle = getContext().getResources().getStringArray(R.array.bottom_menu_text);
		for (int i=0; i<StickerLists.IconGroups.iconGroup.length; i++) {
			cell = inflater.inflate(R.layout.bottom_menu_item, (ViewGroup)container, false);
			cell.setTag(i);
			cell.setOnClickListener(menuClickListener);
			cell.setBackgroundResource(R.drawable.bottom_menu_background_selector);
			ImageView iv = cell.findViewById(R.id.bottom_menu_item_iv);
			TextView tv = cell.findViewById(R.id.bottom_menu_item_text);
			resId = StickerLists.IconGroups.iconGroup[i];
			iv.setImageResource(resId);
			tv.setText(menuTitle[i]);
			((ViewGroup) container).addView(cell);
		}
	}

	/**
	 * Deselects every cell, then selects the one at index; index must be a valid child position.
	 */
	public void setBottomMenuSelected(int index) {
		for (int i=0; i<((ViewGroup) container).getChildCount(); i++) {
			((ViewGroup) container).getChildAt(i).setSelected(false);
		}
		((ViewGroup) container).getChildAt(index).setSelected(true);
	}
	public void setOnItemButtonClickListener(StringCallback callback) {
		itemListener = callback;
	}

	public void setOnMenuButtonClickListener(IntCallback callback) {
		menuListener = callback;
	}
}
