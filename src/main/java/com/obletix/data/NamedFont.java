/*
 * Pairs a display name with its typeface and its index before sorting. Names order
 * case-sensitively, and two entries compare as equal whenever either name is null.
 */
package com.obletix.data;

import android.graphics.Typeface;

public class NamedFont implements Comparable<NamedFont>{
	public String name = null;
	public Typeface typeface = null;
	public int originalIndex = -1;

	public NamedFont(String name, Typeface typeface, int originalIndex) {
		super();
		this.name = name;
		this.typeface = typeface;
		this.originalIndex = originalIndex;
	}

	@Override
	public int compareTo(NamedFont another) {
		int val = 0;
		if (name != null && another.name != null) {
			val = name.compareTo(another.name);
		}
		return val;
	}


}
