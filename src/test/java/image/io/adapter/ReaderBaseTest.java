/*
 * Tests the ImageIO adapter classes. ImageInputStreamAdapter must behave as an InputStream, with
 * mark, reset and skip, and ImageOutputStreamAdapter as an OutputStream. GrayReader, a minimal
 * SubsamplingImageReader with one fixed gray type, checks what the base class answers for stream
 * metadata and image types. Two static helpers are also tested: subsample, which copies every n-th
 * pixel of a raster, and matchesBits, which compares band lists that may be null.
 */
package image.io.adapter;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.image.BandedSampleModel;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.junit.jupiter.api.Test;

class ReaderBaseTest {
    /** A concrete reader, as a caller writes one: one gray image of 4 x 3. */
    static class GrayReader extends SubsamplingImageReader {
        /**
         * One shared instance, so assertSame can show getImageTypes hands back this exact object.
         */
        static final ImageTypeSpecifier TYPE = ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_BYTE_GRAY);

        GrayReader() {
            // A null originating provider is allowed for an ImageReader built directly in a test.
            super(null);
        }

        public ImageTypeSpecifier getRawImageType(int imageIndex) {
            return TYPE;
        }

        public int getNumImages(boolean allowSearch) {
            return 1;
        }

        public int getWidth(int imageIndex) {
            return 4;
        }

        public int getHeight(int imageIndex) {
            return 3;
        }

        public IIOMetadata getImageMetadata(int imageIndex) {
            return null;
        }

        public BufferedImage read(int imageIndex, ImageReadParam param) {
            return null;
        }
    }

    @Test
    void imageInputStreamReadAsAnInputStream() throws IOException {
        // Trace over bytes 1 to 7. Read 1, then mark at position 1 and read 2, 3, 4. Reset returns
        // to position 1, and skipping 2 lands on 4. The next three bytes are 5, 6, 7, after which
        // the stream is at its end.
        InputStream in = new ImageInputStreamAdapter(
            new MemoryCacheImageInputStream(new ByteArrayInputStream(new byte[] {1, 2, 3, 4, 5, 6, 7})));
        assertEquals(1, in.read());
        in.mark(10);
        byte[] block = new byte[3];
        assertEquals(3, in.read(block, 0, 3));
        assertArrayEquals(new byte[] {2, 3, 4}, block);
        in.reset();
        assertEquals(2, in.skip(2));
        assertEquals(4, in.read());
        assertEquals(3, in.read(block, 0, 3));
        assertEquals(-1, in.read());
    }

    @Test
    void imageOutputStreamWrittenAsAnOutputStream() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        OutputStream out = new ImageOutputStreamAdapter(new MemoryCacheImageOutputStream(bytes));
        // Only the low byte of the int is written.
        out.write(9);
        out.write(new byte[] {1, 2});
        // Offset 1 and length 2 take 6 and 7 from the array.
        out.write(new byte[] {5, 6, 7}, 1, 2);
        // The cached bytes reach the ByteArrayOutputStream only once the stream is closed, so
        // close must come before the check.
        out.close();
        assertArrayEquals(new byte[] {9, 1, 2, 6, 7}, bytes.toByteArray());
    }

    @Test
    void readerBaseHandsOutItsOneTypeAndNoStreamMetadata() throws IOException {
        GrayReader reader = new GrayReader();
        assertNull(reader.getStreamMetadata());
        // The base class wraps the raw type in an iterator that yields it exactly once.
        Iterator<ImageTypeSpecifier> types = reader.getImageTypes(0);
        assertSame(GrayReader.TYPE, types.next());
        assertFalse(types.hasNext());
        // The iterator is expected to reject a null value.
        assertThrows(IllegalArgumentException.class, () -> new SingleValueIterator(reader, null));
    }

    @Test
    void subsamplesIntAndFloatRasters() {
        for (int type : new int[] {DataBuffer.TYPE_INT, DataBuffer.TYPE_FLOAT}) {
            // The origin is (1, 1), so subsample must index relative to the raster's minimum
            // coordinates. Band 0 holds 10y + x and band 1 holds 100 + x.
            WritableRaster source = Raster.createWritableRaster(
                new BandedSampleModel(type, 5, 4, 2), new Point(1, 1));
            for (int y = 0; y < 4; y++)
                for (int x = 0; x < 5; x++)
                    source.setPixel(1 + x, 1 + y, new int[] {10 * y + x, 100 + x});
            WritableRaster destination = source.createCompatibleWritableRaster(3, 2);
            // A period of 2 in x keeps columns 0, 2, 4, and a period of 3 in y keeps rows 0 and 3.
            // This gives 3 x 2 samples, which fill the destination exactly, for both int and float
            // data.
            SubsamplingImageReader.subsample(source, 2, 3, destination);
            assertArrayEquals(new int[] {0, 2, 4, 30, 32, 34}, destination.getSamples(0, 0, 3, 2, 0, (int[]) null));
            assertArrayEquals(new int[] {100, 102, 104, 100, 102, 104}, destination.getSamples(0, 0, 3, 2, 1, (int[]) null));
        }
    }

    @Test
    void comparesBandLists() {
        assertTrue(SubsamplingImageReader.matchesBits(new int[] {0, 2}, new int[] {0, 2}));
        assertFalse(SubsamplingImageReader.matchesBits(new int[] {0, 2}, new int[] {0, 1}));
        // Lists of different lengths never match, even when the shorter one is a prefix of the
        // other.
        assertFalse(SubsamplingImageReader.matchesBits(new int[] {0}, new int[] {0, 1}));
        assertFalse(SubsamplingImageReader.matchesBits(null, new int[] {0}));
        // Two null lists match, but null against an array does not.
        assertTrue(SubsamplingImageReader.matchesBits(null, null));
    }
}
