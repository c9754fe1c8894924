/*
 * Holds a disk cache entry's per-key bookkeeping: one length, one clean file and one working file
 * per value, all in the cache's directory. The number of values is taken from the cache's
 * valueCount at construction, and formatLengths renders the lengths as a space-separated string.
 */
package unnamed;

import java.io.File;

public final class DiskLruCacheEntry {
    public final DiskCache cache;
    public final long[] lengths;
    public final String key;
    public final File[] cleanFiles;
    public final File[] dirtyFiles;
    public boolean dirty;
    public DialogState writer;

    public DiskLruCacheEntry(DiskCache cache, String key) {
        this.cache = cache;
        this.key = key;
        int i = cache.valueCount;
        File file = cache.directory;
        this.lengths = new long[i];
        this.cleanFiles = new File[i];
        this.dirtyFiles = new File[i];
        StringBuilder stringBuilder = new StringBuilder(key);
        stringBuilder.append('.');
        // length marks the end of "key." so that each pass can truncate back to it; e.g. key abc
        // with two values gives abc.0, abc.0.tmp, abc.1 and abc.1.tmp.
        int length = stringBuilder.length();
        // Each value gets "key.N" and a "key.N.tmp" working file
        for (int i2 = 0; i2 < i; i2++) {
            stringBuilder.append(i2);
            this.cleanFiles[i2] = new File(file, stringBuilder.toString());
            stringBuilder.append(".tmp");
            this.dirtyFiles[i2] = new File(file, stringBuilder.toString());
            stringBuilder.setLength(length);
        }
    }

    public final String formatLengths() {
        StringBuilder stringBuilder = new StringBuilder();
        // Each length is preceded by a space, so lengths 5 and 12 yield " 5 12", and an empty
        // array yields an empty string.
        for (long valueLength : this.lengths) {
            stringBuilder.append(' ');
            stringBuilder.append(valueLength);
        }
        return stringBuilder.toString();
    }
}
