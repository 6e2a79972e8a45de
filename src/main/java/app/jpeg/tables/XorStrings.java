/*
 * Builds one interned string when the class loads by xoring each character of a literal with 51
 * combined with a mask that repeats every seven positions. Lookups pass that string and a key to
 * the inherited extract method.
 */
package app.jpeg.tables;

import app.common.AbstractReader;

final class XorStrings extends AbstractReader {
    private static final String decoded;

    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int i = 0;
        // xor every char with 51 and a key that repeats every seven positions
        while (i < length) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 31;
                    break;
                case 1:
                    mask = 61;
                    break;
                case 2:
                    mask = 15;
                    break;
                case 3:
                    mask = 100;
                    break;
                case 4:
                    mask = 3;
                    break;
                case 5:
                    mask = 89;
                    break;
                default:
                    mask = 43;
                    break;
            }
            // The applied value is 51 ^ mask, so position 0 uses 51 ^ 31 = 44; because xor undoes
            // itself, running the same masks again restores the input.
            chars[i] = (char)(chars[i] ^ (51 ^ mask));
            i++;
        }

        decoded = new String(chars).intern();
    }

    /**
     * Class initialization guarantees the static block has set decoded before this first runs.
     */
    static String decode(String key) {
        return extract(decoded, key);
    }
}
