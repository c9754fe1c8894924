/*
 * Adapts a SeekableInputStream to MediaDataSource. It tracks the position of its last read and
 * seeks only when the player asks for a different one. The size is reported as -1, meaning
 * unknown. A read error or end of stream sets currentPosition to -1, so the next read always
 * seeks.
 */
package unnamed;

import android.media.MediaDataSource;

import java.io.IOException;

public final class StreamMediaDataSource extends MediaDataSource {

    public final SeekableInputStream stream;
    public long currentPosition;

    public StreamMediaDataSource(SeekableInputStream inputStream) {
        this.stream = inputStream;
    }

    @Override
    public final void close() {
    }

    @Override
    public final long getSize() {
        return -1;
    }

    @Override
    public final int readAt(long position, byte[] buffer, int offset, int length) {
        if (length == 0) {
            return 0;
        }
        if (position < 0) {
            return -1;
        }
        try {
            if (this.currentPosition != position) {
                // A forward jump to or past the available data returns end of data. At position
                // 100 with 50 bytes available, a request for 150 returns -1.
                if (this.currentPosition >= 0 && position >= this.currentPosition + this.stream.source.available()) {
                    return -1;
                }

                this.stream.seek(position);
                this.currentPosition = position;
            }

            // Each read is capped at the number of bytes the source reports as available.
            int bytesRead = this.stream.read(buffer, offset, length > this.stream.source.available() ? this.stream.source.available() : length);
            if (bytesRead >= 0) {
                this.currentPosition += (long) bytesRead;
                return bytesRead;
            } else {
                this.currentPosition = -1L;
                return -1;
            }
        } catch (IOException e) {
            this.currentPosition = -1L;
            return -1;
        }
    }
}
