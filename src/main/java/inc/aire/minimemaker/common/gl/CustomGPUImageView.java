package inc.aire.minimemaker.common.gl;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * GPUImage's view, sized to the picture's shape given as its long side over its short side.
 */
public class CustomGPUImageView extends GPUImageView {

    public CustomGPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** ratio is at least 1; isLandscape tells that the width is the long side. */
    public void setAspectRatio(float ratio, boolean isLandscape) {
        setRatio(isLandscape ? ratio : 1f / ratio);
    }
}
