package inc.aire.minimemaker.ui.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

/**
 * ImageLoadTask for videos: the thumbnail is MediaStore's video thumbnail when a media id is set,
 * else a frame taken from the file.
 */
public class CameraLoadTask extends ImageLoadTask {

    public CameraLoadTask(ImageView view, Context context, BitmapCache cache, TaskListener listener) {
        super(view, context, cache, listener);
    }

    @Override
    protected Bitmap loadThumbnail(String path) {
        Bitmap bitmap = null;
        if (mediaId >= 0) {
            try {
                bitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), mediaId,
                        MediaStore.Video.Thumbnails.MINI_KIND, null);
            } catch (RuntimeException e) {
                // no thumbnail from the provider: take a frame below
            }
        }
        if (bitmap == null && path != null) {
            bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
        }
        return bitmap;
    }
}
