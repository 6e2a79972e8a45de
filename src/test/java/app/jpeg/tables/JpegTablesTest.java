/*
 * Tests JpegTables on two streams. The first comes from the JDK writer at its default quality, and
 * its tables must match the JDK's half-scaled standard quantization tables and the standard
 * Huffman tables. The second is built by hand as a tables-only stream with two quantization tables
 * in one DQT segment, and is used to check the zigzag reordering, an id left unset and a stream
 * cut short. A last test only checks that two named classes load.
 */
package app.jpeg.tables;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.imageio.plugins.jpeg.JPEGHuffmanTable;
import javax.imageio.plugins.jpeg.JPEGQTable;
import javax.imageio.stream.MemoryCacheImageInputStream;

import org.junit.jupiter.api.Test;

class JpegTablesTest {
    private static JpegTables read(byte[] jpeg) throws IOException {
        return new JpegTables(new MemoryCacheImageInputStream(new ByteArrayInputStream(jpeg)));
    }

    /**
     * JPEGHuffmanTable is compared by its lengths and values, since the objects themselves differ.
     */
    private static void assertSameTable(JPEGHuffmanTable expected, JPEGHuffmanTable actual) {
        assertArrayEquals(expected.getLengths(), actual.getLengths());
        assertArrayEquals(expected.getValues(), actual.getValues());
    }

    @Test
    void readsTheTablesOfAJpegAtTheDefaultQuality() throws IOException {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "jpeg", jpeg);
        JpegTables tables = read(jpeg.toByteArray());
        // At the writer's default quality the luminance and chrominance tables equal the JDK's
        // standard tables scaled by half.
        assertArrayEquals(JPEGQTable.K1Div2Luminance.getTable(), tables.qTables[0].getTable());
        assertArrayEquals(JPEGQTable.K2Div2Chrominance.getTable(), tables.qTables[1].getTable());
        assertSameTable(JPEGHuffmanTable.StdDCLuminance, tables.dcHuffmanTables[0]);
        assertSameTable(JPEGHuffmanTable.StdACLuminance, tables.acHuffmanTables[0]);
        assertSameTable(JPEGHuffmanTable.StdDCChrominance, tables.dcHuffmanTables[1]);
        assertSameTable(JPEGHuffmanTable.StdACChrominance, tables.acHuffmanTables[1]);
    }

    @Test
    void readsTwoTablesInOneSegmentAndFailsOnAStreamCutShort() throws IOException {
        // a tables-only stream: SOI, a DQT segment with tables 0 and 2 in zigzag order, EOI
        byte[] jpeg = new byte[8 + 2 * 65];
        jpeg[0] = (byte) 0xFF;
        jpeg[1] = (byte) 0xD8;
        jpeg[2] = (byte) 0xFF;
        jpeg[3] = (byte) 0xDB;
        // A length of 2 + 130 = 132 fits in the low byte, so the high byte at index 4 stays 0.
        jpeg[5] = (byte) (2 + 2 * 65);
        // Precision 0, meaning 8-bit values, with id 0 here and id 2 at the start of the second
        // table.
        jpeg[6] = 0;
        jpeg[6 + 65] = 2;
        for (int i = 0; i < 64; i++) {
            // Table 0 holds 1 to 64 in zigzag order and table 2 holds 100 to 163.
            jpeg[7 + i] = (byte) (i + 1);
            jpeg[7 + 65 + i] = (byte) (100 + i);
        }
        jpeg[jpeg.length - 2] = (byte) 0xFF;
        jpeg[jpeg.length - 1] = (byte) 0xD9;

        JpegTables tables = read(jpeg);
        int[] first = tables.qTables[0].getTable();
        // the first row of the natural order holds zigzag entries 0, 1, 5, 6, 14, 15, 27, 28
        assertArrayEquals(new int[] {1, 2, 6, 7, 15, 16, 28, 29}, Arrays.copyOf(first, 8));
        // Natural entries 0, 8, 16 and 9 are zigzag entries 0, 2, 3 and 4, so they read 100, 102,
        // 103 and 104.
        assertArrayEquals(new int[] {100, 102, 103, 104}, new int[] {
            tables.qTables[2].getTable()[0], tables.qTables[2].getTable()[8],
            tables.qTables[2].getTable()[16], tables.qTables[2].getTable()[9]});
        // No table with id 1 is defined, so that slot stays null.
        assertNull(tables.qTables[1]);

        // Forty bytes end inside the first table's 64 values, so the read must fail with an
        // IOException rather than return partial tables.
        assertThrows(IOException.class, () -> read(Arrays.copyOf(jpeg, 40)));
    }

    @Test
    void theClassesThatHideStringsLoad() throws ClassNotFoundException {
        // Class.forName throws if a class cannot be found or its static initialisation fails, so
        // loading is all that is checked.
        Class.forName("app.jpeg.tables.XorStrings");
        Class.forName("app.imageio.listener.LookupStrings");
    }
}
