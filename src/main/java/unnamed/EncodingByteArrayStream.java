/*
 * A byte buffer that decodes its contents with a stored charset when turned into text.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * toString decodes the full buffer each time it is called.
 */
public final class EncodingByteArrayStream extends ByteArrayOutputStream {
    public final CharsetHolder encoding;

    public EncodingByteArrayStream(CharsetHolder encoding, int size) {
        super(size);
        this.encoding = encoding;
    }

    @Override
    public final String toString() {
        int length = this.count;
        // drop a trailing carriage return
        if (length <= 0 || this.buf[length - 1] != 13) {
            length = this.count;
        } else {
            length--;
        }
        try {
            return new String(this.buf, 0, length, this.encoding.charset.name());
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
