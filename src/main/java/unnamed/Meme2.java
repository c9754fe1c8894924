package unnamed;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A saved meme entry. Natural ordering compares titles ignoring case, and the search key and
 * tokens are derived from the title and cached.
 */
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
    public boolean duplicate;

    public Meme2() {
        super();
        this.index = -1;
        // This placeholder stays until updateTitleFromPath finds an extension and a '/' in
        // filePath.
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
     * Extensions are tried in a fixed order, each in lower and in upper case only, so ".Jpg" is
     * not matched. A match counts anywhere in the name, not only at the end, and position 0 fails,
     * so ".png" alone is false.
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
     * Copies the duplicate flag from the first entry in list with the same filePath onto each item
     * of list2. Items with a null path or no match get false. A null list leaves list2 untouched.
     */
    public static void markDuplicates(final ArrayList list, final ArrayList list2) {
        if (list != null) {
            for (int i = 0; i < list2.size(); i++) {
                final Meme2 meme2 = (Meme2) list2.get(i);
                final String filePath = meme2.filePath;
                boolean b = false;
                int n = 0;
                while (n < list.size()) {
                    try {
                        final Meme2 meme3 = (Meme2) list.get(n);
                        if (meme3.filePath != null && filePath != null && meme3.filePath.equals(filePath)) {
                            // the first entry with the same path decides the flag
                            b = meme3.duplicate;
                            break;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    ++n;
                }
                meme2.duplicate = b;
            }
        }
    }

    /**
     * Sorts a copy, so the caller's list keeps its order. Mode 0 sorts by name, 1 by name
     * reversed, 2 by date reversed, 3 by date, and any other value gives an unsorted copy.
     */
    public static ArrayList sortMemes(final int n, final ArrayList list) {
        final ArrayList<Object> list2 = new ArrayList<Object>();
        list2.addAll(list);
        final SortComparator nameComparator = Meme2.nameComparator;
        switch (n) {
            default: {
                return list2;
            }
            case 3: {
                Collections.sort(list2, Meme2.dateComparator);
                return list2;
            }
            case 2: {
                Collections.sort(list2, Meme2.dateComparator);
                // Reversing after a stable sort also reverses the order among equal elements.
                Collections.reverse(list2);
                return list2;
            }
            case 1: {
                Collections.sort(list2, nameComparator);
                Collections.reverse(list2);
                return list2;
            }
            case 0: {
                Collections.sort(list2, nameComparator);
                return list2;
            }
        }
    }

    @Override
    public final int compareTo(final Object obj) {
        // A null title on either side throws NullPointerException.
        return this.title.toUpperCase().compareTo(((Meme2)obj).title.toUpperCase());
    }

    @Override
    public final String[] getTokens() {
        // Built once. A later title change is not reflected until tokens is set back to null.
        if (this.tokens == null) {
            if (this.title != null) {
                this.tokens = TextNormalizer.normalizeText(CommonHelpers.stripQuotesAndCommas(this.title.toLowerCase())).split(" ");
            }
            else {
                // A null title yields a single empty token, never a null array.
                this.tokens = new String[] { "" };
            }
        }
        return this.tokens;
    }

    @Override
    public final String getSearchKey() {
        if (this.searchKey == null) {
            // Unlike getTokens, a null title throws here.
            this.searchKey = CommonHelpers.stripQuotesAndCommas(this.title.toLowerCase());
        }
        return this.searchKey;
    }

    public final String getFileName() {
        if (this.fileName == null) {
            this.fileName = FileHelper.getFileNameFromPath(this.filePath);
        }
        return this.fileName;
    }

    /**
     * Sets title to the text between the last '/' and the extension, so "/sdcard/memes/cat.png"
     * gives "cat". Cached searchKey and tokens are not cleared.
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
            final int lastIndex2 = this.filePath.lastIndexOf("/");
            if (lastIndex2 > 0) {
                this.title = this.filePath.substring(lastIndex2 + 1, lastIndex);
            }
        }
        return this.title;
    }
}
