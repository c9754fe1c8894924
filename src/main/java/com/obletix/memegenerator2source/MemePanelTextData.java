/*
 * Holds the position and style of one meme text panel. width is a percentage of the image width,
 * and startX is the panel's horizontal centre in pixels. calculateLeftAndRight turns these into
 * pixel edges. startY is the vertical anchor: the panel grows downward from it, or upward when
 * bottomToTop is set. getTop and getBottom turn this into the panel's vertical extent.
 */
package com.obletix.memegenerator2source;

public class MemePanelTextData {
    // Position
    public float left=0;
    public float startX=0;
    public float startY=0;
    public float handleX=0;
    public float handleY=0;
    public float right=0;
    public boolean bottomToTop=false;

    public int fontType=0;
    public String text="";
    public int fontSize=0;
    public int outlineSize=0;
    public int colorIn=0;
    public int colorOut=0;
    public boolean thirdRow=false;
    public boolean userUperCase=true;
    public float width =100;
    public float height =0;
    public boolean lockPosition=false;



    public MemePanelTextData() {
    }

    /**
     * Sets left and right to startX minus and plus half the panel width. Example: totalWidth 1000,
     * width 50, startX 600 gives a 500 px panel, offset 100, so left 350 and right 850.
     */
    public void calculateLeftAndRight(int totalWidth) {

        float procentSirina = width /100f;

        float sirina = totalWidth * procentSirina;

        float polSirineSlike = (float)totalWidth / 2f;
        float odmikX = startX - polSirineSlike;

        float polSirine = sirina / 2f;
        float tempX = totalWidth / 2f;
        left = tempX-polSirine+odmikX;
        right = tempX+polSirine+odmikX;
    }

    @Override
    public String toString() {
        return "left: "+left+" startY: "+startY+" right: "+right+" bottomToTop: "+bottomToTop;
    }

    /**
     * Copies every field except handleX and handleY, which keep 0 in the copy.
     */
    public static MemePanelTextData makeCopy(MemePanelTextData original) {
        MemePanelTextData copy = new MemePanelTextData();

        copy.left = original.left;
        copy.startX = original.startX;
        copy.startY = original.startY;
        copy.right = original.right;
        copy.bottomToTop = original.bottomToTop;
        copy.fontType = original.fontType;
        copy.text = original.text;
        copy.fontSize = original.fontSize;
        copy.outlineSize = original.outlineSize;
        copy.colorIn = original.colorIn;
        copy.colorOut = original.colorOut;
        copy.thirdRow =original.thirdRow;
        copy.userUperCase = original.userUperCase;
        copy.lockPosition = original.lockPosition;
        copy.width= original.width;
        copy.height= original.height;

        return copy;
    }

    /**
     * Example: startY 400, height 120 gives top 280 when bottomToTop is set and top 400 otherwise.
     */
    public float getTop() {
        if(bottomToTop) {
            return startY-height;
        } else {
            return startY;
        }
    }

    public float getBottom() {
        if(bottomToTop) {
            return startY;
        } else {
            return startY+height;
        }
    }
}
