/*
 * Stand-in for ffmpeg4android's LoadJNI: instead of the native ffmpeg, run() starts Debian's
 * ffmpeg (the command array's leading "ffmpeg") with the same arguments and waits for it.
 * ffmpeg's output goes to vk.log in the work folder.
 */
package com.netcompss.loader;

import android.content.Context;

import com.netcompss.ffmpeg4android.CommandValidationException;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class LoadJNI {

    public void run(String[] args, String workFolder, Context context) throws CommandValidationException {
        if (args == null || args.length < 2 || !"ffmpeg".equals(args[0])) {
            throw new CommandValidationException("not an ffmpeg command: " + (args == null ? null : Arrays.toString(args)));
        }
        File log = new File(workFolder, "vk.log");
        try {
            Process process = new ProcessBuilder(args).redirectErrorStream(true).redirectOutput(log).start();
            process.getOutputStream().close();   // nothing is typed in: ffmpeg asks no question
            int exit = process.waitFor();
            if (exit != 0) {
                throw new CommandValidationException("ffmpeg exited with " + exit + ", see " + log);
            }
        } catch (IOException e) {
            throw new CommandValidationException("ffmpeg did not start: " + e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new CommandValidationException("interrupted");
        }
    }
}
