package app.image.jpeg;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/**
 *  Memory buffer that collects compressed data until it is
 *  copied to the output stream.
 */
class MemoryOutputBuffer
    extends ByteArrayOutputStream
{
    /**
     *  Write the buffered bytes to an ImageOutputStream.
     */
    void copyTo(ImageOutputStream output) throws IOException {
	// Only the first count bytes of buf are data. The rest is spare capacity.
	output.write(buf, 0, count);
    }
}
