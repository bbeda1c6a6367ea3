/*
 * Lets the user change the brightness of the editor's current bitmap with a seek bar and stores
 * the result back in EditorImageHolder. Progress is shifted by 100 and clamped to -80..80;
 * positive values overlay white and negative values overlay black, with alpha in proportion to the
 * value. The preview only sets a color filter on the ImageView, while applyAndFinish renders the
 * same filter into a new bitmap, stores it and finishes with RESULT_OK. The tool handlers first
 * put a "next_tool" code in the activity's intent, which is then returned as the result data. Back
 * returns RESULT_CANCELED and leaves the holder unchanged.
 */
package inc.aire.minimemaker.ui.gallery.image_editor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import inc.aire.minimemaker.R;
import inc.aire.minimemaker.BaseActivity;

public class ImageBrightnessActivity extends BaseActivity {
    @BindView(R.id.preview_layout) ViewGroup previewLayout;
    @BindView(R.id.image_view) ImageView imageView;
    @BindView(R.id.brightness_seekbar) SeekBar mSeekbar;

    /**
     * Last clamped value, shared by the preview and the final render; it stays 0 until the seek
     * bar moves.
     */
    private int brightness;





    /**
     * A positive val draws white at alpha val*255/100 with SRC_OVER, so 50 gives alpha 127. Zero
     * or a negative val draws black at alpha -val*255/100 with SRC_ATOP, which leaves transparent
     * pixels clear, so -80 gives alpha 204.
     */
    private PorterDuffColorFilter createFilter(int val) {
        PorterDuffColorFilter filter;
        if (val > 0) {
            int alpha = val * 255 / 100;
            filter = new PorterDuffColorFilter(
                    Color.argb(alpha, 255, 255, 255),
                    PorterDuff.Mode.SRC_OVER);
        } else {
            int alpha = val * -1 * 255 / 100;
            filter = new PorterDuffColorFilter(
                    Color.argb(alpha, 0, 0, 0),
                    PorterDuff.Mode.SRC_ATOP);
        }
        return filter;
    }

    private void initViews() {
        initPreview();
        setupButtons();
    }

    private void initPreview() {
    }

    private void setupButtons() {
        titleBar.setTitleRes(R.string.brightness_title);
        titleBar.leftImageView.setVisibility(View.VISIBLE);
        titleBar.rightImageView.setVisibility(View.VISIBLE);
        titleBar.rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyAndFinish();
            }
        });
        titleBar.leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        setupImageView();
        setupSeekBar();
    }

    private void setupImageView() {
        imageView.buildDrawingCache();
        imageView.setDrawingCacheEnabled(true);
        imageView.setImageBitmap(EditorImageHolder.getInstance().getCurrentBitmap());
    }

    private void setupSeekBar() {
        // Progress 100 is the zero point; it is set before the listener is attached, so no change
        // callback runs for it.
        mSeekbar.setProgress(100);
        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Progress 30 gives -70, and progress 10 gives -90, which is clamped to -80.
                brightness = progress - 100;
                if (brightness < -80)
                    brightness = -80;
                else if (brightness > 80)
                    brightness = 80;
                imageView.setColorFilter(createFilter(brightness));
                imageView.buildDrawingCache();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Draws the full-size source through the current filter into a new ARGB_8888 bitmap, so the
     * stored image matches the preview and the source bitmap is not drawn on.
     */
    private Bitmap renderBrightenedBitmap() {
        Bitmap src = EditorImageHolder.getInstance().getCurrentBitmap();
        Bitmap dest = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dest);
        Paint paint = new Paint();
        paint.setColorFilter(createFilter(brightness));
        canvas.drawBitmap(src, 0, 0, paint);
        return dest;
    }

    private void applyAndFinish() {
        // The holder is updated before setResult and finish, so it already holds the new bitmap
        // when the activity returns.
        EditorImageHolder.getInstance().setCurrentBitmap(renderBrightenedBitmap());
        setResult(Activity.RESULT_OK, getIntent());
        finish();
    }

    @Override
    public void onBackPressed() {
        // Returns no data and leaves the holder untouched, so the edit is dropped.
        setResult(Activity.RESULT_CANCELED, null);
        super.onBackPressed();
    }

    public void onClickImageBrightness(View view) {
    }

    public void onClickImageCrop(View view) {
        // The code goes into this activity's own intent, which applyAndFinish returns as the
        // result data.
        getIntent().putExtra("next_tool", 106);
        applyAndFinish();
    }

    public void onClickImageFace(View view) {
        getIntent().putExtra("next_tool", 110);
        applyAndFinish();
    }

    public void onClickImageFilter(View view) {
        getIntent().putExtra("next_tool", 109);
        applyAndFinish();
    }

    public void onClickImageRotate(View view) {
        getIntent().putExtra("next_tool", 108);
        applyAndFinish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before ButterKnife.bind looks up the bound views, and initViews
        // uses those views.
        setContentView(R.layout.image_brightness_main);

        ButterKnife.bind(this);

        initViews();
    }
}
