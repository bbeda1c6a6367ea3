/*
 * Builds absolute paths under the app's internal files directory, one subdirectory per
 * DataPathType, and creates that tree. getPath joins the files root, the subdirectory for the type
 * and an optional file name. init calls createDirs, which asks getPath for each of the ten
 * directory paths and makes them with their parents. Callers that write under these paths need
 * init to have run first, or mkdirs to have been done some other way.
 */
package inc.aire.minimemaker.common;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public class DataPaths {

    /** 배경 디렉토리 경로. */
    public static String backgroundPath = "/background/";

    /** data 디렉토리 경로. */
    public static String dataPath = "/data/";

    /** 미니미 이미지 디렉토리 경로. */
    public static String facePath = "/face/";

    public static String gifPath = "/gif/";

    /**
     * Computed once when the class loads, so assigning gifPath later does not change this value,
     * which stays "/gif/png/".
     */
    public static String gifPngPath = gifPath + "png/";

    /** temp 디렉토리 경로. */
    public static String tempPath = "/temp/";

    public static String videoPath = "/video/";

    public static String bgmPath = "/bgm/";

    public static String voicePath = "/voice/";

    /** 이미지 디렉토리 경로. */
    public static String imagePath = "/image/";



    /**
     * Passing an empty name returns only the directory path, which ends with a slash.
     */
    public static String getPath(Context context, DataPathType type) {
        return getPath(context, type, "");
    }

    public static String getPath(Context context, DataPathType type, String url) {

        String subPath = null;

        switch (type) {
            case PATH_TYPE_BACKGROUND:
                subPath = backgroundPath;
                break;
            case PATH_TYPE_DATA:
                subPath = dataPath;
                break;
            case PATH_TYPE_FACE:
                subPath = facePath;
                break;
            case PATH_TYPE_GIF:
                subPath = gifPath;
                break;
            case PATH_TYPE_GIF_PNG:
                subPath = gifPngPath;
                break;
            case PATH_TYPE_TEMP:
                subPath = tempPath;
                break;
            case PATH_TYPE_IMAGE:
                subPath = imagePath;
                break;
            case PATH_TYPE_VIDEO:
                subPath = videoPath;
                break;
            case PATH_TYPE_BGM:
                subPath = bgmPath;
                break;
            case PATH_TYPE_VOICE:
                subPath = voicePath;
                break;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(getFilesRoot(context));
        // The absolute root has no trailing slash and every subpath starts and ends with one, so
        // the parts join cleanly: root ".../files", "/face/" and "a.png" give
        // ".../files/face/a.png".
        builder.append(subPath);

        if (!TextUtils.isEmpty(url)) {
            // Only one leading slash is removed, so "/a.png" becomes "a.png" but "//a.png" still
            // adds one extra separator.
            if (url.startsWith("/")) {
                url = url.substring(1);
            }
            builder.append(url);
        }
        return builder.toString();
    }

    public static void init(Context context) {
        createDirs(context);
    }

    public static String getFilesRoot(Context context) {
        File filesRoot = context.getFilesDir();
        return filesRoot.getAbsolutePath();
    }

    /**
     * 디렉토리 유효성 체크 및 생성.
     */
    private static void createDirs(Context context) {
        String[] paths = {
                getPath(context, DataPathType.PATH_TYPE_BACKGROUND),
                getPath(context, DataPathType.PATH_TYPE_DATA),
                getPath(context, DataPathType.PATH_TYPE_FACE),
                getPath(context, DataPathType.PATH_TYPE_GIF),
                getPath(context, DataPathType.PATH_TYPE_GIF_PNG),
                getPath(context, DataPathType.PATH_TYPE_TEMP),
                getPath(context, DataPathType.PATH_TYPE_IMAGE),
                getPath(context, DataPathType.PATH_TYPE_VIDEO),
                getPath(context, DataPathType.PATH_TYPE_BGM),
                getPath(context, DataPathType.PATH_TYPE_VOICE)
        };
        // mkdirs also creates missing parents, so the GIF_PNG directory inside the GIF one is made
        // whatever the array order. Its false return for an existing directory is not checked.
        try {
            for (int i = 0; i < paths.length; i++) {
                File file = new File(paths[i]);
                file.mkdirs();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Adding a constant needs a matching case in getPath, or the path gets "null" as its subpath,
     * and an entry in createDirs.
     */
    public enum DataPathType {
        PATH_TYPE_BACKGROUND,
        PATH_TYPE_DATA,
        PATH_TYPE_FACE,
        PATH_TYPE_GIF,
        PATH_TYPE_GIF_PNG,
        PATH_TYPE_TEMP,
        PATH_TYPE_IMAGE,
        PATH_TYPE_VIDEO,
        PATH_TYPE_BGM,
        PATH_TYPE_VOICE
    }
}
