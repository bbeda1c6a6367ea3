/*
 * Stand-in for RecordWave's MP3Recorder. There is no microphone here: while it records it hears
 * silence, whose samples go into the wave list, and stop() writes an MP3 of the recorded length
 * (paused time left out) through Debian's ffmpeg.
 */
package com.czt.mp3recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class MP3Recorder {

    private static final long SAMPLE_MILLIS = 50;

    private final File recordFile;
    private ArrayList<Short> dataList;
    private int maxSize;
    private volatile boolean recording;
    private volatile boolean pause;
    private long recordedNanos;
    private long resumedAt;
    private Thread sampler;

    public MP3Recorder(File recordFile) {
        this.recordFile = recordFile;
    }

    public void setDataList(ArrayList<Short> dataList, int maxSize) {
        this.dataList = dataList;
        this.maxSize = maxSize;
    }

    public void start() throws IOException {
        if (recording) return;
        // opening the file now reports a path that cannot be written before recording starts
        new FileOutputStream(recordFile).close();
        recordedNanos = 0;
        resumedAt = System.nanoTime();
        recording = true;
        sampler = new Thread(new Runnable() {
            @Override
            public void run() {
                while (recording) {
                    if (!pause) addSample((short) 0);
                    try {
                        Thread.sleep(SAMPLE_MILLIS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "MP3Recorder");
        sampler.start();
    }

    private void addSample(short sample) {
        if (dataList == null) return;
        synchronized (dataList) {
            dataList.add(sample);
            while (dataList.size() > maxSize) dataList.remove(0);
        }
    }

    public synchronized void setPause(boolean pause) {
        if (recording && pause != this.pause) {
            if (pause) recordedNanos += System.nanoTime() - resumedAt;
            else resumedAt = System.nanoTime();
        }
        this.pause = pause;
    }

    public boolean isRecording() {
        return recording;
    }

    public synchronized void stop() {
        if (!recording) return;
        if (!pause) recordedNanos += System.nanoTime() - resumedAt;
        recording = false;
        sampler.interrupt();
        String seconds = String.format(Locale.US, "%.3f", recordedNanos / 1e9);
        try {
            // Unlike the library, whose encoder writes MP3 frames to the file while recording goes
            // on, this file stays empty until stop() has ffmpeg write all of it at once, and an
            // ffmpeg failure is only printed.
            Process process = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi",
                    "-i", "anullsrc=r=44100:cl=mono", "-t", seconds, "-codec:a", "libmp3lame",
                    "file:" + recordFile.getAbsolutePath()).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
