/*
 * Crop tool that shows the editor's current bitmap in a CropImageView with guidelines, auto zoom
 * and a fixed aspect ratio that starts at 4:3. The ratio handlers switch the frame between 1:1,
 * 3:4 and 4:3. Confirming stores getCroppedImage in EditorImageHolder and finishes with RESULT_OK;
 * the tool handlers first put a "next_tool" code in the intent and then apply the crop the same
 * way. Back returns RESULT_CANCELED and leaves the holder unchanged.
 */
package inc.aire.minimemaker.ui.gallery.image_editor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.theartofdev.edmodo.cropper.CropImageView;

import inc.aire.minimemaker.R;
import inc.aire.minimemaker.BaseActivity;

public class ImageCropActivity extends BaseActivity {
    @BindView(R.id.preview_layout) ViewGroup previewLayout;
    @BindView(R.id.image_view) CropImageView imageView;

    private void initViews() {
        initPreview();
        setupButtons();
    }

    private void initPreview() {
    }

    private void setupButtons() {
        titleBar.setTitleRes(R.string.image_crop_title);
        titleBar.leftImageView.setVisibility(View.VISIBLE);
        titleBar.rightImageView.setVisibility(View.VISIBLE);
        titleBar.rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyCropAndFinish();
            }
        });
        titleBar.leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        setupImageView();
        initFooter();
    }

    private void setupImageView() {
        imageView.setGuidelines(CropImageView.Guidelines.ON);
        imageView.setAutoZoomEnabled(true);
        // A fixed ratio keeps the crop frame at whatever ratio setAspectRatio last set.
        imageView.setFixedAspectRatio(true);
        imageView.setAspectRatio(4, 3);
        imageView.setImageBitmap(EditorImageHolder.getInstance().getCurrentBitmap());
    }

    private void initFooter() {
    }

    private void applyCropAndFinish() {
        // The cropped bitmap replaces the holder's current one before the result is set, and the
        // returned intent carries any next_tool extra added by a handler.
        EditorImageHolder.getInstance().setCurrentBitmap(imageView.getCroppedImage());
        setResult(Activity.RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED, null);
        super.onBackPressed();
    }

    public void onClickImageBrightness(View view) {
        getIntent().putExtra("next_tool", 107);
        applyCropAndFinish();
    }

    public void onClickImageCrop(View view) {
    }

    /**
     * These handlers only change the frame's ratio; nothing is cropped until confirm or another
     * tool applies it.
     */
    public void onClickImageCrop1_1(View view) {
        imageView.setAspectRatio(1, 1);
    }

    public void onClickImageCrop3_4(View view) {
        imageView.setAspectRatio(3, 4);
    }

    public void onClickImageCrop4_3(View view) {
        imageView.setAspectRatio(4, 3);
    }

    public void onClickImageFace(View view) {
        getIntent().putExtra("next_tool", 110);
        applyCropAndFinish();
    }

    public void onClickImageFilter(View view) {
        getIntent().putExtra("next_tool", 109);
        applyCropAndFinish();
    }

    public void onClickImageRotate(View view) {
        getIntent().putExtra("next_tool", 108);
        applyCropAndFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before bind looks up the bound views.
        setContentView(R.layout.image_crop_main);

        ButterKnife.bind(this);

        initViews();
    }
}
