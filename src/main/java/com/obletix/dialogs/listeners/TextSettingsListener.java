/*
 * Callback for changed caption text settings, with a forceUpdate flag.
 */
package com.obletix.dialogs.listeners;

import com.obletix.data.CaptionData;

public interface TextSettingsListener {
	public void onTextSettingsChanged(CaptionData captionData, boolean forceUpdate);
}
