/*
 * Builds the colour-picker dialog for a meme text's fill or outline colour and keeps a shared list
 * of four recent colours. That list lives in a static array: addRecentColor changes it,
 * getRecentColors hands a copy to the dialog, and loadRecentColors and saveRecentColors move it to
 * and from an XML properties file in the app's files directory. Confirming the dialog writes the
 * colour into the given settings, records it as recent and tells the host activity. Saving the new
 * recent colour takes a separate saveRecentColors call. The host activity must implement
 * MemeTextColorDialogListener, or the cast in makeTextColorDialog throws.
 */
package com.obletix.memegenerator2source;

import afzkl.development.colorpickerview.dialog.ColorPickerDialog;
import afzkl.development.colorpickerview.view.ColorPanelView;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;

import com.obletix.help.DpiHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

public class MemeTextColorDialogMaker {
    public static final String recentColorsDataFile = "recentColorsData.data";

    /**
     * Slot 3 holds the newest colour and slot 0 the oldest; the array starts with white in two
     * slots and black in two.
     */
    public static int[] recentColors = new int[]{Color.WHITE,Color.WHITE,Color.BLACK,Color.BLACK};


    public interface MemeTextColorDialogListener {

        public void onMemeTextColorDialogClicked(int code);
    }

    /**
     * Two colours count as the same when every ARGB channel differs by at most 2. Example: red 255
     * against 253 matches, while 255 against 252 does not.
     */
    public static boolean compareColors(int color1, int color2) {
        boolean returnValue = true;
        int apsionLevel = 2;


        int alpha1 = Color.alpha(color1);
        int red1 = Color.red(color1);
        int blue1 = Color.blue(color1);
        int green1 = Color.green(color1);

        int alpha2 = Color.alpha(color2);
        int red2 = Color.red(color2);
        int blue2 = Color.blue(color2);
        int green2 = Color.green(color2);

        int diffAlpha = Math.abs(alpha1-alpha2);
        int diffRed = Math.abs(red1-red2);
        int diffGreen = Math.abs(green1-green2);
        int diffBlue = Math.abs(blue1-blue2);


        if(diffAlpha>apsionLevel) {
            returnValue = false;
        }

        if(diffRed>apsionLevel) {
            returnValue = false;
        }

        if(diffGreen>apsionLevel) {
            returnValue = false;
        }

        if(diffBlue>apsionLevel) {
            returnValue = false;
        }

        return returnValue;
    }

    /**
     * A colour near one already kept is ignored. Otherwise slots shift down by one, the oldest is
     * dropped and the new colour goes into slot 3. Example: [white, white, black, black] plus red
     * becomes [white, black, black, red].
     */
    public static final void addRecentColor(int newColor) {
        int alpha1 = Color.alpha(newColor);
        int red1 = Color.red(newColor);
        int blue1 = Color.blue(newColor);
        int green1 = Color.green(newColor);

        boolean isIncluded = false;

        for(int i=0; i<4; i++) {
            if(compareColors(newColor, recentColors[i])) {
                isIncluded = true;
                break;
            }
        }

        if(!isIncluded) {
            for(int i=0; i<3; i++) {
                recentColors[i] = recentColors[i+1];
            }


            recentColors[3] = newColor;

        }




    }

    /**
     * Writes keys "0" to "3" with decimal colour ints as values; opaque colours have a negative
     * int value. Any failure is printed and ignored, so the file may be missing or left from an
     * earlier save.
     */
    public static void saveRecentColors(Context context) {
        try {

            File pathToStore = new File(context.getFilesDir(), recentColorsDataFile);

            if (pathToStore.exists()) {
                pathToStore.delete();
                pathToStore = new File(context.getFilesDir(), recentColorsDataFile);
            }


            Properties dataToStore = new Properties();

            for(int i=0; i<4; i++) {
                String key = String.valueOf(i);
                String value = String.valueOf(recentColors[i]);

                dataToStore.put(key,value);

            }

            OutputStream os;
            os = new FileOutputStream(pathToStore);



            try {
                dataToStore.storeToXML(os, null);
                os.flush();
            } finally {
                os.close();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadRecentColors(Context context) {
        File pathToRead = new File(context.getFilesDir(), recentColorsDataFile);

        Properties dataRead = new Properties();

        // With no file the current or initial colours stay. A bad value or key stops the loop, but
        // the slots already read keep their new values.
        if(pathToRead.exists()) {
            try {
                InputStream in;
                in = new FileInputStream(pathToRead);
                try {
                    dataRead.loadFromXML(in);
                } finally {
                    in.close();
                }

                for(Enumeration<?> en = dataRead.propertyNames(); en.hasMoreElements();) {
                    String nextEl = (String)en.nextElement();
                    String colorRead = dataRead.getProperty(nextEl);
                    int colorInt = Integer.parseInt(colorRead);
                    // keys are the slot indexes written by saveRecentColors
                    recentColors[Integer.parseInt(nextEl)] = colorInt;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns a copy, so the dialog cannot change the shared array.
     */
    public static int[] getRecentColors(){
        int[] recentColorsCopy = new int[4];
        for(int i=0; i<4; i++) {
            recentColorsCopy[i] = recentColors[i];
        }

        return recentColorsCopy;
    }

    /**
     * The mask leaves the int unchanged, so a negative colour prints as eight digits; opaque white
     * gives #FFFFFFFF.
     */
    private static String colorToHexString(int color) {
        return String.format("#%06X", (0xFFFFFFFF & color));
    }

    /**
     * inrOutLine 0 titles the dialog for text colour, and any other value titles it for outline
     * colour. The title is set only when DpiHelper reports a screen size above 1 in portrait. The
     * dialog starts from settings.color.
     */
    public static void makeTextColorDialog(Activity activity, final MemeTextSettings settings, final int inrOutLine) {

        final Activity activityTemp = activity;
        final MemeTextColorDialogListener listener = (MemeTextColorDialogListener) activity;

        int initialValue = settings.color;
        final ColorPickerDialog colorDialog = new ColorPickerDialog(activityTemp,initialValue, getRecentColors());
        colorDialog.setAlphaSliderVisible(false);


        int screenSize = DpiHelper.getScreenSize(activityTemp);

        if(screenSize>1) {
            int orientation = activity.getResources().getConfiguration().orientation;
            boolean isPortrait = orientation== Configuration.ORIENTATION_PORTRAIT;


            if(isPortrait) {
                if(inrOutLine==0) {
                    colorDialog.setTitle(activityTemp.getString(R.string.textColor));
                } else {
                    colorDialog.setTitle(activityTemp.getString(R.string.texOutlinetColor));
                }
            }
        }

        final ColorPanelView[] recentColorPanelsArray = colorDialog.getRecentColorPanelsArray();

        // Tapping a recent-colour panel loads that colour into the picker without closing the
        // dialog.
        for(int i=0; i<4; i++) {
            final int iCopy = i;
            recentColorPanelsArray[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int color = recentColorPanelsArray[iCopy].getColor();
                    colorDialog.setColor(color);
                }
            });
        }





        // Code 1 tells the activity a colour was chosen and written to settings; code 2 on cancel
        // leaves settings and the recent list unchanged.
        colorDialog.setButton(activityTemp.getString(R.string.Ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                settings.color = colorDialog.getColor();

                addRecentColor(settings.color);
                listener.onMemeTextColorDialogClicked(1);
            }
        });
        colorDialog.setButton2(activityTemp.getString(R.string.cancelUPER), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onMemeTextColorDialogClicked(2);
            }
        });
        colorDialog.show();

    }
}
