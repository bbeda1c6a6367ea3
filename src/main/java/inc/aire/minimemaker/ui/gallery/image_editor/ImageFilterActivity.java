/*
 * Filter tool screen. It shows the holder's current bitmap in a GPU preview view set to the
 * image's aspect ratio. Once a scaled copy is ready, it fills a horizontal list with filter
 * presets. Tapping a preset applies that filter to the preview. Saving captures the rendered
 * preview into a new bitmap, stores it as the holder's current bitmap and returns OK to the hub.
 * The other tool buttons save first and put the chosen tool in "next_tool" on the returned intent.
 */
package inc.aire.minimemaker.ui.gallery.image_editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import inc.aire.minimemaker.BaseActivity;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.common.gl.CustomGPUImageView;
import inc.aire.minimemaker.ui.gallery.image_editor.adapter.FilterAdapter;
import inc.aire.minimemaker.ui.gallery.image_editor.filter.FilterFactory;
import inc.aire.minimemaker.ui.gallery.image_editor.filter.FilterItem;
import inc.aire.minimemaker.ui.gallery.image_editor.filter.FilterPresets;
import inc.aire.minimemaker.util.FilterLoader;
import inc.aire.minimemaker.util.ImageUtils;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class ImageFilterActivity extends BaseActivity {
    /**
     * Scaled copy from the async callback; the filter adapter uses it for its item previews.
     */
    private Bitmap thumbnailBitmap;
    @BindView(R.id.image_view)
    CustomGPUImageView imageView;
    @BindView(R.id.list_tools)
    HListView bottomToolBar;
    @BindView(R.id.preview_layout)
    ViewGroup previewLayout;
    /**
     * The same object as the holder's current bitmap; if capturing the filtered preview fails, it
     * is drawn instead.
     */
    private Bitmap sourceBitmap;

    private void initViews() {
        resetState();
        setupToolbar();
    }

    private void resetState() {
    }

    private void setupToolbar() {
        this.titleBar.setTitleRes(R.string.filter_title);
        this.titleBar.leftImageView.setVisibility(View.VISIBLE);
        this.titleBar.rightImageView.setVisibility(View.VISIBLE);
        this.titleBar.rightImageView.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                ImageFilterActivity.this.saveAndFinish();
            }
        });
        this.titleBar.leftImageView.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                ImageFilterActivity.this.onBackPressed();
            }
        });
        loadSourceImage();
        initFilterTools();
    }

    private void loadSourceImage() {
        // The holder must already hold a bitmap here; a null makes getWidth throw.
        this.sourceBitmap = EditorImageHolder.getInstance().getCurrentBitmap();
        float ratio;
        boolean isLandscape;
        // The ratio is always the long side over the short side, so it is at least 1. Example:
        // 1200x800 gives 1.5 and landscape; 800x1200 also gives 1.5, but portrait. A square image
        // counts as landscape with ratio 1.
        if (this.sourceBitmap.getWidth() >= this.sourceBitmap.getHeight()) {
            ratio = ((float) this.sourceBitmap.getWidth()) / ((float) this.sourceBitmap.getHeight());
            isLandscape = true;
        } else {
            ratio = ((float) this.sourceBitmap.getHeight()) / ((float) this.sourceBitmap.getWidth());
            isLandscape = false;
        }
        this.imageView.setAspectRatio(ratio, isLandscape);
        this.imageView.setImage(sourceBitmap);
        // The filter list is filled only when the scaled copy arrives, so it stays empty until
        // then.
        ImageUtils.scaleBitmapAsync(this, this.sourceBitmap, new ImageUtils.BitmapCallback() {
            public void onBitmapReady(Bitmap bitmap) {
                ImageFilterActivity.this.thumbnailBitmap = bitmap;
                ImageFilterActivity.this.setupFilterList();
            }
        });
    }

    private void initFilterTools() {
        FilterLoader.initialize();
    }

    private void setupFilterList() {
        final List<FilterItem> filters = FilterPresets.getInstance().getFilters();
        final FilterAdapter filterAdapter = new FilterAdapter(this, filters, this.thumbnailBitmap);
        this.bottomToolBar.setAdapter(filterAdapter);
        this.bottomToolBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                // Tapping the item that is already selected does nothing, so the same filter is
                // not rebuilt.
                if (filterAdapter.getSelectedPosition() != position) {
                    filterAdapter.setSelectedPosition(position);
                    filterAdapter.notifyDataSetChanged();
                    // Each tap builds a fresh filter for the chosen preset type and sets it on the
                    // preview.
                    GPUImageFilter gpuFilter = FilterFactory.createFilter(ImageFilterActivity.this, filters.get(position).getType());
                    ImageFilterActivity.this.imageView.setFilter(gpuFilter);
                    FilterFactory.FilterAdjuster filterProcessor = new FilterFactory.FilterAdjuster(gpuFilter);
                    if (filterProcessor.canAdjust()) {
                    }
                }
            }
        });
    }

    private void saveFilteredImage() {
        // The output takes the view's pixel size, not the source's. For example, a 3000x2000 image
        // shown in a 1080x720 view is saved as 1080x720.
        Bitmap newBitmap = Bitmap.createBitmap(this.imageView.getWidth(), this.imageView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        RectF bounds = new RectF(0.0f, 0.0f, this.imageView.getWidth(), this.imageView.getHeight());
        try {
            canvas.drawBitmap(this.imageView.capture(), null, bounds, null);
        } catch (InterruptedException e) {
            e.printStackTrace();
            canvas.drawBitmap(this.sourceBitmap, null, bounds, null);
        }
        EditorImageHolder.getInstance().setCurrentBitmap(newBitmap);
    }

    private void saveAndFinish() {
        saveFilteredImage();
        // The screen's own intent is returned so that any "next_tool" extra put by a button
        // reaches the hub.
        setResult(RESULT_OK, getIntent());
        finish();
    }

    public void onBackPressed() {
        // The holder is left untouched, and the hub ignores non-OK results.
        setResult(RESULT_CANCELED, null);
        super.onBackPressed();
    }

    public void onClickImageBrightness(View view) {
        // The hub opens the next tool that this screen names in its result.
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

    /**
     * Left empty because this screen is already the filter tool.
     */
    public void onClickImageFilter(View view) {
    }

    public void onClickImageRotate(View view) {
        getIntent().putExtra("next_tool", 108);
        saveAndFinish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_filter_main);
        // Views are bound before initViews, which reads imageView and bottomToolBar.
        ButterKnife.bind(this);
        initViews();
    }

}
