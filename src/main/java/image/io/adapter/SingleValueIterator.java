/*
 * An Iterator that yields one non-null value once and is then exhausted;
 * SubsamplingImageReader.getImageTypes uses it to hand out a reader's single image type. A message
 * string is built once when the class loads and is passed through StringDecoder when a null value
 * is refused. next also reads and may raise the reader's shared static flags.
 */
package image.io.adapter;

import java.util.Iterator;
import java.util.NoSuchElementException;

class SingleValueIterator implements Iterator
{
    //~ Instance fields --------------------------------------------------------

    Object       value;
    /**
     * The reader that created this iterator; the methods here store it but never read it.
     */
    final SubsamplingImageReader owner;

    private static final String message;

    static
    {
        // Unmask the stored characters, one position at a time
        char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length)
        {
            int mask;
            switch (index % 7)
            {
            case 0:
                mask = 68;
                break;
            case 1:
                mask = 58;
                break;
            case 2:
                mask = 25;
                break;
            case 3:
                mask = 81;
                break;
            case 4:
                mask = 61;
                break;
            case 5:
                mask = 31;
                break;
            default:
                mask = 120;
                break;
            }
            // Each character is XORed with 127 ^ mask, where mask cycles through seven fixed
            // values by position; index 8 uses case 1, mask 58, so the character is XORed with 127
            // ^ 58 = 69.
            chars[index] = (char) (chars[index] ^ (127 ^ mask));
            index++;
        }
        message = new String(chars).intern();
    }

    //~ Constructors -----------------------------------------------------------

    SingleValueIterator (final SubsamplingImageReader owner, final Object value)
    {
        this.owner = owner;

        // Null is refused here because hasNext treats a null value as meaning the iterator is
        // exhausted.
        if (value == null)
        {
            throw new IllegalArgumentException(StringDecoder.decrypt(message));
        }

        this.value = value;
    }

    //~ Methods ----------------------------------------------------------------

    public boolean hasNext()
    {
        return value != null;
    }

    public Object next()
    {
        final int flags = SubsamplingImageReader.getFlags();

        if (value == null)
        {
            throw new NoSuchElementException();
        }

        final Object next = value;

        // Clearing value makes hasNext false, so a second call to next throws
        // NoSuchElementException.
        value = null;

        // When Diagnostics holds an entries array, each successful next raises the static flags of
        // SubsamplingImageReader by one, which every reader shares.
        if (image.util.runtime.Diagnostics.getEntries() != null)
        {
            SubsamplingImageReader.setFlags(flags + 1);
        }

        return next;
    }

    public void remove()
    {
        throw new UnsupportedOperationException();
    }
}
