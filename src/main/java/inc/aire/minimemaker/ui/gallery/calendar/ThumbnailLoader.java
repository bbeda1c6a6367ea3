/*
 * Loads image thumbnails in the background and scales them to a target size for day views. A
 * LoaderTask runs scaleBitmap on an AsyncTask thread while holding the loader's lock. It tries
 * three sources in turn (the MediaStore thumbnail file, the MediaStore mini thumbnail, then a
 * sampled decode of the original) and draws the result, scaled and rotated, into a new RGB_565
 * bitmap. The Canvas, Matrix and Paint used for that drawing are shared by every task of one
 * loader. On the UI thread, showResult caches a non-null bitmap by media id, updates the item's
 * flagged and visible states, detaches the task from its view and gives the bitmap to the view if
 * the view is visible.
 */
package inc.aire.minimemaker.ui.gallery.calendar;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import inc.aire.minimemaker.ui.gallery.image.ImageItem;

public class ThumbnailLoader {
    /**
     * Holds scaled thumbnails keyed by media id; every write goes through cacheBitmap under the
     * map's own lock.
     */
    private HashMap<Long, Bitmap> memoryCache;
    /**
     * The canvas, paint and matrix are reused for every scale, so only one task may draw at a
     * time, which is why scaleBitmap locks on the loader.
     */
    private Canvas canvas;
    private Paint paint;
    private Matrix matrix;
    private Context context;
    private ContentResolver resolver;
    private BitmapFactory.Options decodeOptions;
    private boolean cacheOnly;
    /**
     * Edge length in pixels that thumbnails are scaled to.
     */
    private int targetSize;

    private final static ConcurrentHashMap<Long, SoftReference<Bitmap>> bitmapCache =
            new ConcurrentHashMap<Long, SoftReference<Bitmap>>(50);

    /**
     * Thumbnails are scaled to fit targetSize pixels and cached by image id.
     */
    public ThumbnailLoader(Context context, int targetSize) {
        this.context = context;
        this.resolver = context.getContentResolver();
        this.targetSize = targetSize;
        memoryCache = new HashMap<Long, Bitmap>();
        canvas = new Canvas();
        paint = new Paint();
        matrix = new Matrix();
    }

    /**
     * Each source is tried only when the one before it gave null, and a failed file read is
     * swallowed so the next source still runs. When path is null, the final decode of the original
     * is skipped and the result may be null.
     */
    private Bitmap loadBitmap(long imageId, String path) {
        Bitmap bmp = null;

        // Attempt to read the thumbnail file whose path MediaStore reports
        String cachePath = queryThumbnailPath(imageId);
        if (cachePath != null) {
            InputStream is = null;
            try {
                is = new FileInputStream(cachePath);
                bmp = BitmapFactory.decodeStream(is, null, decodeOptions);
            } catch (Exception e) {
                // Exception thrown here is not very important
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        if (bmp == null) {
            // If reading the thumbnail file failed, ask MediaStore for the bitmap
            bmp = MediaStore.Images.Thumbnails.getThumbnail(resolver, imageId,
                    MediaStore.Images.Thumbnails.MINI_KIND, decodeOptions);
        }

        if (bmp == null && path != null) {
            // Fall back to decoding the original file ourself, using a sample size
            bmp = decodeSampledBitmap(context, path, targetSize);
        }

        return bmp;
    }

    /**
     * Decodes in two passes: a bounds-only pass that reads the width, then a real decode with a
     * power-of-two inSampleSize. Width 4000 with target 200 doubles the sample through 2, 4 and 8,
     * stopping at 16 once 4000/16 = 250 is no longer above 400, so the decoded width is 250. A
     * width under twice the target keeps sample 1. Any exception yields null.
     */
    public static Bitmap decodeSampledBitmap(Context context, String path, int targetSize) {
        Bitmap bitmap = null;
        InputStream inputStream = null;
        Uri uri = null;

        if ((uri = Uri.fromFile(new File(path))) != null) {
            try {
                inputStream = context.getContentResolver().openInputStream(uri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(inputStream, null, options);
                inputStream.close();

                int width = options.outWidth;
                int sampleSize = 1;
                // The sample keeps doubling while the sampled width still exceeds twice the
                // target.
                if (width >= targetSize * 2) {
                    do {
                        sampleSize *= 2;
                    } while (width / sampleSize > targetSize * 2);
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sampleSize;
                options.inDither = true;

                // The stream is reopened because the bounds pass consumed the first one and closed
                // it.
                inputStream = context.getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            } catch (Exception e) {
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
        }

        return bitmap;
    }

    /**
     * Returns the DATA column of the image's mini thumbnail row. It gives null when there is no
     * row or any exception occurs, and the cursor is closed in every case.
     */
    private String queryThumbnailPath(long imageId) {
        String cachePath = null;
        Cursor cursor = null;
        try {
            cursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(resolver, imageId,
                    MediaStore.Images.Thumbnails.MINI_KIND, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int dataColumn = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
                cachePath = cursor.getString(dataColumn);
            }
        } catch (Exception e) {
            // Just eat the exception as it is not very important (we try to read data using other
            // means)
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cachePath;
    }

    /**
     * Null bitmaps are skipped, so a failed load never replaces a cached entry.
     */
    private void cacheBitmap(long imageId, Bitmap bitmap) {
        if (bitmap != null) {
            synchronized (memoryCache) {
                memoryCache.put(imageId, bitmap);
            }
        }
    }

    /**
     * One task loads one item into one view; the background thread checks the volatile cancelled
     * flag at several points without taking a lock.
     */
    class LoaderTask extends AsyncTask<Void, Void, Bitmap> {
        private DayView view;
        private long imageId;
        private String path;
        /**
         * The enclosing loader, whose lock makes the scaling steps of all its tasks run one after
         * another.
         */
        ThumbnailLoader loader;
        private int orientation;
        private ImageItem item;
        private volatile boolean cancelled;

        /**
         * Loads the item's image, by its media id and path, turned by its orientation, into
         * view.
         */
        LoaderTask(DayView view, ImageItem item) {
            this.loader = ThumbnailLoader.this;
            this.view = view;
            this.item = item;
            this.imageId = item.getMediaId();
            this.path = item.getPath();
            this.orientation = item.getOrientation();
        }

        /**
         * The whole body runs under the loader's lock because the drawing objects are shared.
         * Cancellation is checked before and after loading, and a thumb loaded after cancellation
         * is recycled. Any OutOfMemoryError or exception requests a GC and returns null. When
         * cacheOnly is set, the unscaled thumb is returned.
         */
        private Bitmap scaleBitmap(long imageId, String path, int orientation) {
            synchronized (loader) {
                if (cancelled) {
                    return null;
                } else {
                    Bitmap thumb = null;
                    Bitmap scaledThumb = null;
                    int width = 0;
                    int height = 0;
                    float scaleCorrection = 0;
                    try {
                        thumb = loader.loadBitmap(imageId, path);

                        if (!cancelled) {
                            if (loader.cacheOnly) {
                                return thumb;
                            }

                            scaledThumb = thumb;
                            if (thumb != null) {
                                width = thumb.getWidth();
                                height = thumb.getHeight();

                                // Long side over short side, so the value is never below 1
                                // whatever the orientation.
                                float aspect = width > height ? width / (float) height : height / (float) width;
                                int scaledWidth = 0;
                                int scaledHeight = 0;

                                // Images close to 4:3 are scaled to fill a square of the target size
                                if (Math.abs(aspect - 1.3333334f) < 0.1f) {
                                    scaleCorrection = width > height ? loader.targetSize / (float) height : loader.targetSize / (float) width;
                                    scaledWidth = loader.targetSize;
                                    scaledHeight = loader.targetSize;
                                } else {
                                    if (width < height) {
                                        scaleCorrection = loader.targetSize / (float) height;
                                    } else {
                                        scaleCorrection = loader.targetSize / (float) width;
                                    }

                                    if (orientation == 0 || orientation == 180) {
                                        scaledWidth = (int) (width * scaleCorrection);
                                        scaledHeight = (int) (height * scaleCorrection);
                                    } else {
                                        scaledWidth = (int) (height * scaleCorrection);
                                        scaledHeight = (int) (width * scaleCorrection);
                                    }
                                }

                                // RGB_565 keeps no alpha channel and uses two bytes per pixel.
                                scaledThumb = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.RGB_565);
                                if (scaledThumb != null) {
                                    loader.matrix.reset();
                                    // Scaling and rotating both happen about the source centre,
                                    // and the translation then moves that centre onto the centre
                                    // of the new bitmap.
                                    loader.matrix.postScale(scaleCorrection, scaleCorrection, width / 2f, height / 2f);
                                    if (orientation != 0) {
                                        loader.matrix.postRotate(orientation, width / 2f, height / 2f);
                                    }
                                    loader.matrix.postTranslate((scaledWidth - width) / 2f, (scaledHeight - height) / 2f);
                                    loader.canvas.setBitmap(scaledThumb);
                                    loader.canvas.drawBitmap(thumb, loader.matrix, loader.paint);

                                    // The source is recycled because only the scaled copy is
                                    // returned.
                                    thumb.recycle();
                                    thumb = null;
                                } else {
                                    scaledThumb = thumb;
                                }
                            }

                            return scaledThumb;
                        } else {
                            if (thumb != null) {
                                thumb.recycle();
                                thumb = null;
                            }
                            scaledThumb = null;
                            return null;
                        }
                    } catch (OutOfMemoryError e) {
                        System.gc();
                        return null;
                    } catch (Exception e) {
                        System.gc();
                        return null;
                    }
                }
            }
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = null;
            try {
                // Sleeps a random 0 to 49 ms first; an interrupt only cuts the sleep short.
                Thread.sleep((int) (Math.random() * 50));
            } catch (InterruptedException e) {
            }
            if (!cancelled) {
                bitmap = scaleBitmap(imageId, path, orientation);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showResult(result);
        }

        /**
         * A non-null bitmap is cached and its item marked visible even when the task was
         * cancelled. Only a task that was not cancelled touches the view: it detaches itself and
         * sets the bitmap only if the view is VISIBLE, or on failure flags and hides the item.
         */
        protected void showResult(Bitmap bitmap) {
            if (bitmap != null) {
                loader.cacheBitmap(imageId, bitmap);
                item.setVisible(true);
            }
            if (!cancelled) {
                if (bitmap != null) {
                    item.setFlagged(false);
                    item.setVisible(true);
                    if (view != null) {
                        view.setLoaderTask(null);
                        if (view.getVisibility() == View.VISIBLE) {
                            view.setBitmap(bitmap);
                        }
                    }
                } else {
                    item.setFlagged(true);
                    item.setVisible(false);
                    if (view != null) {
                        view.setLoaderTask(null);
                    }
                }
            }
        }
    }
}
