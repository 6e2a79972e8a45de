/*
 * Tests PackBitsReader and TileRegionReader. The strip helper fills the public fields of a
 * RandomAccessDecoder as its caller would, with the data placed three bytes into the stream. The
 * PackBits cases trace literal runs, repeated runs and the -128 no-op, a stop when the output is
 * full, and input that is cut short; the readRow cases check rows laid at the given line stride,
 * and region reads that leave the strip geometry and the stream position as they found them.
 */
package app.image.jpeg;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.MemoryCacheImageInputStream;

import org.junit.jupiter.api.Test;

import app.image.tiff.RandomAccessDecoder;

class StripReadersTest {
    /** Sets the fields that a TIFF reader sets: a strip of width x height at offset 3 of the stream. */
    private static <T extends RandomAccessDecoder> T strip(T decoder, byte[] data, int width, int height, int... bits) {
        // Three bytes come before the data and two spare bytes follow it.
        byte[] stream = new byte[data.length + 5];
        System.arraycopy(data, 0, stream, 3, data.length);
        decoder.input = new MemoryCacheImageInputStream(new ByteArrayInputStream(stream));
        decoder.dataOffset = 3;
        decoder.dataLength = data.length;
        decoder.regionWidth = decoder.width = width;
        decoder.regionHeight = decoder.height = height;
        decoder.bitsPerComponent = bits;
        return decoder;
    }

    @Test
    void unpacksLiteralAndRepeatedRunsAndANoOp() throws IOException {
        byte[] output = new byte[8];
        // Control 2 copies three literals 1, 2, 3; -3 repeats 9 four times; -128 does nothing; 0
        // copies one literal 7, for 8 bytes.
        int count = new PackBitsReader().unpackBits(new byte[] {2, 1, 2, 3, -3, 9, -128, 0, 7}, 0, output, 0);
        assertEquals(8, count);
        assertArrayEquals(new byte[] {1, 2, 3, 9, 9, 9, 9, 7}, output);

        // stops when the output is full
        output = new byte[4];
        // 0 gives 5 and -2 gives 6 three times; the output is then full, so 1, 7 and 8 are never
        // read.
        assertEquals(4, new PackBitsReader().unpackBits(new byte[] {0, 5, -2, 6, 1, 7, 8}, 0, output, 0));
        assertArrayEquals(new byte[] {5, 6, 6, 6}, output);
    }

    @Test
    void inputCutShortReturnsTheCountSoFarAndIsReported() throws IOException {
        PackBitsReader reader = new PackBitsReader();
        List<String> errors = new ArrayList<>();
        reader.errorReporter = errors::add;
        // -1 gives 4 twice; 3 asks for four literals but only 1 is left, so the count is 3 and one
        // error is reported.
        assertEquals(3, reader.unpackBits(new byte[] {-1, 4, 3, 1}, 0, new byte[8], 0));
        assertEquals(1, errors.size());
        // a run that overflows the output is cut at its end
        assertEquals(2, reader.unpackBits(new byte[] {2, 1, 2, 3}, 0, new byte[2], 0));
    }

    @Test
    void packBitsStripIsLaidAtTheLineStride() throws IOException {
        // Unpacks to six 7s and then 1 to 6, twelve bytes in all, which is 3 by 4 at 8 bits.
        byte[] packed = {-5, 7, 5, 1, 2, 3, 4, 5, 6};
        byte[] buf = new byte[6];
        // With the stride equal to the width, a 6-byte buffer gets the first six unpacked bytes
        // and no exception is thrown.
        strip(new PackBitsReader(), packed, 3, 4, 8).readRow(buf, 0, 8, 3);
        assertArrayEquals(new byte[] {7, 7, 7, 7, 7, 7}, buf);

        buf = new byte[1 + 4 * 5];
        // At offset 1 and stride 5, row r starts at 1 + 5r and fills three bytes, and the two
        // bytes between rows stay 0.
        strip(new PackBitsReader(), packed, 3, 4, 8).readRow(buf, 1, 8, 5);
        assertArrayEquals(new byte[] {0, 7, 7, 7, 0, 0, 7, 7, 7, 0, 0, 1, 2, 3, 0, 0, 4, 5, 6, 0, 0}, buf);

        // The last row starts at 15 and needs bytes up to 17, one more than a 17-byte buffer has,
        // so an IOException is thrown.
        assertThrows(IOException.class, () -> strip(new PackBitsReader(), packed, 3, 4, 8).readRow(new byte[17], 0, 8, 5));
    }

    @Test
    void uncompressedStripAtTheRowStrideAndAWiderOne() throws IOException {
        byte[] data = {1, 2, 3, 4, 5, 6};
        byte[] buf = new byte[6];
        // The stride equals the width, so the buffer matches the stored bytes as they are.
        strip(new TileRegionReader(), data, 3, 2, 8).readRow(buf, 0, 8, 3);
        assertArrayEquals(data, buf);

        buf = new byte[8];
        // At offset 1 and stride 4 the rows start at 1 and 5, leaving bytes 0 and 4 at zero.
        strip(new TileRegionReader(), data, 3, 2, 8).readRow(buf, 1, 8, 4);
        assertArrayEquals(new byte[] {0, 1, 2, 3, 0, 4, 5, 6}, buf);
    }

    @Test
    void alignedRegionIsReadDirectlyAndTheStateRestored() throws IOException {
        byte[] data = new byte[16];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) i;
        TileRegionReader reader = strip(new TileRegionReader(), data, 4, 4, 8);
        // A 2 by 2 region at (1, 2) of a strip whose byte i holds i: row 2 gives 9, 10 and row 3
        // gives 13, 14.
        reader.regionX = 1;
        reader.regionY = 2;
        reader.regionWidth = 2;
        reader.regionHeight = 2;
        // The stream is moved off 0 before the mark, so the position check below shows that
        // restoreState goes back to 1 and not to the start.
        reader.input.seek(1);
        reader.prepareRegion();
        byte[] buf = new byte[4];
        reader.readRow(buf, 0, 8, 2);
        reader.restoreState();
        assertArrayEquals(new byte[] {9, 10, 13, 14}, buf);
        assertEquals(4, reader.width);
        assertEquals(4, reader.height);
        assertEquals(0, reader.x);
        assertEquals(1, reader.input.getStreamPosition());

        // a start that is not byte-aligned: the whole strip is read
        reader = strip(new TileRegionReader(), new byte[] {0x12, 0x34, 0x56, 0x78}, 4, 2, 4);
        // At 4 bits per pixel column 1 starts in the middle of a byte, and all four bytes of the 4
        // by 2 strip, two a row, land in the buffer.
        reader.regionX = 1;
        reader.regionWidth = 2;
        reader.prepareRegion();
        buf = new byte[4];
        reader.readRow(buf, 0, 4, 2);
        reader.restoreState();
        assertArrayEquals(new byte[] {0x12, 0x34, 0x56, 0x78}, buf);
    }
}
