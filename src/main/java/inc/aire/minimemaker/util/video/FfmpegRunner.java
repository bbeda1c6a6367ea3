/*
 * Runs an ffmpeg command on an AsyncTask and hands the output file back to the calling Activity.
 * run() stores the app files directory in the shared singleton's outputDirectory and passes it to
 * GeneralUtils.copyLicenseFromAssetsToSDIfNeeded, then starts an FfmpegTask. The task shows a LoadingDialog,
 * runs the command through LoadJNI under a partial wake lock, and when ffmpeg succeeded sets RESULT_OK
 * with the output path and duration and finishes the Activity, so the context must be an Activity.
 */
package inc.aire.minimemaker.util.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.PowerManager;

import com.netcompss.loader.LoadJNI;

import inc.aire.minimemaker.ui.LoadingDialog;

public class FfmpegRunner {
    private String outputDirectory;

    public static FfmpegRunner instance;
    public static FfmpegRunner getInstance() {
        // Created on first call; the one instance carries outputDirectory, which the inner task
        // reads.
        if(instance == null) instance = new FfmpegRunner();
        return instance;
    }

    public void run(Context context, String[] command, String outputFilePath, int fileDuration) {
        // A null context starts nothing, and no result is delivered.
        if(context != null) {
            outputDirectory = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/";
            com.netcompss.ffmpeg4android.GeneralUtils.copyLicenseFromAssetsToSDIfNeeded(context.getApplicationContext(), outputDirectory);
            // execute() gets no arguments; the command and output path travel through the
            // constructor fields instead.
            new FfmpegTask(context, command, outputFilePath, fileDuration).execute();
        }
    }

    public class FfmpegTask extends AsyncTask<String, Integer, Integer> {

        private Context context;
        private String[] command;
        private String outputPath;
        private int fileDuration;
        private LoadingDialog progressDialog;

        public FfmpegTask(Context context, String[] command, String outputPath, int fileDuration) {
            this.context = context;
            // Receives the command arguments that run() was given.
            this.command = command;
            this.outputPath = outputPath;
            this.fileDuration = fileDuration;
        }

        protected Integer generate(String... args) {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            Thread.currentThread().setName("ffmpeg");

            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VK_LOCK");
            // The partial wake lock keeps the CPU running if the screen turns off; the finally
            // block releases it whether or not the call throws.
            wakeLock.acquire();

            LoadJNI ffmpeg = new LoadJNI();
            try {
                ffmpeg.run(command, outputDirectory, context);
            }
            catch(com.netcompss.ffmpeg4android.CommandValidationException e) {
                e.printStackTrace();
                return 1;
            }
            finally {
                if(wakeLock.isHeld()) wakeLock.release();
            }

            return 0;
        }

        protected void finishWithResult(Integer result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // A failed ffmpeg run hands nothing back: the screen stays open.
            if (result != 0) return;

            // finish with return value
            Intent intent = ((Activity) context).getIntent();
            // The extras go onto the Activity's own launch intent, which setResult returns, so the
            // caller reads file_path and file_duration in onActivityResult.
            intent.putExtra("file_path", outputPath);
            intent.putExtra("file_duration", fileDuration);
            ((Activity) context).setResult(Activity.RESULT_OK, intent);
            ((Activity) context).finish();
        }

        protected void updateProgress(Integer... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected Integer doInBackground(String... params) {
            return generate(params);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Integer result) {
            finishWithResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the UI thread before doInBackground starts, and dismissed in
            // finishWithResult.
            progressDialog = new LoadingDialog(context);
            progressDialog.show();
        }

        protected void onProgressUpdate(Integer... progress) {
            updateProgress(progress);
        }
    }
}
