/*
 * Callback, taking no arguments, that signals a preset has been added.
 */
package com.obletix.dialogs.listeners;

public interface PresetAddedListener {
	public void presetAdded();
}
