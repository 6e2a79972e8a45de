/*
 * Presents one Raster as a tile source holding a single tile whose origin and size equal the
 * raster's, so image and tile bounds match.
 */
package app.raster;

import java.awt.image.ColorModel;
import java.awt.image.Raster;

public class RasterTile extends TileSource {
    Raster raster;

    public RasterTile(Raster raster, ColorModel colorModel) {
        this.raster = raster;
        this.minX = this.tileX = raster.getMinX();
        this.minY = this.tileY = raster.getMinY();
        this.width = this.tileWidth = raster.getWidth();
        this.height = this.tileHeight = raster.getHeight();
        this.sampleModel = raster.getSampleModel();
        this.colorModel = colorModel;
    }

    /**
     * Only tile (0,0) exists; any other tile index throws IllegalArgumentException.
     */
    @Override
    public Raster getTile(int nthXTile, int nthYTile) {
        if (nthXTile != 0 || nthYTile != 0)
            throw new IllegalArgumentException(""); //$NON-NLS-1$
        return raster;
    }
}
