/*
 * A navigation drawer that inflates its own header and buttons and sends every tap to onClick.
 * onClick dispatches on view id to login or to methods of the owning MainFragmentActivity.
 * updateProfile refreshes the header from the current login state and must be called again after
 * that state changes. setActivity must be called before any tap, because every click ends with
 * activity.closeDrawers().
 */
package inc.aire.minimemaker.ui.mymenu;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import inc.aire.minimemaker.ImageLoader.GlideImageLoader;
import inc.aire.minimemaker.LoginActivity;
import inc.aire.minimemaker.MainFragmentActivity;
import inc.aire.minimemaker.MinimeApplication;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.login.CyworldLogin;
import inc.aire.minimemaker.common.launcher.ActivityLauncher;
import inc.aire.minimemaker.user.UserData;
import inc.aire.minimemaker.util.Logger;

public class MyNavigationView extends NavigationView implements View.OnClickListener {
    public MyNavigationView(Context context) {
        // All constructors chain to the three-argument one, so initView runs once per instance.
        this(context, null, 0);
    }

    public MyNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ImageView profileImageView;
    public TextView profileNameView;
    private void initView(Context context) {

        Logger.debug("####","MyNavigationView init");
        // Inflating with a null root drops the layout's own root layout attributes; addView then
        // applies default parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.my_navigationview, null, false);
        addView(view);

        profileImageView = view.findViewById(R.id.profileImgView);
        profileNameView = view.findViewById(R.id.profileNameTxtView);

        // Every listener here is this view, and onClick tells the buttons apart by id.
        view.findViewById(R.id.profileLayout).setOnClickListener(this);

        view.findViewById(R.id.btn_create_new).setOnClickListener(this);
        view.findViewById(R.id.btn_my_minime).setOnClickListener(this);
        view.findViewById(R.id.btn_cyworld_custom_minime).setOnClickListener(this);
        view.findViewById(R.id.btn_setting).setOnClickListener(this);

        view.findViewById(R.id.btn_template).setOnClickListener(this);

    }

    public void updateProfile() {
        if (CyworldLogin.isLoggedIn()) {
            UserData userData = MinimeApplication.getInstance().getUserInfo();
            // A thumbnail is loaded only when one is set; otherwise the image view keeps what it
            // showed before.
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(userData.getThumbnail())) {
                GlideImageLoader.getInstance(getContext()).loadWithFade(userData.getThumbnail(), profileImageView);
            }

            String userName = userData.getNickName();
            // Falls back to the original nickname when the nickname is empty.
            if (org.apache.commons.lang3.StringUtils.isEmpty(userName)) {
                userName = userData.getNickNameOri();
            }

            profileNameView.setText(userName);
        } else {
            profileImageView.setImageResource(R.drawable.icon_comm_logout);
            profileNameView.setText(R.string.str_login_title);
        }
    }



    /**
     * Set through setActivity; onClick dereferences it for every button.
     */
    public MainFragmentActivity activity;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        Logger.debug("####","MyNavigationView onClick " + id);
        switch (id) {
            case R.id.profileLayout: {
                Logger.debug("####","MyNavigationView onClick buttonLogin");
                // When already logged in, a profile tap only closes the drawer.
                if (!CyworldLogin.isLoggedIn()) {
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    getContext().startActivity(intent);
                }
                break;
            }

            case R.id.profileImgView: {
                Logger.debug("####","MyNavigationView onClick profileImgView");
                break;
            }

            case R.id.btn_create_new: {
                // Drawer items delegate to the activity: this button calls resetEditor, my_minime
                // calls shareEditor and template calls restoreEditor.
                activity.resetEditor();
                break;
            }

            case R.id.btn_my_minime: {
                activity.shareEditor();
                break;
            }

            case R.id.btn_cyworld_custom_minime: {
                ActivityLauncher.openCustomMinime(activity);
                break;
            }

            case R.id.btn_template: {
                activity.restoreEditor();
                break;
            }

            case R.id.btn_setting: {
                ActivityLauncher.openSetting(activity);
                break;
            }
        }

        // Runs for every id, matched or not, so any tap closes the drawer.
        activity.closeDrawers();
    }

    public void setActivity(MainFragmentActivity activity) {
        this.activity = activity;
    }
}
