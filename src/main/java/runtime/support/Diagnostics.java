package runtime.support;

/**
 * The diagnostics in force; nothing in this library puts any in force.
 */
public final class Diagnostics {
    public static Diagnostics current() {
        // Always returns null, so callers must handle null.
        return null;
    }
}
