package app.sync;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Codec that encodes bytes into their hexadecimal string representation.
 */
public class HexCodec implements Codec {

    /**
     * Hexadecimal character digits, "0"-"9" and "a"-"f".
     *
     * These are defined as ASCII/UTF-8 bytes. */
    final protected byte[] HEX_DIGITS = {
            (byte) '0', (byte) '1', (byte) '2', (byte) '3', (byte) '4',
            (byte) '5', (byte) '6', (byte) '7', (byte) '8', (byte) '9',
            (byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd', (byte) 'e',
            (byte) 'f' };

    /**
     * The reverse index search array, total length is 128 (maps "0"-"9",
     * "a"-"f" and "A"-"F" to their values).
     */
    final protected byte[] reverseLookup = new byte[128];

    /**
     * Initialize reverse-lookup index.
     */
    protected void initLookup()
    {
        // Reverse-lookup: given byte c, find n, where c = HEX_DIGITS[n]
        for (int n = 0; n < HEX_DIGITS.length; n++) {
            // Each digit is an ASCII byte below 128, so it indexes the 128-entry table directly;
            // for example 'a' (97) maps to 10.
            reverseLookup[HEX_DIGITS[n]] = (byte) n;
        }

        // Allow also upper-case characters at reverse-lookup
        // (only [A-F] works though)
        reverseLookup['A'] = reverseLookup['a'];
        reverseLookup['B'] = reverseLookup['b'];
        reverseLookup['C'] = reverseLookup['c'];
        reverseLookup['D'] = reverseLookup['d'];
        reverseLookup['E'] = reverseLookup['e'];
        reverseLookup['F'] = reverseLookup['f'];
    }

    public HexCodec()
    {
        // decode reads reverseLookup, so the table must be filled before the codec is used; each
        // instance fills its own copy.
        initLookup();
    }

    /**
     * Return a hex encoding of the content of the given byte array.  Each byte
     * is written as a two-digit hexadecimal number.
     *
     * @return number of bytes written
     */
    @Override
    public int encode(final byte[] input, final int offset, final int length, final OutputStream out)
            throws IOException
    {
        // Iterate through the requested bytes of the array. This takes an
        // amount of time proportional to 'length'.
        for (int i = offset; i < offset + length; i++) {
            // Retrieve the integer value of the current byte, taking care of
            // byte signedness.
            int value = input[i] & 0xff;

            // Using the quotients and remainder of integer division by 16 (the
            // number base of hexadecimal numbers), retrieve the characters
            // representing the code of the current byte (i.e. the correct
            // hexadecimal digits).
            out.write(HEX_DIGITS[value >>> 4]);
            // Worked example: byte -85 gives value 171 = 0xab; 171 >>> 4 = 10 writes 'a' and 171 &
            // 0x0f = 11 writes 'b'.
            out.write(HEX_DIGITS[value & 0x0f]);
        }

        // Always two characters per byte, e.g. 3 input bytes return 6.
        return length * 2;
    }

    /**
     * @return true if the char is one of the ASCII whitespace chars " \t\n\r",
     *         false otherwise.
     */
    private boolean isWhitespace(char c) {
        return c == '\n' || c == '\r' || c == '\t' || c == ' ';
    }

    /**
     * Given the hexadecimal character pairs representing the codes of bytes,
     * write the bytes to the given output stream. Whitespace is skipped and
     * uppercase hex digits are accepted too.
     *
     * @return number of bytes the given hex-string did represent
     */
    @Override
    public int decode(final String input, final OutputStream output) throws IOException
    {
        // Remove all trailing whitespace chars (at the end of the string)
        int remain = input.length();
        // Trailing whitespace is trimmed first so the loop never starts a byte after the last
        // digit; "ab" followed by a newline gives remain 2 and one byte.
        for (; remain > 0 && isWhitespace(input.charAt(remain - 1)); remain--);

        // Read array of byte-valued hex characters, write outputs
        int numWrite = 0;
        int readPos = 0;
        // Whitespace may sit before either digit of a pair, so "a b" and "ab" both decode to 0xab.
        while (readPos < remain) {
            // Remove split whitespaces
            for (; readPos < remain && isWhitespace(input.charAt(readPos)); readPos++);

            // Read first character (First-hex-digit).
            int subValue = reverseLookup[input.charAt(readPos++)];

            // Remove split whitespaces
            for (; readPos < remain && isWhitespace(input.charAt(readPos)); readPos++);

            // Read second character (Second-hex-digit).
            subValue = (subValue << 4) | reverseLookup[input.charAt(readPos++)];

            // Write the decoded byte
            output.write(subValue);
            // Counts decoded bytes, half the number of hex digits read.
            numWrite++;
        }

        return numWrite;
    }
}
