package inc.aire.minimemaker.common.image;

import magick.ImageInfo;
import magick.MagickException;
import magick.MagickImage;

/**
 * Builds GIF files through ImageMagick: frames are read from PNG files, each with its delay in
 * hundredths of a second, and written out as one looping GIF.
 */
public class MagickHelper {

    /**
     * @param pngPath PNG file of one frame
     * @param delay   display time of the frame in 1/100 s
     */
    public static MagickImage loadFrame(String pngPath, int delay) throws MagickException {
        MagickImage frame = new MagickImage(new ImageInfo(pngPath));
        frame.setDelay(delay);
        return frame;
    }

    /**
     * @return false when there are no frames or one of them is missing, so that no file is written
     */
    public static boolean writeGif(MagickImage[] frames, String gifPath) throws MagickException {
        if (frames == null || frames.length == 0) {
            return false;
        }
        for (MagickImage frame : frames) {
            if (frame == null) {
                return false;
            }
        }

        MagickImage gif = new MagickImage(frames);
        gif.setFileName(gifPath);
        return gif.writeImage(new ImageInfo());
    }
}
