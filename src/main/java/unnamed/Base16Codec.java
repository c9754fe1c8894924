/*
 * Hex-style codec over a 16-character alphabet: each byte becomes two characters, high nibble
 * first. The constructor fills a 512-entry table so encoding costs two array reads per byte, and
 * decoding maps character pairs back through the alphabet.
 */
package unnamed;

import java.io.IOException;

public final class Base16Codec extends AlphabetEncoding {

	public Base16Codec(EncodingAlphabet alphabet) {
		super(alphabet, null);
		final char[] alphabetChars = alphabet.chars;
		CombineState.checkArgument(alphabetChars.length == 16);
		// The first half of the table at index b holds the character for the high nibble and the
		// second half, at 0x100|b, the low nibble; e.g. byte 0x3A yields alphabetChars[3] then
		// alphabetChars[10].
		for (int i = 0; i < 0x100; ++i) {
			lookupTable[i] = alphabetChars[i >>> 4];
			lookupTable[0x100 | i] = alphabetChars[i & 0xF];
		}
	}

	@Override
	public void encode(StringBuilder target, byte[] bytes, int length)
			throws IOException {
		// Only the first length bytes are encoded, and length must lie within 0..bytes.length.
		CombineState.checkRange(0, length, bytes.length);
		for (int i = 0; i < length; ++i) {
			int b = bytes[i] & 0xFF;
			target.append(lookupTable[b]);
			target.append(lookupTable[0x100 | b]);
		}
	}

	@Override
	public int decode(byte[] target, CharSequence chars) throws DecodingFailure {
		// Every byte needs two characters, so odd lengths are rejected; target must have room for
		// chars.length()/2 bytes.
		if (chars.length() % 2 == 1) {
			throw new DecodingFailure(
					"Invalid input length " + chars.length());
		}
		int bytesWritten = 0;
		for (int i = 0; i < chars.length(); i += 2) {
			EncodingAlphabet a = alphabet;
			int h = (a.decodeChar(chars.charAt(i)) << 4) | a.decodeChar(chars.charAt(i + 1));
			target[bytesWritten++] = (byte) h;
		}
		return bytesWritten;
	}

	@Override
	public ByteEncoding withConfig(
			EncodingAlphabet alphabet, Character paddingChar) {
		// paddingChar is ignored because this encoding never pads.
		return new Base16Codec(alphabet);
	}

	public final char[] lookupTable = new char[0x100 * 2];
}
