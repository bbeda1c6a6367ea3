/*
 * Places stickers, picture files and text as movable overlays on an ImageViewTouch, which must
 * also be a MyImageViewDrawableOverlay because every add and remove casts to it. Text is first
 * drawn into a bitmap by renderText. Each overlay bitmap is wrapped in a ScalableBitmapDrawable
 * and a HighlightView, and given a rectangle placed in view pixels. That rectangle is mapped
 * through the inverse of the view's image matrix into image coordinates, and the overlay is then
 * added, selected and focused. updateTextOverlay and refreshTextOverlay re-render the text of an
 * existing overlay, and a text overlay's onEdit calls refreshTextOverlay.
 */
package inc.aire.minimemaker.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextPaint;

import inc.aire.minimemaker.R;
import inc.aire.minimemaker.model.ItemHandle;
import inc.aire.minimemaker.model.TextLayer;
import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import inc.aire.minimemaker.widget.customview.HighlightView;
import inc.aire.minimemaker.widget.customview.MyImageViewDrawableOverlay;
import inc.aire.minimemaker.widget.customview.drawable.ScalableBitmapDrawable;

import java.util.ArrayList;
import java.util.List;

public class FilterLoader {
    /**
     * Within this class, onRemoved is only ever called with null, right after an overlay is
     * deleted.
     */
    public static interface OverlayCallback {
        public void onRemoved(ItemHandle item);
    }

    /**
     * A static list that is filled once, when the class is initialized, with handles for eight
     * sticker drawables.
     */
    public static List<ItemHandle> stickers = new ArrayList<ItemHandle>();
    static {
        stickers.add(new ItemHandle(R.drawable.sticker1));
        stickers.add(new ItemHandle(R.drawable.sticker2));
        stickers.add(new ItemHandle(R.drawable.sticker3));
        stickers.add(new ItemHandle(R.drawable.sticker4));
        stickers.add(new ItemHandle(R.drawable.sticker5));
        stickers.add(new ItemHandle(R.drawable.sticker6));
        stickers.add(new ItemHandle(R.drawable.sticker7));
        stickers.add(new ItemHandle(R.drawable.sticker8));
    }

    public static Bitmap renderText(final Context context, final ImageViewTouch imageView, final TextLayer text, HighlightView hv) {
        TextPaint textPaint = new TextPaint();
        textPaint.setStyle(Paint.Style.FILL);
        // Pixel size is font size times screen density times font scale; for example 20 × 2 × 1.5
        // gives 60 px.
        textPaint.setTextSize(
                text.getFont().size *
                context.getResources().getDisplayMetrics().density * text.getFont().getScale()
                );
        textPaint.setColor(text.getFont().color);
        textPaint.setTypeface(text.getFont().typeface);
        textPaint.setUnderlineText(text.getFont().underlineText);
        textPaint.setStrikeThruText(text.getFont().strikeThroughText);

        int textWidth;
        if (hv != null)
        {
            // When an overlay exists, its current width is reused, so edited text rewraps inside
            // the same box instead of resizing it.
            textWidth = hv.getRectInt().width();
        }
        else {
            //find longest line
            Rect bounds = new Rect();
            String longestLine = "";
            // split drops trailing empty strings, so text made only of newlines yields an empty
            // array and the else branch measures the whole text.
            String[] lines = text.getText().split("\n");
            if (lines != null && lines.length > 0) {
                for (String s : lines) {
                    // Picks the line by character count, not by drawn width, so a shorter line of
                    // wider glyphs may be the one that wraps.
                    if (s.length() > longestLine.length()) {
                        longestLine = s;
                    }
                }
            }
            else {
                longestLine = text.getText();
            }
            textPaint.getTextBounds(longestLine, 0, longestLine.length(), bounds);

            // Adds one unscaled font size in pixels as margin; bounds 300 with size 20 at density
            // 2 gives 340.
            textWidth = (int) (bounds.width() + text.getFont().size * context.getResources().getDisplayMetrics().density);
            // The cap is the view's layout width less 10 dp; at density 2, 1080 − 20 gives 1060,
            // so a width of 340 is kept.
            int maxWidth = imageView.getLayoutParams().width - DisplayUtils.dpToPx(context, 10.0);

            if (hv != null && hv.getRectInt() != null)
            {
                textWidth = Math.min(Math.max(maxWidth, hv.getRectInt().width()), textWidth);
            }
            else {
                textWidth = Math.min(maxWidth, textWidth);
            }
        }



        float textHeight = 0;
        DynamicLayout layout;
            // Wraps the text at textWidth and centres each line, with normal line spacing and no
            // extra padding; getHeight is the total height of the wrapped lines.
            layout = new DynamicLayout(text.getText(), textPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1, 0, false);
        textHeight = layout.getHeight();
        // Bitmap.createBitmap throws if the width or height is zero or less. Pixels outside the
        // glyphs stay transparent.
        Bitmap textBitmap = Bitmap.createBitmap(textWidth, (int) textHeight, Bitmap.Config.ARGB_8888);
        Canvas textCanvas = new Canvas(textBitmap);
        textCanvas.save();
        layout.draw(textCanvas);
        textCanvas.restore();



        return textBitmap;
    }

    /**
     * Wraps a loaded bitmap as a selectable overlay. If the bitmap is larger than the view, it is
     * first shrunk to fit half the view and centred.
     */
    private static HighlightView addBitmapOverlay(final Bitmap bitmap, final ImageViewTouch imageView, final Context context, final String label, final int type, final OverlayCallback callback) {
        final ScalableBitmapDrawable drawable = new ScalableBitmapDrawable(context.getResources(), bitmap);
        drawable.setAntiAlias(true);

        final HighlightView hv = new HighlightView(imageView, R.style.AppTheme, drawable);
        hv.setPadding(10);
        final ImageViewTouch iv = imageView;

        hv.setListener(new HighlightView.EditListener() {
            @Override
            public void onDelete() {
                ((MyImageViewDrawableOverlay)imageView).removeHighlightView(hv);
                // After the overlay is removed, the view is redrawn 30 ms later and the callback
                // gets null. onEdit does nothing for bitmap overlays.
                iv.postInvalidateDelayed(30);
                if (callback != null)
                    callback.onRemoved(null);
            }

            @Override
            public void onEdit(HighlightView hv) {

            }
        });

        Matrix imageMatrix = imageView.getImageViewMatrix();

        int cropWidth = imageView.getLayoutParams().width;
        int cropHeight = imageView.getLayoutParams().height;



        RectF cropRect = null;

        int width = (int) drawable.getCurrentWidth();
        int height = (int) drawable.getCurrentHeight();

        // drawableMax is the drawable's larger side and viewMin is the view's smaller side; scaling
        // happens only when the first is bigger.
        int drawableMax = Math.max(width, height);
        int viewMin = Math.min(cropWidth, cropHeight);


        if( drawableMax > viewMin ){
            float ratio = (float)cropWidth / width;
            float heightRatio = (float)cropHeight / height;

            // Takes the smaller of the two per-axis fit ratios and halves it. A 1200×600 drawable
            // in a 1000×800 view gives 0.833 and 1.333, then 0.417, so the result is 500×250.
            ratio = (ratio < heightRatio) ? ratio : heightRatio;



            ratio = ratio / 2f;


            width =  (int)( width * ratio);
            height = (int)( height * ratio);


            // Centres the scaled size using integer halves. The example gives left 250, top 275,
            // right 750, bottom 525.
            cropRect = new RectF( cropWidth/2-width/2,
                                  cropHeight/2-height/2,
                                  cropWidth/2+width/2,
                                  cropHeight/2+height/2);

            // Odd sizes lose a pixel to the integer halves; a width of 251 builds a rect 250 wide,
            // and the inset of −0.5 per side restores 251.
            cropRect.inset(( cropRect.width() - width) / 2 ,  (cropRect.height() - height) / 2);
        }



        float x = 0;
        float y = 0;




        if (cropRect != null) {
            x = (int) cropRect.left;
            y = (int) cropRect.top;
        } else {
            x = ( cropWidth - width )/2;
            y = ( cropHeight - height )/2;
        }

        // The inverted matrix maps view-pixel corners into image coordinates, which setup receives
        // together with the forward matrix.
        Matrix tempMatrix = new Matrix( imageMatrix );
        tempMatrix.invert( tempMatrix );

        // Holds the top-left and bottom-right corners as x,y pairs, mapped in place.
        float[] tempPts = new float[4];
        tempPts[0] = x;
        tempPts[1] = y;
        tempPts[2] = x + width;
        tempPts[3] = y + height;

        MatrixUtils.mapPoints(tempMatrix, tempPts);

        RectF cropRectF = new RectF( tempPts[0],
                                     tempPts[1],
                                     tempPts[2],
                                     tempPts[3]);


        Rect imageRect = new Rect(0, 0, cropWidth, cropHeight);


        // The drawable is set to a 50 dp square, whatever the rectangle computed above.
        drawable.setSize(DisplayUtils.dpToPx(context, 50.0), DisplayUtils.dpToPx(context, 50.0));


        hv.setup(context, imageMatrix, imageRect, cropRectF, false, type);
        hv.setLabel(label);



        ((MyImageViewDrawableOverlay)imageView).addHighlightView(hv);
        ((MyImageViewDrawableOverlay)imageView).setSelectedHighlightView(hv);

        hv.setFocused(true);


        return hv;
    }

    /**
     * Text overlays skip the half-view shrink: the rendered bitmap keeps its own size and is
     * centred in the view.
     */
    public static HighlightView addTextOverlay(final ImageViewTouch imageView, final Context context, final TextLayer text, final OverlayCallback callback) {

        final Bitmap bitmap = renderText(context, imageView, text, null);

        if (bitmap == null)
            return null;


        final ScalableBitmapDrawable drawable = new ScalableBitmapDrawable(context.getResources(), bitmap);
        drawable.setAntiAlias(true);
        drawable.setScaleToFit(false);
        final HighlightView hv = new HighlightView(imageView, R.style.AppTheme, drawable);
        hv.setPadding(10);
        final ImageViewTouch iv = imageView;
        final HighlightView holder = hv;
        // onEdit re-renders the TextLayer stored on the overlay, reusing the overlay's current
        // width.
        hv.setListener(new HighlightView.EditListener() {
            @Override
            public void onDelete() {
                ((MyImageViewDrawableOverlay)imageView).removeHighlightView(holder);
                iv.postInvalidateDelayed(30);
                if (callback != null)
                    callback.onRemoved(null);
            }

            @Override
            public void onEdit(HighlightView hv) {
                refreshTextOverlay(context, imageView, hv.getOriginalText(), hv);
            }
        });


        Matrix imageMatrix = imageView.getImageViewMatrix();

        int cropWidth = imageView.getLayoutParams().width;
        int cropHeight = imageView.getLayoutParams().height;

        int width = (int) drawable.getCurrentWidth();
        int height = (int) drawable.getCurrentHeight();

        float x = 0;
        float y = 0;
        x = ( cropWidth - width )/2;
        y = ( cropHeight - height )/2;

        Matrix tempMatrix = new Matrix( imageMatrix );
        tempMatrix.invert( tempMatrix );

        float[] tempPts = new float[4];
        tempPts[0] = x;
        tempPts[1] = y;
        tempPts[2] = x + width;
        tempPts[3] = y + height;

        MatrixUtils.mapPoints(tempMatrix, tempPts);

        RectF cropRectF = new RectF( tempPts[0],
                                     tempPts[1],
                                     tempPts[2],
                                     tempPts[3]);


        Rect imageRect = new Rect(0, 0, cropWidth, cropHeight);

        // Stores the TextLayer on the overlay so that onEdit can later re-render it.
        hv.setOriginalText(text);
        // Text overlays always pass 4 as the type, where bitmap overlays pass the caller's value.
        hv.setup(context, imageMatrix, imageRect, cropRectF, false, 4);

        // Scales the image-space rectangle by the font scale; 340×120 at scale 1.5 gives 510×180.
        drawable.setSize(cropRectF.width() * text.getFont().getScale(), cropRectF.height() * text.getFont().getScale());


        ((MyImageViewDrawableOverlay)imageView).addHighlightView(hv);
        ((MyImageViewDrawableOverlay)imageView).setSelectedHighlightView(hv);

        hv.setFocused(true);

        return hv;

    }

    public static HighlightView addImageOverlay(final ImageViewTouch imageView, final Context context, final String filepath, final int type, OverlayCallback callback) {
        final Bitmap bitmap = ImageUtils.loadBitmap(context, filepath);
        // An unreadable file adds no overlay and returns null. The path doubles as the overlay's
        // label.
        return bitmap == null ? null : FilterLoader.addBitmapOverlay(bitmap, imageView, context, filepath, type, callback);
    }

    public static void removeAllOverlays(final ImageViewTouch imageView) {
        for (HighlightView hv : ((MyImageViewDrawableOverlay)imageView).getHighlightViews()) {
            ((MyImageViewDrawableOverlay)imageView).removeHighlightView(hv);
        }
        // invalidate, unlike postInvalidate, must run on the UI thread.
        imageView.invalidate();
    }

    /**
     * Re-renders the text for an existing overlay and keeps the new bitmap centred on the
     * overlay's old base rectangle.
     */
    public static void updateTextOverlay(Context context, ImageViewTouch imageView, TextLayer text, HighlightView hv) {
        Bitmap bitmap = renderText(context, imageView, text, null);
        if (bitmap == null)
            return;

        ScalableBitmapDrawable drawable = new ScalableBitmapDrawable(context.getResources(), bitmap);
        drawable.setAntiAlias(true);
        drawable.setScaleToFit(false);

        Matrix imageMatrix = imageView.getImageViewMatrix();

        int width = (int) drawable.getCurrentWidth();
        int height = (int) drawable.getCurrentHeight();

        // Shifts left by half the change in width. For base left 100 and width 300 with a new
        // width of 400, x is 50, so the centre stays at 250.
        int x = ((int)hv.getBaseRect().left) - (width - ((int)hv.getBaseRect().width())) / 2 ;
        int y = ((int)hv.getBaseRect().top) - (height - ((int)hv.getBaseRect().height())) / 2 ;


        Matrix tempMatrix = new Matrix( imageMatrix );
        tempMatrix.invert( tempMatrix );

        float[] tempPts = new float[4];
        tempPts[0] = x;
        tempPts[1] = y;
        tempPts[2] = x + width;
        tempPts[3] = y + height;

        MatrixUtils.mapPoints(tempMatrix, tempPts);

        RectF cropRectF = new RectF( tempPts[0],
                tempPts[1],
                tempPts[2],
                tempPts[3]);

        // A scale of 2 halves the size, while a scale of 0.5 multiplies it by 1 + 0.5 = 1.5.
        if (text.getFont().getScale() >= 1)
        {
            drawable.setSize(cropRectF.width() / text.getFont().getScale(), cropRectF.height() / text.getFont().getScale());
        }
        else {
            float multiplier = 1 + (1 - text.getFont().getScale());
            drawable.setSize(cropRectF.width() * multiplier, cropRectF.height() * multiplier);
        }

        hv.updateContent(drawable, text, imageMatrix, cropRectF);
        // postInvalidate may be called from any thread.
        imageView.postInvalidate();
    }

    /**
     * Re-renders the text at the overlay's current width and sizes the drawable to the current
     * content, so the overlay keeps its on-screen size.
     */
    public static void refreshTextOverlay(Context context, ImageViewTouch imageView, TextLayer text, HighlightView hv) {
        Bitmap bitmap = renderText(context, imageView, text, hv);
        if (bitmap == null)
            return;


        ScalableBitmapDrawable drawable = new ScalableBitmapDrawable(context.getResources(), bitmap);
        drawable.setAntiAlias(true);
        drawable.setScaleToFit(false);

        drawable.setSize(hv.getContent().getWidth(), hv.getContent().getHeight());

        hv.setContentDrawable(drawable);
    }

    public static void initialize() {}
}
