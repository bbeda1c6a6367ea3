package inc.aire.minimemaker.ui.gallery.image_editor;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import inc.aire.minimemaker.BaseActivity;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.common.launcher.ActivityLauncher;

/**
 * Rotate tool: turns or flips a working copy and puts it into the holder only when the user
 * confirms.
 */
public class ImageRotateActivity extends BaseActivity {
    @BindView
    ImageView imageView;
    @BindView
    ViewGroup previewLayout;
    private Bitmap rotatedBitmap;

    private void refreshLoginUser() {
        resetState();
        setupToolbar();
    }

    private void resetState() {
    }

    private void setupToolbar() {
        this.titleBar.setTitle(R.string.rotation_title);
        this.titleBar.backButton.setVisibility(View.VISIBLE);
        this.titleBar.confirmButton.setVisibility(View.VISIBLE);
        this.titleBar.confirmButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                ImageRotateActivity.this.saveAndFinish();
            }
        });
        this.titleBar.backButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                ImageRotateActivity.this.onBackPressed();
            }
        });
        loadSourceImage();
        initTools();
    }

    private void loadSourceImage() {
        this.rotatedBitmap = EditorImageHolder.getInstance().getCurrentBitmap();
        this.imageView.setImageBitmap(this.rotatedBitmap);
    }

    private void initTools() {
    }

    private void saveAndFinish() {
        // Guards against a holder that had no bitmap; in that case the result is still OK but
        // nothing is stored.
        if (this.rotatedBitmap != null) {
            EditorImageHolder.getInstance().setCurrentBitmap(this.rotatedBitmap);
        }
        setResult(-1);
        finish();
    }

    public void onBackPressed() {
        setResult(0, null);
        super.onBackPressed();
    }

    public void onClickImageBrightness(View view) {
        // Saves and finishes before starting the next tool, like the other tool screens.
        saveAndFinish();
        ActivityLauncher.startBrightnessActivity(this, 107, 107);
    }

    public void onClickImageCrop(View view) {
        saveAndFinish();
        ActivityLauncher.startCropActivity(this, 106, 106);
    }

    public void onClickImageFace(View view) {
        saveAndFinish();
        ActivityLauncher.startFaceActivity(this, 110, 110);
    }

    public void onClickImageFilter(View view) {
        saveAndFinish();
        ActivityLauncher.startFilterActivity(this, 109, 109);
    }

    /**
     * Left empty because the rotate tool is already the one showing.
     */
    public void onClickImageRotate(View view) {
    }

    public void onClickImageRotateCCW(View view) {
        Matrix m = new Matrix();
        // Each tap makes a new bitmap from the previous one, so repeated turns add up: four taps
        // give the start orientation, with width and height swapped after each tap.
        m.postRotate(-90.0f);
        this.rotatedBitmap = Bitmap.createBitmap(this.rotatedBitmap, 0, 0, this.rotatedBitmap.getWidth(), this.rotatedBitmap.getHeight(), m, true);
        this.imageView.setImageBitmap(this.rotatedBitmap);
    }

    public void onClickImageRotateCW(View view) {
        Matrix m = new Matrix();
        m.postRotate(90.0f);
        this.rotatedBitmap = Bitmap.createBitmap(this.rotatedBitmap, 0, 0, this.rotatedBitmap.getWidth(), this.rotatedBitmap.getHeight(), m, true);
        this.imageView.setImageBitmap(this.rotatedBitmap);
    }

    public void onClickImageRotateHorizontal(View view) {
        Matrix m = new Matrix();
        // A scale of -1 on x mirrors left to right, and the size stays the same.
        m.preScale(-1.0f, 1.0f);
        this.rotatedBitmap = Bitmap.createBitmap(this.rotatedBitmap, 0, 0, this.rotatedBitmap.getWidth(), this.rotatedBitmap.getHeight(), m, true);
        this.imageView.setImageBitmap(this.rotatedBitmap);
    }

    public void onClickImageRotateVertical(View view) {
        Matrix m = new Matrix();
        m.preScale(1.0f, -1.0f);
        this.rotatedBitmap = Bitmap.createBitmap(this.rotatedBitmap, 0, 0, this.rotatedBitmap.getWidth(), this.rotatedBitmap.getHeight(), m, true);
        this.imageView.setImageBitmap(this.rotatedBitmap);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_rotate_main);
        ButterKnife.bind(this);
        refreshLoginUser();
    }
}
