package app.image.jpeg;

import app.image.tiff.RandomAccessDecoder;
import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

/**
 * Random access file reader for PackBits-compressed images.
 */
public class PackBitsReader extends RandomAccessDecoder {
    private static final boolean verbose = false;
    private static final String errorMessage;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 73;
                    break;
                case 4:
                    key = 26;
                    break;
                case 5:
                    key = 97;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (92 ^ key));
            index++;
        }
        errorMessage = new String(chars).intern();
    }

    /**
     * Unpacks the given PackBits & RLE encoded byte array.
     * Any number of bytes may be unpacked.
     * @param   packedBits    Array with PackBits-encoded bytes.
     * @param   inputOffset   Position within packedBits to begin unpacking.
     * @param   output        Byte array with sufficient space to hold the unpacked bytes.
     * @param   outputOffset  Position in output to begin storing decoded bytes.
     * @return the number of bytes written into the output array.
     */
    public int unpackBits(final byte[] packedBits, final int inputOffset, final byte[] output, final int outputOffset)
         throws IOException{
        int inputIndex = inputOffset;
        int outputIndex = outputOffset;

        //an out-of-bounds access ends unpacking and is reported
        try{
            //run until input and output buffers are fully unpacked
            int limit= output.length;
            int max = packedBits.length;
            while(outputIndex < limit && inputIndex < max){
                //header indicates type of bits and number to copy
                byte header = packedBits[inputIndex++];

                //decode header
                if( header>=0 && header<=127 //next block is data
                        ){
                    //copy the next n bytes from the input array to the output array
                    int copyEnd = header+1;
                    for(int i=0; i<copyEnd; i++, outputIndex++)
                    {
                        output[outputIndex] = packedBits[inputIndex++];
                    }
                } else if( header<=-1 && header>=-127 //next block is run length encoded
                        ){
                    //replace byte with the next byte repeated
                    byte repeated = packedBits[inputIndex++];
                    int copyEnd = -header+1;
                    for(int i=0; i<copyEnd; i++, outputIndex++)
                    {
                        output[outputIndex] = repeated;
                    }
                } else{ // header is -128: a no-op
                }
            }
        }
        catch(final ArrayIndexOutOfBoundsException exception)
        {
            if( errorReporter != null )
                errorReporter.reportError(errorMessage);
        }

        //return the number of bytes unpacked
        return outputIndex - outputOffset;
    }

    /**
     * Reads rows of data into a user-supplied buffer.
     * @param	buf			User-supplied array that will be filled.
     * @param	offset		The offset to begin filling.
     * @param	bitsPerPixel	The number of bits per pixel.
     * @param	lineStride	Bytes per row in the buffer.  If it equals the bytes per row
     *                      of the data, the data is unpacked directly into buf.
     * @throws	IOException	If there is a problem reading the file.
     */
    @Override
    public void readRow(final byte[] buf, int offset, final int bitsPerPixel, final int lineStride)
            throws IOException{
        input.seek(dataOffset);

        byte[] packedBytes = readPackedData(dataLength);

        int storedBytesPerRow = (width*bitsPerPixel+7)/8;

        byte[] buffer = buf;
        int decodeOffset = offset;

        if( storedBytesPerRow != lineStride )
        {
            if( height > 0 && (long)offset + (long)(height-1)*lineStride + storedBytesPerRow > buf.length )
                throw new IOException("Image rows do not fit in the supplied buffer");
            // load all bytes into a temporary buffer for processing
            buffer = new byte[storedBytesPerRow*height];
            decodeOffset = 0;
        }

        unpackBits(packedBytes, 0, buffer, decodeOffset);

        if( storedBytesPerRow != lineStride )
        {
            int bufferOffset = 0;
            for( int i=0; i<height; i++, offset+=lineStride, bufferOffset+=storedBytesPerRow )
                System.arraycopy( buffer, bufferOffset, buf, offset, storedBytesPerRow );
        }
    }

    private byte[] readPackedData(final int length) throws IOException {
        byte[] data = new byte[Math.min(length, 65536)];
        int count = 0;
        while( count < length ) {
            if( count == data.length )
                data = Arrays.copyOf(data, (int)Math.min((long)length, 2L*data.length));
            int n = input.read(data, count, data.length - count);
            if( n < 0 )
                throw new EOFException();
            count += n;
        }
        return data;
    }
}
