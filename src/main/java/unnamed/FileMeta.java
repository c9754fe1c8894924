/*
 * Four-field record stored as a fixed 24-byte binary file: two ints then two longs, in the order
 * version, flags, timestamp, size. read and write use DataInputStream and DataOutputStream, so
 * both sides are big-endian and mirror each other. Equality and hashing cover all four fields.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

public final class FileMeta {
    public final int version;
    public final int flags;
    public final long timestamp;
    public final long size;

    public FileMeta(int version, int flags, long timestamp, long size) {
        this.version = version;
        this.flags = flags;
        this.timestamp = timestamp;
        this.size = size;
    }

    /**
     * A file shorter than 24 bytes makes a read throw EOFException; any trailing bytes beyond 24
     * are ignored.
     */
    public static FileMeta read(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            return new FileMeta(
                    in.readInt(),
                    in.readInt(),
                    in.readLong(),
                    in.readLong()
            );
        }
    }

    public final void write(File file) throws IOException {
        file.delete();
        // Fields are written in the order read consumes them; reordering either side breaks
        // round-tripping.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(version);
            out.writeInt(flags);
            out.writeLong(timestamp);
            out.writeLong(size);
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof test already rejects null.
        if (o == null || !(o instanceof FileMeta)) return false;
        FileMeta that = (FileMeta) o;

        return this.flags == that.flags &&
                this.timestamp == that.timestamp &&
                this.version == that.version &&
                this.size == that.size;
    }

    @Override
    public final int hashCode() {
        // Uses the same four fields as equals, so equal instances always hash alike.
        return Objects.hash(flags, timestamp, version, size);
    }
}
