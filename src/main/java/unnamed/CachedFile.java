/*
 * Holds a file name and its byte contents as a ReportFile, with equality, hashing and printing all
 * based on both fields.
 */
package unnamed;

import java.util.Arrays;

public final class CachedFile extends ReportFile {
    public final String fileName;
    /**
     * Kept as the array passed in, with no copy made here, so later changes to that array change
     * equality and hash.
     */
    public final byte[] contents;

    public CachedFile(String fileName, byte[] contents) {
        this.fileName = fileName;
        this.contents = contents;
    }

    /**
     * Equal when the names match and the byte arrays have the same length and elements, compared
     * by content through Arrays.equals.
     */
    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else {
            if (other instanceof ReportFile) {
                ReportFile file = (ReportFile) other;
                CachedFile cached = (CachedFile) file;
                String otherName = cached.fileName;
                if (this.fileName.equals(otherName)) {
                    byte[] otherContents;
                    if (file instanceof CachedFile) {
                        otherContents = ((CachedFile) file).contents;
                    } else {
                        otherContents = cached.contents;
                    }

                    if (Arrays.equals(this.contents, otherContents)) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Mixes both fields with the prime 1000003; these are the same fields equals uses, so
        // equal files hash alike.
        return (this.fileName.hashCode() ^ 1000003) * 1000003 ^ Arrays.hashCode(this.contents);
    }

    @Override
    public final String toString() {
        // Prints every byte, so large contents give long strings.
        return "File{filename=" + this.fileName + ", contents=" + Arrays.toString(this.contents) + "}";
    }
}
