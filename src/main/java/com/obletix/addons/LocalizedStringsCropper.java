/*
 * Holds a set of public static String fields and no methods; none is initialized, so each reads
 * null until some code assigns it.
 */
package com.obletix.addons;

public class LocalizedStringsCropper {
    /**
     * These fields are not final, so any code can overwrite them at any time.
     */
    public static String cropImage;
    public static String openRatio;

    public static String back;

    public static String ratio43;
    public static String ratio169;
    public static String ratio11;
    public static String ratio916;
    public static String ratioCircle;
    public static String ratioEllipse;

    public static String cropAsMuch;

    public static String ratio34;

    public static String ok;

    public static String next;

    public static String rotateLower;
}
