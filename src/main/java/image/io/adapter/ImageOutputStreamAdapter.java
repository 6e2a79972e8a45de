/*
 * Lets code that writes to a plain OutputStream write into an ImageOutputStream; each write and
 * close goes directly to the wrapped stream at its current position.
 */
package image.io.adapter;

import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.stream.ImageOutputStream;

public final class ImageOutputStreamAdapter extends OutputStream
{
    //~ Instance fields --------------------------------------------------------

    ImageOutputStream stream;

    //~ Constructors -----------------------------------------------------------

    public ImageOutputStreamAdapter(ImageOutputStream stream)
    {
        this.stream = stream;
    }

    //~ Methods ----------------------------------------------------------------

    public void close()
        throws IOException
    {
        // Closing the adapter also closes the wrapped stream, so neither may be used afterwards.
        stream.close();
    }

    public void write(byte[] buf)
        throws IOException
    {
        stream.write(buf);
    }

    public void write(byte[] buf, int offset, int length)
        throws IOException
    {
        stream.write(buf, offset, length);
    }

    /**
     * ImageOutputStream.write(int) writes only the low eight bits of value, as the OutputStream
     * contract expects.
     */
    public void write(int value)
        throws IOException
    {
        stream.write(value);
    }
}
