/*
 * Glide module that tunes Glide's builder. The memory cache and bitmap pool each get 1.2 times the
 * sizes MemorySizeCalculator picks for the device. The disk cache goes to a 10 MB ImageCache
 * folder in external cache, and images decode preferring ARGB_8888.
 */
package inc.aire.minimemaker.ImageLoader;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;

public class MinimeglideModule implements GlideModule {

    private final int maxMemoryKb = (int) (Runtime.getRuntime().maxMemory() / 1024); // 최대메모리 값
    /**
     * One eighth of the heap in KB: a 256 MB heap gives 262144 / 8 = 32768 KB.
     */
    private final int lruCacheSize = maxMemoryKb / 8; // --- lru cache로 사용할 메모리 사이즈 ---
    /**
     * 10 * 1024 * 1024 = 10485760 bytes.
     */
    private final int diskCacheSize = 10 * 1024 * 1024; // 10M

    private final int threadCount = Math.max(1, Runtime.getRuntime().availableProcessors());


    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();
        // The scaled size is truncated to int, so a default of 10,000,000 bytes becomes
        // 12,000,000.
        builder.setMemoryCache(new LruResourceCache((int) (defaultMemoryCacheSize * 1.2)));
        builder.setBitmapPool(new LruBitmapPool((int) (defaultBitmapPoolSize * 1.2)));
        builder.setDiskCache(new ExternalCacheDiskCacheFactory(context, "ImageCache", diskCacheSize)); // context, cacheNm, size (bytes)
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);

    }

    /**
     * No custom components are registered.
     */
    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
