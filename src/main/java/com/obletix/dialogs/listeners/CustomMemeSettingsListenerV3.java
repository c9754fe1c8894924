/*
 * Callback receiving changed CustomMemeSettingsV3 values together with an installReferral string.
 */
package com.obletix.dialogs.listeners;

import com.obletix.dialogs.data.CustomMemeSettingsV3;

public interface CustomMemeSettingsListenerV3 {
	public void customMemeSettingsChanged(CustomMemeSettingsV3 customMemeSettings, String installReferral);
}
