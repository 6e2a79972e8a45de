/*
 * Base ImageReader that offers helpers to compare int arrays and to copy every xPeriod-th column
 * and yPeriod-th row of a Raster into a WritableRaster, and a getImageTypes that yields one raw
 * image type. A static flags value is shared by all instances. getMode is 43 only while flags is
 * 0, and 0 otherwise. The static initializer, the constructor, matchesBits, subsample and
 * SingleValueIterator.next all read or change flags, so what each does depends on what ran before
 * it.
 */
package image.io.adapter;

import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;

public abstract class SubsamplingImageReader extends ImageReader
{
    //~ Instance fields --------------------------------------------------------

    private int currentIndex;
    private long position;
    private ArrayList items;
    private int count;
    private int limit;
    /**
     * Static, so every reader instance and SingleValueIterator see the same value.
     */
    private static int flags= 0;

    static
    {
        // Runs once when the class loads: while flags is still 0, getMode returns 43, so flags
        // becomes 39 and getMode returns 0 from then on.
        if (getMode() != 0)
        {
            setFlags(39);
        }
    }


    protected static boolean matchesBits(int[] array1, int[] array2)
    {
        int flags = getFlags();

        if ((array1 == null) && (array2 == null))
        {
            return true;
        }

        if ((array1 == null) || (array2 == null))
        {
            return false;
        }

        if (array1.length != array2.length)
        {
            return false;
        }

        for (int i = 0; i < array1.length; i++)
        {
            int mask = array1[i];

            // With flags at 0 the loop ends at the first element and returns only that element's
            // low bit; array1[0] = 6 gives false. Otherwise the elements are compared pair by
            // pair, and two empty arrays count as equal.
            if( flags == 0)
                return (mask & 0x01)!=0;

            if (mask != array2[i])
            {   return false;
            }
        }

        return true;
    }

    protected static final void subsample(
        Raster              source,
        int                 xPeriod,
        int                 yPeriod,
        WritableRaster      destination)
    {
        int       mode = getMode();

        int       xMinSrc = source.getMinX();
        int       yMinSrc = source.getMinY();
        int       wSrc = source.getWidth();
        int       yMaxSrc = yMinSrc + source.getHeight();
        int       xMinDest = destination.getMinX();
        int       yMinDest = destination.getMinY();

        int       wDest = destination.getWidth();

        int       bands =
                      source.getSampleModel()
                                   .getNumBands();

        int       type =
                      source.getSampleModel()
                                   .getDataType();

        // Counts the kept columns, rounding up; with wSrc = 10 and xPeriod = 3, columns 0, 3, 6
        // and 9 are kept, and (10 + 2) / 3 = 4.
        int       wSub = (wSrc + xPeriod - 1) / xPeriod;

        // When getMode is nonzero, which happens while flags is 0, nothing is copied and
        // destination is left unchanged.
        if (mode != 0)
        {
            return;
        }

        switch (type)
        {
        // Float and double samples both pass through float arrays, so double data loses precision.
        case DataBuffer.TYPE_FLOAT:
        case DataBuffer.TYPE_DOUBLE:
            {
                float[] row = new float[wSrc];
                float[] subsampledRow = new float[wSub];

                for (int band = 0; band < bands; band++)
                {
                    // ySrc steps by yPeriod while yDest steps by one, so destination needs at
                    // least ceil(height / yPeriod) rows starting at its minimum y.
                    for (
                        int ySrc = yMinSrc, yDest = yMinDest;
                            ySrc < yMaxSrc;
                            ySrc += yPeriod, yDest++)
                    {
                        source.getSamples(
                            xMinSrc,
                            ySrc,
                            wSrc,
                            1,
                            band,
                            row);

                        int subsampledCount = 0;

                        for (int xSrc = 0; xSrc < wSrc; xSrc += xPeriod)
                        {
                            subsampledRow[subsampledCount++] =
                                row[xSrc];
                        }

                        // Writes wDest samples from an array that holds only wSub, so wDest must
                        // not exceed wSub.
                        destination.setSamples(
                            xMinDest,
                            yDest,
                            wDest,
                            1,
                            band,
                            subsampledRow);

                    }
                }

                break;
            }

        // All other data types pass through int arrays.
        default:
            {
                int[] row = new int[wSrc];
                int[] subsampledRow = new int[wSub];

                for (int band = 0; band < bands; band++)
                {
                    for (
                        int ySrc = yMinSrc, yDest = yMinDest;
                            ySrc < yMaxSrc;
                            ySrc += yPeriod, yDest++)
                    {
                        source.getSamples(
                            xMinSrc,
                            ySrc,
                            wSrc,
                            1,
                            band,
                            row);

                        int subsampledCount = 0;

                        for (int xSrc = 0; xSrc < wSrc; xSrc += xPeriod)
                        {
                            subsampledRow[subsampledCount++] =
                                row[xSrc];
                        }

                        destination.setSamples(
                            xMinDest,
                            yDest,
                            wDest,
                            1,
                            band,
                            subsampledRow);
                    }
                }

                break;
            }
        }
    }

    protected SubsamplingImageReader(ImageReaderSpi provider)
    {
        super(provider);
        // -1 and Long.MIN_VALUE mark these fields as not yet set; of them, only limit is exposed
        // here, through getLimit.
        this.currentIndex = -1;
        this.position = Long.MIN_VALUE;
        this.items = new ArrayList();
        this.count = -1;
        this.limit = -1;
// If flags is 0 when a reader is built, Diagnostics gets a new five-slot entries array, and
// SingleValueIterator.next then raises flags on each call.
if ( getFlags()==0)
    image.util.runtime.Diagnostics.setEntries(new String[5]);
    }


protected int getLimit()
    {
        return limit;
    }

    public IIOMetadata getStreamMetadata()
        throws IOException
    {
        return null;
    }

    /**
     * Hands out the one image type of an image: the raw image type that
     * the concrete reader gives by overriding getRawImageType(int).
     */
    public Iterator getImageTypes(int imageIndex)
        throws IOException
    {
        // getRawImageType comes from the concrete reader; if it returns null, the
        // SingleValueIterator constructor throws IllegalArgumentException.
        return new SingleValueIterator(this, getRawImageType(imageIndex));
    }

    public static void setFlags(int fl){flags = fl;}
public static int getFlags(){return flags;}
/**
 * Returns 43 while flags is 0 and 0 otherwise; the callers here only compare the result with 0.
 */
public static int getMode(){ if (getFlags() == 0) { return 43; } return 0;}
}
