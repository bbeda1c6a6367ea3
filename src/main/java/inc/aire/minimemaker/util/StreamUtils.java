package inc.aire.minimemaker.util;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {

    /**
     * Closes the stream if there is one, ignoring any error.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }
}
