package unnamed;

/**
 * Implements pseudorandom byte stream generation using CRC32 checksum.
 */
public final class CrcKeyStream {
    public static final int[] CRC_TABLE = new int[256];

    public final int[] state = new int[3];

    static {
        // Building the CRC-32 Table
        int n, k;
        int c;

        for (n = 0; n < 256; n++) {
            c = n;
            for (k = 0; k < 8; k++) {
                if ((c & 1) == 1) {
                    c = 0xEDB88320 ^ (c >>> 1);
                } else {
                    c >>>= 1;
                }
            }
            CrcKeyStream.CRC_TABLE[n] = c;
        }
    }

    /**
     * Returns the current pseudorandom byte derived from the state.
     */
    public final byte nextByte() {
        // Only the low 16 bits of state[2] affect the result, since the product's bits 8 to 15
        // depend on nothing higher.
        int temp = state[2] | 2;
        return (byte) ((temp * (temp ^ 1)) >>> 8);
    }

    /**
     * Updates stream generator with given value.
     * @param value Byte to mix into the stream state.
     */
    public final void update(byte value) {
        // Follows the traditional ZIP encryption key update. Each step uses the value just
        // computed, so reordering changes the stream. The & 0xFF keeps negative bytes within table
        // indices 0 to 255.
        state[0] = CRC_TABLE[(state[0] ^ value) & 0xFF] ^ (state[0] >>> 8);
        state[1] = state[1] + (state[0] & 0xFF);
        state[1] = 0x8088405 * state[1] + 1;
        state[2] = CRC_TABLE[(state[2] ^ (byte) (state[1] >> 24)) & 0xFF] ^ (state[2] >>> 8);
    }
}
