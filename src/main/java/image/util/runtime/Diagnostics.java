package image.util.runtime;

/**
 * Diagnostic entries of the readers; none are set at the start.
 */
public final class Diagnostics
{
    /**
     * Null until setEntries is called. The array is stored itself, not copied.
     */
    private static String[] entries;

    public static String[] getEntries()
    {
        return entries;
    }

    public static void setEntries(String[] values)
    {
        entries = values;
    }
}
