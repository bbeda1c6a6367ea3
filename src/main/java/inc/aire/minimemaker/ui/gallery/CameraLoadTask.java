package inc.aire.minimemaker.ui.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

/**
 * ImageLoadTask for videos: MediaStore's video thumbnail when a media id is set, else a frame
 * taken from the file.
 */
public class CameraLoadTask extends ImageLoadTask {

    public CameraLoadTask(ImageView view, Context context, BitmapCache cache, TaskListener listener) {
        super(view, context, cache, listener);
    }

    @Override
    protected Bitmap storeThumbnail() {
        return MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), mediaId,
                MediaStore.Video.Thumbnails.MINI_KIND, null);
    }

    @Override
    protected Bitmap fileThumbnail(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
    }
}
