/*
 * Callback for border changes and rounded-corner changes, reported as separate events.
 */
package com.obletix.dialogs.listeners;

public interface BorderChangeListener {
	public void onBorderChanged();
	public void onRoundedCornersChanged();
}
