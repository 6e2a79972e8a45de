package image.io.base;

/**
 * Base of the classes that hold hidden strings. It decodes nothing:
 * a hidden string stays empty, and the key is handed back as it is.
 */
public abstract class AbstractReader {
    /**
     * Returns key unchanged. table is never read, so any value does.
     */
    protected static String decode(final String table, final String key) {
        return key;
    }
}
