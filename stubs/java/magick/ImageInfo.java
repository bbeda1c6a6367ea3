/*
 * Stand-in for android-lib-magick's ImageInfo: names the file that an image is read from.
 */
package magick;

public class ImageInfo {
    private final String fileName;

    public ImageInfo() {
        this(null);
    }

    public ImageInfo(String fileName) {
        this.fileName = fileName;
    }

    String getFileName() {
        return fileName;
    }
}
