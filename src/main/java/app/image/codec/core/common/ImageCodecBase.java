package app.image.codec.core.common;

import java.io.IOException;

import javax.imageio.ImageWriteParam;
import javax.imageio.stream.ImageOutputStream;

/**
 *  Base class of the codecs that write image data to an
 *  ImageOutputStream.  The concrete codec sets the settings
 *  and the output.
 */
public abstract class ImageCodecBase
{
    /**
     *  The settings of the codec.
     */
    protected ImageWriteParam settings = null;

    /**
     *  The stream that the encoded data goes to.
     */
    protected ImageOutputStream output = null;

    /**
     *  @param name String giving the name of this codec.
     *  @param compressionType the compression type of this codec.
     *  @param sequenceMode the sequence mode switch, kept by the
     *  	codec that writes sequences.
     */
    protected ImageCodecBase(String name,
			     int compressionType,
			     boolean sequenceMode) {
    }

    /**
     *  Encode an image and return the number of bytes
     *  written to the output.
     */
    public abstract int writeImage(byte[] data,
				   int offset,
				   int width,
				   int height,
				   int[] bitsPerSample,
				   int scanlineStride)
	throws IOException;
}
