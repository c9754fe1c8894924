/*
 * Stream wrapper that decompresses deflate data read from its base's input through a
 * java.util.zip.Inflater. It refills the inflater from inputBuffer whenever it runs dry. lastRead
 * remembers how many compressed bytes the last refill supplied, so bytes the inflater never
 * consumed can be pushed back to a source.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class InflaterInputStream extends BaseWrapper {
    public Inflater inflater;
    public byte[] inputBuffer;
    public byte[] readBuffer;
    public int lastRead;

    public InflaterInputStream(final Holder holder) {
        super(holder);
    }

    @Override
    public final void init(final InputStream delegate, final int bufferSize) throws IOException {
        // Ends any inflater left from a previous use so its native resources are freed before the
        // base re-initializes.
        if (this.inflater != null) {
            this.inflater.end();
            this.inflater = null;
        }
        super.init(delegate, bufferSize);
    }

    @Override
    public final int pushBackRemaining(final PushbackInputStream pushBackInputStream) throws IOException {
        // The bytes the inflater has not consumed are the last res bytes of the most recent chunk,
        // so they start at lastRead minus res; for example, lastRead 512 with 40 remaining pushes
        // back bytes 472 to 511.
        int res = this.inflater.getRemaining();
        if (res > 0) {
            pushBackInputStream.unread(this.input.buffer, this.lastRead - res, res);
        }

        return res;
    }

    @Override
    public final void close() throws IOException {
        if (this.inflater != null) {
            this.inflater.end();
        }

        super.close();
    }

    @Override
    public final int read() throws IOException {
        byte[] b = this.readBuffer;
        // Masks with 0xff so a byte of 0xFF comes back as 255 rather than -1, which signals end of
        // stream.
        return this.read(b, 0, b.length) == -1 ? -1 : b[0] & 0xff;
    }

    @Override
    public final int read(final byte[] readBytes) throws IOException {
        return this.read(readBytes, 0, readBytes.length);
    }

    @Override
    public final int read(final byte[] readBytes, final int offset, final int length) throws IOException {
        while (true) {
            try {
                int n = this.inflater.inflate(readBytes, offset, length);
                // inflate returns 0 when it needs more input, needs a dictionary or has finished;
                // the checks below tell these cases apart.
                if (n != 0) {
                    return n;
                }
                // A finished stream, or one that needs a preset dictionary, reports end of stream
                // as -1.
                if (!this.inflater.finished() && !this.inflater.needsDictionary()) {
                    if (this.inflater.needsInput()) {
                        byte[] inputBuffer = this.inputBuffer;
                        this.lastRead = this.input.read(inputBuffer, 0, inputBuffer.length);
                        // Running out of compressed input before the inflater finishes is treated
                        // as truncated data.
                        if (this.lastRead == -1) {
                            throw new EOFException("Unexpected end of input stream");
                        }

                        this.inflater.setInput(inputBuffer, 0, this.lastRead);
                    }
                } else {
                    return -1;
                }
            } catch (DataFormatException ex) {
                // A DataFormatException from corrupt data is rethrown as an IOException, so
                // callers see the usual stream failure type.
                throw new IOException(ex);
            }
        }
    }
}
