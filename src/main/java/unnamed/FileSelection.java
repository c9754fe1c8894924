/*
 * Immutable pair of a file array and an index into it; the index is not bounds-checked.
 */
package unnamed;

import java.io.File;

public final class FileSelection {

    public final File[] files;
    public final int index;

    public FileSelection(File[] files, int index) {
        this.files = files;
        this.index = index;
    }
}
