/*
 * Receives progress percentages from the convolution loops and declares a continuation query.
 */
package com.obletix.graphics.effects;

public interface EffectPrrogressListener {
    public void progressUpdate(int percent);
    public boolean countinueOperation(long startTime);
}
