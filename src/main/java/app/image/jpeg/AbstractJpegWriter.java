/*
 * Compresses 8-bit gray or three-band RGB pixel data to JPEG through an ImageIO writer and reports
 * how many bytes each image took. configureWriter must run before writeImage: it picks or keeps a
 * writer whose native metadata formats match, and it builds the JPEG write parameters that
 * writeImage later passes on. writeImage wraps the caller's byte array in a BufferedImage, copying
 * only when an offset has to be removed. It attaches image metadata that createImageMetadata
 * builds once from the writer's defaults and prunes with pruneMetadataNodes. The writer then
 * either writes straight to the shared output or fills a reusable memory buffer that is copied
 * out. Every literal name and message comes from decodeString, which fills a per-slot cache on
 * first use.
 */
package app.image.jpeg;

import java.awt.Point;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.imageio.IIOException;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.w3c.dom.Node;

import app.image.codec.core.common.ImageCodecBase;

/**
 *  Base class for codecs that compress 8-bit image data to JPEG
 *  through a javax.imageio.ImageWriter.
 */
public abstract class AbstractJpegWriter
    extends ImageCodecBase
{

    private static final boolean ENABLED = false;

    /**
     * Assigned once in the static initializer, which calls decodeString only after both string
     * tables exist.
     */
    protected static final String streamFormatName;

    /**
     * Assigned in the static initializer in the same way, right after the string tables are set
     * up.
     */
    protected static final String imageFormatName;

    /**
     *  Optional write parameters given at construction.
     */
    private ImageWriteParam writeParam = null;

    /**
     *  The JPEG write parameters passed to the writer.
     */
    protected JPEGImageWriteParam jpegParam = null;

    /**
     *  A JPEG image writer plugin instance as an
     *  ImageWriter object.
     */
    protected ImageWriter writer = null;

    /**
     *  Sequence mode switch; if true, images are written as a
     *  sequence.
     */
    protected boolean sequenceMode = false;

    /**
     *  Stream metadata for sequence mode.
     */
    protected IIOMetadata streamMetadata = null;

    /**
     *  Cached image metadata built from the writer's defaults.
     */
    private IIOMetadata imageMetadata = null;

    /**
     *  True if the writer's class name starts with a known prefix.
     *  Such a writer writes directly to the output stream unless
     *  sequence mode is on.
     */
    private boolean isJpegWriter;

    /**
     *  Shared memory buffer that collects the compressed data
     *  whenever the writer does not write directly to the output.
     */
    private MemoryOutputBuffer buffer;

    /**
     * Removes every descendant of a native image metadata tree whose node name is not on an
     * allowed list. A null root, or a root whose name is not the expected native format name,
     * raises IllegalArgumentException before anything is changed. When sequence mode is off, four
     * more names are allowed, so a single-image tree keeps more nodes than a sequence tree.
     */
    private static void pruneMetadataNodes(Node root,
					   boolean sequenceModeEnabled) {
	if (root == null) {
	    throw new IllegalArgumentException(decodeString(-27622, 6485));
	}

	if (!root.getNodeName().equals(decodeString(-27627, -29420))) {
	    throw new IllegalArgumentException(decodeString(-27648, 20679));
	}

	// Names allowed in both modes; the list is rebuilt on each call, so nothing is shared between
	// calls.
	List validNodes = new ArrayList();
	validNodes.addAll(Arrays.asList(new String[] {
	    decodeString(-27639, -14438),
	    decodeString(-27625, -26518),
	    decodeString(-27643, 15501),
	    decodeString(-27642, 8719),
	    decodeString(-27628, -14638),
	    decodeString(-27626, 23591) }));

	if(!sequenceModeEnabled) {
	    validNodes.add(decodeString(-27645, 1414));
	    validNodes.add(decodeString(-27637, 20499));
	    validNodes.add(decodeString(-27641, 18850));
	    validNodes.add(decodeString(-27644, -28453));
	}

	// All descendants are gathered first, in document order, so removals cannot disturb the walk.
	// A removed node's descendants are still in the list. An allowed one leaves with its detached
	// ancestor, and a disallowed one is removed from that ancestor, which still counts as its
	// parent.
	List marked = collectNodes((IIOMetadataNode)root, null);
	for(int i = 0, l = marked.size(); i < l; i++) {
	    Node node = (Node)marked.get(i);
	    if(!validNodes.contains(node.getNodeName())) {
		node.getParentNode().removeChild(node);
	    }
	}
    }

    /**
     * Depth-first pre-order walk: each child is appended before its own subtree, and its later
     * siblings follow. Passing null starts a new list, and the same list is threaded through the
     * recursion and returned. Every child is cast to IIOMetadataNode, so the tree must hold only
     * such nodes or a ClassCastException results.
     */
    private static List collectNodes(IIOMetadataNode node,
				     List nodes) {
	if(nodes == null) {
	    nodes = new ArrayList();
	}

	if(node.hasChildNodes()) {
	    Node ptr = node.getFirstChild();
	    while(ptr != null) {
		nodes.add(ptr);
		nodes = collectNodes((IIOMetadataNode)ptr, nodes);
		ptr = ptr.getNextSibling();
	    }
	}

	return nodes;
    }

    /**
     *  @param name String giving the name of this codec.
     *  @param compressionType the compression type passed to the
     *  	base class.
     *  @param sequenceMode the sequence mode switch passed to the
     *  	base class.
     *  @param writeParam optional write parameters; a
     *  	JPEGImageWriteParam is used as it is.
     */
    public AbstractJpegWriter(String name,
			      int compressionType,
			      boolean sequenceMode,
			      ImageWriteParam writeParam) {
	// The base class receives the same sequence switch, and a copy is kept here because writeImage
	// and createImageMetadata branch on the field.
	super(name, compressionType, sequenceMode);
	this.sequenceMode = sequenceMode;
	// Read only in configureWriter, and only when jpegParam has not been built yet.
	this.writeParam = writeParam;
    }

    /**
     *  Finds a JPEG ImageWriter that supports the requested
     *  metadata formats and sets up the JPEG write parameters.
     *
     *  @throws IllegalStateException if no suitable writer is found.
     */
    protected void configureWriter(boolean needStreamMetadata,
				   boolean needImageMetadata)
    {
	// If the writer doesn't support what we need, scrub it now.
	if(writer != null && (needStreamMetadata || needImageMetadata)) {
	    // A writer kept from an earlier call is checked against the metadata formats now needed. A
	    // mismatch clears it, so the search below replaces it.
	    ImageWriterSpi spi = writer.getOriginatingProvider();
	    if(needStreamMetadata) {
		String formatName = spi.getNativeStreamMetadataFormatName();
		// A provider that reports no native stream format counts as a mismatch, the same as a
		// different name.
		if(formatName == null ||
		   !formatName.equals(decodeString(-27633, 11133))) {
		    writer = null;
		}
	    }
	    if(writer != null && needImageMetadata) {
		// This runs only if the stream check left the writer in place, so a writer is never
		// checked twice after it has been dropped.
		String formatName = spi.getNativeImageMetadataFormatName();
		if(formatName == null ||
		   !formatName.equals(decodeString(-27627, -29420))) {
		    writer = null;
		}
	    }
	}

	// Find a suitable writer if we don't have one.
	if(writer == null) {
	    // Takes the first registered writer for the format that passes the requested metadata
	    // checks. When neither check is requested, the very first candidate is taken.
	    Iterator i =
		ImageIO.getImageWritersByFormatName(decodeString(-27629, -10122));
	    while(i.hasNext()) {
		ImageWriter candidate = (ImageWriter)i.next();
		if(needStreamMetadata || needImageMetadata) {
		    ImageWriterSpi spi = candidate.getOriginatingProvider();
		    if(needStreamMetadata) {
			String formatName = spi.getNativeStreamMetadataFormatName();
			if(formatName == null ||
			   !formatName.equals(decodeString(-27635, 18869))) {
			    // Skips this candidate and moves on to the next registered writer.
			    continue;
			}
		    }

		    if(needImageMetadata) {
			String formatName = spi.getNativeImageMetadataFormatName();
			if(formatName == null ||
			   !formatName.equals(decodeString(-27627, -29420))) {
			    continue;
			}
		    }
		}
		writer = candidate;
		break;
	    }

	    if(writer == null) {
		// Reached only when no registered writer passed the checks, so writer stays null and
		// writeImage would refuse to run.
		throw new IllegalStateException(decodeString(-27634, -7674));
	    }
	}

	// Recomputed on every call, even when the writer was kept, so writeImage's choice between
	// direct and buffered output follows the current writer's class name.
	String codecName = writer.getClass().getName();
	isJpegWriter = codecName.startsWith(decodeString(-27630, 30779));

	// Test for existing jpegParam.
	if(jpegParam != null) {
	    // The first parameters built are reused, so later calls only revalidate the writer.
	    return;
	}

	if(writeParam instanceof JPEGImageWriteParam) {
	    // Handle directly.
	    jpegParam = (JPEGImageWriteParam)writeParam;
	    return;
	}

	// Build the JPEGImageWriteParam with the implementation defaults.
	Locale locale =
	    settings == null ? null : settings.getLocale();
	// The locale comes from the base settings when they exist; otherwise a null locale is passed.
	jpegParam = new JPEGImageWriteParam(locale);

	// Carry over an explicit compression quality.
	if(writeParam != null &&
	   writeParam.getCompressionMode() ==
	   ImageWriteParam.MODE_EXPLICIT) {
	    // Only an explicit compression mode is carried over, and any other mode leaves the
	    // defaults. Example: a writeParam in MODE_EXPLICIT with quality 0.75 yields jpegParam in
	    // MODE_EXPLICIT with quality 0.75.
	    jpegParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
	    jpegParam.setCompressionQuality(writeParam.getCompressionQuality());
	}
    }

    /**
     *  Create image metadata for the current compression settings.
     */
    private IIOMetadata createImageMetadata(boolean targetSequenceMode)
	throws IIOException 
    {
	// Build the metadata once, and only if the writer has the
	// expected native image metadata format.
	if(imageMetadata == null &&
	   decodeString(-27646, -10036).equals(
		     writer.getOriginatingProvider().getNativeImageMetadataFormatName())) {
	    // Start from the writer's default image metadata.
	    EncoderSettings encoderParam = (EncoderSettings)settings;

	    // settings must be an EncoderSettings here, or the cast above throws. Its imageType tells
	    // the writer what image layout to build default metadata for.
	    imageMetadata =
		writer.getDefaultImageMetadata(encoderParam.imageType,
						jpegParam);
	    // getAsTree returns a separate DOM tree, so pruning edits only that copy until setFromTree
	    // writes it back.
	    Node tree =
		imageMetadata.getAsTree(decodeString(-27627, -29420));

	    try {
		// Metadata is cached with the pruning of the first call's mode, and later calls return it
		// unchanged whatever mode they pass.
		pruneMetadataNodes(tree, targetSequenceMode);
	    } catch(IllegalArgumentException ex) {
		// A tree rejected by the root checks surfaces as an IIOException that carries the original
		// as its cause.
		throw new IIOException(decodeString(-27631, 13206), ex);
	    }

	    // Encode the tree back to an imageMetadata instance.
	    try {
		// Replaces the metadata contents with the pruned tree, so only the allowed nodes reach the
		// writer.
		imageMetadata.setFromTree(decodeString(-27627, -29420), tree);
	    } catch(IIOInvalidTreeException ex) {
		throw new IIOException(decodeString(-27632, 13508), ex);
	    }
	}

	// Null when the provider's native image format name differs, and then the IIOImage below
	// carries no metadata.
	return imageMetadata;
    }

    /**
     *  Compress an image and return the number of bytes
     *  written to the stream.  The number of bytes is cast
     *  from a long to an int.
     *
     *  @param data source image data.
     *  @param offset beginning of image data.
     *  @param width the width of the source raster.
     *  @param height the height of the source raster.
     *  @param bitsPerSample bitsPerSample vector for the source raster.
     *  @param scanlineStride the width of the source raster data
     *         scanline, in bytes.
     */
    @Override
    public final int writeImage(byte[] data,
				int offset,
				int width,
				int height,
				int[] bitsPerSample,
				int scanlineStride)
	throws IOException
    {
	// configureWriter must have succeeded before the first write, since writer is only assigned
	// there.
	if(writer == null) {
	    throw new IIOException(decodeString(-27636, -18421));
	}
	// Allow access only to 8bit data.
	if(!((bitsPerSample.length == 3 &&
	      bitsPerSample[0] == 8 &&
	      bitsPerSample[1] == 8 &&
	      bitsPerSample[2] == 8) ||
	     (bitsPerSample.length == 1 &&
	      bitsPerSample[0] == 8))) {
	    // Only the bit layouts [8,8,8] and [8] pass; for example [8,8,8,8] or [16] are rejected
	    // before any output is touched.
	    throw new IIOException(decodeString(-27638, 28873));
	}

	// Setup output stream for compressed image
	ImageOutputStream imageOutputStream;

	// Stream position before writing; on the direct path the byte count is the position afterwards
	// minus this value.
	long bufStart;
	if(isJpegWriter && !sequenceMode) {
	    // Write directly and record the position at the start of
	    // the image.
	    imageOutputStream = output;
	    // Recorded before setOutput and write so that the difference covers exactly this image's
	    // bytes.
	    bufStart = output.getStreamPosition();
	} else {
	    // The buffer is created on first use and reused afterwards, with reset discarding the
	    // previous image's bytes.
	    if(buffer == null) {
		// Create shared buffer that is writable via
		// memory output stream buffer.
		buffer = new MemoryOutputBuffer();
	    } else {
		buffer.reset();
	    }
	    // A fresh caching stream is opened over the shared buffer for each call, so each image
	    // starts at buffer position zero.
	    imageOutputStream =
		new MemoryCacheImageOutputStream(buffer);
	    bufStart = 0L;
	}

	// Register the imageOutputStream.
	writer.setOutput(imageOutputStream);

	DataBuffer db;
	// On the buffered path a non-zero offset is removed by copying exactly scanlineStride*height
	// bytes, so the raster starts at index 0. Example: stride 300 and height 100 copy 30000 bytes,
	// so data must hold offset plus 30000 bytes or arraycopy throws.
	if(offset != 0 && !isJpegWriter) {
	    int bytes = scanlineStride*height;
	    byte[] copy = new byte[bytes];
	    System.arraycopy(data, offset, copy, 0, bytes);
	    db = new DataBufferByte(copy, bytes);
	    offset = 0;
	} else {
	    // Wraps the caller's whole array without copying; any remaining offset is carried by the
	    // band offsets below.
	    db = new DataBufferByte(data, data.length);
	}

	// Wrap the data.
	int[] bandOffsets;
	ColorSpace cs;
	// Samples are pixel-interleaved with a pixel stride equal to the band count. Example: offset
	// 10 with three bands gives band offsets 10, 11 and 12.
	if(bitsPerSample.length == 3) {
	    bandOffsets =
		new int[] {offset, offset + 1, offset + 2};
	    cs = ColorSpace.getInstance(ColorSpace.CS_sRGB);
	} else {
	    bandOffsets = new int[] {offset};
	    cs = ColorSpace.getInstance(ColorSpace.CS_GRAY);
	}
	// An opaque colour model with no alpha and no premultiplication over byte samples, matching
	// the one or three 8-bit bands checked above.
	ColorModel cm =
	    new ComponentColorModel(cs,
                                    false,
                                    false,
                                    Transparency.OPAQUE,
                                    DataBuffer.TYPE_BYTE);
	// A sample sits at bandOffsets[band] + y*scanlineStride + x*bandCount. Example: RGB, offset 0,
	// stride 30: the green sample of pixel (2,1) is at 1 + 30 + 6 = 37.
	SampleModel sm = new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE,
							 width, height,
							 bitsPerSample.length,
							 scanlineStride,
							 bandOffsets);
	WritableRaster wr =
            Raster.createWritableRaster(sm, db, new Point(0, 0));
	// The image shares the raster and its byte array, so no pixel data is copied here.
	BufferedImage bi = new BufferedImage(cm, wr, false, null);

	// Built once and then cached; it may be null, as described in createImageMetadata.
	IIOMetadata imageMetadata =
	    createImageMetadata(sequenceMode);

	if(isJpegWriter && !sequenceMode) {
	    // Written directly to the output stream.
	    writer.write(null,
			 new IIOImage(bi, null, imageMetadata),
			 jpegParam);
	    // The long position difference is narrowed to int, so only a size within the int range is
	    // reported correctly.
	    return (int)(output.getStreamPosition() - bufStart);
	} else {
	    // Each call opens, fills and ends its own sequence, so every sequence holds exactly one
	    // image.
	    if(sequenceMode) {
		writer.prepareWriteSequence(streamMetadata);
		// Flushing and then resetting discards whatever prepareWriteSequence emitted, so those
		// bytes are neither copied to output nor counted in the size.
		imageOutputStream.flush();
		buffer.reset();
		IIOImage iioimage =
		    new IIOImage(bi, null, imageMetadata);

		// Output the sequence.
		writer.writeToSequence(iioimage, jpegParam);

		// Terminate the sequence.
		writer.endWriteSequence();
	    } else {
		writer.write(null,
			     new IIOImage(bi, null, imageMetadata),
			     jpegParam);
	    }
	    
	    // Flush the cache into the buffer, write data and reset buffer.
	    imageOutputStream.flush();
	    // Read after the flush above, which pushes the stream's cached bytes into the buffer;
	    // without that flush the size and copy could miss the image's tail.
	    int size = buffer.size();
	    // Writes the collected bytes to the shared output, and the reset below empties the buffer
	    // for the next call.
	    buffer.copyTo(output);
	    buffer.reset();
	    return size;
	}
    }

    /**
     *  Free native resources of the ImageWriter.
     */
    @Override
    protected void finalize() throws Throwable{
        // The superclass finalizer runs first, then the writer's resources are released if a
        // writer was ever configured.
        super.finalize();
        if (writer != null) {
            writer.dispose();
        }
    }

/**
 * Holds 25 entries filled by the static initializer and indexed by the slot that decodeString
 * derives from its first argument.
 */
private static final String[] encodedStrings;

    /**
     * Same-sized cache, filled lazily so that each slot is decoded at most once.
     */
    private static final String[] decodedStrings;

    static {
        // Prefilling ensures that slots not reached by any blob are never null when decodeString
        // reads them.
        String[] strings = new String[25];
        Arrays.fill(strings, "");
        int count = 0;
        String[] blobs = { "", "" };
        // Each blob is paired by position with the key passed to decodeChunk for all of its
        // chunks.
        int[] blobKeys = { 3, 22 };
        // Each blob is a run of chunks; the first chunk is 28 chars
        // long, every later one is prefixed by its length char.
        for (int b = 0; b < blobs.length; b++) {
            String blob = blobs[b];
            int length = blob.length();
            int chunkLength = 28;
            // pos starts at -1 and is advanced before each substring, which skips the length
            // character. Example: the first chunk is substring(0,28), charAt(28) gives the next
            // length n, and the next chunk is substring(29, 29+n).
            int pos = -1;
            while (length > 0) {
                pos++;
                // count is shared across blobs, so the second blob's chunks continue where the
                // first blob's stopped, and the total must stay within 25.
                strings[count++] = decodeChunk(blob.substring(pos, pos + chunkLength), blobKeys[b]);
                pos += chunkLength;
                if (pos >= length) {
                    break;
                }
                chunkLength = blob.charAt(pos);
            }
        }
        encodedStrings = strings;
        decodedStrings = new String[25];
        // These two assignments must follow the table setup, because decodeString reads both
        // arrays.
        imageFormatName = decodeString(-27640, 2726);
        streamFormatName = decodeString(-27647, 5393);
    }

            /**
             * XORs each character with the key combined with a mask that cycles through seven
             * values by position, so characters 0 and 7 use the same mask. The do-while runs once
             * before testing the length, so the chunk must be non-empty. The result is interned.
             */
            private static String decodeChunk(String chunk, int key)
            {
                char[] chars = chunk.toCharArray();
                int i = 0;
                do {
                    int mask;
                    switch (i % 7) {
                        case 0 : mask = 112; break;
                        case 1 : mask = 38; break;
                        case 2 : mask = 4; break;
                        case 3 : mask = 38; break;
                        case 4 : mask = 73; break;
                        case 5 : mask = 50; break;
                        default : mask = 107; break;
                    }
                    chars[i] = (char) (chars[i] ^ (key ^ mask));
                    i++;
                } while (i < chars.length);
                return new String(chars).intern();
            }

            private static String decodeString(int key, int lengthKey)
            {
                // The low 16 bits of key XOR 0x9402 select the slot, which must lie below 25 for
                // both arrays.
                int arrayIndex = ((key ^0xffff9402))&0xffff;
                if (decodedStrings[arrayIndex] == null) {
                  char[] chars = encodedStrings[arrayIndex].toCharArray();
                  int seed;
                  // The low byte of the entry's first character picks a seed from a 256-entry
                  // table; every case from 0 to 254 is listed and 255 falls to the default.
                  switch (chars.length == 0 ? 0 : chars[0]&0xff) {
                    case 0 : seed = 26; break;
                    case 1 : seed = 210; break;
                    case 2 : seed = 12; break;
                    case 3 : seed = 227; break;
                    case 4 : seed = 122; break;
                    case 5 : seed = 131; break;
                    case 6 : seed = 188; break;
                    case 7 : seed = 236; break;
                    case 8 : seed = 213; break;
                    case 9 : seed = 65; break;
                    case 10 : seed = 177; break;
                    case 11 : seed = 196; break;
                    case 12 : seed = 221; break;
                    case 13 : seed = 100; break;
                    case 14 : seed = 157; break;
                    case 15 : seed = 33; break;
                    case 16 : seed = 215; break;
                    case 17 : seed = 154; break;
                    case 18 : seed = 178; break;
                    case 19 : seed = 67; break;
                    case 20 : seed = 240; break;
                    case 21 : seed = 176; break;
                    case 22 : seed = 117; break;
                    case 23 : seed = 193; break;
                    case 24 : seed = 38; break;
                    case 25 : seed = 121; break;
                    case 26 : seed = 69; break;
                    case 27 : seed = 17; break;
                    case 28 : seed = 39; break;
                    case 29 : seed = 3; break;
                    case 30 : seed = 18; break;
                    case 31 : seed = 147; break;
                    case 32 : seed = 41; break;
                    case 33 : seed = 139; break;
                    case 34 : seed = 53; break;
                    case 35 : seed = 68; break;
                    case 36 : seed = 14; break;
                    case 37 : seed = 124; break;
                    case 38 : seed = 74; break;
                    case 39 : seed = 88; break;
                    case 40 : seed = 96; break;
                    case 41 : seed = 255; break;
                    case 42 : seed = 143; break;
                    case 43 : seed = 166; break;
                    case 44 : seed = 202; break;
                    case 45 : seed = 195; break;
                    case 46 : seed = 151; break;
                    case 47 : seed = 207; break;
                    case 48 : seed = 194; break;
                    case 49 : seed = 144; break;
                    case 50 : seed = 44; break;
                    case 51 : seed = 136; break;
                    case 52 : seed = 162; break;
                    case 53 : seed = 229; break;
                    case 54 : seed = 190; break;
                    case 55 : seed = 93; break;
                    case 56 : seed = 145; break;
                    case 57 : seed = 35; break;
                    case 58 : seed = 248; break;
                    case 59 : seed = 156; break;
                    case 60 : seed = 224; break;
                    case 61 : seed = 103; break;
                    case 62 : seed = 10; break;
                    case 63 : seed = 140; break;
                    case 64 : seed = 49; break;
                    case 65 : seed = 37; break;
                    case 66 : seed = 233; break;
                    case 67 : seed = 150; break;
                    case 68 : seed = 82; break;
                    case 69 : seed = 78; break;
                    case 70 : seed = 142; break;
                    case 71 : seed = 52; break;
                    case 72 : seed = 75; break;
                    case 73 : seed = 226; break;
                    case 74 : seed = 130; break;
                    case 75 : seed = 120; break;
                    case 76 : seed = 73; break;
                    case 77 : seed = 254; break;
                    case 78 : seed = 89; break;
                    case 79 : seed = 123; break;
                    case 80 : seed = 32; break;
                    case 81 : seed = 81; break;
                    case 82 : seed = 104; break;
                    case 83 : seed = 61; break;
                    case 84 : seed = 20; break;
                    case 85 : seed = 208; break;
                    case 86 : seed = 244; break;
                    case 87 : seed = 43; break;
                    case 88 : seed = 16; break;
                    case 89 : seed = 225; break;
                    case 90 : seed = 83; break;
                    case 91 : seed = 169; break;
                    case 92 : seed = 126; break;
                    case 93 : seed = 114; break;
                    case 94 : seed = 98; break;
                    case 95 : seed = 216; break;
                    case 96 : seed = 72; break;
                    case 97 : seed = 234; break;
                    case 98 : seed = 251; break;
                    case 99 : seed = 91; break;
                    case 100 : seed = 220; break;
                    case 101 : seed = 70; break;
                    case 102 : seed = 222; break;
                    case 103 : seed = 138; break;
                    case 104 : seed = 217; break;
                    case 105 : seed = 127; break;
                    case 106 : seed = 245; break;
                    case 107 : seed = 116; break;
                    case 108 : seed = 34; break;
                    case 109 : seed = 187; break;
                    case 110 : seed = 200; break;
                    case 111 : seed = 182; break;
                    case 112 : seed = 212; break;
                    case 113 : seed = 109; break;
                    case 114 : seed = 209; break;
                    case 115 : seed = 6; break;
                    case 116 : seed = 60; break;
                    case 117 : seed = 51; break;
                    case 118 : seed = 2; break;
                    case 119 : seed = 128; break;
                    case 120 : seed = 107; break;
                    case 121 : seed = 205; break;
                    case 122 : seed = 19; break;
                    case 123 : seed = 5; break;
                    case 124 : seed = 135; break;
                    case 125 : seed = 1; break;
                    case 126 : seed = 148; break;
                    case 127 : seed = 56; break;
                    case 128 : seed = 203; break;
                    case 129 : seed = 183; break;
                    case 130 : seed = 24; break;
                    case 131 : seed = 228; break;
                    case 132 : seed = 173; break;
                    case 133 : seed = 40; break;
                    case 134 : seed = 31; break;
                    case 135 : seed = 87; break;
                    case 136 : seed = 141; break;
                    case 137 : seed = 134; break;
                    case 138 : seed = 158; break;
                    case 139 : seed = 66; break;
                    case 140 : seed = 94; break;
                    case 141 : seed = 179; break;
                    case 142 : seed = 247; break;
                    case 143 : seed = 223; break;
                    case 144 : seed = 218; break;
                    case 145 : seed = 110; break;
                    case 146 : seed = 46; break;
                    case 147 : seed = 199; break;
                    case 148 : seed = 118; break;
                    case 149 : seed = 101; break;
                    case 150 : seed = 59; break;
                    case 151 : seed = 92; break;
                    case 152 : seed = 170; break;
                    case 153 : seed = 152; break;
                    case 154 : seed = 27; break;
                    case 155 : seed = 181; break;
                    case 156 : seed = 77; break;
                    case 157 : seed = 64; break;
                    case 158 : seed = 15; break;
                    case 159 : seed = 235; break;
                    case 160 : seed = 54; break;
                    case 161 : seed = 21; break;
                    case 162 : seed = 180; break;
                    case 163 : seed = 76; break;
                    case 164 : seed = 175; break;
                    case 165 : seed = 105; break;
                    case 166 : seed = 55; break;
                    case 167 : seed = 174; break;
                    case 168 : seed = 238; break;
                    case 169 : seed = 99; break;
                    case 170 : seed = 192; break;
                    case 171 : seed = 90; break;
                    case 172 : seed = 106; break;
                    case 173 : seed = 189; break;
                    case 174 : seed = 115; break;
                    case 175 : seed = 71; break;
                    case 176 : seed = 57; break;
                    case 177 : seed = 219; break;
                    case 178 : seed = 25; break;
                    case 179 : seed = 186; break;
                    case 180 : seed = 206; break;
                    case 181 : seed = 129; break;
                    case 182 : seed = 133; break;
                    case 183 : seed = 201; break;
                    case 184 : seed = 85; break;
                    case 185 : seed = 48; break;
                    case 186 : seed = 159; break;
                    case 187 : seed = 198; break;
                    case 188 : seed = 22; break;
                    case 189 : seed = 160; break;
                    case 190 : seed = 36; break;
                    case 191 : seed = 149; break;
                    case 192 : seed = 58; break;
                    case 193 : seed = 242; break;
                    case 194 : seed = 7; break;
                    case 195 : seed = 155; break;
                    case 196 : seed = 167; break;
                    case 197 : seed = 9; break;
                    case 198 : seed = 47; break;
                    case 199 : seed = 80; break;
                    case 200 : seed = 250; break;
                    case 201 : seed = 246; break;
                    case 202 : seed = 230; break;
                    case 203 : seed = 111; break;
                    case 204 : seed = 243; break;
                    case 205 : seed = 63; break;
                    case 206 : seed = 253; break;
                    case 207 : seed = 97; break;
                    case 208 : seed = 172; break;
                    case 209 : seed = 239; break;
                    case 210 : seed = 113; break;
                    case 211 : seed = 86; break;
                    case 212 : seed = 191; break;
                    case 213 : seed = 146; break;
                    case 214 : seed = 108; break;
                    case 215 : seed = 232; break;
                    case 216 : seed = 119; break;
                    case 217 : seed = 168; break;
                    case 218 : seed = 252; break;
                    case 219 : seed = 13; break;
                    case 220 : seed = 11; break;
                    case 221 : seed = 185; break;
                    case 222 : seed = 214; break;
                    case 223 : seed = 164; break;
                    case 224 : seed = 184; break;
                    case 225 : seed = 125; break;
                    case 226 : seed = 231; break;
                    case 227 : seed = 84; break;
                    case 228 : seed = 29; break;
                    case 229 : seed = 30; break;
                    case 230 : seed = 163; break;
                    case 231 : seed = 112; break;
                    case 232 : seed = 132; break;
                    case 233 : seed = 153; break;
                    case 234 : seed = 165; break;
                    case 235 : seed = 50; break;
                    case 236 : seed = 237; break;
                    case 237 : seed = 249; break;
                    case 238 : seed = 8; break;
                    case 239 : seed = 4; break;
                    case 240 : seed = 28; break;
                    case 241 : seed = 197; break;
                    case 242 : seed = 204; break;
                    case 243 : seed = 241; break;
                    case 244 : seed = 0; break;
                    case 245 : seed = 161; break;
                    case 246 : seed = 171; break;
                    case 247 : seed = 45; break;
                    case 248 : seed = 42; break;
                    case 249 : seed = 137; break;
                    case 250 : seed = 211; break;
                    case 251 : seed = 102; break;
                    case 252 : seed = 95; break;
                    case 253 : seed = 79; break;
                    case 254 : seed = 23; break;
                    default : seed = 62; break;
                  }
                  // Each of the two lengthKey bytes has the seed subtracted and is wrapped back
                  // into 0..255. Example: a low byte of 16 with seed 26 gives -10, then 246.
                  int aKey = (lengthKey & 0xff) - seed;
                  if(aKey < 0)
                  	aKey += 0x100;
                  int bKey = ((lengthKey & 0xffff) >>> 8) - seed;
                  if(bKey < 0)
                  	bKey += 0x100;
                  // Even positions use aKey and odd positions use bKey. After each XOR, the key is
                  // rotated right by 3 within 8 bits and mixed with the character just produced.
                  // Example: 246 (11110110) rotates to 222 (11011110) before that mix.
                  for(int i = 0; i < chars.length; i++){
                  	if(i % 2 == 0){
                  		chars[i] = (char) (chars[i] ^ aKey);
                  		aKey = ((aKey >>> 3) | (aKey << 5)) ^ chars[i];
                  		aKey = aKey & 0xff;
                  	}
                  	else {
                  		chars[i] = (char) (chars[i] ^ bKey);
                  		bKey = ((bKey >>> 3) | (bKey << 5)) ^ chars[i];
                  		bKey = bKey & 0xff;
                  	}
                  }
                  // The result is cached, so later calls for the same slot return the same
                  // interned instance without recomputing, whatever lengthKey they pass.
                  decodedStrings[arrayIndex] = new String(chars).intern();
                }
                return decodedStrings[arrayIndex];
            }

}
