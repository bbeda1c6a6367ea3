/*
 * Wraps Glide request setup behind one shared loader. buildRequest makes a URL request with a
 * crop-or-fit choice, a listener and caching, and load and loadWithFade finish it into an
 * ImageView. loadResource does the same for drawable resources, and loadGif fetches a GIF and
 * waits for it. The single instance keeps the Context from the latest getInstance call, and every
 * method except loadGif hands that Context to Glide.with.
 */
package inc.aire.minimemaker.ImageLoader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import inc.aire.minimemaker.ImageLoader.transformation.ImageTransformation;
import inc.aire.minimemaker.R;
import inc.aire.minimemaker.util.Logger;

import java.util.concurrent.ExecutionException;

public class GlideImageLoader {

    private static final String TAG = Logger.prefixTag("ImageLoader");
    private static GlideImageLoader instance = null;
    private Context context;
    private int width = -1;
    private int height = -1;

    private GlideImageLoader(Context context) {
        this.context = context;
    }

    /**
     * Creates the instance on first use, then replaces its Context with the caller's on every
     * call, so later requests bind to the latest caller.
     */
    public static GlideImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new GlideImageLoader(context);
        }
        instance.context = context;
        return instance;
    }

    /**
     * Returns an unstarted builder; nothing loads until the caller calls into. crop true gives
     * centerCrop and false gives fitCenter. Source data is kept in the disk cache, and the memory
     * cache stays on.
     */
    public DrawableRequestBuilder buildRequest(String url, RequestListener listener, boolean crop) {

        DrawableRequestBuilder request = Glide
                .with(context)
                .load(url);


        if (crop) {
            request.centerCrop();
        } else {
            request.fitCenter();
        }

        request.listener(listener);
        request.diskCacheStrategy(DiskCacheStrategy.SOURCE);
        request.skipMemoryCache(false);

        return request;
    }

    /**
     * Blocks the calling thread until the GIF is ready. A width or height of zero or less loads at
     * original size. An interrupt or load failure returns null. Uses the passed Context, not the
     * shared one.
     */
    public GifDrawable loadGif(String imageUrl, Context context, int width, int height) {

        if (width <= 0 || height <= 0) {
            width = Target.SIZE_ORIGINAL;
            height = Target.SIZE_ORIGINAL;
        }

        FutureTarget<GifDrawable> future = Glide.with(context)
                .load(imageUrl)
                .asGif()
                .into(width, height);

        try {
            return future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }


    public void loadResource(int resId, ImageView imageView) {

        Logger.debug("####", "LoadRes " + resId);

        // Resources are local, so the disk cache is skipped.
        Glide
                .with(context)
                .load(resId)
                .listener(null)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(false)
                .into(imageView);

    }


    public void load(
            String url,
            ImageView imageView) {

        Logger.debug("####", "Load " + url);

        // Both callbacks return false, so Glide still sets the image or the error on the view
        // itself.
        buildRequest(url, new RequestListener() {
            @Override
            public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                return onLoadFailed(e, (String) model, target, isFirstResource);
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                return onGifResourceReady((GlideDrawable) resource, (String) model, target, isFromMemoryCache, isFirstResource);
            }

            public boolean onGifResourceReady(GlideDrawable glideDrawable, String path, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // An animated result is set not visible, without restart, before Glide shows it.
                if (glideDrawable instanceof GifDrawable) {
                    GifDrawable gif = (GifDrawable) glideDrawable;
                    gif.setVisible(false, false);
                }
                return false;
            }

            public boolean onLoadFailed(Exception exception, String path, Target<GlideDrawable> target, boolean isFirstResource) {

                return false;
            }
        }, false).into(imageView);

    }

    public void loadWithFade(
            String url,
            ImageView imageView) {

        // No listener, placeholder or error drawable; the image fades in and passes through
        // ImageTransformation.
        buildRequest(url, null, false)
                .animate(R.anim.image_fade_in)
                .placeholder(null)
                .error(null)
                .transform(new ImageTransformation()).into(imageView);

    }
}
