/*
 * Collects a title, tag, copy permission and local-save choice for a composed minime image, then
 * saves it and, when logged in, uploads it. launch passes a cache key, and onCreate binds the
 * views, builds the form and loads the MinimeData from DataCache. The upload button checks the
 * title and writes the fields into the data. It copies the image to the gallery if asked, then
 * either finishes at once when logged out or verifies the token and posts the file behind a
 * progress dialog. Every exit goes through finish, which deletes the result file and saves the
 * data back to the cache.
 */
package inc.aire.minimemaker.widget.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import inc.aire.minimemaker.BaseActivity;
import inc.aire.minimemaker.MinimeApplication;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.ImageLoader.GlideImageLoader;
import inc.aire.minimemaker.base.SerializableResult;
import inc.aire.minimemaker.common.StickerLists;
import inc.aire.minimemaker.common.BusManager;
import inc.aire.minimemaker.common.StoragePaths;
import inc.aire.minimemaker.common.event.ProfileUpdateEvent;
import inc.aire.minimemaker.crypto2.AppInfo;
import inc.aire.minimemaker.db.data.DataCache;
import inc.aire.minimemaker.login.CyworldLogin;
import inc.aire.minimemaker.analytics.AnalyticsLogger;
import inc.aire.minimemaker.minime.MinimeData;
import inc.aire.minimemaker.minime.ItemData;
import inc.aire.minimemaker.minime2.MinimeInfo;
import inc.aire.minimemaker.util.DeviceInfo;
import inc.aire.minimemaker.util.DisplayUtils;
import inc.aire.minimemaker.util.FileUtils;
import inc.aire.minimemaker.util.Logger;
import inc.aire.minimemaker.util.ToastUtils;
import inc.aire.minimemaker.ui.titlebar.TitleBar;
import inc.aire.minimemaker.widget.dialog.CircularProgressDialog;
import inc.aire.minimemaker.widget.dialog.PopupDialogBuilder;
import inc.network.ApiCallback;
import inc.network.ApiFactory;
import inc.network.ProgressTypedFile;
import inc.text.StringUtils;

import java.io.File;
import java.util.HashMap;

/**
 * 미니미 정보 입력 , 업로드
 */
public class WriteMinimeInfoActivity extends BaseActivity {

    /**
     * Base delay in milliseconds used to stagger queued progress updates in uploadMinime.
     */
    private final int progressStep = 6;
    /**
     * Fallback delay after which playFinishAnimation closes the screen even if the animation has
     * not ended.
     */
    private final int finishDelayMillis = 1000;
    private final int maxRetries = 10;

    @BindView(R.id.preview_layout)
    View previewLayout;
    @BindView(R.id.image_preview)
    ImageView imagePreview;
    @BindView(R.id.image_finish)
    ImageView imageFinish;

    /**
     * Loaded in loadData and set to null by finish, so a later finish call skips the cleanup.
     */
    private MinimeData minime;
    /**
     * Shared by verifyLogin and uploadMinime: the dialog shown during the token check stays up and
     * becomes the upload progress dialog.
     */
    private CircularProgressDialog progressDialog;
    private String minimeImagePath;

    /**
     * Created while the activity is built, so it posts to that thread's looper.
     */
    private Handler handler = new Handler();
    /**
     * Grows by progressStep for each posted update and shrinks when that update runs, so it rises
     * with the number of pending updates.
     */
    private int progressValue = progressStep;

    /**
     * The key is read back in loadData to fetch the MinimeData; the caller gets RESULT_OK whenever
     * finish runs with data loaded.
     */
    public static void launch(Activity activity, int requestCode, String minimeDataKey) {
        Intent intent = new Intent(activity, WriteMinimeInfoActivity.class);
        intent.putExtra("EXTRA_MINIME_DATA_KEY", minimeDataKey);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Does nothing when logged out; upload handles that case before calling here.
     */
    private void verifyLogin(final String copyYn) {
        if (CyworldLogin.isLoggedIn()) {
            // Dismissed first so a repeated submit does not leave an earlier dialog on screen.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            progressDialog = new CircularProgressDialog(this);
            progressDialog.show();
            ApiCallback<SerializableResult> callback = new ApiCallback<SerializableResult>(this, false) {
                @Override
                public void onFailureStatus(int statusCode) {
                    super.onFailureStatus(statusCode);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    ToastUtils.showToast(WriteMinimeInfoActivity.this.context, R.string.str_failed_save);
                }

                @Override
                public void onSuccessData(SerializableResult result) {
                    // A non-empty result equal to codeNotFound ends the session instead of
                    // uploading; any other result, empty included, goes on to the upload with the
                    // same dialog still showing.
                    if (org.apache.commons.lang3.StringUtils.isNotEmpty(result.getResult()) && result.getResult().equals(StickerLists.ResultCodes.codeNotFound)) { //TOKENEXPIRED
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }

                        WriteMinimeInfoActivity.this.logout();
                    } else {
                        uploadMinime(copyYn);
                    }
                }
            };

            String token = MinimeApplication.getInstance().getUserInfo().getToken();
            String deviceType = DeviceInfo.getDeviceType(this);
            ApiFactory.createTokenVerifyService().verifyToken(token, deviceType, DeviceInfo.getAppVersion(this), callback);
        }
    }

    private void uploadMinime(String copyYn) {
        AnalyticsLogger.logUploadMinime(this, minimeImagePath);

        ApiCallback<MinimeInfo> callback = new ApiCallback<MinimeInfo>(this, false) {
            @Override
            public void onFailureStatus(int statusCode) {
                super.onFailureStatus(statusCode);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                ToastUtils.showToast(WriteMinimeInfoActivity.this.context, R.string.str_failed_save);
            }

            @Override
            public void onProgress(long bytesTotal, final long bytesLoaded) {
                super.onProgress(bytesTotal, bytesLoaded);
                if (progressDialog != null) {
                    // Each pending update waits longer than the one before: from 6, the first
                    // callback raises the value to 12 and waits 12 ms, a second arriving before it
                    // runs waits 18 ms, and each run lowers the value by 6 again.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressValue -= progressStep;
                            // The maximum is the file length, so the loaded bytes fill the dialog.
                            progressDialog.updateProgress((int) bytesLoaded);
                        }
                    }, progressValue += progressStep);
                }
            }

            @Override
            public void onSuccessData(MinimeInfo minimeInfo) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // Only codeContinue counts as success; any other code shows the failure toast and
                // leaves the screen open so the user can submit again.
                if (minimeInfo.getResultCode().equals(StickerLists.ResultCodes.codeContinue)) {
                    ToastUtils.showToast(WriteMinimeInfoActivity.this.context, R.string.str_success_save);
                    playFinishAnimation();
                } else {
                    ToastUtils.showToast(WriteMinimeInfoActivity.this.context, R.string.str_failed_save);
                }
            }
        };

        // The callback is also handed to the file so its onProgress receives byte counts while the
        // body is sent.
        ProgressTypedFile imageFile = new ProgressTypedFile("multipart/form-data", new File(minime.getResultFile()), callback);

        // Normally still showing from verifyLogin; it is created or shown here only if that is not
        // the case.
        if (progressDialog == null) {
            progressDialog = new CircularProgressDialog(this);
        }
        progressDialog.setMaxProgress((int) imageFile.length());
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        HashMap<String, String> map = new HashMap<>();
        // Type 0 is sent as avtType 30 with isAnimated 0; any other type as avtType 70 with
        // isAnimated 1.
        if (minime.getMinimeType() == 0) {
            map.put("avtType", "30");
            map.put("isAnimated", "0");
        } else {
            map.put("avtType", "70");
            map.put("isAnimated", "1");
        }
        map.put("avtSubType", "1");
        map.put("title", minime.getTitle());
        map.put("copyYN", copyYn);
        map.put("appType", "3");
        map.put("tag", minime.getTag());
        map.put("hotKey", null);
        map.put("uploadType", "0");
        map.put("avtCategoryNo", "9");

        ApiFactory.createUploadService().uploadMinime(imageFile, map, callback);
    }

    private void initViews() {
        // preview keeps a 16:9 ratio of the available width
        int height = (int) ((MinimeApplication.getInstance().getScreenWidth() - DisplayUtils.dpToPx(this, 20d)) * 0.5625f);

        // For a 1080 px wide screen where 20 dp is 60 px, the height is (1080 - 60) * 0.5625 =
        // 573.75, truncated to 573.
        previewLayout.getLayoutParams().height = height;

        RadioGroup radioGroupCopy = findViewById(R.id.radioGroupCopy);
        // Copying is refused by default, so copyYn is "N" unless the user picks radioAcceptable.
        radioGroupCopy.check(R.id.radioUnacceptable);

        if (getTitleBar() != null) {
            TitleBar titleBar = getTitleBar();
            titleBar.setMode(TitleBar.MODE_SELECT_MACHATHON_ID);
            titleBar.setTitleRes(R.string.str_share);
            titleBar.getLeftImageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            titleBar.setRightImage(R.drawable.btn_upload_selector, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A blank or whitespace-only title shows an inline error on the title field
                    // instead of submitting.
                    if (isTitleValid()) {
                        submitForm();
                    } else {
                        ((EditText) findViewById(R.id.editTextTitle)).setError(getString(R.string.str_error_write_minime_title), null);
                    }
                }
            });
        }

        findViewById(R.id.buttonRemoveTitle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((EditText) findViewById(R.id.editTextTitle)).setText("");
            }
        });
    }

    private void loadData() {
        String minimeDataKey = getIntent().getStringExtra("EXTRA_MINIME_DATA_KEY");
        minime = DataCache.getInstance(this).getItem(minimeDataKey);

        String minimeTitle = minime.getTitle();
        // An empty title gets a default built from the current time as yyyyMMddHHmmss, so the
        // field starts filled.
        if (StringUtils.isEmpty(minimeTitle)) {
            minimeTitle = String.format(getString(R.string.str_upload_minime_default_title), org.apache.commons.lang3.time.DateFormatUtils.format(System.currentTimeMillis(), "yyyyMMddHHmmss"));
        }
        ((EditText) findViewById(R.id.editTextTitle)).setText(minimeTitle);
        // Puts the cursor after the prefilled title.
        if (!StringUtils.isEmpty(minimeTitle) && minimeTitle.length() > 0) {
            ((EditText) findViewById(R.id.editTextTitle)).setSelection(minimeTitle.length());
        }

        // When logged out nothing is uploaded, so local saving is forced on and locked.
        if (CyworldLogin.isLoggedIn()) {
            ((CheckBox) findViewById(R.id.checkSaveLocal)).setChecked(false);
        } else {
            ((CheckBox) findViewById(R.id.checkSaveLocal)).setChecked(true);
            findViewById(R.id.checkSaveLocal).setEnabled(false);
        }

        GlideImageLoader.getInstance(this).load(minime.getResultFile(), imagePreview);

        // The loop does not stop early: if several items have type MINIME the last one's base name
        // is kept, and if none do the path stays null.
        for (ItemData item : minime.getItemDataList()) {
            if (item.TYPE == ItemData.MINIME) {
                minimeImagePath = FileUtils.getBaseName(item.PATH);
            }
        }
    }

    private boolean isTitleValid() {
        String title = ((EditText) findViewById(R.id.editTextTitle)).getText().toString();
        return title != null && (!StringUtils.isEmpty(title.trim()));
    }

    private void submitForm() {
        String title = ((EditText) findViewById(R.id.editTextTitle)).getText().toString();
        String tag = ((EditText) findViewById(R.id.editTextTag)).getText().toString();
        String copyYn = ((RadioGroup) findViewById(R.id.radioGroupCopy)).getCheckedRadioButtonId() == R.id.radioAcceptable ? "Y" : "N";
        boolean saveLocal = ((CheckBox) findViewById(R.id.checkSaveLocal)).isChecked();

        // Written into the data before upload so uploadMinime sends them and finish stores them in
        // the cache.
        minime.setTitle(title);
        minime.setTag(tag);

        // The gallery copy must happen here, before upload, because finish deletes the result
        // file.
        if (saveLocal) {
            AnalyticsLogger.logSaveMinime(this, minimeImagePath);
            StoragePaths.copyToGallery(this, minime.getResultFile());
        }

        upload(copyYn);
    }

    private void logout() {
        CyworldLogin.logout();
        // Tells subscribers the profile changed once the session is cleared.
        BusManager.getInstance().post(new ProfileUpdateEvent());
        showTokenExpiredDialog();
    }

    private void showTokenExpiredDialog() {
        final PopupDialogBuilder dialog = new PopupDialogBuilder(this);
        dialog.setBodyTextRes(R.string.str_token_expired);
        dialog.addNegativeAction(getString(R.string.common_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK closes both the dialog and the screen.
                dialog.getDialog().dismiss();
                WriteMinimeInfoActivity.this.finish();
            }
        });
        dialog.create();
        dialog.show();
    }

    private void playFinishAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.pop_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                WriteMinimeInfoActivity.this.finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        imageFinish.setAnimation(animation);
        imageFinish.setVisibility(View.VISIBLE);
        animation.start();

        // The screen closes on whichever comes first, the animation end or this 1000 ms timer; the
        // later finish call finds minime null and only hides the keyboard and calls super.finish
        // again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WriteMinimeInfoActivity.this.finish();
            }
        }, finishDelayMillis);
    }

    public void upload(String copyYn) {
        Logger.debug("####", "uploadToServer ");
        // When logged out the local save is the result, so success is reported without contacting
        // the server.
        if (!CyworldLogin.isLoggedIn()) {
            ToastUtils.showToast(context, R.string.str_success_save);
            playFinishAnimation();
        } else {
            verifyLogin(copyYn);
        }
    }

    @Override
    public void finish() {
        // This override runs on every exit: back press, token expiry, the finish animation and its
        // timer.
        AppInfo.hideKeyboard(this);

        if (minime != null) {
            // The temporary result file is removed and its path cleared before saving, so the
            // cached data no longer points to it.
            if (!StringUtils.isEmpty(minime.getResultFile())) {
                File resultFile = new File(minime.getResultFile());
                if (resultFile.exists()) {
                    resultFile.delete();
                }
            }
            minime.setResultFile(null);

            DataCache.getInstance(this).save(minime);

            // Set only when data was loaded; otherwise the caller receives the default result.
            setResult(RESULT_OK);
        }

        super.finish();
        // Cleared after super.finish so the delayed finish calls skip deletion and saving.
        minime = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_write_minime_info);
        // Binding must come before initViews, which resizes previewLayout.
        ButterKnife.bind(this);

        initViews();
        loadData();
    }
}
