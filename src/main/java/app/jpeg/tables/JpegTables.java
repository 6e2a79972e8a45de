/*
 * Checks for SOI, then walks the stream one marker segment at a time and fills the three arrays as
 * DQT and DHT segments come by. Parsing one table is handed to QuantTableReader or
 * HuffmanTableReader, each built on this object and the stream, and its length is taken off the
 * bytes left in the segment. The walk stops at the first SOS or EOI, so tables defined after the
 * first scan header are never read, and a later table with the same id replaces an earlier one.
 */
package app.jpeg.tables;

import java.io.IOException;

import javax.imageio.IIOException;
import javax.imageio.plugins.jpeg.JPEGHuffmanTable;
import javax.imageio.plugins.jpeg.JPEGQTable;
import javax.imageio.stream.ImageInputStream;

/**
 * The quantization and Huffman tables of a JPEG stream, a whole one or a
 * tables-only one, read from its marker segments up to SOS or EOI.
 * Each array is indexed by table id.
 */
public class JpegTables {
    /**
     * Each constant is the second byte of a marker, the one that follows the 0xFF prefix.
     */
    private static final int SOI = 0xD8, EOI = 0xD9, SOS = 0xDA, DQT = 0xDB, DHT = 0xC4;

    /** Entry i of the natural order stands at zigzagOrder[i] in zigzag order. */
    static final int[] zigzagOrder = {
        0, 1, 5, 6, 14, 15, 27, 28,
        2, 4, 7, 13, 16, 26, 29, 42,
        3, 8, 12, 17, 25, 30, 41, 43,
        9, 11, 18, 24, 31, 40, 44, 53,
        10, 19, 23, 32, 39, 45, 52, 54,
        20, 22, 33, 38, 46, 51, 55, 60,
        21, 34, 37, 47, 50, 56, 59, 61,
        35, 36, 48, 49, 57, 58, 62, 63
    };

    /**
     * Static, so a single value is shared by every instance and every thread.
     */
    private static String tag;

    public final JPEGQTable[] qTables = new JPEGQTable[4];
    public final JPEGHuffmanTable[] dcHuffmanTables = new JPEGHuffmanTable[4];
    public final JPEGHuffmanTable[] acHuffmanTables = new JPEGHuffmanTable[4];

    public JpegTables(ImageInputStream in) throws IOException {
        // A stream shorter than two bytes also fails here, since read returns -1 at the end.
        if (in.read() != 0xFF || in.read() != SOI) {
            throw new IIOException("Not a JPEG stream");
        }
        while (true) {
            // At the end of the stream read returns -1, so a stream cut between segments throws
            // here instead of looping.
            if (in.read() != 0xFF) {
                throw new IIOException("JPEG marker expected");
            }
            int marker = in.read();
            // Fill bytes: any run of extra 0xFF before the code is skipped, so FF FF FF DB reads
            // as a DQT.
            while (marker == 0xFF) {
                marker = in.read();
            }
            if (marker == SOS || marker == EOI) {
                return;
            }
            // TEM and RST0 to RST7 are stand-alone markers with no length field, so nothing more
            // is read for them.
            if (marker == 0x01 || (marker >= 0xD0 && marker <= 0xD7)) {
                continue;
            }
            // The length field counts its own two bytes; a DQT of length 132 leaves 130, two
            // 65-byte tables of 8-bit values.
            int remaining = in.readUnsignedShort() - 2;
            if (marker == DQT) {
                while (remaining > 0) {
                    QuantTableReader reader = new QuantTableReader(this, in);
                    qTables[reader.tableId] = reader.quantTable;
                    remaining -= reader.length;
                }
            } else if (marker == DHT) {
                while (remaining > 0) {
                    // Class 0 goes to the DC array and any other class goes to the AC array.
                    HuffmanTableReader reader = new HuffmanTableReader(this, in);
                    (reader.tableClass == 0 ? dcHuffmanTables : acHuffmanTables)[reader.tableId] =
                        reader.huffmanTable;
                    remaining -= reader.length;
                }
            } else {
                // Any other segment, such as APPn, SOF or COM, is passed over by its length.
                in.skipBytes(remaining);
            }
        }
    }

    static String getTag() {
        return tag;
    }

    static void setTag(String value) {
        tag = value;
    }
}
