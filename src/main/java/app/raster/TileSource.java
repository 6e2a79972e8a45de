/*
 * Partial RenderedImage over a regular tile grid. A subclass sets the protected bounds, grid
 * offsets, tile size and models and supplies getTile. From those fields this class derives the
 * tile indices and counts, and it builds getData and copyData by copying tiles into a raster. It
 * reports no sources and no properties.
 */
package app.raster;

import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Vector;

/**
 * Base of an image made of tiles, reported as a RenderedImage.
 * tileX and tileY are the offsets of the tile grid.
 */
public abstract class TileSource implements RenderedImage {
    protected int minX, minY, tileX, tileY, width, height, tileWidth, tileHeight;
    protected SampleModel sampleModel;
    protected ColorModel colorModel;

    public Vector<RenderedImage> getSources() {
        return null;
    }

    public Object getProperty(String name) {
        return Image.UndefinedProperty;
    }

    public String[] getPropertyNames() {
        return null;
    }

    public ColorModel getColorModel() {
        return colorModel;
    }

    public SampleModel getSampleModel() {
        return sampleModel;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getMinX() {
        return minX;
    }

    public int getMinY() {
        return minY;
    }

    /**
     * The index of the tile holding the last column, minus the first index, plus one; with minX 0,
     * tileX 0, width 10 and tileWidth 4 that is floorDiv(9, 4) - 0 + 1 = 3 tiles.
     */
    public int getNumXTiles() {
        return Math.floorDiv(minX + width - 1 - tileX, tileWidth) - getMinTileX() + 1;
    }

    public int getNumYTiles() {
        return Math.floorDiv(minY + height - 1 - tileY, tileHeight) - getMinTileY() + 1;
    }

    /**
     * floorDiv rounds toward minus infinity, so minX -1 with tileX 0 and tileWidth 4 gives tile
     * -1, where plain division would give 0.
     */
    public int getMinTileX() {
        return Math.floorDiv(minX - tileX, tileWidth);
    }

    public int getMinTileY() {
        return Math.floorDiv(minY - tileY, tileHeight);
    }

    public int getTileWidth() {
        return tileWidth;
    }

    public int getTileHeight() {
        return tileHeight;
    }

    public int getTileGridXOffset() {
        return tileX;
    }

    public int getTileGridYOffset() {
        return tileY;
    }

    public Raster getData() {
        return getData(new Rectangle(minX, minY, width, height));
    }

    /**
     * The new raster has the rectangle's size and sits at its location, and copyData fills it from
     * the tiles.
     */
    public Raster getData(Rectangle rect) {
        return copyData(Raster.createWritableRaster(
                sampleModel.createCompatibleSampleModel(rect.width, rect.height), rect.getLocation()));
    }

    /**
     * On null it falls back to getData(), which builds a raster over the whole bounds and calls
     * back in with a non-null raster, so the call does not recurse again.
     */
    public WritableRaster copyData(WritableRaster raster) {
        if (raster == null) {
            return (WritableRaster) getData();
        }
        // Every tile of the image is copied, not only those that meet the raster; setRect clips
        // each one to the raster's bounds, and the loop limits are recomputed on each pass.
        for (int ty = getMinTileY(); ty < getMinTileY() + getNumYTiles(); ty++) {
            for (int tx = getMinTileX(); tx < getMinTileX() + getNumXTiles(); tx++) {
                raster.setRect(getTile(tx, ty));
            }
        }
        return raster;
    }
}
