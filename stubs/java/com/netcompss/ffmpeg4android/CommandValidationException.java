/*
 * Stand-in for ffmpeg4android's CommandValidationException: LoadJNI.run throws it when a command
 * is not an ffmpeg command or when ffmpeg fails on it.
 */
package com.netcompss.ffmpeg4android;

public class CommandValidationException extends Exception {
    public CommandValidationException(String message) {
        super(message);
    }
}
