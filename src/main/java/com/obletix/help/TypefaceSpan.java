/*
 * Forces one fixed typeface onto the text it spans. Setting it in both the measuring and the
 * drawing paint keeps the laid-out widths matching the drawn glyphs.
 */
package com.obletix.help;

import android.content.Context;
import android.graphics.Typeface;
import androidx.collection.LruCache;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class TypefaceSpan extends MetricAffectingSpan {
	  /** An <code>LruCache</code> for typefaces. */
	  private static LruCache<String, Typeface> sTypefaceCache =
	          new LruCache<String, Typeface>(12);

	  private Typeface mTypeface;

	  /**
	   * Applies the given {@link Typeface} to the spanned text.
	   */
	  public TypefaceSpan(Context context, Typeface regular) {
		  mTypeface = regular;
	  }

	  @Override
	  public void updateMeasureState(TextPaint p) {
	      p.setTypeface(mTypeface);
	  }

	  @Override
	  public void updateDrawState(TextPaint tp) {
	      tp.setTypeface(mTypeface);
	  }
	  
}
