/*
 * Base activity that the app's screens extend. It reports each screen to analytics on create. It
 * can wrap any layout set by resource ID under a fixed-height title bar. It turns runtime
 * permission results into calls on a PermissionCallback. Before a permission request, callers set
 * the listener, the pending flag and a pending function through the CallbackHost setters, and
 * onRequestPermissionsResult reads them when the result arrives. After the process is restored, it
 * asks the server for the user again when a login exists but the stored user has no ID.
 */
package inc.aire.minimemaker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.apache.commons.lang3.StringUtils;

import inc.aire.minimemaker.analytics.AnalyticsLogger;
import inc.aire.minimemaker.common.BusManager;
import inc.aire.minimemaker.common.StickerLists;
import inc.aire.minimemaker.common.event.ProfileUpdateEvent;
import inc.aire.minimemaker.login.CyworldLogin;
import inc.aire.minimemaker.auth.AppConfig;
import inc.aire.minimemaker.user.UserData;
import inc.aire.minimemaker.ui.CallbackHost;
import inc.aire.minimemaker.ui.PermissionCallback;
import inc.aire.minimemaker.ui.titlebar.TitleBar;
import inc.aire.minimemaker.util.ToastUtils;
import inc.aire.minimemaker.util.permission.PermissionUtil;
import inc.network.ApiCallback;
import inc.network.ApiFactory;
import inc.network.AppService;

public abstract class BaseActivity extends FragmentActivity implements CallbackHost {

    private static final String TAG = BaseActivity.class.getSimpleName();
    public boolean created = false;
    protected PermissionCallback permissionListener = null;
    private boolean permissionPending = false;
    private int requestCode;
    private String[] permissions;
    /**
     * Passed to the settings dialog when a permission is denied, and cleared to 0 after a result
     * is handled.
     */
    private int pendingFunctionName = 0;
    protected TitleBar titleBar;

    protected Context context;
    protected FragmentManager fragmentManager;

    /**
     * 서버에 로그인 유저 정보를 요청해 저장한다.
     */
    private void refreshLoginUser() {

        ApiCallback<AppConfig> callback = new ApiCallback<AppConfig>(this, true) {

            @Override
            public void onFailureDetail(int httpStatus, String errorMsg) {
                // A failed request shows only a toast and leaves the stored user as it was.
                ToastUtils.showToast(getContext(), R.string.str_common_loading_fail);
            }

            @Override
            public void onSuccessData(AppConfig config) {

                // Ignore the reply unless it has a user whose number passes StringUtils.isNotEmpty and is not "0";
                // nothing is stored or posted then.
                if (config == null || config.loginUser == null || config.loginUser.getAireUser() == null || !StringUtils.isNotEmpty(config.loginUser.getAireUser().getUserNo()) || config.loginUser.getAireUser().getUserNo().equals("0")) {
                    return;
                }

                // The server reply has no token, so the stored app token is copied in before
                // saving, or the saved user would lose it.
                config.loginUser.getAireUser().setUserTid(config.loginUser.identity);
                config.loginUser.getAireUser().setToken(MinimeApplication.getInstance().getPreferenceStorage().getAireToken());
                MinimeApplication.getInstance().setUserInfo(config.loginUser.getAireUser());
                MinimeApplication.getInstance().getPreferenceStorage().saveProfile(config.loginUser.getAireUser());

                // Posted only after both the in-memory user and the saved profile are updated, so
                // listeners read the new values.
                BusManager.getInstance().post(new ProfileUpdateEvent());

            }
        };

        // Asynchronous: the callback above runs once the reply or failure arrives.
        ApiFactory.createService(AppService.class).getAppInfo(callback);
    }

    @Override
    public void setPermissionCallback(PermissionCallback listener) {
        permissionListener = listener;
    }

    @Override
    public void setPermissionPending(boolean pending) {
        permissionPending = true;
    }

    @Override
    public void setPendingRequestCode(int functionName) {
        pendingFunctionName = functionName;
    }

    /**
     * Passed to the analytics call in onCreate; subclasses return their own name, and the default
     * is null.
     */
    public String getScreenName() {
        return null;
    }

    /**
     * Read by setContentView(int); return false to get the bare layout and no TitleBar.
     */
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsLogger.trackScreen(this, getScreenName());
        context = this;
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void onDestroy() {
        created = false;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (StickerLists.enabled)
            Log.e(TAG, "onRequestPermissionsResult ------------------------------------");
        // All-or-nothing: one denial makes the whole request denied, so GRANTED, DENIED gives 0.
        // An empty results array leaves it at 1 and is treated as granted.
        int granted = 1;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = 0;
            }
        }
        if (granted == 0) {
            // Only the first permission decides between a plain callback and the settings dialog.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                // 사용자가 권한 부여를 거부했지만 '다시 묻지 않음' 기능을 선택한 것이 아니면
                if (StickerLists.enabled) {
                }
                if (permissionListener != null) {
                    permissionListener.onResult(requestCode);
                }
                return;
            }

            // With no pending flag, a denial that has no rationale to show opens the settings
            // dialog from PermissionUtil. The permissions and request code are kept in fields and
            // passed to it, along with the pending function and 10000.
            if (permissionPending == false) {
                this.permissions = permissions;
                this.requestCode = requestCode;
                PermissionUtil.showPermissionSettingDialog(this, pendingFunctionName, this.permissions, this.requestCode, 10000, permissionListener);
            } else {
                if (permissionListener != null) {
                    permissionListener.onResult(requestCode);
                }
            }
        } else {
            if (permissionListener != null) {
                permissionListener.onResult(requestCode);
            } else {
                // With no listener, the result goes to FragmentActivity's own handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        // The pending function and flag belong to a single request, so they are cleared once it
        // has been handled here.
        pendingFunctionName = 0;
        permissionPending = false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // 프로세스가 종료되었다가 기존 상태로 복구되는 시점에 한번 호출된다.
        super.onRestoreInstanceState(savedInstanceState);

        if (CyworldLogin.isLoggedIn()) {
            UserData loginUser = MinimeApplication.getInstance().getUserInfo();
            String userId = loginUser.getUserTid();
            if (StringUtils.isEmpty(userId)) {
                // 로그인 정보는 있지만 유저 정보가 없는 경우 유저 정보를 요청한다.
                refreshLoginUser();
            }
        }
    }

    /**
     * 퍼미션 체크시 설정한 콜백 리스너를 가져옴
     */
    public PermissionCallback getPermissionListener() {
        return permissionListener;
    }

    @Override
    public void setContentView(int layoutResID) {

        // Inflated with no parent, so the root's own layout_* attributes are dropped; its params
        // come from the container below.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);

        if (hasTitleBar()) {
            View titleBarView = LayoutInflater.from(this).inflate(R.layout.common_title_main, null);
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            layout.addView(titleBarView);
            layout.addView(view);

            // Read only after addView, which gives each view default LinearLayout params; views
            // inflated with no parent have none before that.
            ViewGroup.LayoutParams layoutParams = titleBarView.getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen.actionbar_height);

            titleBarView.setLayoutParams(layoutParams);

            // The content fills the height left below the fixed-height title bar.
            view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

            // getTitleBar returns null until this runs.
            titleBar = new TitleBar(this, titleBarView);

            super.setContentView(layout);
        } else {
            super.setContentView(view);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        // This overload adds no title bar, so titleBar is not set here.
        super.setContentView(view, layoutParams);
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }
}
