/*
 * A fragment that only inflates the recommended-theme layout; its destroy and refresh methods do
 * no extra work.
 */
package inc.aire.minimemaker.ui.bgm;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import inc.aire.minimemaker.R;

public class RecommendThemeFragment extends Fragment {

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.select_recommand_theme_layout, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public void refresh(){
	}
}
