package inc.aire.minimemaker.ui.gallery;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Thumbnails by file path, kept in memory up to an eighth of the heap, the least recently used
 * dropped first; it also carries the size in pixels that the tasks filling it decode to.
 */
public class BitmapCache {
    private final int thumbnailSize;
    private final LruCache<String, Bitmap> bitmaps =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String path, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };

    public BitmapCache(int thumbnailSize) {
        this.thumbnailSize = thumbnailSize;
    }

    public Bitmap getBitmap(String path) {
        return path == null ? null : bitmaps.get(path);
    }

    public void put(String path, Bitmap bitmap) {
        if (path != null && bitmap != null) {
            bitmaps.put(path, bitmap);
        }
    }

    public int getThumbnailSize() {
        return thumbnailSize;
    }
}
