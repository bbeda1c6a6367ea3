package inc.aire.minimemaker.common.camera;

import android.hardware.Camera;

import java.util.List;

/**
 * Picks the preview size and frame rate of a camera's parameters from what the camera supports.
 */
public class CameraParamsUtil {

    /** The supported preview size equal to width x height, else the one nearest to it in area. */
    public static void choosePreviewSize(Camera.Parameters parameters, int width, int height) {
        Camera.Size best = null;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            if (best == null || Math.abs(size.width * size.height - width * height) < Math.abs(best.width * best.height - width * height)) {
                best = size;
            }
            if (size.width == width && size.height == height) {
                best = size;
                break;
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        }
    }

    /**
     * Rates are in frames per 1000 seconds. Sets the narrowest supported range that holds the
     * desired rate, a fixed one when the camera has it, and returns the desired rate; with no
     * such range the current range stays and its upper end is returned.
     */
    public static int chooseFixedPreviewFps(Camera.Parameters parameters, int desiredThousandFps) {
        int[] best = null;
        List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
        if (ranges != null) {
            for (int[] range : ranges) {
                if (range[0] <= desiredThousandFps && desiredThousandFps <= range[1]
                        && (best == null || range[1] - range[0] < best[1] - best[0])) {
                    best = range;
                }
            }
        }
        if (best == null) {
            int[] current = new int[2];
            parameters.getPreviewFpsRange(current);
            return current[1];
        }
        parameters.setPreviewFpsRange(best[0], best[1]);
        return desiredThousandFps;
    }
}
