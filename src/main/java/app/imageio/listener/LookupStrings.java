/*
 * Resolves a key through the inherited decode against a fixed table.
 */
package app.imageio.listener;

import app.raster.AbstractReader;

final class LookupStrings extends AbstractReader {
    private static final String table = "";

    static String lookup(final String key) {
        return decode(table, key);
    }

}
