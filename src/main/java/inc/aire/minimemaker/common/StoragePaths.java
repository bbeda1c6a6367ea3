/*
 * Fixes a directory tree on external storage: an app folder, a data folder inside it, and camera,
 * background, face and video folders inside data. getAppDir and getDir create their directory on
 * demand before returning its path. init and createDirs make all five folders and put a .nomedia
 * file in data, so the media scanner skips that tree. copyToGallery copies a file into the app
 * folder, which is outside data, and asks the scanner to index the copy.
 */
package inc.aire.minimemaker.common;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import inc.aire.minimemaker.util.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * SD Card File Paths
 */

public class StoragePaths {

    /** SD카드 경로. */
    public static final String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";

    /** 앱 디렉토리 경로. */
    public static String appDir = rootDir + "MinimeMaker/";

    /** data 디렉토리 경로. */
    public static String dataDir = appDir + "data/";

    /** 촬영 이미지 디렉토리 경로. */
    public static String cameraDir = dataDir + "camera/";

    /** 배경 이미지 디렉토리 경로. */
    public static String backgroundDir = dataDir + "background/";

    /** 미니미 이미지 디렉토리 경로. */
    public static String faceDir = dataDir + "face/";

    public static String videoDir = dataDir + "video/";

    private static boolean firstRun = true;

    /** 갤러리 인식 못하게 하기 위해 만든 파일 이름. */
    private static String noMediaName = "/.nomedia";

    /**
     * Makes the folder and any missing parents when absent. A failed mkdirs is not reported, and
     * the path is returned either way.
     */
    public static String getAppDir(Context context) {
        File file = new File(appDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return appDir;
    }

    public static String getDir(Context context, PathType type) {
        String path = null;
        switch (type) {
            case PATH_TYPE_DATA:
                path = dataDir;
                break;
            case PATH_TYPE_CAMERA:
                path = cameraDir;
                break;
            case PATH_TYPE_BACKGROUND:
                path = backgroundDir;
                break;
            case PATH_TYPE_FACE:
                path = faceDir;
                break;
            case PATH_TYPE_VIDEO:
                path = videoDir;
                break;
        }

        // Creates the chosen folder and its parents if absent. The returned path ends with a
        // slash.
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    public static void init() {
        if (firstRun) {
            firstRun = false;
        }
        createDirs();
    }

    /**
     * nomedia 파일 생성. <br>
     * MediaScanner가 잡지 않도록 file을 생성하여야 한다.
     *
     * @param path 생성 파일 위치
     */
    private static void createNoMediaFile(String path) {
        try {
            // dataDir ends with "/" and the name starts with "/", but java.io.File collapses the
            // doubled separator.
            File nomedia = new File(path + noMediaName);

            if (!nomedia.exists()) {
                nomedia.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 갤러리로 저장.
     *
     * @param context Context
     * @param srcPath 대상이미지 경로
     * @return 대상 파일이 있으면 true
     */
    public static boolean copyToGallery(Context context, String srcPath) {
        boolean rtn = false;

        File src = new File(srcPath);
        // The copy keeps the source name inside appDir. For example, ".../data/face/a.png" goes to
        // ".../MinimeMaker/a.png", and an existing file there is overwritten. getAppDir creates
        // the folder even when the source is missing.
        File dst = new File(getAppDir(context) + src.getName());
        if (null != src && src.exists()) {
            try {
                FileInputStream fis = new FileInputStream(src);
                FileOutputStream fos = new FileOutputStream(dst);
                // Copies 1024 bytes at a time until read returns -1 at end of file.
                byte[] buff = new byte[1024];
                int len;
                while (-1 != (len = fis.read(buff, 0, buff.length))) {
                    fos.write(buff, 0, len);
                }
                fos.close();
                fis.close();
                // 갤러리에 반영
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        ImageUtils.getUriFromPath(dst.getAbsolutePath())));
            } catch (Exception e) {
                e.printStackTrace();
            }

            rtn = true;
        }

        return rtn;
    }

    /**
     * 디렉토리 유효성 체크 및 생성.
     */
    public static void createDirs() {
        // mkdirs creates parents, so listing cameraDir before dataDir still works.
        String[] paths = {cameraDir, dataDir, backgroundDir, videoDir, faceDir};
        try {
            for (int i = 0; i < paths.length; i++) {
                File file = new File(paths[i]);
                file.mkdirs();
            }
        } catch (Exception e) {
        }
        try {
            // Runs after the folders exist, so the .nomedia file can be created inside dataDir.
            createNoMediaFile(dataDir);
        } catch (Exception e) {
        }
    }

    public enum PathType {
        PATH_TYPE_DATA,
        PATH_TYPE_CAMERA,
        PATH_TYPE_BACKGROUND,
        PATH_TYPE_FACE,
        PATH_TYPE_VIDEO
    }
}
