/*
 * Acts as one click listener shared by many screens and widgets. It picks its behaviour from the
 * action number given at construction and casts the stored target to the type that action expects.
 * Depending on the case, it runs permission-guarded work, clears a text field, toggles password
 * masking, returns a picked colour, opens a percent input dialog or forwards the click to ad
 * views. The action and the target must match, because a mismatched pair fails with
 * ClassCastException on click. Any action number outside 0 to 15 is handled as an ad click
 * tracker.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vungle.ads.NativeAd;
import com.obletix.MemeGenerator.R;
import com.obletix.colorpick.ui.ColorPickActivity;
import com.obletix.gif.ui.GifGeneratorActivity;
import com.obletix.memegen6source.GeneratorActivity;

public final class ClickHandler implements View.OnClickListener {

    /**
     * Selects the switch case in onClick. Numbers 0 to 15 have explicit cases, and every other
     * value goes to the default branch.
     */
    public final int action;
    /**
     * Receives a cast in each case, so its runtime type must be the one that case expects.
     */
    public final Object target;

    public ClickHandler(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        String writeStoragePermission = "android.permission.WRITE_EXTERNAL_STORAGE";
        Object target = this.target;
        switch (action) {
            case 0:
                PickerHost pickerHost = (PickerHost) target;
                // Hands a retry callback (variant 2) to the host's permission helper instead of
                // running the work directly.
                pickerHost.permissionHelper.runWithPermission(new RetryCallback(pickerHost, 2));
                return;
            case 1:
                ClearTextDelegate clearDelegate = (ClearTextDelegate) target;
                EditText editText = clearDelegate.editText;
                // A delegate with no bound field does nothing. If the field exists but its text is
                // null, clearing is skipped but the icon state is still refreshed.
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    clearDelegate.refreshIconState();
                    return;
                }
                return;
            case 2:
                ColorPickActivity colorPickActivity = (ColorPickActivity) target;
                Intent intent = new Intent();
                intent.putExtra("RESULT_COLOR", colorPickActivity.selectedColor);
                // The chosen colour is returned under the key
                // "RESULT_COLOR".
                colorPickActivity.setResult(Activity.RESULT_OK, intent);
                // setResult is called before finish so that the calling activity receives the
                // colour.
                colorPickActivity.finish();
                return;
            case 3:
                ((OptionPanel) target).onButtonClick();
                return;
            case 4:
                GeneratorActivity generatorActivity = (GeneratorActivity) target;
                // Opens a percent input dialog seeded with the current transparency slider
                // progress, with a listener bound to this activity.
                new PercentInputHolder(generatorActivity.activity, generatorActivity.transparencySeekBar.getProgress(), generatorActivity.activity.getString(R.string.transparency), new TransparencyListener(generatorActivity)).show();
                return;
            case 5:
                GifGeneratorActivity gifGeneratorActivity = (GifGeneratorActivity) target;
                // Opens the same transparency dialog as action 4, for the GIF generator screen.
                new PercentInputHolder(gifGeneratorActivity.activity, gifGeneratorActivity.transparencySeekBar.getProgress(), gifGeneratorActivity.activity.getString(R.string.transparency), new GifTransparencyListener(gifGeneratorActivity)).show();
                return;
            case 6:
                ((ActionStub) target).trigger();
                throw null;
            case 7:
                NativeAd.a((NativeAd) target, view);
                return;
            case 8:
                PasswordToggleDelegate toggleDelegate = (PasswordToggleDelegate) target;
                TextView textView = toggleDelegate.textField;
                if (textView != null) {
                    // The caret position is captured before the transformation method changes and
                    // restored afterwards, so toggling does not move the cursor. A value of -1 (no
                    // selection) skips the restore.
                    int selectionEnd = textView.getSelectionEnd();
                    TextView textView2 = toggleDelegate.textField;
                    // If the field currently masks its text, masking is removed; otherwise
                    // password masking is applied.
                    if (textView2 != null && (textView2.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        toggleDelegate.textField.setTransformationMethod(null);
                    } else {
                        toggleDelegate.textField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0) {
                        toggleDelegate.textField.setSelection(selectionEnd);
                    }
                    toggleDelegate.refreshIconState();
                    return;
                }
                return;
            case 9:
                // Android 13 (TIRAMISU) and later request READ_MEDIA_IMAGES, while earlier
                // versions request WRITE_EXTERNAL_STORAGE, both with request code 1.
                PermissionUtils.requestPermissions(((SavedMemesFragment) target).hostActivity,
                        new String[]{Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_IMAGES" : writeStoragePermission}, 1);
                return;
            case 10:
                // Makes the same permission request as action 9, from the list fragment's host
                // activity.
                PermissionUtils.requestPermissions(((SavedMemeListFragment) target).hostActivity,
                        new String[]{Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_IMAGES" : writeStoragePermission}, 1);
                return;
            case 11:
                ColorPageFragment colorPageFragment = (ColorPageFragment) target;
                colorPageFragment.permissionHelper.runWithPermission(new PermissionCallback(colorPageFragment, 3));
                return;
            case 12:
                dramerex.AdOverlayController overlayController = (dramerex.AdOverlayController) target;
                KotlinIntrinsics.checkNotNullParameter(overlayController, "this$0");
                overlayController.dismiss(true);
                return;
            case 13:
                com.vungle.ads.internal.ui.view.k.a((com.vungle.ads.internal.n1) target, view);
                return;
            case 14:
                com.vungle.ads.internal.ui.view.m.a((com.vungle.ads.internal.ui.view.m) target, view);
                return;
            case 15:
                ((dramerex.AdDismissHandler) target).onDismiss(dramerex.DismissTrigger.CLOSE_BUTTON);
                return;
            default:
                ((dramerex.AdClickTracker) target).clicked.set(true);
                return;
        }
    }
}
