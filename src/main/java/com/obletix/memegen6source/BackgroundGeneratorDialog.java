/*
 * Shows the background generator as an AlertDialog inside an existing activity, with a hex text
 * field added for the color. makeBackgroundGeneratorDialog inflates the view, stores it and its
 * widgets in static fields and wires the picker, four recent-color panels, five ratio icons and
 * the text field, all of which write the static backColor and ratioIndexSelected. The picker and
 * the hex field keep each other in sync, with the field's focus deciding whether a text change is
 * parsed. The OK button runs generateBackground, which renders a 1024-pixel-wide JPEG into the
 * crop cache on a worker thread and passes its path to MainActivity.goToGeneratorCustom on the UI
 * thread. Because all state is static, each call to makeBackgroundGeneratorDialog replaces the
 * views the helper methods act on.
 */
package com.obletix.memegen6source;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.danielnilsson9.colorpickerview.view.ColorPanelView;
import com.github.danielnilsson9.colorpickerview.view.ColorPickerView;
import com.obletix.data.RecentColors;
import com.obletix.graphics.PatternGenerator;
import com.obletix.help.AnalitycsHelper;
import com.obletix.help.FileHelper;
import com.obletix.help.GraficniHelper;
import com.obletix.help.TextHelper;

import java.io.File;
import java.io.FileOutputStream;
import com.obletix.storage.WorkPaths;

public class BackgroundGeneratorDialog {
    /**
     * Analytics category is the simple class name, BackgroundGeneratorDialog.
     */
    private static final String gAnaliticsCategory = BackgroundGeneratorDialog.class.getSimpleName();
    static final String LOG_TAG = "BackgroundDialog";
    /**
     * Same file name as BackgroundGeneratorActivity uses, while this class persists its own static
     * recentColors array to it.
     */
    public static final String recentColorsDataFile = "recentColorsBackgrounds.data";
    /**
     * Static, so each new dialog overwrites the panel references of the previous one.
     */
    static ColorPanelView[] recentColorPanelsArray = new ColorPanelView[4];
    /**
     * Starts as white, white, black, black; four entries to match the four panels.
     */
    private static int[] recentColors = new int[] {Color.WHITE, Color.WHITE, Color.BLACK, Color.BLACK};

    private static ColorPickerView mColorPicker;
    private static ColorPanelView mNewColor;
    private static int backColor;
    /**
     * Static, so the chosen ratio carries over to the next dialog; 2 selects 1:1 the first time.
     */
    private static int ratioIndexSelected=2;
    /**
     * Width-to-height ratios ordered like the icons, darkRaioIcons, whiteRaioIcons and the
     * analytics labels in logAnalitycs.
     */
    private static float[] ratioArrray = {4f/3f, 16f/9f, 1f, 3f/4f, 9f/16f};

    /**
     * Root of the inflated layout; clearEditTextFocus moves focus onto it.
     */
    private static View dialogView;
    private static EditText editColorText;

    // icons for unselected ratios
    private static int[] darkRaioIcons = {
            R.drawable.ratio_4_3_land,
            R.drawable.ratio_16_9_land,
            R.drawable.ratio_1_1,
            R.drawable.ratio_4_3_port,
            R.drawable.ratio_16_9_port
    };

    // icons for the selected ratio
    private static int[] whiteRaioIcons = {
            R.drawable.ratio_4_3_land_white,
            R.drawable.ratio_16_9_land_white,
            R.drawable.ratio_1_1_white,
            R.drawable.ratio_4_3_port_white,
            R.drawable.ratio_16_9_port_white
    };


    private static int zomboActionBarColor;
    private static int zomboBackGround;

    /**
     * Focus is cleared from the hex field first so that the setRgbText call below is not parsed
     * back by afterTextChanged, which only acts while the field has focus. Example: picking
     * 0xFF3366CC shows "#3366CC" in the field.
     */
    private static ColorPickerView.OnColorChangedListener colorChangeListener = new ColorPickerView.OnColorChangedListener() {
        @Override
        public void onColorChanged(int color) {
            clearEditTextFocus();
            mNewColor.setColor(color);
            backColor = color;
            setRgbText(color);
        }
    };


    /**
     * The activity must be a MainActivity, since returnBackgroundImage casts it to one.
     */
    public static void makeBackgroundGeneratorDialog(final Activity activity) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();

        LayoutInflater inflater = activity.getLayoutInflater();
        dialogView = inflater.inflate(R.layout.dialog_background_generator, null);
        alertDialog.setView(dialogView);

        alertDialog.setTitle(R.string.selectBackAndColor);

        // OK starts generation; the negative button has an empty handler, and AlertDialog
        // dismisses the dialog on either button.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.Ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        generateBackground(activity);
                    }
                });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        //views
        editColorText = (EditText) dialogView.findViewById(R.id.editColorText);

        mColorPicker = (ColorPickerView) dialogView.findViewById(R.id.color_picker_view);
        mNewColor = (ColorPanelView) dialogView.findViewById(R.id.color_panel_new);

        mColorPicker.setOnColorChangedListener(colorChangeListener);
        // Each dialog starts at white, unlike ratioIndexSelected, which keeps the last choice.
        backColor = Color.WHITE;
        mColorPicker.setColor(backColor, true);

        ColorPanelView recent01 = (ColorPanelView) dialogView.findViewById(R.id.color_panel_recent_01);
        ColorPanelView recent02 = (ColorPanelView) dialogView.findViewById(R.id.color_panel_recent_02);
        ColorPanelView recent03 = (ColorPanelView) dialogView.findViewById(R.id.color_panel_recent_03);
        ColorPanelView recent04 = (ColorPanelView) dialogView.findViewById(R.id.color_panel_recent_04);
        recentColorPanelsArray[0] = recent01;
        recentColorPanelsArray[1] = recent02;
        recentColorPanelsArray[2] = recent03;
        recentColorPanelsArray[3] = recent04;
        // A tap on a recent panel clears field focus, applies the panel's color to the preview,
        // picker and backColor, and writes its hex code into the field.
        for (int i=0; i<recentColorPanelsArray.length; i++) {
            final int finalIndex = i;
            ColorPanelView currentRecent = recentColorPanelsArray[i];
            currentRecent.setColor(recentColors[i]);
            currentRecent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearEditTextFocus();
                    int color = recentColorPanelsArray[finalIndex].getColor();
                    setColor(color);
                    setRgbText(color);
                }
            });
            currentRecent.setClickable(true);
        }

        zomboActionBarColor = activity.getResources().getColor(R.color.actionBarRdeca);
        // Background for unselected ratio icons; the selected one gets zomboActionBarColor.
        zomboBackGround = activity.getResources().getColor(R.color.Bela);

        //set icons
        LinearLayout carouselRatio = (LinearLayout) dialogView.findViewById(R.id.carouselRatio);
        final ImageView imageRatio_43 = (ImageView)carouselRatio.findViewById(R.id.carRat43);
        final ImageView imageRatio_169 = (ImageView) carouselRatio.findViewById(R.id.carRat169);
        final ImageView imageRatio_11 = (ImageView) carouselRatio.findViewById(R.id.carRat11);
        final ImageView imageRatio_34 = (ImageView) carouselRatio.findViewById(R.id.carRat34);
        final ImageView imageRatio_916 = (ImageView) carouselRatio.findViewById(R.id.carRat916);

        final ImageView[] imageRatioArray = {imageRatio_43, imageRatio_169, imageRatio_11, imageRatio_34, imageRatio_916};

        // The icon index must line up with ratioArrray, both icon arrays and the analytics labels,
        // since switchIcon and generateBackground look everything up by it.
        for (int i=0; i<imageRatioArray.length; i++) {
            ImageView image = imageRatioArray[i];
            switchIcon(i==ratioIndexSelected, image, i);
            final int index = i;
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing focus first dismisses the soft keyboard through the field's focus
                    // listener.
                    clearEditTextFocus();
                    setSelectedRatio(imageRatioArray, index);
                    ratioIndexSelected = index;
                }
            });
            image.setClickable(true);
        }

        TextView textRatio_11 = (TextView) dialogView.findViewById(R.id.textRatio11);
        TextView textRatio_43 = (TextView) dialogView.findViewById(R.id.textRatio43);
        TextView textRatio_34 = (TextView) dialogView.findViewById(R.id.textRatio34);
        TextView textRatio_169 = (TextView) dialogView.findViewById(R.id.textRatio169);
        TextView textRatio_916 = (TextView) dialogView.findViewById(R.id.textRatio916);
        textRatio_11.setText(R.string.ratio11);
        textRatio_43.setText(R.string.ratio43);
        textRatio_34.setText(R.string.ratio34);
        textRatio_169.setText(R.string.ratio169);
        textRatio_916.setText(R.string.ratio916);

        // Text is parsed on each change only while the field has focus, so text written by
        // setRgbText is not fed back into setColor.
        editColorText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                Log.i(LOG_TAG, "beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                Log.i(LOG_TAG, "onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.i(LOG_TAG, "afterTextChanged");
                if (editColorText.hasFocus()) {
                    procesRgbColorString(editable);
                }
            }
        });

        // The Enter key or the Done action closes the keyboard and applies the typed color;
        // returning false leaves the event to the default editor handling.
        editColorText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.i(LOG_TAG, "onEditorAction");

                boolean handled = false;
                if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    Log.i(LOG_TAG, "KEYCODE_ENTER");
                    handled = true;
                }

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Log.i(LOG_TAG, "IME_ACTION_DONE");
                    handled = true;
                }
                if (handled) {
                    try {
                        GraficniHelper.closeSoftInput(activity, v);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    procesRgbColorString(v.getText());

                }
                return false;
            }
        });

        // Losing focus, including through clearEditTextFocus, hides the soft keyboard.
        editColorText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.i(LOG_TAG, "onFocusChange hasFocus: " + hasFocus);

                if (!hasFocus) {
                    try {
                        GraficniHelper.closeSoftInput(activity, v);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        alertDialog.show();
    }

    /**
     * Moves focus from the hex field to the dialog root, which triggers the focus listener that
     * closes the keyboard and stops later setRgbText calls from being parsed. Exceptions are only
     * logged.
     */
    private static void clearEditTextFocus() {
        try {
            editColorText.clearFocus();
            dialogView.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts six hex digits with or without a leading #: " #ff8800 " trims to "#ff8800", loses
     * the # to give "ff8800" and is parsed as "#ff8800". Any other length, such as eight digits
     * with alpha, is ignored, and Color.parseColor's exception on non-hex text is caught and
     * logged. The field's text is left as typed.
     */
    private static void procesRgbColorString(CharSequence rgbColor) {
        try {
            String colorString = rgbColor.toString().trim().replace("#", "");
            if (colorString.length()==6) {
                int newColor = Color.parseColor("#"+colorString);
                setColor(newColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Updates the preview, the picker and backColor together; the hex field is not rewritten here.
     */
    private static void setColor(int color) {
        mNewColor.setColor(color);
        mColorPicker.setColor(color);
        backColor = color;
    }

    private static void setRgbText(int color) {
        // The mask drops the alpha byte and the rest is formatted as six upper-case hex digits,
        // e.g. 0xFF00A0FF becomes "#00A0FF".
        String colorHexString = String.format("#%06X", (0xFFFFFF & color));
        editColorText.setText(colorHexString);
    }

    private static void setSelectedRatio(ImageView[] imageRatioArray, int selectedIndex) {
        for (int i=0; i<imageRatioArray.length; i++) {
            ImageView image = imageRatioArray[i];
            switchIcon(i==selectedIndex, image, i);
        }
    }

    /**
     * The selected icon gets the highlight background and white drawable, the others the plain
     * background and dark drawable, both looked up by index.
     */
    private static void switchIcon(boolean selected, ImageView image, int index) {
        if (selected) {
            image.setBackgroundColor(zomboActionBarColor);
            image.setImageResource(whiteRaioIcons[index]);
        }
        else {
            image.setBackgroundColor(zomboBackGround);
            image.setImageResource(darkRaioIcons[index]);
        }
    }

    private static void generateBackground(final Activity activity) {
        // The ratio is read before the worker starts; for example index 1 gives 16f/9f, about
        // 1.78.
        final float ratio = ratioArrray[ratioIndexSelected];
        // The color joins the recent list and the ratio is logged on the UI thread before the
        // worker starts.
        addRecentColor(backColor);

        logAnalitycs(activity);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // A failed save of recent colors is logged and does not stop generation.
                try{
                    saveRecentColors(activity);
                }catch (Exception e)
                {e.printStackTrace(); }

                try {
                    final int baseImageWidth = 1024;

                    // The fixed 1024-pixel width, the selected ratio and backColor go to
                    // PatternGenerator.generateBackground.
                    Bitmap resizeBitmapNew = PatternGenerator.generateBackground(baseImageWidth, ratio, backColor);

                    String cropCachePath = WorkPaths.getCropCachePath(activity);
                    File cacheDir = new File(cropCachePath);
                    // The cache directory is created when needed and passed to
                    // FileHelper.deleteOldFilesInDir before the new file, named by
                    // TextHelper.makeTimeStamp, is added.
                    cacheDir.mkdirs();
                    FileHelper.deleteOldFilesInDir(cacheDir);

                    String genericImageName = TextHelper.makeTimeStamp();
                    final File imageFile = new File(cropCachePath, genericImageName);

                    FileOutputStream stream = new FileOutputStream(imageFile);
                    try {
                        // Written as JPEG at quality 90.
                        resizeBitmapNew.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                        stream.flush();
                    } finally {
                        stream.close();
                    }
                    // The bitmap is recycled once its pixels are written.
                    resizeBitmapNew.recycle();

                    // The path is handed to MainActivity on the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            returnBackgroundImage(activity, imageFile);
                        }
                    });
                } catch (Exception e) {
                    // Any failure is logged and shown as a centered long toast, and no image is
                    // passed on.
                    e.printStackTrace();

                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast mToast = Toast.makeText(activity,R.string.somethingWrong,Toast.LENGTH_LONG);
                            mToast.setGravity(Gravity.CENTER, 0, 0);
                            mToast.show();
                        }
                    });
                }
            }
        }).start();
    }

    private static void logAnalitycs(Activity activity) {
        // Labels follow ratioArrray's order and are indexed by ratioIndexSelected, e.g. index 4
        // logs "9:16".
        String[] ratioString = new String[]{"4:3", "16:9", "1:1", "3:4", "9:16"};
        AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "ratio", ratioString[ratioIndexSelected], null);
    }

    /**
     * Passes 1, false and the absolute path of the JPEG to MainActivity.goToGeneratorCustom.
     */
    private static void returnBackgroundImage(Activity activity, File imageFile) {
        ((MainActivity) activity).goToGeneratorCustom(1, false, imageFile.getAbsolutePath());
    }

    /**
     * Static wrappers pass this class's recentColors array and data file name to RecentColors.
     * Panels read the array only while a dialog is built, so loadRecentColors must run earlier for
     * saved colors to appear.
     */
    public static final void addRecentColor(int color) {
        RecentColors.addRecentColor(recentColors, color);
    }

    public static void saveRecentColors(Context context) {
        RecentColors.saveRecentColors(context, recentColorsDataFile, recentColors);
    }

    public static void loadRecentColors(Context context) {
        RecentColors.loadRecentColors(context, recentColorsDataFile, recentColors);
    }

    /**
     * Returns a copy of the four colors, so callers cannot modify the static array through the
     * result.
     */
    public int[] getRecentColors() {
        int[] colors = new int[4];
        for (int i=0; i<4; i++)
        {
            final int color = recentColors[i];
            colors[i] = color;
        }
        return colors;
    }
}
