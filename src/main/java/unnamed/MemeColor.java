/*
 * Describes a meme text color that is either one of 24 built-in hex colors or a named custom
 * color. createColorList builds the built-in entries with their parsed color ints, and getColorKey
 * gives each color a string key ending in 'c'.
 */
package unnamed;

import android.graphics.Color;

import java.util.ArrayList;

public final class MemeColor {
    public static ArrayList cachedList;
    public static final String[] colorHexCodes = {"Ffffff", "000000", "f3ec63", "f3ec19", "f5b52d", "f57f20",
            "ea583b", "ea4624", "e7676a", "ff1b26", "ff5b93", "ff1b93", "b52f91", "674791", "672f91", "0044ff",
            "0096ff", "00d7ff", "05dc05", "01c94c", "69c967", "ff7140", "ff71ff", "671e05"};
    public boolean custom;
    public String customName;
    public String hexCode;
    public int colorInt = 0;

    public static ArrayList createColorList() {
        ArrayList arrayList = new ArrayList();
        // 24 matches the length of colorHexCodes; parseColor needs the leading '#', e.g. "#000000"
        // parses to opaque black.
        for (int i = 0; i < 24; i++) {
            MemeColor memeColor = new MemeColor();
            memeColor.custom = false;
            memeColor.hexCode = colorHexCodes[i];
            StringBuilder stringBuilder = new StringBuilder("#");
            stringBuilder.append(memeColor.hexCode);
            memeColor.colorInt = Color.parseColor(stringBuilder.toString());
            arrayList.add(memeColor);
        }
        return arrayList;
    }

    public final String getColorKey() {
        // Custom colors are keyed by customName and built-in ones by hexCode, e.g. "000000c"; a
        // null customName gives "nullc".
        if (this.custom) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(this.customName);
            stringBuilder.append("c");
            return stringBuilder.toString();
        }
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append(this.hexCode);
        stringBuilder2.append("c");
        return stringBuilder2.toString();
    }
}
