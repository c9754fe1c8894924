package com.obletix.dialogs.listeners;

/**
 * Receives the colour picked in ColorDialog / ColorDialogV2.
 */
public interface ColorChangeListener {
	public void colorChanged(int color);
}
