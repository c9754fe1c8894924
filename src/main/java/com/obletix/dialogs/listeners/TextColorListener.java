/*
 * Callback that hands over the CaptionData whose text color changed.
 */
package com.obletix.dialogs.listeners;

import com.obletix.data.CaptionData;

public interface TextColorListener {
	public void onTextColorChanged(CaptionData captionData);
}
