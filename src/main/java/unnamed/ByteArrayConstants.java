/*
 * Holds shared byte array constants: an empty array and one zero byte.
 */
package unnamed;

public abstract class ByteArrayConstants implements ByteSource {
	public static final byte[] EMPTY = new byte[] {};
	public static final byte[] ZERO = new byte[] { 0 };
}
