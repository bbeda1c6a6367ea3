package inc.aire.minimemaker.ui.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.ImageView;

import inc.aire.minimemaker.ui.gallery.calendar.DayView;

/**
 * Loads one thumbnail off the UI thread: MediaStore's own thumbnail when a media id is set, else a
 * sampled decode of the file; turns it upright by the item's orientation, caches it under the path
 * and shows it on the view unless the task was detached.
 */
public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

    public interface TaskListener {
        void onTaskComplete(ImageLoadTask task);
    }

    protected final Context context;
    protected final BitmapCache cache;
    private final TaskListener listener;
    private ImageView imageView;
    private DayView dayView;
    protected long mediaId = -1;
    private int orientation;

    public ImageLoadTask(ImageView view, Context context, BitmapCache cache, TaskListener listener) {
        this.imageView = view;
        this.context = context;
        this.cache = cache;
        this.listener = listener;
    }

    public ImageLoadTask(DayView view, Context context, BitmapCache cache, TaskListener listener) {
        this((ImageView) null, context, cache, listener);
        this.dayView = view;
    }

    public void setMediaData(long mediaId, int orientation) {
        this.mediaId = mediaId;
        this.orientation = orientation;
    }

    /** The item's orientation in degrees. */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public DayView getDayView() {
        return dayView;
    }

    /** The result is still cached, but shown nowhere. */
    public void detach() {
        imageView = null;
        dayView = null;
    }

    /** MediaStore's thumbnail of the item. */
    protected Bitmap storeThumbnail() {
        return MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), mediaId,
                MediaStore.Images.Thumbnails.MINI_KIND, null);
    }

    /** The file itself, decoded at about the thumbnail size. */
    protected Bitmap fileThumbnail(String path) {
        return inc.aire.minimemaker.ui.gallery.calendar.ThumbnailLoader.decodeSampledBitmap(context, path, cache.getThumbnailSize());
    }

    private Bitmap loadThumbnail(String path) {
        Bitmap bitmap = null;
        if (mediaId >= 0) {
            try {
                bitmap = storeThumbnail();
            } catch (RuntimeException e) {
                // no thumbnail from the provider: the file is read below
            }
        }
        if (bitmap == null && path != null) {
            bitmap = fileThumbnail(path);
        }
        return bitmap;
    }

    @Override
    protected Bitmap doInBackground(String... paths) {
        Bitmap bitmap = loadThumbnail(paths[0]);
        if (bitmap != null && orientation % 360 != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        cache.put(paths[0], bitmap);
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null && imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
        if (bitmap != null && dayView != null) {
            dayView.setBitmap(bitmap);
        }
        listener.onTaskComplete(this);
    }
}
