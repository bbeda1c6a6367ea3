/*
 * Hub screen of the image editor. On creation it reads the "from" extra and at once opens a tool:
 * the face tool for 50, the crop tool otherwise. It then shows the holder's bitmap. When a tool
 * returns OK, the hub shows the holder's current bitmap and opens whichever tool the result names
 * in "next_tool". Tools therefore chain through this screen, and each result comes back here. The
 * save button writes the current bitmap to the background directory ("from" 30) or the face
 * directory ("from" 50) and returns the path in the launching intent. Destroying the screen clears
 * the shared holder.
 */
package inc.aire.minimemaker.ui.gallery.image_editor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import inc.aire.minimemaker.BaseActivity;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.common.StickerLists;
import inc.aire.minimemaker.common.StoragePaths;
import inc.aire.minimemaker.common.launcher.ActivityLauncher;
import inc.aire.minimemaker.util.ImageUtils;

public class ImageEditorActivity extends BaseActivity {
    /**
     * Set true only when the face tool (110) returns OK; reset to false in init and onDestroy.
     */
    private boolean faceEdited;
    /**
     * Holds the launching intent's "from" extra; it stays 0 when there is no intent.
     */
    private int sourceCode;
    @BindView(R.id.bottom_icon1)
    ImageView bottomIcon1;
    @BindView(R.id.bottom_icon2)
    ImageView bottomIcon2;
    @BindView(R.id.bottom_icon3)
    ImageView bottomIcon3;
    @BindView(R.id.bottom_icon4)
    ImageView bottomIcon4;
    @BindView(R.id.bottom_icon5)
    ImageView bottomIcon5;
    @BindView(R.id.image_view)
    ImageView imageView;
    @BindView(R.id.preview_layout)
    ViewGroup previewLayout;

    private void init() {
        Intent intent = getIntent();
        // Defaults to 0, so a missing intent or extra takes the crop branch below.
        int sourceCode = 0;
        if (intent != null) {
            sourceCode = intent.getIntExtra("from", 0);
            this.sourceCode = sourceCode;
            // Only 50 opens the face tool first; any other value, including 0, opens crop.
            if (50 == sourceCode) {
                ActivityLauncher.startFaceActivity(this, 110, 110);
            } else {
                ActivityLauncher.startCropActivity(this, 106, 106);
            }
        }
        resetFaceFlag();
        // Runs after the first tool is launched; it still sets up the title bar, the preview and
        // the bottom icons of this screen underneath.
        setupToolbar();
    }

    private void resetFaceFlag() {
        this.faceEdited = false;
    }

    private void setupToolbar() {
        this.titleBar.setTitleRes(R.string.image_editor_title);
        this.titleBar.leftImageView.setVisibility(View.VISIBLE);
        this.titleBar.rightImageView.setVisibility(View.VISIBLE);
        this.titleBar.leftImageView.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                ImageEditorActivity.this.onBackPressed();
            }
        });
        this.titleBar.rightImageView.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                ImageEditorActivity.this.saveResult();
            }
        });
        showEditedImage();
        refreshBottomIcons();
    }

    private void showEditedImage() {
        // Shows the original bitmap; at this point no tool has returned yet, so after a load it is
        // the same object as the current one.
        this.imageView.setImageBitmap(EditorImageHolder.getInstance().getOriginalBitmap());
    }

    private void refreshBottomIcons() {
        deselectBottomIcons();
    }

    private void deselectBottomIcons() {
        this.bottomIcon1.setSelected(false);
        this.bottomIcon2.setSelected(false);
        this.bottomIcon3.setSelected(false);
        this.bottomIcon4.setSelected(false);
        this.bottomIcon5.setSelected(false);
    }

    private void saveResult() {
        // Only 30 and 50 are handled; for any other "from" value the save button does nothing.
        if (getIntent().getIntExtra("from", 0) == 30) {
            String savedImagePath = ImageUtils.saveBitmap(this, StoragePaths.getDir(this, StoragePaths.PathType.PATH_TYPE_BACKGROUND), EditorImageHolder.getInstance().getCurrentBitmap());
            // An empty path means the save failed, but the toast appears only when
            // StickerLists.enabled is set; either way the empty path is still returned with
            // RESULT_OK.
            if (StickerLists.enabled && "".equals(savedImagePath)) {
                Toast.makeText(this, "에러 발생 in " + getClass().getName(), Toast.LENGTH_SHORT).show();
            }
            getIntent().putExtra("background_file_path", savedImagePath);
            // The caller reads the saved path from this same intent.
            setResult(RESULT_OK, getIntent());
            finish();
        } else if (getIntent().getIntExtra("from", 0) == 50) {
            String savedImagePath = ImageUtils.saveBitmap(this, StoragePaths.getDir(this, StoragePaths.PathType.PATH_TYPE_FACE), EditorImageHolder.getInstance().getCurrentBitmap());
            if (StickerLists.enabled && "".equals(savedImagePath)) {
                Toast.makeText(this, "에러 발생 in " + getClass().getName(), Toast.LENGTH_SHORT).show();
            }
            getIntent().putExtra("face_file_path", savedImagePath);
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }

    /**
     * Non-OK results change nothing. Request codes outside 106–110 return before the preview
     * refresh and before any next-tool chaining.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 106 crop, 107 brightness, 108 rotate, 109 filter, 110 face
            switch (requestCode) {
                case 106:
                case 107:
                case 108:
                case 109:
                    // These tools only need the preview refresh below.
                    break;
                case 110:
                    this.faceEdited = true;
                    break;
                default:
                    return;
            }
            // Tools store their output with setCurrentBitmap, so the current bitmap, not the
            // original, reflects the edits.
            this.imageView.setImageBitmap(EditorImageHolder.getInstance().getCurrentBitmap());
            // A tool's switch button names the next tool, which the hub opens so that its result
            // comes back here too.
            switch (data == null ? 0 : data.getIntExtra("next_tool", 0)) {
                // Example: the filter screen returns OK with next_tool 107, so the preview
                // refreshes and brightness opens. A null data intent yields 0, which matches no
                // case.
                case 106: onClickImageCrop(null); break;
                case 107: onClickImageBrightness(null); break;
                case 108: onClickImageRotate(null); break;
                case 109: onClickImageFilter(null); break;
                case 110: onClickImageFace(null); break;
            }
        }
    }

    public void onBackPressed() {
        // No data intent is returned.
        setResult(RESULT_CANCELED, null);
        super.onBackPressed();
    }

    /**
     * The view argument is never read, which lets onActivityResult call these launchers with null.
     */
    public void onClickImageBrightness(View view) {
        ActivityLauncher.startBrightnessActivity(this, 107, 107);
    }

    public void onClickImageCrop(View view) {
        ActivityLauncher.startCropActivity(this, 106, 106);
    }

    public void onClickImageFace(View view) {
        ActivityLauncher.startFaceActivity(this, 110, 110);
    }

    public void onClickImageFilter(View view) {
        ActivityLauncher.startFilterActivity(this, 109, 109);
    }

    public void onClickImageRotate(View view) {
        ActivityLauncher.startRotateActivity(this, 108, 108);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_editor_main);
        // Views must be bound before init, because setupToolbar and the methods it calls use
        // imageView and the bottom icons.
        ButterKnife.bind(this);
        init();
    }

    protected void onDestroy() {
        super.onDestroy();
        this.faceEdited = false;
        // Recycles both shared bitmaps and drops the holder, so a later editor session must load
        // an image again.
        EditorImageHolder.getInstance().clear();
    }
}
