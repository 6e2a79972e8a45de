/*
 * Octree node that sums red, green and blue values and counts pixels so its colour can be
 * averaged. It links to a parent and up to eight children, and a pruned node counts as a leaf.
 */
package app.raster;

public class OctreeNode {
    public boolean pruned;
    public int depth;
    OctreeNode[] children;
    public int pixelCount;
    public long redSum;
    public long blueSum;
    public long greenSum;
    public int index;
    public int paletteIndex;
    OctreeNode parent;
    final DecodeContext context;

    public OctreeNode(DecodeContext context) {
        this.context=context;
        this.pruned = false;
        this.paletteIndex = 0;
        this.depth = 0;
        this.children = new OctreeNode[8];
        for (int idx = 0; idx < 8; idx++)
            this.children[idx] = null;
        this.pixelCount = 0;
        this.blueSum = 0;
        this.greenSum = 0;
        this.redSum = 0;
        this.index = 0;
    }

    /**
     * A pruned node returns 0, each pruned child adds one and other children recurse, so an
     * unpruned childless child adds nothing; two pruned children plus one unpruned child with
     * three pruned children gives 5.
     */
    public int countLeaves() {
        if (pruned) return 0;
        int total = 0;
        for (int j = 0; j < children.length; j++) {
            if (children[j] == null)
                continue;
            if (children[j].pruned)
                ++total;
            else
                total += children[j].countLeaves();
        }
        return total;
    }

    /**
     * Divides each sum by pixelCount, keeps the low 8 bits and packs opaque ARGB; redSum 510 over
     * 2 pixels gives red 0xFF. pixelCount must be nonzero or the long division throws
     * ArithmeticException.
     */
    public int averageColor() {
        return 0xFF000000 |
            ((0xFF & ((int) (redSum / pixelCount))) << 16) |
            ((0xFF & ((int) (greenSum / pixelCount))) << 8) |
            (0xFF & ((int) (blueSum / pixelCount)));
    }
}
