package inc.aire.minimemaker.util;

import android.graphics.Matrix;

public class MatrixUtils {

    /**
     * Applies the matrix's scale and translation in place to p,
     * given as (x, y) or (x1, y1, x2, y2).
     */
    public static void mapPoints(Matrix m, float[] p) {
        float[] array = new float[9];
        m.getValues(array);
        p[0] = (array[0] * p[0] + array[2]);
        p[1] = (array[4] * p[1] + array[5]);

        // Any length other than 4 maps only the first point.
        if (p.length == 4) {
            p[2] = (array[0] * p[2] + array[2]);
            p[3] = (array[4] * p[3] + array[5]);
        }
    }
}
