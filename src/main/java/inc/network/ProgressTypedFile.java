/*
 * TypedFile that streams its file in 4096-byte chunks. Before writing each chunk it reports the
 * running byte count, against the file length, to the callback's onProgress. The length is taken
 * at construction. The listener is cleared when writing ends, so each instance reports progress
 * for a single write.
 */
package inc.network;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import retrofit.mime.TypedFile;

public class ProgressTypedFile extends TypedFile {

    private final int bufferSize = 4096;
    private long totalLength;
    private ApiCallback listener;

    public ProgressTypedFile(String mimeType, File file, ApiCallback listener) {
        super(mimeType, file);
        this.listener = listener;
        this.totalLength = file.length();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        byte[] buffer = new byte[bufferSize];
        FileInputStream in = new FileInputStream(file());
        long current = 0;
        int readBytes = 0;

        try {
            // Progress is reported before each chunk is written, so it can run one buffer ahead of
            // the bytes sent. For a 10000-byte file it reports 4096, 8192, then 10000.
            while((readBytes = in.read(buffer)) != -1) {
                current+=readBytes;
                listener.onProgress(totalLength, current);
                out.write(buffer, 0, readBytes);
            }
        } finally {
            // Closes the stream and drops the callback even when the write throws.
            in.close();
            listener = null;
        }
    }
}
