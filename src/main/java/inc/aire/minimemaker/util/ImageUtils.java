/*
 * Loads, scales, rotates, renders and saves bitmaps. loadBitmap and loadScaledBitmap share one
 * pattern: strip the asset prefix, read only the image bounds, pick a power-of-two sample size,
 * decode for real, then rebuild the bitmap through a Matrix carrying the EXIF rotation and, for
 * the scaled variant, an exact resize. makeThumbnail chains transformBitmap and
 * compressBitmapToFile to write a PNG of a view. scaleBitmapAsync runs scaleBitmap on an AsyncTask
 * and hands the result back through BitmapCallback.
 */
package inc.aire.minimemaker.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtils {

    private static int maxTextureSize;

    static {
        int[] maxTextureSizeArray = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSizeArray, 0);
        // The array starts at zero and the larger of the reported limit and 2048 is kept, so a
        // report of 0 or 1024 still stores 2048.
        maxTextureSize = Math.max(maxTextureSizeArray[0], 2048);
    }

    public static int exifOrientationToDegrees(int exifOrientation) {
        int rotate = 0;

        // Only the three pure rotation codes map to degrees; normal, undefined, flipped and
        // transposed orientations all give 0.
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
            default:
                break;
        }

        return rotate;
    }

    public static int getScreenHeight(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display dsp = wm.getDefaultDisplay();

        int y;
        // getSize exists from API 13 on, and older releases fall back to the deprecated getter;
        // both report pixels of the default display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            dsp.getSize(size);
            y = size.y;
        } else {
            //noinspection deprecation
            y = dsp.getHeight();
        }
        return y;
    }

    public static int getScreenWidth(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display dsp = wm.getDefaultDisplay();

        int x;
        // Same version split as getScreenHeight, reading the x size instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            dsp.getSize(size);
            x = size.x;
        } else {
            //noinspection deprecation
            x = dsp.getWidth();
        }
        return x;
    }

    /**
     * Creates a new Bitmap that is a scaled version of a source bitmap.
     *
     * @param ctx  Context (unused)
     * @param bmp  Bitmap to use as a base to create the new one
     * @return     Bitmap that matches the provided parameters, or null on failure
     */
    public static Bitmap scaleBitmap(
            Context ctx, Bitmap bmp, int width, int height) {
        Bitmap bitmap = null;

        try {
            // Stretches to exactly width by height with filtering, ignoring aspect ratio; if
            // creation throws, for example on a zero or negative size, the stack trace is printed
            // and null is returned.
            bitmap = Bitmap.createScaledBitmap(bmp, width, height, true);

        } catch (Exception ex) {
            ex.printStackTrace();

        } finally {
            StreamUtils.closeQuietly(null);
        }

        return bitmap;
    }

    /**
     * Decodes a bitmap from a given File.
     * If the image is larger than the display, we will resize it.
     *
     * @param imageUri  URI to use to load the bitmap
     */
    public static Bitmap loadBitmapFromUri(Context ctx, Uri imageUri) {
        // Only the URI's path component is used, and it is handed to loadBitmap as a file path.
        return loadBitmap(ctx, imageUri.getPath());
    }

    /**
     * Decodes a bitmap from a given file path.
     * If the image is larger than the display, we will resize it.
     *
     * @param ctx    Context to use to load the resources
     * @param path   File path to load the bitmap from
     */
    public static Bitmap loadBitmap(Context ctx, String path) {
        Bitmap orig = null;

        boolean asset = false;
        // Asset paths lose the prefix so the remainder can be opened through AssetManager; any
        // other string is treated as a file-system path.
        if (path.startsWith("file:///android_asset/")) {
            path = path.replaceAll("file:///android_asset/", "");
            asset = true;
        }

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: it fills outWidth and outHeight without allocating pixels, so the
        // sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        try {
            if (asset)
                BitmapFactory.decodeStream(ctx.getAssets().open(path), null, options);
            else
                BitmapFactory.decodeFile(path, options);

        } catch (IOException e) {
            e.printStackTrace();
            return orig;
        }

        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;

        options.inSampleSize = 1;
        // Doubles the sample size until halving once more would fit the screen, so the decoded
        // image may be up to twice the screen size. Example: 4000x3000 on a 1080x1920 screen: at
        // 1, 2000 > 1080 so it becomes 2; at 2, 1000 and 750 fit, so it stops and decodes about
        // 2000x1500.
        while (
                imageWidth / (2 * options.inSampleSize) > getScreenWidth(ctx) ||
                        imageHeight / (2 * options.inSampleSize) > getScreenHeight(ctx)) {
            options.inSampleSize *= 2;
        }

        // Now we actually load the bitmap
        options.inJustDecodeBounds = false;
        Bitmap src = null;
        try {
            if (asset)
                src = BitmapFactory.decodeStream(ctx.getAssets().open(path), null, options);
            else
                src = BitmapFactory.decodeFile(path, options);

        } catch (IOException e) {
            e.printStackTrace();
            return orig;
        }

        // Only landscape files are rotated; portrait or square files and all assets are returned
        // as decoded, without reading EXIF.
        if (imageHeight < imageWidth && !asset) {
            // landscape file: apply the EXIF rotation
            ExifInterface exif = null;

            try {
                exif = new ExifInterface(path);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Exif is still null here when its constructor threw; the file then keeps its orientation.
            int orientation = exif != null ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) : ExifInterface.ORIENTATION_NORMAL;
            int degrees = exifOrientationToDegrees(orientation);

            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);

            orig = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);

            // createBitmap may return the source itself when the matrix changes nothing, as with 0
            // degrees, so src is recycled only when a new bitmap was made.
            if (src != orig) src.recycle();

        } else {
            orig = src;
        }

        return orig;
    }

    /**
     * Creates a new Bitmap that is a scaled version of a source bitmap.
     *
     * @param ctx     Context to use to access the resources
     * @param path    Path to load the bitmap
     * @param widthTo  Width to scale the image to
     * @param heightTo Height to scale the image to
     */
    public static Bitmap loadScaledBitmap(Context ctx, String path, final int widthTo, final int heightTo) {
        Bitmap orig = null;

        boolean asset = false;
        if (path.startsWith("file:///android_asset/")) {
            path = path.replaceAll("file:///android_asset/", "");
            asset = true;
        }

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            if (asset)
                BitmapFactory.decodeStream(ctx.getAssets().open(path), null, options);
            else
                BitmapFactory.decodeFile(path, options);

        } catch (IOException e) {
            e.printStackTrace();
            return orig;
        }

        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;

        options.inSampleSize = 1;
        // Same doubling rule as loadBitmap but against the target size: 4000x3000 aimed at 400x300
        // stops at sample 8 and decodes about 500x375.
        while (imageWidth / (2 * options.inSampleSize) > widthTo ||
                imageHeight / (2 * options.inSampleSize) > heightTo)
            options.inSampleSize *= 2;

        // Now we actually load the bitmap
        options.inJustDecodeBounds = false;
        Bitmap src = null;
        try {
            if (asset)
                src = BitmapFactory.decodeStream(ctx.getAssets().open(path), null, options);
            else
                src = BitmapFactory.decodeFile(path, options);

        } catch (IOException e) {
            e.printStackTrace();
            return orig;
        }
        // A missing or undecodable file gives no bitmap.
        if (src == null) return orig;

        ExifInterface exif = null;
        try {
            // Assets get EXIF only on API 24 and later, where ExifInterface accepts a stream; on
            // older releases exif stays null and only the scale is applied.
            if (!asset)
                exif = new ExifInterface(path);
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                exif = new ExifInterface(ctx.getAssets().open(path));

        } catch (IOException e) {
            e.printStackTrace();
        }

        Matrix matrix = new Matrix();
        // Scales from the decoded size, not the original, to reach widthTo by heightTo exactly:
        // continuing the example, 500x375 is scaled by 0.8 both ways to 400x300. The rotation is
        // appended after scaling, so a 90 degree EXIF value yields 300x400.
        matrix.postScale((float) widthTo / (float) src.getWidth(),
                (float) heightTo / (float) src.getHeight(), 0, 0);

        if (exif != null) {
            int orientation =
                    exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degrees = exifOrientationToDegrees(orientation);

            matrix.postRotate(degrees);

            orig = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);

        } else {
            orig = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, false);
        }

        if (src != orig) src.recycle();

        return orig;
    }

    public static Bitmap transformBitmap(
            Bitmap src, int x, int y, int degrees) {
        int w = src.getWidth();
        int h = src.getHeight();

        Matrix matrix = new Matrix();
        // x and y are target pixel sizes, turned into scale factors against the source size; the
        // rotation by degrees is applied after scaling, with filtering on.
        matrix.postScale((float) x / (float) w, (float) y / (float) h);
        matrix.postRotate(degrees);

        return Bitmap.createBitmap(src, 0, 0,
                src.getWidth(), src.getHeight(), matrix, true);
    }

    public static Bitmap createTextBitmap(String text, int textSize, int color, int size) {
        TextPaint paint = new TextPaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        paint.setColor(color);
        paint.setTypeface(Typeface.DEFAULT);

        Rect bounds = new Rect();
        // The bitmap is exactly as wide as the measured text and at least size tall; text that
        // measures zero wide, such as an empty string, makes createBitmap throw.
        paint.getTextBounds(text, 0, text.length(), bounds);

        int x = bounds.width();
        int y = Math.max(bounds.height(), size);

        Bitmap bitmap = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.save();

        // The text is centred: the baseline sits as far below the top of the spare space as the
        // glyphs rise above it. Example: y=100 with text 40 px high, 30 of them above the
        // baseline, gives 30+30=60.
        canvas.drawText(text, 0, ((float) y - bounds.height()) / 2f - bounds.top, paint);
        canvas.restore();

        return bitmap;
    }


    public static Uri getUriFromPath(String path) {
        File file = new File(path);
        return Uri.fromFile(file);
    }

    public static String saveBitmap(Context context, String root, Bitmap bitmap) {
        // Returns "" for a null bitmap, an unusable directory or a failed write or close;
        // otherwise it returns the full path of the new PNG.
        String fileName = "";

        if (null != bitmap) {
            File file = new File(root);
            if (file.exists() || file.mkdirs()) {

                // root is joined without a separator, so it must end with one for the file to land
                // inside that directory.
                fileName += root;

                Date date = new Date(System.currentTimeMillis());
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                String time = simpleDateFormat.format(date);
                // Names carry the time to the second, so two saves within the same second target
                // one file and the later write overwrites it.
                fileName += "mm_" + time + ".png";

                File currentFile = new File(fileName);
                OutputStream outputStream = null;
                try {
                    currentFile.createNewFile();
                    outputStream = new FileOutputStream(currentFile);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);

                } catch (Exception e) {
                    e.printStackTrace();
                    return "";

                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                            // The media scanner is told only after the stream is closed, so it
                            // indexes the finished file.
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, getUriFromPath(fileName)));

                        } catch (IOException e) {
                            e.printStackTrace();
                            return "";
                        }
                    }
                }

            } else {
                // On this path fileName is still empty, so the caller gets "" along with the
                // toast.
                Toast.makeText(context, "directory not access", Toast.LENGTH_SHORT).show();
            }
        }

        return fileName;
    }

    public static String getUriPath(Uri uri) {
        return uri.getPath();
    }

    public static String makeThumbnail(View v, String name, String path,
                                       String thumbNailFileName) {
        String thumbnailPath = thumbNailFileName;
        if (v != null) {
            v.setDrawingCacheEnabled(true);
            v.buildDrawingCache();

            Bitmap cache = v.getDrawingCache();
            // The thumbnail is 120 dp wide and 0.5625 of that tall, a 16:9 shape; at density 2
            // that is 240x135 pixels.
            Bitmap bitmap = transformBitmap(cache,
                    DisplayUtils.dpToPx(v.getContext(), 120.0),
                    (int) (DisplayUtils.dpToPx(v.getContext(), 120.0) * 0.5625f), 0);
            String filename = name + "thum.png";
            path = path + filename;
            Logger.debug("####", "makeThumbnail " + path + "  " + bitmap.getWidth()
                    + "/" + bitmap.getHeight());

            // compressBitmapToFile recycles bitmap whatever the outcome; on failure the previous
            // thumbNailFileName is returned unchanged.
            if (ImageUtils.compressBitmapToFile(bitmap, path)) {
                thumbnailPath = path;

                // After a successful write, the previous thumbnail file is deleted, unless it is
                // the file just written (a save in the same second).
                if (!TextUtils.isEmpty(thumbNailFileName) && !thumbNailFileName.equals(path)) {
                    try {
                        File localFile = new File(thumbNailFileName);
                        if (localFile.exists()) {
                            localFile.delete();
                        }
                    } catch (SecurityException localSecurityException) {

                    }
                }

                if (bitmap != cache) {
                    bitmap.recycle();
                }
            }

            // Releases the cache built above and turns caching off again, whether or not the write
            // succeeded.
            v.destroyDrawingCache();
            v.setDrawingCacheEnabled(false);
        }

        return thumbnailPath;
    }

    public interface BitmapCallback {
        void onBitmapReady(Bitmap resized);
    }

    public static void scaleBitmapAsync(
            final Context ctx, final Bitmap bmp, final BitmapCallback callback) {

        // No handle to the task is returned, so the caller cannot cancel it.
        new ScaleTask(ctx, bmp, callback).execute();
    }

    /**
     * Scales off the UI thread: doInBackground calls scaleBitmap on a worker thread, and
     * onPostExecute, on the main thread, passes the result to the callback.
     */
    private static class ScaleTask extends AsyncTask<Void, Void, Bitmap> {

        private final Bitmap bitmap;
        private final Context context;
        private BitmapCallback callback;

        public ScaleTask
                (Context ctx, Bitmap bmp, BitmapCallback callback) {

            bitmap = bmp;
            context = ctx;
            this.callback = callback;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return scaleInBackground(params);
        }

        @Override
        protected void onPostExecute(Bitmap resized) {
            deliverResult(resized);
        }

        protected Bitmap scaleInBackground(Void... params) {
            // Always 300x300 regardless of the source's aspect ratio; a failed scale delivers null
            // to the callback.
            return scaleBitmap(context, bitmap, 300, 300);
        }

        protected void deliverResult(Bitmap result) {
            super.onPostExecute(result);

            // callback must be non-null; it runs on the main thread, from onPostExecute.
            callback.onBitmapReady(result);
        }
    }

    public static boolean compressBitmapToFile(
            Bitmap bmp, String filename) {
        boolean success = false;
        OutputStream outputStream = null;
        try {
            // A file that cannot be opened, for example in a missing directory, leaves success
            // false.
            outputStream = new FileOutputStream(filename);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            success = true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // bmp is recycled on success and on failure alike, so the caller must not draw it
            // afterwards.
            if (bmp != null) {
                bmp.recycle();
            }
        }

        return success;
    }
}
