/*
 * Represents one saved meme image file, together with static helpers for lists of them.
 * updateTitleFromPath derives the title from the file path. The search key and tokens are computed
 * from the title on first use and then cached, so later title changes don't update them. sortMemes
 * returns a sorted copy using the two shared comparators, and markDuplicates copies duplicate
 * flags between lists by matching filePath.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;

public final class Meme2 implements Comparable, ListItem {
    public String filePath;
    public String fileName;
    public String[] tokens;
    public static ArrayList selectedMemes;
    public static ArrayList memes;
    public int index;
    public String searchKey;
    public long timestamp;
    public String title;
    public static final SortComparator dateComparator;
    public static final SortComparator nameComparator;
    /**
     * False for a new instance; set by callers or by markDuplicates.
     */
    public boolean duplicate;

    public Meme2() {
        super();
        this.index = -1;
        this.title = "Saved Meme";
        this.filePath = null;
        this.fileName = null;
        this.duplicate = false;
        this.timestamp = 0L;
        this.searchKey = null;
        this.tokens = null;
    }

    static {
        dateComparator = new SortComparator(11);
        nameComparator = new SortComparator(12);
    }

    /**
     * Returns true when jpg, jpeg, png, gif or webp, written all-lowercase or all-uppercase after
     * a dot, occurs after the first character. The search uses lastIndexOf and stops at the first
     * extension found, so the match need not be at the end. For example, "a.jpg.txt" gives true,
     * while ".jpg" gives false because its index is 0. Mixed case such as ".Jpg" is not matched.
     */
    public static boolean isImageName(final String s) {
        int n = s.lastIndexOf(".jpg");
        if (n == -1) {
            n = s.lastIndexOf(".JPG");
        }
        if (n == -1) {
            n = s.lastIndexOf(".jpeg");
        }
        if (n == -1) {
            n = s.lastIndexOf(".JPEG");
        }
        if (n == -1) {
            n = s.lastIndexOf(".PNG");
        }
        if (n == -1) {
            n = s.lastIndexOf(".png");
        }
        if (n == -1) {
            n = s.lastIndexOf(".gif");
        }
        int lastIndex;
        if ((lastIndex = n) == -1) {
            lastIndex = s.lastIndexOf(".gif".toUpperCase());
        }
        int lastIndex2;
        if ((lastIndex2 = lastIndex) == -1) {
            lastIndex2 = s.lastIndexOf(".webp");
        }
        if ((lastIndex = lastIndex2) == -1) {
            lastIndex = s.lastIndexOf(".webp".toUpperCase());
        }
        return lastIndex > 0;
    }

    /**
     * Copies the duplicate flag from the first entry in source with the same filePath onto each item
     * of targets. Items with a null path or no match get false. A null source leaves targets untouched.
     */
    public static void markDuplicates(final ArrayList source, final ArrayList targets) {
        if (source != null) {
            for (int i = 0; i < targets.size(); i++) {
                // This cast is outside the try, so a non-Meme2 item in targets ends the method
                // with ClassCastException.
                final Meme2 meme = (Meme2) targets.get(i);
                final String filePath = meme.filePath;
                boolean isDuplicate = false;
                int n = 0;
                // Each target scans source from its start, so the cost grows with the product of
                // the two list sizes.
                while (n < source.size()) {
                    try {
                        final Meme2 candidate = (Meme2) source.get(n);
                        if (candidate.filePath != null && filePath != null && candidate.filePath.equals(filePath)) {
                            // the first entry with the same path decides the flag
                            isDuplicate = candidate.duplicate;
                            break;
                        }
                    } catch (Exception ex) {
                        // A failing entry, such as a non-Meme2 item in source, is printed and
                        // skipped, and the scan continues with the next index.
                        ex.printStackTrace();
                    }
                    ++n;
                }
                meme.duplicate = isDuplicate;
            }
        }
    }

    /**
     * Sorts a copy and leaves list unchanged. Mode 0 uses name comparator order and mode 1
     * reverses it; mode 3 uses date comparator order and mode 2 reverses it. Any other mode
     * returns the copy in its original order. The reverse modes sort first and then reverse, so
     * items the comparator ranks equal also come out in reverse of their stable-sort order.
     */
    public static ArrayList sortMemes(final int sortMode, final ArrayList list) {
        final ArrayList<Object> sorted = new ArrayList<Object>();
        sorted.addAll(list);
        final SortComparator nameComparator = Meme2.nameComparator;
        switch (sortMode) {
            default: {
                return sorted;
            }
            case 3: {
                Collections.sort(sorted, Meme2.dateComparator);
                return sorted;
            }
            case 2: {
                Collections.sort(sorted, Meme2.dateComparator);
                Collections.reverse(sorted);
                return sorted;
            }
            case 1: {
                Collections.sort(sorted, nameComparator);
                Collections.reverse(sorted);
                return sorted;
            }
            case 0: {
                Collections.sort(sorted, nameComparator);
                return sorted;
            }
        }
    }

    @Override
    public final int compareTo(final Object other) {
        // Titles are compared after toUpperCase, so "apple" and "APPLE" tie; a null title on
        // either side throws NullPointerException.
        return this.title.toUpperCase().compareTo(((Meme2)other).title.toUpperCase());
    }

    @Override
    public final String[] getTokens() {
        // Computed once: the title is lowercased, passed through stripQuotesAndCommas, normalized,
        // and split on single spaces, so consecutive spaces produce empty tokens. A null title
        // caches a single empty token instead.
        if (this.tokens == null) {
            if (this.title != null) {
                this.tokens = TextNormalizer.normalizeText(CommonHelpers.stripQuotesAndCommas(this.title.toLowerCase())).split(" ");
            }
            else {
                this.tokens = new String[] { "" };
            }
        }
        return this.tokens;
    }

    @Override
    public final String getSearchKey() {
        // Built only on the first call, from the lowercased title; a null title throws
        // NullPointerException here.
        if (this.searchKey == null) {
            this.searchKey = CommonHelpers.stripQuotesAndCommas(this.title.toLowerCase());
        }
        return this.searchKey;
    }

    public final String getFileName() {
        // The result is cached only when it is non-null; a null result from getFileNameFromPath is
        // computed again on the next call.
        if (this.fileName == null) {
            this.fileName = FileHelper.getFileNameFromPath(this.filePath);
        }
        return this.fileName;
    }

    /**
     * Sets title to the text between the last '/' and the extension found by the same search as
     * isImageName. For example, "/sdcard/Memes/cat.png" gives slash 13 and extension 17, so the
     * title becomes "cat". filePath must be non-null, and the title stays as it was when no
     * extension is found above index 0.
     */
    public final String updateTitleFromPath() {
        int lastIndex;
        if ((lastIndex = this.filePath.lastIndexOf(".jpg")) == -1) {
            lastIndex = this.filePath.lastIndexOf(".JPG");
        }
        if (lastIndex == -1) {
            lastIndex = this.filePath.lastIndexOf(".jpeg");
        }
        if (lastIndex == -1) {
            lastIndex = this.filePath.lastIndexOf(".JPEG");
        }
        if (lastIndex == -1) {
            lastIndex = this.filePath.lastIndexOf(".PNG");
        }
        if (lastIndex == -1) {
            lastIndex = this.filePath.lastIndexOf(".png");
        }
        if (lastIndex == -1) {
            lastIndex = this.filePath.lastIndexOf(".gif");
        }
        if (lastIndex == -1) {
            lastIndex = this.filePath.lastIndexOf(".gif".toUpperCase());
        }
        if (lastIndex == -1) {
            lastIndex = this.filePath.lastIndexOf(".webp");
        }
        if (lastIndex == -1) {
            lastIndex = this.filePath.lastIndexOf(".webp".toUpperCase());
        }
        if (lastIndex > 0) {
            final int slashIndex = this.filePath.lastIndexOf("/");
            // A path with no slash, or whose only slash is at index 0 as in "/cat.png", leaves the
            // title unchanged.
            if (slashIndex > 0) {
                this.title = this.filePath.substring(slashIndex + 1, lastIndex);
            }
        }
        return this.title;
    }
}
