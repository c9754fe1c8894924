/*
 * Callback invoked once the custom meme dialog has been closed.
 */
package com.obletix.dialogs.listeners;

public interface CustomMemeDialogListenerV3 {
	public void dialogClosed();
}
