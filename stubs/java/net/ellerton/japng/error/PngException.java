/*
 * Stand-in for japng's PngException: the stream is not a PNG that can be read.
 */
package net.ellerton.japng.error;

public class PngException extends Exception {
    public PngException(String message) {
        super(message);
    }
}
