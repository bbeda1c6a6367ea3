/*
 * Shows a SettingFragment inside R.id.container under a title bar whose left icon acts as back.
 */
package inc.aire.minimemaker.ui.mymenu;

import android.os.Bundle;
import android.view.View;

import inc.aire.minimemaker.BaseActivity;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.ui.titlebar.TitleBar;

public class SettingActivity extends BaseActivity {

    private SettingFragment fragment;

    @Override
    public String getScreenName() {

        return "configuration";

    }


    private void refreshLoginUser() {
    }

    private void initFragment() {
        fragment = SettingFragment.newInstance(null);
        // Replace leaves only this fragment in the container. Its arguments are null, as passed to
        // newInstance.
        fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
    }

    private void initToolbar() {
        titleBar.setMode(TitleBar.MODE_SELECT_MACHATHON_ID);
        titleBar.setTitleRes(R.string.str_setting_title);
        titleBar.getLeftImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must be set before initFragment so that R.id.container exists when the
        // transaction runs.
        setContentView(R.layout.setting_activity);

        initToolbar();
        initFragment();

        refreshLoginUser();
    }
}
