/*
 * Stand-in for japng-android's PngAndroid: readDrawable decodes a PNG into a BitmapDrawable, and
 * an animated PNG (APNG) into an AnimationDrawable of its composed frames with their durations.
 * Each APNG frame is cut out as a PNG of its own and decoded by BitmapFactory.
 */
package net.ellerton.japng.android.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import net.ellerton.japng.error.PngException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

public final class PngAndroid {

    private static final byte[] SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

    /** One frame control (fcTL) and the image data that follows it. */
    private static final class Frame {
        int width, height, x, y, durationMillis, dispose, blend;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
    }

    public static Drawable readDrawable(Context context, InputStream in) throws PngException {
        byte[] ihdr = null;
        boolean animated = false;
        boolean imageData = false;
        ByteArrayOutputStream shared = new ByteArrayOutputStream();   // PLTE, tRNS … as chunks
        List<Frame> frames = new ArrayList<>();
        try {
            ByteArrayOutputStream whole = new ByteArrayOutputStream();
            in.transferTo(whole);
            byte[] bytes = whole.toByteArray();
            ByteBuffer png = ByteBuffer.wrap(bytes);
            if (bytes.length < 8 || !Arrays.equals(Arrays.copyOf(bytes, 8), SIGNATURE)) {
                throw new PngException("not a PNG");
            }
            png.position(8);
            while (png.remaining() >= 12) {
                byte[] body = new byte[png.getInt()];
                String name = new String(bytes, png.position(), 4, "US-ASCII");
                png.position(png.position() + 4);
                png.get(body);
                png.getInt();   // CRC
                Frame last = frames.isEmpty() ? null : frames.get(frames.size() - 1);
                if (name.equals("IHDR")) ihdr = body;
                else if (name.equals("acTL")) animated = true;
                else if (name.equals("fcTL")) frames.add(frameControl(ByteBuffer.wrap(body)));
                else if (name.equals("IDAT")) {
                    imageData = true;
                    // the default image is the first frame when an fcTL comes before it
                    if (last != null) last.data.write(body);
                } else if (name.equals("fdAT")) {
                    if (last != null) last.data.write(body, 4, body.length - 4);
                } else if (name.equals("IEND")) break;
                else if (!imageData) writeChunk(shared, name, body);
            }
            if (ihdr == null) throw new PngException("no IHDR");
            if (!animated || frames.isEmpty()) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap == null) throw new PngException("cannot decode the PNG");
                return new BitmapDrawable(context.getResources(), bitmap);
            }
            return compose(context, ihdr, shared.toByteArray(), frames);
        } catch (IOException | RuntimeException e) {
            throw new PngException("cannot read the PNG: " + e);
        }
    }

    private static Frame frameControl(ByteBuffer body) {
        Frame frame = new Frame();
        body.getInt();   // sequence number
        frame.width = body.getInt();
        frame.height = body.getInt();
        frame.x = body.getInt();
        frame.y = body.getInt();
        int numerator = body.getShort() & 0xffff;
        int denominator = body.getShort() & 0xffff;
        frame.durationMillis = numerator * 1000 / (denominator == 0 ? 100 : denominator);
        frame.dispose = body.get();
        frame.blend = body.get();
        return frame;
    }

    private static AnimationDrawable compose(Context context, byte[] ihdr, byte[] shared, List<Frame> frames)
            throws IOException, PngException {
        ByteBuffer header = ByteBuffer.wrap(ihdr);
        int width = header.getInt(0);
        int height = header.getInt(4);
        int[] canvas = new int[width * height];   // the composed picture, ARGB
        AnimationDrawable animation = new AnimationDrawable();
        for (Frame frame : frames) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(SIGNATURE);
            byte[] frameHeader = ihdr.clone();
            ByteBuffer.wrap(frameHeader).putInt(0, frame.width).putInt(4, frame.height);
            writeChunk(png, "IHDR", frameHeader);
            png.write(shared);
            writeChunk(png, "IDAT", frame.data.toByteArray());
            writeChunk(png, "IEND", new byte[0]);
            byte[] bytes = png.toByteArray();
            Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (image == null) throw new PngException("cannot decode a frame");
            int[] pixels = new int[frame.width * frame.height];
            image.getPixels(pixels, 0, frame.width, 0, 0, frame.width, frame.height);

            // dispose 2 (previous) puts back what was under the frame once it has been shown
            int[] previous = frame.dispose == 2 ? canvas.clone() : null;
            for (int y = 0; y < frame.height; y++) {
                for (int x = 0; x < frame.width; x++) {
                    int at = (frame.y + y) * width + frame.x + x;
                    int source = pixels[y * frame.width + x];
                    // blend 0 (source) replaces the area, blend 1 lays the frame over it
                    canvas[at] = frame.blend == 0 ? source : over(source, canvas[at]);
                }
            }
            animation.addFrame(new BitmapDrawable(context.getResources(),
                    Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888)), frame.durationMillis);
            if (frame.dispose == 1) {   // background: the area is cleared for the next frame
                for (int y = 0; y < frame.height; y++) {
                    Arrays.fill(canvas, (frame.y + y) * width + frame.x, (frame.y + y) * width + frame.x + frame.width, 0);
                }
            } else if (previous != null) {
                canvas = previous;
            }
        }
        return animation;
    }

    /** Source over destination, both ARGB without premultiplied alpha. */
    private static int over(int source, int destination) {
        int sourceAlpha = source >>> 24;
        if (sourceAlpha == 255) return source;
        int destinationAlpha = (destination >>> 24) * (255 - sourceAlpha) / 255;
        int alpha = sourceAlpha + destinationAlpha;
        if (alpha == 0) return 0;
        int result = alpha << 24;
        for (int shift = 0; shift < 24; shift += 8) {
            int channel = (((source >> shift) & 0xff) * sourceAlpha + ((destination >> shift) & 0xff) * destinationAlpha) / alpha;
            result |= channel << shift;
        }
        return result;
    }

    private static void writeChunk(ByteArrayOutputStream out, String name, byte[] body) throws IOException {
        byte[] type = name.getBytes("US-ASCII");
        CRC32 crc = new CRC32();
        crc.update(type);
        crc.update(body);
        out.write(ByteBuffer.allocate(4).putInt(body.length).array());
        out.write(type);
        out.write(body);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
