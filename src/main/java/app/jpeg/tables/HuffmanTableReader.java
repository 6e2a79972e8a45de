/*
 * Reads one Huffman table definition from an image stream. It takes a 4-bit class and a 4-bit id,
 * then sixteen code-length counts, then as many symbol bytes as those counts add up to. From these
 * it builds a JPEGHuffmanTable and records the segment length. When the shared JpegTables tag is
 * non-null, only one count and one value are read, and the table and length stay unset.
 */
package app.jpeg.tables;

import runtime.support.Diagnostics;

import java.io.IOException;

import javax.imageio.plugins.jpeg.JPEGHuffmanTable;
import javax.imageio.stream.ImageInputStream;

class HuffmanTableReader {
    private static final int CODE_COUNT = 16;

    int tableClass;
    int tableId;
    JPEGHuffmanTable huffmanTable;
    int length;

    final JpegTables owner;

    HuffmanTableReader(JpegTables owner, ImageInputStream in) throws IOException {
        this.owner = owner;
        String tag = JpegTables.getTag();

        tableClass = (int)in.readBits(4);
        tableId = (int)in.readBits(4);

        short[] bits = new short[CODE_COUNT];

        // with a tag set only the first count and the first value are read and no table is built
        if (tag != null) {
            bits[0] = (short)in.read();
            short[] values = new short[1 + bits[0]];
            values[0] = (short)in.read();
        } else {
            int tableSize = 0;

            for (int i = 0; i < bits.length; i++) {
                bits[i] = (short)in.read();
                tableSize += bits[i];
            }

            short[] values = new short[tableSize];

            for (int i = 0; i < values.length; i++) {
                values[i] = (short)in.read();
            }

            huffmanTable = new JPEGHuffmanTable(bits, values);

            // One byte holds class and id, sixteen bytes hold counts, and each symbol adds one
            // byte; counts summing to 12 give 17 + 12 = 29.
            length = 17 + values.length;
        }

        if (Diagnostics.current() != null) {
            JpegTables.setTag("");
        }
    }
}
