package inc.aire.minimemaker.util.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class FfmpegRunnerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String command(String... args) throws Exception {
        Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
        try (InputStream out = process.getInputStream()) {
            String text = new String(out.readAllBytes(), StandardCharsets.UTF_8).trim();
            assertEquals(text, 0, process.waitFor());
            return text;
        }
    }

    @Test
    public void runCutsTheVideoWithFfmpegAndHandsThePathBack() throws Exception {
        File source = new File(folder.getRoot(), "source.mp4");
        File trimmed = new File(folder.getRoot(), "trimmed.mp4");
        command("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=64x48:rate=10", "-t", "3", source.getPath());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // the command that TimeFormatter.trimVideo builds for seconds 1 to 2
        FfmpegRunner.getInstance().run(activity, "ffmpeg -ss 1.000 -y -i " + source + " -strict experimental -t 1.000 " + trimmed, trimmed.getPath(), 1);
        for (int i = 0; i < 600 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(trimmed.getPath(), shadowOf(activity).getResultIntent().getStringExtra("file_path"));
        String seconds = command("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", trimmed.getPath());
        assertEquals(1.0, Double.parseDouble(seconds), 0.2);
    }
}
