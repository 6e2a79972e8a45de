/*
 * Tests the session classes against the JDK's JPEG plugins. A 64 by 48 picture is written as a
 * progressive JPEG with a WriteSession attached and read back with a ReadSession. The tests check
 * that progress was reported on both sides, that more than one pass completed, that the session's
 * image is the one the read returns, and that a stream cut in half yields warnings.
 */
package app.imageio.listener;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.junit.jupiter.api.Test;

class SessionsTest {
    private static BufferedImage picture() {
        // The channels stay within a byte: red 4x reaches 252, green 5y reaches 235 and blue x + y
        // reaches 110.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++)
            for (int x = 0; x < 64; x++)
                image.setRGB(x, y, (x * 4) << 16 | (y * 5) << 8 | (x + y));
        return image;
    }

    /** Writes a progressive JPEG, followed by a WriteSession. */
    private static byte[] progressiveJpeg(WriteSession[] session) throws IOException {
        // The session is attached before setOutput and write, so its listeners are in place for
        // every event; it goes back to the caller through the array because the method returns the
        // bytes.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        session[0] = new WriteSession(writer);
        ImageWriteParam param = writer.getDefaultWriteParam();
        // MODE_DEFAULT has the JDK writer use its default progressive scan script, giving several
        // scans, which the test that counts passes relies on.
        param.setProgressiveMode(ImageWriteParam.MODE_DEFAULT);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ImageOutputStream out = new MemoryCacheImageOutputStream(bytes)) {
            writer.setOutput(out);
            writer.write(null, new IIOImage(picture(), null, null), param);
        }
        return bytes.toByteArray();
    }

    private static ReadSession read(byte[] jpeg) throws IOException {
        ImageReader reader = ImageIO.getImageReadersByFormatName("jpeg").next();
        ReadSession session = new ReadSession(reader);
        reader.setInput(new MemoryCacheImageInputStream(new ByteArrayInputStream(jpeg)));
        BufferedImage image = reader.read(0);
        // The last image handed to the session must be the same object that read returns.
        assertSame(image, session.getImage());
        return session;
    }

    @Test
    void followsTheWriteAndTheReadOfAProgressiveJpeg() throws IOException {
        WriteSession[] writeSession = new WriteSession[1];
        byte[] jpeg = progressiveJpeg(writeSession);
        assertTrue(writeSession[0].getPercentageDone() > 0);

        ReadSession session = read(jpeg);
        assertTrue(session.getPassesCompleted() > 1);
        assertTrue(session.getPercentageDone() > 0);
        assertTrue(session.getWarnings().isEmpty());
    }

    @Test
    void reportsTheWarningsOfAJpegCutInHalf() throws IOException {
        byte[] jpeg = progressiveJpeg(new WriteSession[1]);
        // Half the bytes: the read still returns an image, and the missing data shows up as
        // warnings instead of an exception.
        ReadSession session = read(Arrays.copyOf(jpeg, jpeg.length / 2));
        assertFalse(session.getWarnings().isEmpty());
    }
}
