/*
 * Shows the options dialog for a custom meme, covering output quality, classic or modern layout,
 * and a light or dark theme for the modern layout, and on OK hands the choices with the image path
 * to a listener. show builds one CustomMemeSettingsV3 object whose layout and theme start from the
 * last saved choices, and every radio, row, switch and layout tap writes into that same object. OK
 * then passes it on, logs an analytics event and stores the layout and theme for the next time.
 * Two static methods show smaller dialogs that ask to switch to the modern or classic layout and
 * report the answer through SwitchLayoutListenerV4.
 */
package com.obletix.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.obletix.dialogs.data.CustomMemeSettingsV3;
import com.obletix.dialogs.listeners.CustomMemeDialogListenerV3;
import com.obletix.dialogs.listeners.CustomMemeSettingsListenerV3;
import com.obletix.dialogs.listeners.SwitchLayoutListenerV4;
import com.obletix.firebase.CrashlyticsHelper;
import com.obletix.firebase.FireAnalytics;
import com.obletix.help.SettingsHelper;
import com.obletix.memegen6source.R;

public class CustomMemeSettingsDialogV4 {

    /**
     * When true, show hides the quality section, so the scale stays at the first quality option.
     */
    private final boolean isGif;
    private Activity activity;
    private View dialogView;
    private CustomMemeDialogListenerV3 customMemeDialogListener;
    private CustomMemeSettingsListenerV3 customMemeSettingsListener;
    private int[] qualityOptions;
    private String localPath;
    private RelativeLayout relativeClassic;
    private RelativeLayout relativeModern;
    private ImageView circleModern;
    private ImageView circleClassic;
    private ImageView imageModernPreview;
    private SwitchCompat switchDarkLayout;

    public CustomMemeSettingsDialogV4(Activity activity, String localPath, int[] qualityOptions,
                                      CustomMemeSettingsListenerV3 customMemeSettingsListener,
                                      CustomMemeDialogListenerV3 customMemeDialogListener,
                                      boolean isGif) {
        this.activity = activity;
        this.qualityOptions = qualityOptions;
        // A null array becomes a single scale of 1, so show can still read index 0.
        if (qualityOptions == null) {
            this.qualityOptions = new int[]{1};
        }
        this.customMemeSettingsListener = customMemeSettingsListener;
        this.customMemeDialogListener = customMemeDialogListener;
        this.localPath = localPath;
        this.isGif = isGif;
    }

    public static void makeCustomMemeDialog(Activity activity, String localPath, int[] qualityOptions,
                                            CustomMemeSettingsListenerV3 customMemeSettingsListener,
                                            CustomMemeDialogListenerV3 customMemeDialogListener,
                                            boolean isGif) {
        CustomMemeSettingsDialogV4 cmd = new CustomMemeSettingsDialogV4(activity, localPath, qualityOptions,
                customMemeSettingsListener, customMemeDialogListener, isGif);
        cmd.show();
    }

    private void show() {
        CrashlyticsHelper.appendToLog("makeCustomMemeDialog show START");
        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        LayoutInflater inflater = activity.getLayoutInflater();
        dialogView = inflater.inflate(R.layout.dialog_custom_meme_settings_04, null);
        dialog.setView(dialogView);


        final int[] qualityOptionsCopy = qualityOptions;
        // Pairs the scales for Normal and High: {2} gives {2, 2}, so High scales like Normal,
        // while {2, 4} gives {2, 4}; any length other than 2 leaves High equal to Normal.
        final int[] qualityOptionsWithHigh = new int[]{qualityOptions[0], qualityOptions[0]};
        if (qualityOptions.length == 2) {
            qualityOptionsWithHigh[1] = qualityOptions[1];
        }

        // Shared by every listener below and mutated in place until OK hands it out; the scale
        // starts at the Normal option before any radio is touched.
        final CustomMemeSettingsV3 customMemeSettings = new CustomMemeSettingsV3();
        customMemeSettings.scale = qualityOptionsCopy[0];
        customMemeSettings.isModernLayout = SettingsHelper.getLastCustomMemeModern(activity);
        customMemeSettings.isDarkTheme = SettingsHelper.getLastCustomModernDark(activity);

        final RadioButton radioNormal = (RadioButton) dialogView.findViewById(R.id.radioNormal);
        final RadioButton radioHigh = (RadioButton) dialogView.findViewById(R.id.radioHigh);
        final RadioButton radioNative = (RadioButton) dialogView.findViewById(R.id.radioNative);

        // Each checked radio unchecks the other two by hand to keep a single choice, then stores
        // its scale and an analytics code of 0, 1 or 2.
        radioNormal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    radioHigh.setChecked(false);
                    radioNative.setChecked(false);
                    customMemeSettings.scale = qualityOptionsWithHigh[0];
                    customMemeSettings.analitycsQuality = 0;
                }

            }
        });
        radioHigh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    radioNormal.setChecked(false);
                    radioNative.setChecked(false);
                    customMemeSettings.scale = qualityOptionsWithHigh[1];
                    customMemeSettings.analitycsQuality = 1;
                }
            }
        });
        radioNative.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    radioNormal.setChecked(false);
                    radioHigh.setChecked(false);
                    // Native quality always uses a scale of 1, whatever the quality options hold.
                    customMemeSettings.scale = 1;
                    customMemeSettings.analitycsQuality = 2;
                }
            }
        });

        LinearLayout linearNormal = (LinearLayout) dialogView.findViewById(R.id.linearNormal);
        LinearLayout linearHigh = (LinearLayout) dialogView.findViewById(R.id.linearHigh);
        LinearLayout linearNative = (LinearLayout) dialogView.findViewById(R.id.linearNative);

        RelativeLayout relativeNative = (RelativeLayout) dialogView.findViewById(R.id.relativeNative);

        // The native row is shown only when the stored native-quality setting is on.
        if (!SettingsHelper.getNativeQualityOption(activity)) {
            relativeNative.setVisibility(View.GONE);
        }

        // Tapping the whole row checks its radio; if that radio is disabled, a toast is shown
        // instead and the setting is left unchanged.
        linearNormal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (radioNormal.isEnabled()) {
                    radioNormal.setChecked(true);
                } else {
                    showPictureNotBigEnoughtToast(activity);
                }
            }
        });

        linearHigh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (radioHigh.isEnabled()) {
                    radioHigh.setChecked(true);
                } else {
                    showPictureNotBigEnoughtToast(activity);
                }
            }
        });

        linearNative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (radioNative.isEnabled()) {
                    radioNative.setChecked(true);
                } else {
                    showPictureNotBigEnoughtToast(activity);
                }
            }
        });


        // The classic and modern rows are click targets, and the relative layouts and circles are
        // the highlight and marker that enableCustomMemeType switches.
        LinearLayout classicLayout = (LinearLayout) dialogView.findViewById(R.id.linearClassic);
        LinearLayout modernLayout = (LinearLayout) dialogView.findViewById(R.id.linearModern);

        relativeClassic = (RelativeLayout) dialogView.findViewById(R.id.relativeClassic);
        relativeModern = (RelativeLayout) dialogView.findViewById(R.id.relativeModern);

        circleModern = (ImageView) dialogView.findViewById(R.id.circleModern);
        circleClassic = (ImageView) dialogView.findViewById(R.id.circleClassic);


        classicLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                enableCustomMemeType(false, customMemeSettings);
            }
        });

        modernLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                enableCustomMemeType(true, customMemeSettings);
            }
        });


        imageModernPreview = (ImageView) dialogView.findViewById(R.id.imageModernPreview);
        switchDarkLayout = (SwitchCompat) dialogView.findViewById(R.id.switchDarkLayout);

        // The saved theme is applied before the switch listener is attached, so setting the switch
        // here does not also force the modern layout.
        enableDarkTheme(customMemeSettings.isDarkTheme, customMemeSettings);
        switchDarkLayout.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The theme affects only the modern layout, so toggling the switch also selects
                // modern.
                enableDarkTheme(isChecked, customMemeSettings);
                enableCustomMemeType(true, customMemeSettings);
            }
        });

        // Runs after the views it changes have been looked up above, restoring the saved layout
        // choice.
        enableCustomMemeType(customMemeSettings.isModernLayout, customMemeSettings);

        LinearLayout okButton = (LinearLayout) dialogView.findViewById(R.id.linearOk);
        LinearLayout cancelButton = (LinearLayout) dialogView.findViewById(R.id.linearCancel);

        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The listener gets the object before the preferences are saved and before
                // dismiss, which in turn fires dialogClosed.
                customMemeSettingsListener.customMemeSettingsChanged(customMemeSettings, localPath);
                doAnalytics(activity, customMemeSettings, qualityOptionsCopy);
                SettingsHelper.setLastCustomMemeModern(activity, customMemeSettings.isModernLayout);
                SettingsHelper.setLastCustomModernDark(activity, customMemeSettings.isDarkTheme);
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The dismiss listener runs for OK, Cancel and any other dismissal, so dialogClosed
        // reports every close, not only confirmation.
        if (customMemeDialogListener != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    customMemeDialogListener.dialogClosed();
                }
            });
        }

        // Hides both the quality section and its divider for GIFs.
        if (isGif) {
            LinearLayout linearMemeQuality = (LinearLayout) dialogView.findViewById(R.id.linearMemeQuality);
            View divider = dialogView.findViewById(R.id.divider);
            linearMemeQuality.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        dialog.show();

        CrashlyticsHelper.appendToLog("makeCustomMemeDialog show END");
    }

    /**
     * Sets the preview image and the theme flag together, so the image and the stored setting stay
     * in step.
     */
    private void enableDarkTheme(boolean darkTheme, CustomMemeSettingsV3 customMemeSettings) {

        if (darkTheme) {
            imageModernPreview.setImageResource(R.drawable.example_modern_v3_dark);
            customMemeSettings.isDarkTheme = true;

        } else {
            imageModernPreview.setImageResource(R.drawable.example_modern_v3_light);
            customMemeSettings.isDarkTheme = false;
        }

        // The check skips a redundant setChecked; when this runs from the switch listener the
        // switch already matches, so the listener is not triggered again.
        if (switchDarkLayout.isChecked() != darkTheme) {
            switchDarkLayout.setChecked(darkTheme);
        }


    }

    /**
     * Highlights the chosen layout with the red oval and its circle, greys the other one, and
     * stores the choice in the shared settings.
     */
    private void enableCustomMemeType(boolean modernMemeType, CustomMemeSettingsV3 customMemeSettings) {

        if (modernMemeType) {
            relativeClassic.setBackgroundResource(R.drawable.back_oval_gray_over_dialog_01);
            relativeModern.setBackgroundResource(R.drawable.back_oval_red_01);
            circleClassic.setVisibility(View.INVISIBLE);
            circleModern.setVisibility(View.VISIBLE);
        } else {
            relativeClassic.setBackgroundResource(R.drawable.back_oval_red_01);
            relativeModern.setBackgroundResource(R.drawable.back_oval_gray_over_dialog_01);
            circleClassic.setVisibility(View.VISIBLE);
            circleModern.setVisibility(View.INVISIBLE);
        }

        customMemeSettings.isModernLayout = modernMemeType;
    }

    /**
     * Toast shown at screen center when a disabled quality row is tapped.
     */
    private static void showPictureNotBigEnoughtToast(Activity activity) {
        Toast toast = Toast.makeText(activity, R.string.originalPicNotBig, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Maps the analytics code to a label, where 1 gives "High", 2 gives "Native" and any other
     * value gives "Normal", and logs it with the layout type as the "CustomMemeOk" event.
     */
    public static void doAnalytics(Activity activity, CustomMemeSettingsV3 customMemeSettings, int[] qualityOptions) {
        String qualityType = "Normal";
        if (customMemeSettings.analitycsQuality == 1) {
            qualityType = "High";
        } else if (customMemeSettings.analitycsQuality == 2) {
            qualityType = "Native";
        }

        Bundle bundle = new Bundle();
        if (customMemeSettings.isModernLayout) {
            bundle.putString("type", "modern");
        } else {
            bundle.putString("type", "classic");
        }

        bundle.putString("quality", qualityType);
        FireAnalytics.logCustomEventWithParams(FireAnalytics.getInstanceZombo(activity), "CustomMemeOk", bundle);

    }

    /**
     * Offers a switch to the modern layout with a dark-theme preview seeded from the last saved
     * theme; OK reports the switch state to the listener, and nothing is saved here.
     */
    public static void showSwitchToModernDialog(final Activity activity, final SwitchLayoutListenerV4 switchLayoutListener) {

        boolean darkTheme = SettingsHelper.getLastCustomModernDark(activity);

        LayoutInflater inflater = activity.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_switch_modern_dark, null);

        final AlertDialog dialog = new AlertDialog.Builder(activity).create();

        dialog.setTitle(null);

        dialog.setView(dialogView);

        final SwitchCompat switchDarkPreview = (SwitchCompat) dialogView.findViewById(R.id.switchDarkPreview);
        final ImageView imagePreview = (ImageView) dialogView.findViewById(R.id.imagePreview);

        // Only the dark case is set here; otherwise the switch and image keep whatever the layout
        // sets.
        if (darkTheme) {
            switchDarkPreview.setChecked(true);
            imagePreview.setImageResource(R.drawable.example_modern_v3_dark);
        }

        switchDarkPreview.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    imagePreview.setImageResource(R.drawable.example_modern_v3_dark);
                } else {
                    imagePreview.setImageResource(R.drawable.example_modern_v3_light);
                }
            }
        });

        LinearLayout okButton = (LinearLayout) dialogView.findViewById(R.id.linearOk);
        LinearLayout cancelButton = (LinearLayout) dialogView.findViewById(R.id.linearCancel);


        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                switchLayoutListener.switchLayout(switchDarkPreview.isChecked());
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Asks to confirm a switch to the classic layout; OK always reports false to the listener and
     * Cancel reports nothing.
     */
    public static void showSwitchToClassicDialog(final Activity activity, final SwitchLayoutListenerV4 switchLayoutListener) {

        LayoutInflater inflater = activity.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_switch_classic_dark, null);

        final AlertDialog dialog = new AlertDialog.Builder(activity).create();

        dialog.setTitle(null);

        dialog.setView(dialogView);

        LinearLayout okButton = (LinearLayout) dialogView.findViewById(R.id.linearOk);
        LinearLayout cancelButton = (LinearLayout) dialogView.findViewById(R.id.linearCancel);

        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                switchLayoutListener.switchLayout(false);
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
