package inc.aire.minimemaker.ui.gallery.image_editor.filter;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

/**
 * Builds the GPUImage filter of each preset: NORMAL shows the picture as it is, and each ACV_ type
 * is a tone curve read from assets/filter/&lt;name&gt;.acv, name being the rest of the type's name in
 * lower case.
 */
public class FilterFactory {

    public enum FilterType {
        NORMAL, ACV_AIMEI, ACV_DANLAN, ACV_DANHUANG, ACV_FUGU, ACV_GAOLENG, ACV_HUAIJIU, ACV_JIAOPIAN, ACV_KEAI,
        ACV_LOMO, ACV_MORENJIAQIANG, ACV_NUANXIN, ACV_QINGXIN, ACV_RIXI, ACV_WENNUAN
    }

    public static GPUImageFilter createFilter(Context context, FilterType type) {
        if (type == FilterType.NORMAL) {
            return new GPUImageFilter();
        }
        GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
        String curve = "filter/" + type.name().substring(4).toLowerCase(Locale.US) + ".acv";
        try (InputStream in = context.getAssets().open(curve)) {
            filter.setFromCurveFileInputStream(in);
        } catch (IOException e) {
            throw new IllegalStateException("missing tone curve " + curve, e);
        }
        return filter;
    }

    /**
     * Tells whether a filter has a strength to set. The factory's filters, the plain one and the
     * tone curves, have none.
     */
    public static class FilterAdjuster {
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        public boolean canAdjust() {
            return !(filter instanceof GPUImageToneCurveFilter) && filter.getClass() != GPUImageFilter.class;
        }
    }
}
