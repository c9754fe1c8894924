/*
 * String keys naming each tab kind; each value equals its field name, so keys compare as plain
 * strings.
 */
package com.obletix.localmemes;

public class TabType {
    public static final String RANDOM = "RANDOM";
    public static final String ALL = "ALL";
    public static final String SEARCH = "SEARCH";
    public static final String FAVORITE = "FAVORITE";
    public static final String CATEGORIES = "CATEGORIES";
    public static final String NEW = "NEW";
    public static final String POPULAR = "POPULAR";
}
