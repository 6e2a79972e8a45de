package app.image.tiff;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Base of the readers that decode the data of one strip or tile of an image
 * at random: the TIFF reader that uses them sets the fields below.
 */
public abstract class RandomAccessDecoder {
    /**
     * Told of an error met while decoding.
     */
    public interface ErrorReporter {
        void reportError(String message);
    }

    /** The stream that holds the data. */
    public ImageInputStream input;
    /** Where the data starts in the stream, and its length in bytes. */
    public long dataOffset;
    public int dataLength;
    /** The stored geometry of the data. */
    public int x, y, width, height;
    /** The requested region. */
    public int regionX, regionY, regionWidth, regionHeight;
    /**
     * Bits of each component, one entry per component.
     */
    public int[] bitsPerComponent;
    /**
     * Receives a message for each decode error, such as input that ends before the output is full.
     */
    public ErrorReporter errorReporter;

    /**
     * Reads rows of data into a user-supplied buffer.
     * @param	buf			User-supplied array that will be filled.
     * @param	offset		The offset to begin filling.
     * @param	bitsPerPixel	The number of bits per pixel.
     * @param	lineStride	Bytes per row in the buffer.
     * @throws	IOException	If there is a problem reading the file.
     */
    public abstract void readRow(byte[] buf, int offset, int bitsPerPixel, int lineStride)
            throws IOException;

    /**
     * Marks the position of the stream before rows are read.
     */
    public void prepareRegion() {
        // ImageInputStream.mark pushes the position onto a stack, so each call must be paired with
        // one restoreState.
        input.mark();
    }

    /**
     * Goes back to the position marked by prepareRegion().
     */
    public void restoreState() throws IOException {
        // Pops the position pushed by prepareRegion. Reading rows in between does not change where
        // the stream ends up.
        input.reset();
    }
}
