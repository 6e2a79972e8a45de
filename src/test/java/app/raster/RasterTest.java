/*
 * Checks that a RasterTile, which pairs a raster with a color model, can be written by ImageIO as
 * a PNG and read back with the same pixels, even when the raster's origin is not zero. It also
 * checks how OctreeNode derives an average color from its channel sums, and how countLeaves counts
 * pruned nodes in a small hand-built tree.
 */
package app.raster;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class RasterTest {
    /**
     * Builds a 5 x 3 three-band byte raster at the given origin, writes it through RasterTile,
     * reads the PNG back and compares every pixel. Band values x*50, y*100 and 7 peak at 200, so
     * they fit in a byte.
     */
    private static void assertWrittenAsPng(int minX, int minY) throws IOException {
        WritableRaster raster = Raster.createBandedRaster(DataBuffer.TYPE_BYTE, 5, 3, 3, new Point(minX, minY));
        for (int y = 0; y < 3; y++)
            for (int x = 0; x < 5; x++)
                raster.setPixel(minX + x, minY + y, new int[] {x * 50, y * 100, 7});
        // This 1 x 1 image only supplies a three-byte color model for the tile.
        BufferedImage model = new BufferedImage(1, 1, BufferedImage.TYPE_3BYTE_BGR);

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new RasterTile(raster, model.getColorModel()), "png", png);
        Raster read = ImageIO.read(new ByteArrayInputStream(png.toByteArray())).getRaster();
        assertEquals(5, read.getWidth());
        assertEquals(3, read.getHeight());
        for (int y = 0; y < 3; y++)
            for (int x = 0; x < 5; x++)
                assertArrayEquals(raster.getPixel(minX + x, minY + y, (int[]) null), read.getPixel(x, y, (int[]) null));
    }

    @Test
    void rasterTileIsWrittenAsARenderedImage() throws IOException {
        assertWrittenAsPng(0, 0);
        // A shifted origin, including a negative y, checks that the tile maps the raster's offset
        // to image coordinates.
        assertWrittenAsPng(4, -2);
        RasterTile tile = new RasterTile(Raster.createBandedRaster(DataBuffer.TYPE_BYTE, 2, 2, 1, null), null);
        // A one-tile image has only tile (0, 0), so the test expects index (1, 0) to be rejected.
        assertThrows(IllegalArgumentException.class, () -> tile.getTile(1, 0));
    }

    @Test
    void averageColorAndLeaves() {
        DecodeContext context = new DecodeContext();
        OctreeNode node = new OctreeNode(context);
        node.redSum = 30;
        node.greenSum = 600;
        node.blueSum = 9;
        node.pixelCount = 3;
        // Each sum is divided by the count of 3: 10 = 0x0A, 200 = 0xC8 and 3 = 0x03, packed under
        // an opaque 0xFF alpha.
        assertEquals(0xFF0AC803, node.averageColor());

        OctreeNode root = new OctreeNode(context);
        OctreeNode inner = new OctreeNode(context);
        root.children[0] = inner;
        root.children[5] = new OctreeNode(context);
        root.children[5].pruned = true;
        inner.children[1] = new OctreeNode(context);
        inner.children[1].pruned = true;
        inner.children[7] = new OctreeNode(context);
        inner.children[7].pruned = true;
        // The three pruned nodes are counted: two under inner plus children[5]. The unpruned inner
        // node is not counted.
        assertEquals(3, root.countLeaves());
        // A pruned node with no children counts zero, so a node's own flag is not counted, only
        // the nodes beneath it.
        assertEquals(0, root.children[5].countLeaves());
    }
}
