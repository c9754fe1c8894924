/*
 * Click handler for a text settings dialog. Action 0 saves and applies the settings, and any other
 * action only dismisses the dialog. When saving, settings built on the first tab are copied into
 * the dialog's shared model, then the item-only checkbox is read from the presets tab. Both are
 * passed to the pending callback before the dialog closes.
 */
package unnamed;

import android.view.View;
import android.widget.CompoundButton;

public final class SavePresetClickListener implements View.OnClickListener {
    public final int action;
    public final TextSettingsDialog owner;

    public SavePresetClickListener(TextSettingsDialog owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                TextSettingsDialog dialog;
                dialog = this.owner;
                int tab;
                tab = dialog.currentTab;
                SettingsModel model;
                // Settings are pulled from page 0 only while it is the current tab and its
                // fragment exists. Otherwise the model keeps its earlier values.
                if (tab == 0) {
                    TextSettingsFragment fragment = (TextSettingsFragment) dialog.pagerAdapter.getFragment(0);
                    if (fragment != null) {
                        model = fragment.buildSettings();
                        SettingsModel main = dialog.settingsModel;
                        // The fields are copied into the existing model rather than replacing it,
                        // so other holders of dialog.settingsModel see the new values.
                        main.textAlignment = model.textAlignment;
                        main.lineSpacing = model.lineSpacing;
                        main.gravity = model.gravity;
                        main.lineCount = model.lineCount;
                        main.width = model.width;
                        main.mode = model.mode;
                        main.shadowColorIndex = model.shadowColorIndex;
                        main.color = model.color;
                        main.visible = model.visible;
                        main.scaleMode = model.scaleMode;
                    }
                }
                {
                    // Defaults to false when the presets page or its checkbox hasn't been created.
                    boolean itemOnlyTab = false;
                    TextPresetsFragment panel = (TextPresetsFragment) dialog.pagerAdapter.getFragment(1);
                    if (panel != null) {
                        CompoundButton checkbox = panel.checkBox;
                        if (checkbox != null) {
                            itemOnlyTab = checkbox.isChecked();
                        }
                    }
                    ((PresetListener) dialog.pendingCallback).applySettings(dialog.settingsModel, itemOnlyTab);
                    dialog.dialog.dismiss();
                    // Returning here stops the shared dismiss below from running a second time.
                    return;
                }
            }
            default:
                break;
        }
        this.owner.dialog.dismiss();
    }
}
