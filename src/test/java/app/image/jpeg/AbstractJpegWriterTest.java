/*
 * Tests AbstractJpegWriter through a subclass that hands it the JDK's JPEG writer. The round trips
 * write a smooth picture stored at an offset with padded lines, decode it with ImageIO and compare
 * every sample within a tolerance, once in direct mode and once in sequence mode. Other tests
 * check that the quality set in a TIFF write parameter changes the size of the output, that a
 * JPEGImageWriteParam is kept as given, and that data that is not 8-bit, two bands, or a missing
 * writer raise IIOException.
 */
package app.image.jpeg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.junit.jupiter.api.Test;

class AbstractJpegWriterTest {
    /** A codec as a caller writes one: it hands in the JDK's JPEG writer. */
    static class JdkJpegWriter extends AbstractJpegWriter {
        /**
         * With withWriter false the writer stays unset, so a test can plug in another writer or
         * none; configureWriter is called only once a writer has been set.
         */
        JdkJpegWriter(ImageOutputStream out, boolean sequenceMode, ImageWriteParam param, boolean withWriter) {
            super("jpeg", 7, sequenceMode, param);
            output = out;
            if (withWriter) {
                writer = ImageIO.getImageWritersByFormatName("jpeg").next();
                configureWriter(false, false);
            }
        }
    }

    /**
     * Twelve rows is not a multiple of the 8-row JPEG block, so the last row of blocks is only
     * partly filled by the picture.
     */
    private static final int W = 16, H = 12, OFFSET = 5;

    /** Samples of a smooth picture, at OFFSET and with two spare bytes at the end of each line. */
    private static byte[] picture(int bands) {
        // Each line holds W * bands samples plus two spare bytes; for three bands that is 50 bytes
        // a line, so 5 + 50 * 12 = 605 bytes.
        byte[] data = new byte[OFFSET + (W * bands + 2) * H];
        for (int y = 0; y < H; y++)
            for (int x = 0; x < W; x++)
                for (int b = 0; b < bands; b++)
                    data[OFFSET + y * (W * bands + 2) + x * bands + b] = (byte) (20 + 6 * x + 4 * y + 20 * b);
        return data;
    }

    private static void assertWrittenAndReadBack(int bands, boolean sequenceMode) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageOutputStream out = new MemoryCacheImageOutputStream(bytes);
        byte[] data = picture(bands);
        int[] bits = bands == 3 ? new int[] {8, 8, 8} : new int[] {8};
        JdkJpegWriter codec = new JdkJpegWriter(out, sequenceMode, null, true);
        int count = codec.writeImage(data, OFFSET, W, H, bits, W * bands + 2);
        out.flush();
        // The returned count must equal the bytes that reached the byte stream, and the comparison
        // is made after flush, which writes the stream's cache out.
        assertEquals(bytes.size(), count);
        // in sequence mode the writer writes to the memory buffer, else straight to the output
        assertEquals(!sequenceMode, codec.writer.getOutput() == out);

        // JPEG is lossy, so the loop below allows each sample to differ by up to 12 levels.
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(W, image.getWidth());
        assertEquals(H, image.getHeight());
        for (int y = 0; y < H; y++)
            for (int x = 0; x < W; x++)
                for (int b = 0; b < bands; b++) {
                    // The mask reads the byte as unsigned: at x 15, y 11 and band 2 the value 20 +
                    // 90 + 44 + 40 = 194 is stored as -62 and compared as 194.
                    int expected = data[OFFSET + y * (W * bands + 2) + x * bands + b] & 0xff;
                    int actual = image.getRaster().getSample(x, y, b);
                    assertTrue(Math.abs(expected - actual) <= 12, x + "," + y + "," + b + ": " + actual + " for " + expected);
                }
    }

    @Test
    void compressesRgbAndGrayAtAnOffsetAndStride() throws IOException {
        assertWrittenAndReadBack(3, false);
        assertWrittenAndReadBack(1, false);
    }

    @Test
    void sequenceModeGoesThroughTheMemoryBuffer() throws IOException {
        assertWrittenAndReadBack(3, true);

        // a writer that leaves its data in the stream's cache: the data and its count still reach the output
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageOutputStream out = new MemoryCacheImageOutputStream(bytes);
        JdkJpegWriter codec = new JdkJpegWriter(out, true, null, false);
        // A GIF writer stands in for the JPEG one, and the count returned must still match the
        // bytes found in the output.
        codec.writer = ImageIO.getImageWritersByFormatName("gif").next();
        codec.configureWriter(false, false);
        int count = codec.writeImage(picture(1), OFFSET, W, H, new int[] {8}, W + 2);
        out.flush();
        assertTrue(count > 0);
        assertEquals(bytes.size(), count);
    }

    /** The size of the JPEG written with the JDK TIFF writer's parameter, set to JPEG at the given quality. */
    private static int sizeAtTiffJpegQuality(float quality) throws IOException {
        // The TIFF writer's default parameter, switched to JPEG compression, is handed to the
        // codec; quality 0.05 must give fewer bytes than quality 1.
        ImageWriteParam param = ImageIO.getImageWritersByFormatName("tiff").next().getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionType("JPEG");
        param.setCompressionQuality(quality);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageOutputStream out = new MemoryCacheImageOutputStream(bytes);
        int count = new JdkJpegWriter(out, false, param, true).writeImage(picture(3), OFFSET, W, H, new int[] {8, 8, 8}, W * 3 + 2);
        out.close();
        return count;
    }

    @Test
    void carriesAnExplicitQualityAndUsesAJpegParamAsItIs() throws IOException {
        assertTrue(sizeAtTiffJpegQuality(0.05f) < sizeAtTiffJpegQuality(1f));

        JPEGImageWriteParam param = new JPEGImageWriteParam(null);
        // The field holds the very object that was passed in, and a null output is accepted when
        // the codec is built.
        assertSame(param, new JdkJpegWriter(null, false, param, true).jpegParam);
    }

    @Test
    void refusesDataThatIsNot8BitAndACallWithNoWriter() {
        JdkJpegWriter codec = new JdkJpegWriter(new MemoryCacheImageOutputStream(new ByteArrayOutputStream()), false, null, true);
        // 16-bit samples are refused before anything is written.
        assertThrows(IIOException.class, () -> codec.writeImage(new byte[32], 0, 4, 4, new int[] {16}, 8));
        // Two bands are refused even though each is 8 bits, so only the one-band and three-band
        // layouts of the round trips are shown to be accepted.
        assertThrows(IIOException.class, () -> codec.writeImage(new byte[48], 0, 4, 4, new int[] {8, 8}, 12));
        JdkJpegWriter noWriter = new JdkJpegWriter(new MemoryCacheImageOutputStream(new ByteArrayOutputStream()), false, null, false);
        // With no writer set, writeImage reports an IIOException rather than failing on the null
        // field.
        assertThrows(IIOException.class, () -> noWriter.writeImage(new byte[16], 0, 4, 4, new int[] {8}, 4));
    }
}
