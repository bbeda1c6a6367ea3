/*
 * Video helpers: these format second counts as clock strings, add a strip of frame thumbnails for
 * a video to a layout, and build ffmpeg trim or transcode commands. The commands go to the
 * FfmpegRunner singleton, which later finishes the calling Activity with the output path, so
 * trimVideo and transcodeVideo need an Activity context.
 */
package inc.aire.minimemaker.util.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import inc.aire.minimemaker.R;
import inc.aire.minimemaker.util.ToastUtils;

public class TimeFormatter {

    public static TimeFormatter instance;
    public static TimeFormatter getInstance() {
        if(instance == null) instance = new TimeFormatter();
        return instance;
    }


    public int getDuration(Context context, String filePath) {
        // Creates a MediaPlayer only to read the length, then releases it; getDuration reports milliseconds.
        MediaPlayer mp = MediaPlayer.create(context, Uri.parse(filePath));
        int duration = mp.getDuration();
        mp.release();
        return duration;
    }

    /**
     * Takes seconds and returns HH:MM:SS with two-digit fields: 3725 gives hours 1, leaving 125
     * seconds, then minutes 2, leaving 5, so the result is "01:02:05".
     */
    public String formatDurationWithHours(int totalDuration) {
        int minutes = 0;
        int hours = 0;
        StringBuilder sb = new StringBuilder();

        if(totalDuration/3600 > 0) {
            hours = totalDuration/3600;
            if(hours >= 10) sb.append(hours).append(":");
            else sb.append("0").append(hours).append(":");
        }
        else {
            sb.append("00:");
        }

        int seconds = totalDuration - hours*3600;
        if(seconds/60 > 0) {
            minutes = seconds/60;
            if(minutes >= 10) sb.append(minutes).append(":");
            else sb.append("0").append(minutes).append(":");
        }
        else {
            sb.append("00:");
        }
        seconds = seconds - minutes*60;
        if(seconds >= 10) sb.append(seconds);
        else sb.append("0").append(seconds);

        return sb.toString();
    }

    public void addFrameThumbnails(Context context, String videoPath, ViewGroup parent) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = null;
        long duration = 0;
        int frameNum = 10; // FIXME : hardcoded frame unit
        int startIdx = 0;

        retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        duration = getDuration(context, videoPath);
        // getDuration gives milliseconds but getFrameAtTime takes microseconds, so 5000 ms
        // becomes 5,000,000 µs (a long: past about 36 minutes an int overflows).
        duration *= 1000;
        // With 5,000,000 µs and frameNum 10 the step is 500,000, so frames are taken at 0, 500,000
        // … 4,500,000, ten in total.
        long step = duration/frameNum;

        int frameWidth = context.getResources().getDimensionPixelOffset(R.dimen.movie_editor_frame_width);
        int firstFrameWidth = context.getResources().getDimensionPixelOffset(R.dimen.movie_editor_frame_min_width);

        for(long i=startIdx ; i<duration ; i+=step) {
            bitmap = retriever.getFrameAtTime(i);
            ImageView imgView = new ImageView(context);
            Bitmap halfBitmap = null;

            if(i == startIdx) {
                // The first frame shows only its right half (x from width/2) at the narrower min
                // width; later frames are shown whole at the standard frame width.
                halfBitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2, 0, bitmap.getWidth() / 2, bitmap.getHeight());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(firstFrameWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                imgView.setLayoutParams(params);
                imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imgView.setImageBitmap(halfBitmap);
            }
            else {
                // Uses LinearLayout.LayoutParams, so parent is expected to be a LinearLayout.
                imgView.setLayoutParams(new LinearLayout.LayoutParams(frameWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imgView.setImageBitmap(bitmap);
            }
            parent.addView(imgView);
        }
        try {
            retriever.release();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    public void trimVideo(Context context, String sourcePath, String destPath, String startCursor, String endCursor, int fileDuration) {
        String[] command = {};
        // When GeneralUtils.checkIfFileExistAndNotEmpty(sourcePath) returns false, a toast names the
        // path and command stays empty; run() is still called with it, and ffmpeg's failure hands nothing back.
        // Each argument stays whole, so paths with spaces work.
        if(com.netcompss.ffmpeg4android.GeneralUtils.checkIfFileExistAndNotEmpty(sourcePath)) {
            // endCursor goes to -t, which ffmpeg reads as a length from the -ss point: start "5"
            // and end "10" give -ss 5.000 … -t 10.000, which covers seconds 5 to 15.
            command = new String[] {"ffmpeg", "-ss", startCursor + ".000", "-y", "-i", sourcePath, "-strict", "experimental", "-t", endCursor + ".000", destPath};
        }
        else {
            ToastUtils.showToast(context, sourcePath + " not found");
        }

        FfmpegRunner.getInstance().run(context, command, destPath, fileDuration);
    }

    public void transcodeVideo(Context context, String sourcePath, String destPath, String startCursor, String endCursor, boolean isWithVoice, int fileDuration) {
        String[] command = {};
        if(com.netcompss.ffmpeg4android.GeneralUtils.checkIfFileExistAndNotEmpty(sourcePath)) {
            if(isWithVoice) {
                // Uses the same seek and length as trimVideo, re-encoded to 640x480 MPEG-4 at 15
                // fps and 1,000,000 bit/s, with stereo 44.1 kHz audio at 48,000 bit/s.
                command = new String[] {"ffmpeg", "-ss", startCursor + ".000", "-y", "-i", sourcePath, "-strict", "experimental", "-t", endCursor + ".000", "-s", "640x480", "-r", "15", "-vcodec", "mpeg4", "-b", "1000000", "-ab", "48000", "-ac", "2", "-ar", "44100", destPath};
            }
            else {
                // -an drops the audio stream, so the audio options after it have nothing to apply
                // to.
                command = new String[] {"ffmpeg", "-ss", startCursor + ".000", "-y", "-i", sourcePath, "-an", "-strict", "experimental", "-t", endCursor + ".000", "-s", "640x480", "-r", "15", "-vcodec", "mpeg4", "-b", "1000000", "-ab", "48000", "-ac", "2", "-ar", "44100", destPath};
            }
        }
        else {
            ToastUtils.showToast(context, sourcePath + " not found");
        }

        FfmpegRunner.getInstance().run(context, command, destPath, fileDuration);
    }

    /**
     * Takes seconds and returns MM:SS with no hour field: 125 gives "02:05", and 3725 gives
     * "62:05".
     */
    public String formatDuration(int duration) {
        StringBuilder sb = new StringBuilder();
        int minutes = 0;

        if(duration/60 > 0) {
            minutes = duration/60;
            if(minutes >= 10) sb.append(minutes).append(":");
            else sb.append("0").append(minutes).append(":");
        }
        else {
            sb.append("00:");
        }

        int seconds = duration - minutes*60;
        if(seconds >= 10) sb.append(seconds);
        else sb.append("0").append(seconds);

        return sb.toString();
    }
}
