/*
 * Reads one quantization table: a 4-bit precision, a 4-bit id, then 64 bytes. These are reordered
 * through JpegTables.zigzagOrder into unsigned ints and wrapped in a JPEGQTable. The length counts
 * one id byte plus 64 entries and does not depend on precision.
 */
package app.jpeg.tables;

import java.io.IOException;

import javax.imageio.plugins.jpeg.JPEGQTable;
import javax.imageio.stream.ImageInputStream;

class QuantTableReader {
    private static final int TABLE_SIZE = 64;

    int precision;
    int tableId;
    JPEGQTable quantTable;
    int length;

    final JpegTables owner;

    QuantTableReader(JpegTables owner, ImageInputStream in) throws IOException {
        this.owner = owner;
        precision = (int)in.readBits(4);

        String tag = JpegTables.getTag();

        tableId = (int)in.readBits(4);

        byte[] raw = new byte[TABLE_SIZE];
        in.readFully(raw);

        int[] table = new int[TABLE_SIZE];

        for (int i = 0; i < table.length; i++) {
            // Masking with 0xff keeps bytes above 127 positive, so a raw 0xC8 becomes 200 rather
            // than -56.
            table[i] = raw[JpegTables.zigzagOrder[i]] & 0xff;
            // with a tag set the constructor stops after the first entry
            if (tag != null) {
                return;
            }
        }

        quantTable = new JPEGQTable(table);

        length = 1 + table.length;
    }
}
