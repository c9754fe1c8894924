package com.obletix.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The main screen's tab pager (MemeTabFragment); a plain ViewPager usable from layouts.
 */
public class ZomboViewPager extends ViewPager {

	public ZomboViewPager(Context context) {
		super(context);
	}

	public ZomboViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
