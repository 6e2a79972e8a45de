/*
 * Lets code that expects a plain InputStream read from an ImageInputStream by passing each call
 * straight to the wrapped stream, so reading, marks, skipping and closing all act on that stream's
 * own position.
 */
package image.io.adapter;

import java.io.IOException;
import java.io.InputStream;

import javax.imageio.stream.ImageInputStream;

public final class ImageInputStreamAdapter extends InputStream
{
    //~ Instance fields --------------------------------------------------------

    ImageInputStream stream;

    //~ Constructors -----------------------------------------------------------

    public ImageInputStreamAdapter(ImageInputStream stream)
    {
        this.stream = stream;
    }

    //~ Methods ----------------------------------------------------------------

    public void close()
        throws IOException
    {
        stream.close();
    }

    /**
     * The read limit is ignored, since ImageInputStream.mark takes no limit.
     */
    public void mark(int readLimit)
    {
        stream.mark();
    }

    /**
     * Reports true because mark and reset are both passed to the wrapped stream, which keeps its
     * own marks.
     */
    public boolean markSupported()
    {
        return true;
    }

    public int read()
        throws IOException
    {
        return stream.read();
    }

    public int read(byte[] buf, int offset, int length)
        throws IOException
    {
        return stream.read(buf, offset, length);
    }

    public void reset()
        throws IOException
    {
        stream.reset();
    }

    /**
     * skipBytes(long) returns the number of bytes actually skipped, which can be fewer than count
     * near the end of the stream.
     */
    public long skip(long count)
        throws IOException
    {
        return stream.skipBytes(count);
    }

    public ImageInputStream getStream()
    {
        return stream;
    }
}
