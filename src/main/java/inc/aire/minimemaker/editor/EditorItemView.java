/*
 * Provides one editable layer of the editor canvas, and the child view it holds depends on an
 * integer type: a matrix-driven TouchView for 0, a centered square ImageView for 1 and 5, a
 * drawable overlay holding highlight sub-items for 2, 3 and 4, and a VideoView for 6. The type and
 * any saved state come from a constructor or an ItemData, and initView must run after the type is
 * known because it switches on it. Content arrives through setImageUri, which fills the matching
 * child and posts EditorEvent ADD messages on the shared bus; the overlay callbacks post REMOVE
 * messages. getItemData and getSubData read the current geometry back into ItemData objects, so a
 * layer can be rebuilt later through the ItemData constructor, show and setImageUri(ItemData).
 */
package inc.aire.minimemaker.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import inc.aire.minimemaker.ImageLoader.GlideImageLoader;
import inc.aire.minimemaker.MinimeApplication;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.analytics.AnalyticsLogger;
import inc.aire.minimemaker.common.BusManager;
import inc.aire.minimemaker.common.StickerLists;
import inc.aire.minimemaker.common.event.EditorEvent;
import inc.aire.minimemaker.model.ItemHandle;
import inc.aire.minimemaker.model.TextLayer;
import inc.aire.minimemaker.model.TextStyle;
import inc.aire.minimemaker.minime.ItemData;
import inc.aire.minimemaker.ui.TouchView;
import inc.aire.minimemaker.util.FileUtils;
import inc.aire.minimemaker.util.FilterLoader;
import inc.aire.minimemaker.util.ImageUtils;
import inc.aire.minimemaker.util.Logger;
import inc.aire.minimemaker.widget.customview.HighlightView;
import inc.aire.minimemaker.widget.customview.MyImageViewDrawableOverlay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EditorItemView extends FrameLayout {

    /**
     * Layer kind code that picks the child view in initView and the branch in getView and
     * setImageUri; the cases handled are 0 to 6.
     */
    public int type = 0;

    /**
     * Nine values of a 3x3 matrix, filled from touchView in getItemData and pushed back to
     * touchView by show, both only for type 0.
     */
    public float[] matrixValues;
    public float x = 1;
    public float y = 1;
    public float scale = 1;
    public float rotation = 0;
    public String path = "";
    /**
     * Default layer index; getSubData copies it into every sub-item's mLayer.
     */
    public int layer = 3;
    /**
     * Filled only by getItemData, from the image child for image layers or from this view
     * otherwise.
     */
    public int width;
    public int height;

    private ImageView imageView;
    private TouchView touchView;
    private VideoView videoView;

    private MyImageViewDrawableOverlay imageViewOverlay;

    /**
     * Only read in this code, by the type 1 branch of setImageUri; a non-empty value logs a
     * removal before the new add.
     */
    private String previousPath;

    /**
     * The fields keep their defaults of x and y 1, scale 1 and rotation 0. type is set before
     * initView because initView switches on it.
     */
    public EditorItemView(Context context, int type) {
        this(context, null, 0);
        this.type = type;
        initView(context);
    }

    public EditorItemView(Context context, ItemData itemData) {
        this(context, null, 0);
        // With a null ItemData the defaults stay, and type 0 makes initView build a full-size
        // TouchView.
        if (itemData != null) {
            type = itemData.TYPE;
            x = itemData.X;
            y = itemData.Y;
            scale = itemData.SCALE;
            rotation = itemData.ROTATION;
            path = itemData.PATH;
            matrixValues = itemData.MatrixValues;
            layer = itemData.mLayer;
        }

        initView(context);
    }

    /**
     * Builds no child view; only the two constructors above call initView.
     */
    public EditorItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * The format prints the int as eight unsigned hex digits, so opaque black 0xFF000000 becomes
     * "#FF000000". That #AARRGGBB form is what Color.parseColor reads back in
     * setImageUri(ItemData).
     */
    public static String toHexColor(int argb) {
        return String.format("#%08X", (0xffffffff & argb));
    }

    /**
     * Builds the one child view for the current type. Types 0 and 6 fill the parent, types 1 and 5
     * are centered, and types 2, 3 and 4 get an overlay that holds their sub-items.
     */
    private void initView(Context context) {

        View child = null;

        // Starts as wrap-content; types 0 and 6 widen it to match the parent and types 1 and 5
        // replace it with a fixed size.
        FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(mainParams);

        // Overlay size: screen width with a 16:9 height
        ViewGroup.LayoutParams viewParam = new ViewGroup.LayoutParams(MinimeApplication.getInstance().getScreenWidth(), (int) (MinimeApplication.getInstance().getScreenWidth() * 0.5625f));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        switch (type) {
            case 0:
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;

                mainParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mainParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

                touchView = new TouchView(context);
                touchView.setScaleType(ImageView.ScaleType.MATRIX);
                touchView.setLayoutParams(params);
                touchView.setRotatable(false);
                child = touchView;
                break;

            case 1:
            case 5:
                // With a 1080 px screen width this layer becomes 1080 x 607, since 1080 * 0.5625 =
                // 607.5 is truncated, and the child below becomes a 607 x 607 square.
                mainParams.width = MinimeApplication.getInstance().getScreenWidth();
                mainParams.height = (int) (MinimeApplication.getInstance().getScreenWidth() * 0.5625f);
                mainParams.gravity = Gravity.CENTER;

                params.width = (int) (MinimeApplication.getInstance().getScreenWidth() * 0.5625f);
                params.height = (int) (MinimeApplication.getInstance().getScreenWidth() * 0.5625f);
                params.gravity = Gravity.CENTER;

                this.setLayoutParams(mainParams);
                imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setLayoutParams(params);
                imageView.setAdjustViewBounds(true);
                child = imageView;
                break;

            case 2:
            case 3:
                mainParams.gravity = Gravity.CENTER;

                // The overlay types return early, so the addView call at the end never receives a
                // null child.
                imageViewOverlay = (MyImageViewDrawableOverlay) LayoutInflater.from(context).inflate(R.layout.view_drawable_overlay, null);
                imageViewOverlay.setLayoutParams(viewParam);
                addView(imageViewOverlay, viewParam);

                return;

            case 4:
                mainParams.gravity = Gravity.CENTER;

                imageViewOverlay = (MyImageViewDrawableOverlay) LayoutInflater.from(context).inflate(R.layout.view_drawable_overlay, null);
                imageViewOverlay.setLayoutParams(viewParam);
                addView(imageViewOverlay, viewParam);

                return;
            case 6:
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;

                mainParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                mainParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

                videoView = new VideoView(context);
                videoView.setLayoutParams(params);
                child = videoView;
                break;
        }

        // Reached only by types 0, 1, 5 and 6, the cases that set child.
        addView(child, params);
    }

    /**
     * Scans the overlay's highlights and returns the first whose element id matches, or null if
     * none does. The ids are set in setImageUri(ItemData) from ItemData.ID.
     */
    public HighlightView findHighlightView(long elementId) {
        HighlightView result = null;
        List<HighlightView> highlightViews = imageViewOverlay.getHighlightViews();

        for (HighlightView v : highlightViews) {
            if (v.getElementId() == elementId) {
                result = v;
                break;
            }
        }
        return result;
    }

    /**
     * A non-empty path reloads the content through setImageUri(Uri), which also posts another ADD
     * event and may log analytics.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        if (!org.apache.commons.lang3.StringUtils.isEmpty(path))
            setImageUri(Uri.parse(path));

        switch (type) {
            case 0:
                // Runs after setImageUri, so the saved matrix is applied on top of the freshly
                // loaded bitmap and its background matrix.
                if (matrixValues != null)
                    touchView.setMatrixValue(matrixValues);
                break;
        }
    }

    /**
     * Keeps the fields and the view position in step; getItemData later reads getX and getY back
     * for layers that are not images.
     */
    public void setPosition(float x, float y) {
        Logger.debug("####", "setXY " + x + " / " + y);

        this.x = x;
        this.y = y;
        setX(this.x);
        setY(this.y);

    }

    public boolean isImage() {
        return type == ItemData.MINIME;
    }

    public boolean isTouch() {
        return type == ItemData.BACKGROUND;
    }

    /**
     * Types 3 and 4 only; type 2 also uses the overlay but is not included here.
     */
    public boolean isOverlayOrText() {
        return type == 3 || type == 4;
    }

    public boolean isAnyOverlay() {
        return isOverlayOrText();
    }

    public boolean isDrawable() {
        return type == ItemData.FACE;
    }

    /**
     * Does nothing for types 0, 1, 5 and 6, which have no overlay.
     */
    public void clearSelection() {
        if (imageViewOverlay != null)
            imageViewOverlay.clearSelection();
    }

    public MyImageViewDrawableOverlay getImageViewOverlay() {
        return imageViewOverlay;
    }

    /**
     * For type 0 the matrix is refreshed first, so the returned ItemData carries the current pan
     * and zoom rather than the loaded one.
     */
    public ItemData getItemData() {
        if (touchView != null) {
            matrixValues = new float[9];
            touchView.getMatrixValue(matrixValues);
        }

        //Get ImageView's xy and scale
        if (isImage()) {

            // Centers the image inside this layer using integer division. With a 1080 x 607 layer
            // and a 607 x 607 image, x = 540 - 303 = 237 and y = 303 - 303 = 0. Scale and rotation
            // come from the image child, not from this view.
            int width = imageView.getRight() - imageView.getLeft();
            int height = imageView.getBottom() - imageView.getTop();

            x = ((getRight() - getLeft()) / 2) - (width / 2);
            y = ((getBottom() - getTop()) / 2) - (height / 2);
            scale = imageView.getScaleX();
            rotation = imageView.getRotation();
            this.width = width;
            this.height = height;
        } else {
            // Other types report this view's own position, scale, rotation and size, which
            // setPosition, setScale and setRotation keep in step.
            x = getX();
            y = getY();
            scale = getScaleX();
            rotation = getRotation();
            width = getWidth();
            height = getHeight();
        }

        return new ItemData(this);
    }

    public float getScale() {
        return scale;
    }

    /**
     * Builds one ItemData per highlight in the overlay, in list order, for saving sub-items of the
     * overlay types. The highlight's mode becomes TYPE and its label becomes PATH.
     */
    public ArrayList<ItemData> getSubData() {
        ArrayList<ItemData> result = new ArrayList<>();

        imageViewOverlay.clearSelection();
        List<HighlightView> list = imageViewOverlay.getHighlightViews();

        for (HighlightView highlightView : list) {
            ItemData itemData = new ItemData();
            itemData.TYPE = highlightView.getMode();
            itemData.SCALE = highlightView.getScale();
            itemData.ROTATION = highlightView.getRotation();
            itemData.PATH = highlightView.getLabel();
            itemData.MatrixValues = new float[9];
            highlightView.getBaseMatrix().getValues(itemData.MatrixValues);

            itemData.mLayer = layer;

            // Position and size come from the displayed rectangle, and width and height are
            // truncated to whole pixels.
            RectF rectF = highlightView.getDisplayRect();
            itemData.X = rectF.left;
            itemData.Y = rectF.top;
            itemData.Width = (int) rectF.width();
            itemData.Height = (int) rectF.height();

            // Text fields are filled only for highlights that hold a text layer, and style fields
            // only when that layer has a font.
            TextLayer textLayer = highlightView.getOriginalText();

            if (textLayer != null) {
                TextStyle style = textLayer.getFont();
                itemData.TEXT = textLayer.getText();

                if (style != null) {
                    // Stored as "#AARRGGBB" so setImageUri(ItemData) can parse it back with
                    // Color.parseColor.
                    itemData.TEXT_COLOR = toHexColor(style.getColor());
                    itemData.TEXT_SIZE = style.getSize();
                    itemData.TEXT_FONT = style.getFontName();
                    itemData.TEXT_UNDERLINE = style.isUnderlineText();
                    itemData.TEXT_STRIKE_THROUGHT = style.isStrikeThroughText();
                }
            }
            Logger.debug("####", "getSubData " + itemData.toString());
            result.add(itemData);
        }

        return result;
    }

    /**
     * Returns the child that holds the content. Type 6, and any type without a case, falls through
     * to this view itself.
     */
    public View getView() {
        View view = this;

        switch (type) {
            case 2:
            case 3:
                view = imageViewOverlay;
                break;

            case 4:
                view = imageViewOverlay;
                break;

            case 0:
                view = touchView;
                break;

            case 5:
            case 1:
                view = imageView;
                break;

        }

        return view;
    }

    /**
     * Loads content into the child for the current type and then posts one ADD event for it. The
     * callbacks added here post REMOVE when an overlay item is removed.
     */
    public void setImageUri(Uri uri) {
        path = uri.toString();

        if (uri != null) {
            switch (type) {


                case 2:
                    // Type 2 keeps at most one overlay, because all existing ones are removed
                    // before the new one is added. Type 3 does not remove any, so stickers
                    // accumulate.
                    FilterLoader.removeAllOverlays(getImageViewOverlay());

                    FilterLoader.addImageOverlay(getImageViewOverlay(), getContext(),
                            uri.toString(), 2, new FilterLoader.OverlayCallback() {
                                @Override
                                public void onRemoved(ItemHandle view) {
                                    // Reads the type field when the callback fires, while the
                                    // sticker and text callbacks post their fixed codes 3 and 4.
                                    BusManager.getInstance().post(new EditorEvent(type, EditorEvent.EditAction.REMOVE));
                                }
                            });
                    break;

                case 3:
                    String fileName = FileUtils.getBaseName(uri.toString());
                    AnalyticsLogger.logAddSticker(getContext(), fileName);

                    FilterLoader.addImageOverlay(getImageViewOverlay(), getContext(),
                            uri.toString(), 3, new FilterLoader.OverlayCallback() {
                                @Override
                                public void onRemoved(ItemHandle view) {
                                    // fileName is captured when the sticker is added, so its
                                    // removal is logged under the same base name.
                                    AnalyticsLogger.logRemoveSticker(EditorItemView.this.getContext(), fileName);
                                    BusManager.getInstance().post(new EditorEvent(3, EditorEvent.EditAction.REMOVE));
                                }
                            });
                    break;

                case 4:
                    // For type 4 the Uri string itself is the text shown, drawn in black at a
                    // fixed default size.
                    String text = uri.toString();
                    TextLayer layer = new TextLayer();
                    layer.setText(text);

                    TextStyle style = new TextStyle();
                    style.setText(text);
                    style.setSize(StickerLists.IconIds.bodyMaxLength);
                    style.setColor(Color.BLACK);

                    layer.setFont(style);

                    FilterLoader.addTextOverlay(getImageViewOverlay(), getContext(), layer, new FilterLoader.OverlayCallback() {
                        @Override
                        public void onRemoved(ItemHandle view) {
                            BusManager.getInstance().post(new EditorEvent(4, EditorEvent.EditAction.REMOVE));
                        }
                    });
                    break;

                case 0:
                    Bitmap bitmap = ImageUtils.loadBitmapFromUri(getContext(), uri);
                    touchView.setImageBitmap(bitmap);

                    // If the layer is not yet attached, there is no parent size to compute the
                    // background matrix from, and that step is skipped.
                    ViewGroup parentView = (ViewGroup) getParent();

                    //Calculate BackgroundMatrix
                    if (parentView != null)
                        touchView.setBackgroundMatrix(parentView.getWidth(), parentView.getHeight());
                    break;

                case 1:
                    if (org.apache.commons.lang3.StringUtils.isNotEmpty(previousPath)) {
                        AnalyticsLogger.logRemoveMinime(getContext(), previousPath);
                    }

                    String path = FileUtils.getBaseName(uri.toString());
                    AnalyticsLogger.logAddMinime(getContext(), path);
                    GlideImageLoader.getInstance(getContext()).load(uri.toString(), imageView);
                    break;

                case 6:
                    videoView.setVideoPath(ImageUtils.getUriPath(uri));
                    // Playback starts only once the player is prepared, and the listener is set
                    // after the path.
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            videoView.start();
                        }
                    });

                    break;
            }
            BusManager.getInstance().post(new EditorEvent(type, EditorEvent.EditAction.ADD));
        }
    }

    /**
     * Rebuilds content from saved data. Types 0, 1, 5 and 6 delegate to setImageUri(Uri), which
     * posts the ADD event itself, while the overlay types post their own ADD after tagging the new
     * item with itemData.ID so findHighlightView can locate it.
     */
    public void setImageUri(ItemData itemData) {
        if (itemData != null) {

            path = itemData.PATH.toString();
            Uri uri = Uri.parse(path);

            switch (type) {
                case 0:
                    setImageUri(uri);
                    break;

                case 1:
                    setImageUri(uri);
                    break;

                case 2:
                    FilterLoader.removeAllOverlays(getImageViewOverlay());
                    FilterLoader.addImageOverlay(getImageViewOverlay(), getContext(),
                            uri.toString(), 2,
                            new FilterLoader.OverlayCallback() {
                                @Override
                                public void onRemoved(ItemHandle view) {
                                    BusManager.getInstance().post(new EditorEvent(type, EditorEvent.EditAction.REMOVE));
                                }
                            })
                            .setElementId(itemData.ID);
                    BusManager.getInstance().post(new EditorEvent(type, EditorEvent.EditAction.ADD));
                    break;

                case 3:
                    String fileName = FileUtils.getBaseName(uri.toString());
                    AnalyticsLogger.logAddSticker(getContext(), fileName);
                    FilterLoader.addImageOverlay(getImageViewOverlay(), getContext(),
                            uri.toString(), 3,
                            new FilterLoader.OverlayCallback() {
                                @Override
                                public void onRemoved(ItemHandle view) {
                                    AnalyticsLogger.logRemoveSticker(EditorItemView.this.getContext(), fileName);
                                    BusManager.getInstance().post(new EditorEvent(3, EditorEvent.EditAction.REMOVE));
                                }
                            })
                            .setElementId(itemData.ID);
                    BusManager.getInstance().post(new EditorEvent(type, EditorEvent.EditAction.ADD));
                    break;

                case 4:
                    TextLayer layer = new TextLayer();
                    layer.setText(itemData.TEXT);

                    TextStyle style = new TextStyle();
                    style.setText(itemData.TEXT);
                    style.setSize(itemData.TEXT_SIZE);
                    // The typeface is looked up by saved font name in the application map, and the
                    // name is also kept so getSubData can save it again.
                    style.setTypeface(MinimeApplication.getInstance().getTypefaceMap().get(itemData.TEXT_FONT));
                    style.setFontName(itemData.TEXT_FONT);
                    style.setUnderlineText(itemData.TEXT_UNDERLINE);
                    style.setStrikeThroughText(itemData.TEXT_STRIKE_THROUGHT);

                    // An empty saved color falls back to black; otherwise it expects the
                    // "#AARRGGBB" string written by toHexColor.
                    if (!TextUtils.isEmpty(itemData.TEXT_COLOR)) {
                        int color = Color.parseColor(itemData.TEXT_COLOR);
                        style.setColor(color);
                    } else
                        style.setColor(Color.BLACK);

                    layer.setFont(style);

                    FilterLoader.addTextOverlay(getImageViewOverlay(), getContext(), layer, new FilterLoader.OverlayCallback() {
                        @Override
                        public void onRemoved(ItemHandle view) {
                            BusManager.getInstance().post(new EditorEvent(4, EditorEvent.EditAction.REMOVE));
                        }
                    }).setElementId(itemData.ID);
                    BusManager.getInstance().post(new EditorEvent(type, EditorEvent.EditAction.ADD));
                    break;

                case 5:
                    setImageUri(uri);
                    break;

                case 6:
                    setImageUri(uri);
                    break;

            }
        }
    }

    /**
     * Only the field changes; initView does not run again, so the child views keep the layout
     * built for the earlier type.
     */
    public void setItemViewType(int type) {
        this.type = type;
    }

    /**
     * Keeps the rotation field in step with the view so toString and saved data match what is
     * drawn.
     */
    @Override
    public void setRotation(float rotation) {
        this.rotation = rotation;
        super.setRotation(rotation);
    }

    public void setScale(float scale) {
        this.scale = scale;

        // Clamps to a floor of 0.1, so setScale(0.05) gives 0.1; there is no upper bound. Both
        // axes get the same value.
        if (this.scale < 0.1f)
            this.scale = 0.1f;

        setScaleX(this.scale);
        setScaleY(this.scale);
    }

    @Override
    public String toString() {
        return "itemView{" +
                "MatrixValues=" + Arrays.toString(matrixValues) +
                ", mType=" + type +
                ", X=" + x +
                ", Y=" + y +
                ", SCALE=" + scale +
                ", ROTATION=" + rotation +
                ", PATH='" + path + '\'' +
                ", mLayer='" + layer + '\'' +
                '}';
    }
}
