/*
 * Stand-in for android-lib-magick's MagickImage (ImageMagick through JNI). An image is read from
 * the file that its ImageInfo names; an image made of others is a sequence of frames, each with
 * its delay in hundredths of a second. writeImage writes the file named by setFileName as a GIF,
 * the only format that the app writes, looping, with each frame's delay; the JDK's GIF writer
 * does the work. As GIF has one transparent colour, a pixel at least half opaque is written
 * opaque and any other transparent.
 */
package magick;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

public class MagickImage {

    private final BufferedImage image;
    private final MagickImage[] frames;
    private int delay;
    private String fileName;

    public MagickImage(ImageInfo info) throws MagickException {
        try {
            // Only formats that the JDK's ImageIO can read are accepted, far fewer than
            // ImageMagick reads. Any other file gives null, which becomes the MagickException
            // below.
            image = ImageIO.read(new File(info.getFileName()));
        } catch (IOException e) {
            throw new MagickException("cannot read " + info.getFileName() + ": " + e.getMessage());
        }
        if (image == null) throw new MagickException("not an image: " + info.getFileName());
        frames = new MagickImage[] {this};
    }

    public MagickImage(MagickImage[] images) throws MagickException {
        if (images == null || images.length == 0) throw new MagickException("no images");
        for (MagickImage frame : images) {
            if (frame == null) throw new MagickException("missing image in the sequence");
        }
        image = images[0].image;
        frames = images.clone();
    }

    public void setDelay(int delay) throws MagickException {
        this.delay = delay;
    }

    public void setFileName(String fileName) throws MagickException {
        this.fileName = fileName;
    }

    /**
     * The info argument is ignored, and a GIF is written whatever the file name's extension,
     * unlike ImageMagick, which takes the output format from the name.
     */
    public boolean writeImage(ImageInfo info) throws MagickException {
        if (fileName == null) throw new MagickException("no file name");
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        File file = new File(fileName);
        file.delete();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
            if (out == null) throw new MagickException("cannot write " + fileName);
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (int i = 0; i < frames.length; i++) {
                BufferedImage image = opaqueOrTransparent(frames[i].image);
                ImageWriteParam param = writer.getDefaultWriteParam();
                IIOMetadata metadata = writer.getDefaultImageMetadata(new ImageTypeSpecifier(image), param);
                String format = metadata.getNativeMetadataFormatName();
                IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(format);
                IIOMetadataNode control = child(root, "GraphicControlExtension");
                control.setAttribute("disposalMethod", "none");
                control.setAttribute("userInputFlag", "FALSE");
                control.setAttribute("transparentColorFlag", "FALSE");
                control.setAttribute("transparentColorIndex", "0");
                control.setAttribute("delayTime", String.valueOf(frames[i].delay));
                if (i == 0) {
                    // NETSCAPE2.0 with a loop count of 0: the animation repeats forever
                    IIOMetadataNode loop = new IIOMetadataNode("ApplicationExtension");
                    loop.setAttribute("applicationID", "NETSCAPE");
                    loop.setAttribute("authenticationCode", "2.0");
                    loop.setUserObject(new byte[] {1, 0, 0});
                    child(root, "ApplicationExtensions").appendChild(loop);
                }
                metadata.setFromTree(format, root);
                writer.writeToSequence(new IIOImage(image, null, metadata), param);
            }
            writer.endWriteSequence();
        } catch (IOException e) {
            throw new MagickException("cannot write " + fileName + ": " + e.getMessage());
        } finally {
            writer.dispose();
        }
        return true;
    }

    private static BufferedImage opaqueOrTransparent(BufferedImage image) {
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int argb = image.getRGB(x, y);
                out.setRGB(x, y, argb >>> 24 >= 0x80 ? argb | 0xff000000 : 0);
            }
        }
        return out;
    }

    private static IIOMetadataNode child(IIOMetadataNode root, String name) {
        for (int i = 0; i < root.getLength(); i++) {
            if (root.item(i).getNodeName().equals(name)) return (IIOMetadataNode) root.item(i);
        }
        IIOMetadataNode node = new IIOMetadataNode(name);
        root.appendChild(node);
        return node;
    }
}
