/*
 * Builds the settings screen. It has a profile header with a login or logout row, rows that open
 * web pages in WebViewActivity, and the app version text. onCreateView binds the annotated fields
 * through ButterKnife and then fills the header and version from those fields, so both steps need
 * the binding done first. A tap on the profile row logs out when logged in, otherwise it opens
 * LoginActivity.
 */
package inc.aire.minimemaker.ui.mymenu;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import inc.aire.minimemaker.ImageLoader.GlideImageLoader;
import inc.aire.minimemaker.LoginActivity;
import inc.aire.minimemaker.MinimeApplication;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.login.CyworldLogin;
import inc.aire.minimemaker.crypto2.AppInfo;
import inc.aire.minimemaker.activity.WebViewActivity;
import inc.aire.minimemaker.common.BusManager;
import inc.aire.minimemaker.common.event.ProfileUpdateEvent;
import inc.aire.minimemaker.user.UserData;
import inc.aire.minimemaker.ui.BaseFragment;
import inc.aire.minimemaker.util.Logger;
import inc.aire.minimemaker.widget.dialog.PopupDialogBuilder;

public class SettingFragmentInternal extends BaseFragment implements View.OnClickListener{

    /**
     * Filled by the generated binding during ButterKnife.bind and set back to null by its unbind.
     * These fields are null before onCreateView runs.
     */
    @BindView(R.id.settingListLayout) LinearLayout settingListLayout;

    @BindView(R.id.profileLayoutContainer) View profileLayoutContainer;
    @BindView(R.id.profileLayout) LinearLayout profileLayout;
    @BindView(R.id.profileImgView) ImageView profileImgView;
    @BindView(R.id.profileNameTxtView) TextView nameTxtView;
    @BindView(R.id.logoutTextView) TextView logoutTextView;

    @BindView(R.id.noticeLayout) RelativeLayout noticeLayout;
    @BindView(R.id.gocomArrowImgView) ImageView gocomArrowImgView;

    @BindView(R.id.helpDeskLayout) RelativeLayout helpDeskLayout;

    @BindView(R.id.licenseLayout) RelativeLayout licenseLayout;
    @BindView(R.id.licenceArrowImgView) ImageView licenceArrowImgView;

    @BindView(R.id.termsSettingLayout) RelativeLayout termsSettingLayout;
    @BindView(R.id.persInfoSettingLayout) RelativeLayout persInfoSettingLayout;
    @BindView(R.id.versionTxtView) TextView versionTxtView;

    private void updateProfileView() {
        /* set login callback */
        profileLayout.setOnClickListener(this);

        if (CyworldLogin.isLoggedIn()) {
            profileLayoutContainer.setVisibility(View.VISIBLE);
            /* header info set */
            UserData userData = MinimeApplication.getInstance().getUserInfo();
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(userData.getThumbnail())) {
                GlideImageLoader.getInstance(getContext()).loadWithFade(userData.getThumbnail(), profileImgView);
            }

            String userName = userData.getNickName();
            if (org.apache.commons.lang3.StringUtils.isEmpty(userName)) {
                userName = userData.getNickNameOri();
            }
            nameTxtView.setText(userName);
            nameTxtView.setTextColor(Color.WHITE);
            logoutTextView.setText(R.string.str_logout);
            logoutTextView.setTextColor(Color.RED);
        } else {
            profileLayoutContainer.setVisibility(View.GONE);
            profileImgView.setImageResource(R.drawable.icon_comm_logout);
            nameTxtView.setText(R.string.str_login_title);
            logoutTextView.setText(R.string.str_login);
            // The two-argument getColor with a theme exists from API 23; older devices use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                nameTxtView.setTextColor(getResources().getColor(R.color.face_editor_normal_text, null));
                //로그아웃텍스트 색변경(normal_text)
                logoutTextView.setTextColor(getResources().getColor(R.color.face_editor_normal_text, null));
            } else {
                nameTxtView.setTextColor(getResources().getColor(R.color.face_editor_normal_text));
                //로그아웃텍스트 색변경(normal_text)
                logoutTextView.setTextColor(getResources().getColor(R.color.face_editor_normal_text));
            }
        }
    }

    private void showAppVersion() {
        /* app version set */
        String appVer = AppInfo.getVersionName(activity);

        Logger.debug("####", "checkAppInfo " + appVer + "  / 0.0.0");
        try {
            // The text is set before any parsing, so it still shows when parsing throws.
            versionTxtView.setText(getString(R.string.str_setting_version_number, appVer));
            if (appVer.contains("_")) {
                // Keeps only the part before the first underscore; the dots are stripped next.
                appVer = appVer.substring(0, appVer.indexOf("_"));
            }
            // the parsed version codes are not used
            Integer.parseInt(appVer.replace(".", ""));
            Integer.parseInt("0.0.0");

        } catch (Exception e) {
            // Any exception from parsing is printed and ignored, and the version text already set
            // stays.
            e.printStackTrace();
        }

    }

    //로그아웃 처리
    private void onLogoutClicked() {
        if (CyworldLogin.isLoggedIn()) {
            CyworldLogin.logout();									//로그아웃처리
            profileLayoutContainer.setVisibility(View.GONE);       	//프로파일 정보를 숨김

            // Posted after logout, so subscribers that check the login state see the user as
            // logged out.
            BusManager.getInstance().post(new ProfileUpdateEvent());
            showLogoutDialog();
        } else if(!CyworldLogin.isLoggedIn()){
            Intent intent = new Intent(getContext(), LoginActivity.class);
            getContext().startActivity(intent);
        }
    }

    private void showLogoutDialog() {
        // The dialog only shows the success message.
        final PopupDialogBuilder dialogBuilder = new PopupDialogBuilder(getActivity());
        dialogBuilder.setBodyTextRes(R.string.str_dialog_message_logout_success);
        dialogBuilder.create();
        dialogBuilder.show();
    }

    @Override
    @OnClick
    public void onClick(View v) {
        int id = v.getId();
        // Row ids with no case here are ignored.
        switch (id) {
            //로그인/로그아웃
            case R.id.profileLayout:
                onLogoutClicked();
                break;

            //공지사항
            case R.id.noticeLayout:
                WebViewActivity.start(getActivity(), "http://www.service.example/app/notice.html");
                break;
            //고객센터
            case R.id.helpDeskLayout:
                WebViewActivity.start(getActivity(), "https://helpdesk.service.example/");
                break;
            //이용약관
            case R.id.termsSettingLayout:
                WebViewActivity.start(getActivity(), "http://www.service.example/app/terms.html");
                break;
            //개인정보보호정책
            case R.id.persInfoSettingLayout:
                WebViewActivity.start(getActivity(), "http://www.service.example/app/privacy.html");
                break;
            //오픈소스 라이센스
            case R.id.licenseLayout:
                // The license page is loaded from the app's bundled assets rather than from the
                // network.
                WebViewActivity.start(getActivity(), "file:///android_asset/license/license.html");
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.setting_fragment, container, false);
        // Must run before updateProfileView and showAppVersion, which read the bound fields.
        ButterKnife.bind(this, root);

        updateProfileView();
        showAppVersion();

        return root;
    }
}
