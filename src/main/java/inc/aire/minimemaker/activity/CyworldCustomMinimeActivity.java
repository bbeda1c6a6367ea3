/*
 * Shows the logged-in user's uploaded minime categories as a paged list on top of the base
 * recycler activity. Each page load first sets the loading flag and verifies the stored token with
 * the server. A valid token leads to getEditMinimeList for the base class's current page, whose
 * results either start or extend the adapter. A token reported as not found logs the user out,
 * announces the profile change and shows a dialog that closes the screen. The activity listens on
 * the bus, so a ProfileUpdateEvent from elsewhere reloads the list from page 1.
 */
package inc.aire.minimemaker.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.squareup.otto.Subscribe;

import inc.network.ApiCallback;
import inc.network.ApiFactory;
import inc.network.MinimeService;
import inc.aire.minimemaker.MinimeApplication;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.common.BusManager;
import inc.aire.minimemaker.common.StickerLists.ResultCodes;
import inc.aire.minimemaker.common.event.ProfileUpdateEvent;
import inc.aire.minimemaker.login.CyworldLogin;
import inc.aire.minimemaker.base.SerializableResult;
import inc.aire.minimemaker.minime.CategoryListResult;
import inc.aire.minimemaker.minime.MinimeCategory;
import inc.aire.minimemaker.ui.titlebar.TitleBar;
import inc.aire.minimemaker.util.DeviceInfo;
import inc.aire.minimemaker.widget.adapter.MinimeListAdapter;
import inc.aire.minimemaker.widget.dialog.PopupDialogBuilder;

import java.util.ArrayList;

public class CyworldCustomMinimeActivity extends BaseRecyclerActivity {

    private boolean loading = false;

    /**
     * The first non-empty page after start or refresh creates the adapter, and later pages append
     * to it; a null or empty list leaves the list unchanged.
     */
    private void updateMinimeList(ArrayList<MinimeCategory> minimes) {
        RecyclerView.Adapter adapter = this.getAdapter();
        if (minimes != null && minimes.size() > 0) {
            if (adapter == null) {
                adapter = new MinimeListAdapter(minimes);
                setAdapter(adapter);
            } else {
                ((MinimeListAdapter) adapter).addAll(minimes);
            }
        }
    }

    private void loadMinimes(int page, int size) {

        // When not logged in, no request is sent and the loading flag set by loadPage is left as
        // it is.
        if (CyworldLogin.isLoggedIn()) {

            ApiCallback<CategoryListResult> callback = new ApiCallback<CategoryListResult>(this, false) {

                @Override
                public void onFailureStatus(int statusCode) {
                    super.onFailureStatus(statusCode);

                    showLoading(false);
                }

                @Override
                public void onSuccessData(CategoryListResult result) {

                    // isFinishing keeps results away from a closing screen, while
                    // showLoading(false) below still runs in every case.
                    if (!isFinishing() && result != null && result.getResultData() != null) {

                        // A short page marks the end: if 20 are requested and 7 come back, paging
                        // stops; exactly 20 keeps it on until a following page brings fewer.
                        if (result.getResultDataCount() < getPageSize()) {
                            setHasMore(false);
                        }

                        updateMinimeList(result.getResultData());
                    }
                    showLoading(false);
                }
            };
            final String uidx = MinimeApplication.getInstance().getUserInfo().getUserNo();
            ApiFactory.createService(MinimeService.class).getEditMinimeList("1", uidx, page, size, callback);
        }
    }


    private void showTokenExpiredDialog() {

        final PopupDialogBuilder mDialogBuilder = new PopupDialogBuilder(this);
        mDialogBuilder.setBodyTextRes(R.string.str_token_expired);

        mDialogBuilder.addNegativeAction(getString(R.string.common_ok), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialogBuilder.getDialog().dismiss();
                finish();
            }
        });

        mDialogBuilder.create();
        mDialogBuilder.show();
    }

    /**
     * Unregistering before posting ProfileUpdateEvent keeps this activity from receiving its own
     * event and calling refresh on a logged-out session.
     */
    private void handleTokenExpired() {

        CyworldLogin.logout();
        BusManager.getInstance().unregister(CyworldCustomMinimeActivity.this);
        BusManager.getInstance().post(new ProfileUpdateEvent());
        showTokenExpiredDialog();
    }

    private void checkTokenValidity() {
        if (CyworldLogin.isLoggedIn()) {

            ApiCallback<SerializableResult> callback = new ApiCallback<SerializableResult>(this, false) {

                @Override
                public void onFailureStatus(int statusCode) {
                    super.onFailureStatus(statusCode);

                    showLoading(false);
                }

                @Override
                public void onSuccessData(SerializableResult result) {
                    // Only a result equal to ResultCodes.codeNotFound counts as an expired token;
                    // any other value goes on to the list request.
                    if (org.apache.commons.lang3.StringUtils.isNotEmpty(result.getResult()) && result.getResult().equals(ResultCodes.codeNotFound)) {

                        handleTokenExpired();

                    } else {
                        loadMinimes(getPage(), getPageSize());
                    }
                }
            };
            final String token = MinimeApplication.getInstance().getUserInfo().getToken();
            final String deviceType = DeviceInfo.getDeviceType(this);
            ApiFactory.createTokenVerifyService().verifyToken(token, deviceType, DeviceInfo.getAppVersion(this), callback);

        }
    }

    /**
     * Every load goes through token verification first; the list request later reads getPage() and
     * getPageSize(), which the base class has already set, instead of these arguments.
     */
    @Override
    public void loadPage(int page, int size) {
        showLoading(true);
        checkTokenValidity();
    }

    /**
     * isLoadingMore returns this flag, which keeps the base class from requesting another page
     * while one is still pending.
     */
    @Override
    public void showLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void initViews() {
        // super.initViews binds the RecyclerView first, which is needed before a
        // LinearLayoutManager can be set, and that manager is a type whose last visible position
        // the base scroll listener can read.
        super.initViews();
        //set title bar
        if(getTitleBar() != null) {
            TitleBar titleBar = getTitleBar();
            titleBar.setMode(TitleBar.MODE_SELECT_MACHATHON_ID);
            titleBar.setTitleRes(R.string.str_cyworld_custom_minime);
            titleBar.getLeftImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        RecyclerView recyclerView = this.getRecyclerView();
        if(recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
    }

    @Override
    public String getScreenName() {
        return "uploaded_minime";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration follows super.onCreate, which has already started the first load; from here
        // on, a ProfileUpdateEvent triggers refresh.
        BusManager.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        BusManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_my_custom_minime;
    }

    @Subscribe
    public void profileUpdate(ProfileUpdateEvent profileUpdate) {
        refresh();
    }

    @Override
    public int getRecyclerViewId() {
        return R.id.recyclerView;
    }

    @Override
    public boolean shouldUseRecyclerView() {
        return true;
    }

    @Override
    public boolean isLoadingMore() {
        return loading;
    }
}
