/*
 * Rotate and flip tool screen. It starts from the holder's current bitmap. Each rotate or flip
 * button builds a new transformed bitmap from the last result and shows it. The holder changes
 * only when the user saves, which stores the final bitmap and returns OK. Back returns canceled,
 * so the hub keeps the bitmap it had. The other tool buttons save and put the chosen tool in
 * "next_tool", as the other tool screens do.
 */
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

public class ImageRotateActivity extends BaseActivity {
    @BindView(R.id.image_view)
    ImageView imageView;
    @BindView(R.id.preview_layout)
    ViewGroup previewLayout;
    /**
     * Starts as the holder's current bitmap object and is replaced after every transform.
     */
    private Bitmap rotatedBitmap;

    private void initViews() {
        resetState();
        setupToolbar();
    }

    private void resetState() {
    }

    private void setupToolbar() {
        this.titleBar.setTitleRes(R.string.rotation_title);
        this.titleBar.leftImageView.setVisibility(View.VISIBLE);
        this.titleBar.rightImageView.setVisibility(View.VISIBLE);
        this.titleBar.rightImageView.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                ImageRotateActivity.this.saveAndFinish();
            }
        });
        this.titleBar.leftImageView.setOnClickListener(new android.view.View.OnClickListener() {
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
        // A null result leaves the holder as it was.
        if (this.rotatedBitmap != null) {
            EditorImageHolder.getInstance().setCurrentBitmap(this.rotatedBitmap);
        }
        setResult(RESULT_OK, getIntent());
        finish();
    }

    public void onBackPressed() {
        setResult(RESULT_CANCELED, null);
        super.onBackPressed();
    }

    public void onClickImageBrightness(View view) {
        // Saves and finishes, naming the next tool for the hub to open, like the other tool screens.
        getIntent().putExtra("next_tool", 107);
        saveAndFinish();
    }

    public void onClickImageCrop(View view) {
        getIntent().putExtra("next_tool", 106);
        saveAndFinish();
    }

    public void onClickImageFace(View view) {
        getIntent().putExtra("next_tool", 110);
        saveAndFinish();
    }

    public void onClickImageFilter(View view) {
        getIntent().putExtra("next_tool", 109);
        saveAndFinish();
    }

    /**
     * Left empty because this screen is already the rotate tool.
     */
    public void onClickImageRotate(View view) {
    }

    public void onClickImageRotateCCW(View view) {
        Matrix m = new Matrix();
        m.postRotate(-90.0f);
        // The whole bitmap is passed through the matrix with filtering on. A quarter turn swaps
        // the sides: 400x300 becomes 300x400.
        this.rotatedBitmap = Bitmap.createBitmap(this.rotatedBitmap, 0, 0, this.rotatedBitmap.getWidth(), this.rotatedBitmap.getHeight(), m, true);
        this.imageView.setImageBitmap(this.rotatedBitmap);
    }

    public void onClickImageRotateCW(View view) {
        Matrix m = new Matrix();
        m.postRotate(90.0f);
        // Four clockwise taps bring the image back to its starting orientation, or one taken with
        // a counter-clockwise tap.
        this.rotatedBitmap = Bitmap.createBitmap(this.rotatedBitmap, 0, 0, this.rotatedBitmap.getWidth(), this.rotatedBitmap.getHeight(), m, true);
        this.imageView.setImageBitmap(this.rotatedBitmap);
    }

    public void onClickImageRotateHorizontal(View view) {
        Matrix m = new Matrix();
        // Mirrors left to right and keeps the same width and height; createBitmap shifts the
        // mirrored result back into the visible area.
        m.preScale(-1.0f, 1.0f);
        this.rotatedBitmap = Bitmap.createBitmap(this.rotatedBitmap, 0, 0, this.rotatedBitmap.getWidth(), this.rotatedBitmap.getHeight(), m, true);
        this.imageView.setImageBitmap(this.rotatedBitmap);
    }

    public void onClickImageRotateVertical(View view) {
        Matrix m = new Matrix();
        // Mirrors top to bottom; two taps restore the image.
        m.preScale(1.0f, -1.0f);
        this.rotatedBitmap = Bitmap.createBitmap(this.rotatedBitmap, 0, 0, this.rotatedBitmap.getWidth(), this.rotatedBitmap.getHeight(), m, true);
        this.imageView.setImageBitmap(this.rotatedBitmap);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_rotate_main);
        ButterKnife.bind(this);
        initViews();
    }
}
