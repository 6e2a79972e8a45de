package app.image.jpeg;

import app.image.tiff.RandomAccessDecoder;
import java.io.IOException;

/**
 * Random access reader for uncompressed image data that can read a
 * byte-aligned region directly from the stored data.
 */
public class TileRegionReader extends RandomAccessDecoder {
    private static final boolean verbose = false;
	private boolean pendingRestore = false;
	private int savedStartX, savedStartY, savedWidth, savedHeight;
	

	@Override
	public void prepareRegion() {
		/*
		 * A requested region that differs from the stored one is read
		 * directly only when its start is byte-aligned.
		 */
		boolean readDirectly = false;
		int bitsPerPixel = 0;
		for( int bits: bitsPerComponent )
			bitsPerPixel += bits;
				
		if( x!=regionX || y!=regionY || width!=regionWidth || height!=regionHeight ) {
			if( (regionX-x)*bitsPerPixel % 8 == 0 )
				readDirectly = true;
		}
		if( readDirectly ) {
			/*
			 * Remember the stored region and present the requested region
			 * until restoreState() is called.
			 */
			pendingRestore = true;
			savedStartX = x;
			savedStartY = y;
			savedWidth = width;
			savedHeight = height;
			x = regionX;
			y = regionY;
			width = regionWidth;
			height = regionHeight;
		} else {
			pendingRestore = false;
		}
		super.prepareRegion();
	}
	
	@Override
	public void restoreState() throws IOException {
		super.restoreState();
		if( pendingRestore ) {
			x = savedStartX;
			y = savedStartY;
			width = savedWidth;	
			height = savedHeight;
			pendingRestore = false;
		}
	}

	/**
	 * Reads rows of data into a user-supplied buffer.
	 * 
	 * @param	buf		User-supplied array that will be filled.
	 * @param	offset	The offset to begin filling.
	 * @param	bitsPerPixel	The number of bits per pixel.
	 * @param	lineStride	Bytes per row in the buffer.
	 * @throws	IOException	If there is a problem reading the file.
	 */
	@Override
	public void readRow( byte[] buf, int offset, int bitsPerPixel, int lineStride )
			throws IOException {
		/*
		 * Check to see if we need to read portions of a row and skip the rest of
		 * the row.
		 */
		if( pendingRestore )
		{
			int regionBytesPerRow = (regionWidth*bitsPerPixel+7)/8;
			int storedBytesPerRow = (savedWidth*bitsPerPixel+7)/8;
			int rowSkip = storedBytesPerRow - regionBytesPerRow;
			input.seek(dataOffset + (regionY-savedStartY)*(storedBytesPerRow) + (regionX-savedStartX)*bitsPerPixel/8);
			for( int j=0; j<regionHeight; j++ ) {
				input.read(buf, offset, regionBytesPerRow);
				offset += lineStride;
				if( j==regionHeight-1 )
					break;
				input.skipBytes(rowSkip);
			}
			return;
		}

		input.seek(dataOffset);

		int storedBytesPerRow = (width*bitsPerPixel+7)/8;
		/*
		 * Use fast method if line stride is the same as bytes per line.
		 */
		if( storedBytesPerRow == lineStride ) {
			// Use entire rectangular region.
			input.read(buf, offset, storedBytesPerRow*height);
			return;
		}
		/*
		 * Else use slow method.
		 */
		for( int j=0; j<height; j++ ) {
			input.read(buf, offset, storedBytesPerRow);
			offset += lineStride;
		}
	}
}
