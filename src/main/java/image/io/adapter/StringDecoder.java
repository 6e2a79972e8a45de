/*
 * Holds one string built when the class loads, and offers decrypt. decrypt passes that string and
 * the caller's value to AbstractReader.decode and returns the result. SingleValueIterator uses it
 * to produce the message for its rejection of a null value.
 */
package image.io.adapter;

final class StringDecoder extends image.io.base.AbstractReader {
    private static final String text;

    static {
        // Unmask the stored characters, one position at a time
        char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 49;
                    break;
                case 1:
                    mask = 27;
                    break;
                case 2:
                    mask = 104;
                    break;
                case 3:
                    mask = 29;
                    break;
                case 4:
                    mask = 52;
                    break;
                case 5:
                    mask = 117;
                    break;
                default:
                    mask = 115;
                    break;
            }
            // Uses the same scheme as SingleValueIterator, but with other mask values and 2 in
            // place of 127; index 0 uses mask 49, so the character is XORed with 2 ^ 49 = 51.
            chars[index] = (char) (chars[index] ^ (2 ^ mask));
            index++;
        }
        text = new String(chars).intern();
    }

    static String decrypt(String value) {
        // The stored text goes first and the caller's value second; the result is whatever decode
        // returns.
        return image.io.base.AbstractReader.decode(text, value);
    }
}
