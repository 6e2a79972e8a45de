package app.image.jpeg;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;

/**
 *  Settings of a JPEG codec: the type of the images that it
 *  writes.
 */
public class EncoderSettings
    extends ImageWriteParam
{
    /**
     * Fixed at construction. It is the only setting this class adds.
     */
    public final ImageTypeSpecifier imageType;

    /**
     * Only the image type is set. Every other ImageWriteParam setting keeps its default.
     */
    public EncoderSettings(ImageTypeSpecifier imageType) {
	this.imageType = imageType;
    }
}
