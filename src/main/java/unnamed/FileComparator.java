/*
 * A comparator whose ordering depends on mode. Mode 0 orders files newest first, 1 orders files by
 * name descending, 2 by a fixed-length name prefix, 3 orders byte arrays by length and then
 * content, and any other mode orders entries by key.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

public final class FileComparator implements Comparator {
    public final int mode;

    public FileComparator(int mode) {
        this.mode = mode;
    }

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        switch (this.mode) {
            case 0:
                // Newest first, because second is compared against first and that reverses the natural
                // order.
                return Long.compare(((File) second).lastModified(), ((File) first).lastModified());
            case 1:
                // Swapping the operands gives reverse alphabetical order, so "b.gif" sorts before
                // "a.gif".
                return ((File) second).getName().compareTo(((File) first).getName());
            case 2:
                File file = (File) first;
                File file2 = (File) second;
                String name = file.getName();
                int prefixLength = FileNaming.prefixLength;
                // Only the first prefixLength characters count, in ascending order; a shorter name
                // throws StringIndexOutOfBoundsException.
                return name.substring(0, prefixLength).compareTo(file2.getName().substring(0, prefixLength));
            case 3:
                byte[] bytes = (byte[]) first;
                byte[] otherBytes = (byte[]) second;
                // A shorter array always sorts first, so {9} comes before {0, 0}. Arrays of equal
                // length compare byte by byte as signed values, so -1 sorts below 1.
                if (bytes.length != otherBytes.length) {
                    return bytes.length - otherBytes.length;
                }
                for (int index = 0; index < bytes.length; index++) {
                    byte b = bytes[index];
                    byte b2 = otherBytes[index];
                    if (b != b2) {
                        return b - b2;
                    }
                }
                return 0;
            default:
                SortableEntry entry = (SortableEntry) first;
                SortableEntry entry2 = (SortableEntry) second;
                // Any other mode casts both arguments to NamedEntry and compares their keys in
                // ascending order.
                return ((NamedEntry) entry).key.compareTo(((NamedEntry) entry2).key);
        }
    }
}
