package app.raster;

/**
 * The context that the nodes of an octree belong to.
 */
public class DecodeContext {
}
