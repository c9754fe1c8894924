// Stand-in for Google Mobile Ads AdSize (SDK not served); only the members the app calls.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    int getHeight() {
        return height;
    }
}
