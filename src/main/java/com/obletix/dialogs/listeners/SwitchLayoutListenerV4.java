/*
 * Callback asking for a layout switch and saying whether the modern layout is wanted.
 */
package com.obletix.dialogs.listeners;

public interface  SwitchLayoutListenerV4 {
	public void switchLayout(boolean isModernLayout);
}
