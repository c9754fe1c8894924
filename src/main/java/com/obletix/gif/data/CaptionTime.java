/*
 * Holds a start and end value for a caption's time span, both zero until set.
 */
package com.obletix.gif.data;

public class CaptionTime {
    public int startCaption = 0;
    public int endCaption = 0;

    public CaptionTime() {
    }

}
