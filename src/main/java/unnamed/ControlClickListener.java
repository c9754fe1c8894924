/*
 * One click listener class serves several controls of a TextSettingsFragment, with the action code
 * fixed at construction choosing what a click does. Clicks either open a save-preset dialog,
 * launch the font editor, toggle the owner's TextStyle visibility, or set its lineCount. After
 * each style change the owner refreshes the matching icon row, so the icons track the shared
 * TextStyle object.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.obletix.fonts.ui.FontEditorActivityV2;

public final class ControlClickListener implements View.OnClickListener {
    /**
     * Branch selector: 0 save preset, 1 font editor, 2 show, 3 hide, 4 and 5 lineCount 0 and 1;
     * any other value sets lineCount 2.
     */
    public final int action;
    public final TextSettingsFragment owner;

    public ControlClickListener(TextSettingsFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                TextSettingsFragment owner = this.owner;
                // A fresh settings object is built from the current UI, so the saved preset
                // reflects the state at click time.
                TextStyle captionSettings = owner.buildSettings();
                // The default name is "Preset " followed by the value of cy0.R(), and the whole
                // string is then passed through cy0.a0 before it is offered in the dialog.
                String presetName = cy0.a0("Preset " + cy0.R());
                MemeUtils.showSavePresetDialog(owner.q(), captionSettings, presetName, owner.presetHelper);
                return;
            }
            case 1: {
                // The static flag is raised before the launch, so it is already true when the
                // editor activity starts.
                Base642.fontEditorOpened = true;
                TextSettingsFragment owner = this.owner;
                Intent intent = new Intent(owner.q(), FontEditorActivityV2.class);
                owner.host.startActivity(intent);
                return;
            }
            case 2: {
                TextSettingsFragment owner = this.owner;
                TextStyle captionSettings = owner.textStyle;
                // Visibility changes only when it differs, so a repeated click on the same control
                // skips the icon refresh.
                if (!captionSettings.visible) {
                    captionSettings.visible = true;
                    owner.updateCaseIcons();
                    return;
                }
                return;
            }
            case 3: {
                TextSettingsFragment owner = this.owner;
                TextStyle captionSettings = owner.textStyle;
                if (captionSettings.visible) {
                    captionSettings.visible = false;
                    owner.updateCaseIcons();
                    return;
                }
                return;
            }
            case 4: {
                TextSettingsFragment owner = this.owner;
                // Writes straight into the owner's shared TextStyle; the icon refresh afterwards
                // keeps the alignment row in step with the new value.
                owner.textStyle.lineCount = 0;
                owner.updateAlignIcons();
                return;
            }
            case 5: {
                TextSettingsFragment owner = this.owner;
                owner.textStyle.lineCount = 1;
                owner.updateAlignIcons();
                return;
            }
            // Catches every action code other than 0–5, so for example 6 or 42 both set lineCount
            // to 2.
            default: {
                TextSettingsFragment owner = this.owner;
                owner.textStyle.lineCount = 2;
                owner.updateAlignIcons();
                return;
            }
        }
    }
}
