import app.image.jpeg.AbstractJpegWriter;
import app.image.jpeg.EncoderSettings;
import app.image.jpeg.PackBitsReader;
import app.jpeg.tables.JpegTables;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * Unpacks a PackBits strip of an 8x8 gray image, compresses it to JPEG with
 * the JDK's JPEG writer and reads the tables of that JPEG back.
 */
public class Example {
    /** A caller's codec: hands the JDK's JPEG writer to AbstractJpegWriter. */
    static class GrayJpegWriter extends AbstractJpegWriter {
        GrayJpegWriter(ImageOutputStream out) {
            // Sequence mode is off, so the JPEG goes straight to out rather than through a memory
            // buffer.
            super("jpeg", 7, false, null);
            // A one-band gray type, matching the single 8-bit sample per pixel that main passes
            // in.
            settings = new EncoderSettings(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_BYTE_GRAY));
            output = out;
            writer = ImageIO.getImageWritersByFormatName("jpeg").next();
            // Called only after writer is set. A codec whose writer is never set fails in
            // writeImage.
            configureWriter(false, false);
        }
    }

    public static void main(String[] args) throws IOException {
        // Each row: a run of four 40s and a literal run of four values.
        byte[] row = {-3, 40, 3, 120, 100, 80, 60};
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        for (int i = 0; i < 8; i++) {
            packed.write(row);
        }
        // 8 x 8 gray samples at one byte each. unpackBits stops once these 64 bytes are full.
        byte[] pixels = new byte[64];
        int count = new PackBitsReader().unpackBits(packed.toByteArray(), 0, pixels, 0);
        System.out.println("unpacked " + count + " bytes, first row " + Arrays.toString(Arrays.copyOf(pixels, 8)));

        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageOutputStream out = new MemoryCacheImageOutputStream(jpeg);
        // There is one 8-bit band, and a stride of 8 equals the width, so rows lie back to back
        // with no padding.
        int written = new GrayJpegWriter(out).writeImage(pixels, 0, 8, 8, new int[] {8}, 8);
        // Closing flushes the stream's cache into jpeg, and that has to happen before its bytes
        // are read below.
        out.close();
        System.out.println("compressed to a JPEG of " + written + " bytes");

        JpegTables tables = new JpegTables(new MemoryCacheImageInputStream(new ByteArrayInputStream(jpeg.toByteArray())));
        // Arrays are indexed by table id. An id the stream never defines stays null.
        System.out.println("quantization table 0: " + tables.qTables[0]);
        System.out.println("DC Huffman table 0: " + tables.dcHuffmanTables[0]);
        System.out.println("AC Huffman table 0: " + tables.acHuffmanTables[0]);
    }
}
