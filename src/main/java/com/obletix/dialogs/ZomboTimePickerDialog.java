/*
 * Shows a dark alert dialog where the user picks a duration on number pickers, and returns it in
 * milliseconds through TimePickerListener. makeTimeDialog splits the incoming milliseconds into
 * hours, minutes, seconds and hundredths and loads them into four pickers. It then shows either
 * the hours row or the hundredths row, depending on useHours. Pressing Ok rebuilds milliseconds
 * from all four pickers and calls the listener once; Cancel only closes the dialog.
 */
package com.obletix.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.obletix.memegen6source.R;

public class ZomboTimePickerDialog {
    public interface TimePickerListener {
        void onTimeDialogClicked(int timeInMillis);
    }

    public static void makeTimeDialog(final Activity activity, final TimePickerListener timePickerListener, int timeInMillis, boolean useHours){
        AlertDialog dialog = DialogHelper.getDarkDialog(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_time_picker, null);

        int h = 0;
        int m = 0;
        int s = 0;
        int hu = 0;

        // Hundredths are rounded rather than truncated, so a remainder of 996 ms becomes 100 and
        // is carried into the seconds below; 125996 ms gives hu 0 and s 126, then m 2 and s 6.
        hu = Math.round((timeInMillis % 1000) / 10f);
        s = timeInMillis / 1000;
        if (hu == 100) {
            hu = 0;
            s++;
        }
        if (s >= 60) {
            m = s / 60;
            s -= m * 60;
        }

        // Hours are split out only when useHours is set; otherwise every whole minute stays in m.
        if (useHours && m >= 60){
            h = m / 60;
            m -= h * 60;
        }

        final NumberPicker pickerHours = (NumberPicker) dialogView.findViewById(R.id.pickerHours);
        pickerHours.setMinValue(0);
        pickerHours.setMaxValue(23);
        pickerHours.setValue(h);
        final NumberPicker pickerMinute = (NumberPicker) dialogView.findViewById(R.id.pickerMinute);
        pickerMinute.setMinValue(0);
        pickerMinute.setMaxValue(59);
        pickerMinute.setValue(m);
        final NumberPicker pickerSecond = (NumberPicker) dialogView.findViewById(R.id.pickerSecond);
        pickerSecond.setMinValue(0);
        pickerSecond.setMaxValue(59);
        pickerSecond.setValue(s);
        final NumberPicker pickerHundredth = (NumberPicker) dialogView.findViewById(R.id.pickerHundredth);
        pickerHundredth.setMinValue(0);
        pickerHundredth.setMaxValue(99);
        pickerHundredth.setValue(hu);

        LinearLayout linearHundredth = (LinearLayout) dialogView.findViewById(R.id.linearHundredth);
        LinearLayout linearHours = (LinearLayout) dialogView.findViewById(R.id.linearHours);

        // A hidden row keeps the value loaded above, and that value is still summed on Ok, so with
        // useHours the original hundredths survive the round trip.
        if (useHours) {
            linearHundredth.setVisibility(View.GONE);
            linearHours.setVisibility(View.VISIBLE);
        } else {
            linearHundredth.setVisibility(View.VISIBLE);
            linearHours.setVisibility(View.GONE);
        }

        dialog.setView(dialogView);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.Ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogOne, int id) {
                        // Clearing focus commits any number still being typed into a picker's text
                        // field, so the getValue calls below see it.
                        pickerHours.clearFocus();
                        pickerMinute.clearFocus();
                        pickerSecond.clearFocus();
                        pickerHundredth.clearFocus();

                        int h = pickerHours.getValue();
                        int m = pickerMinute.getValue();
                        int s = pickerSecond.getValue();
                        int hu = pickerHundredth.getValue();
                        // With every picker at its maximum, 23 h 59 m 59 s 99 gives 86399990, well
                        // within int range.
                        int timeInMillis = 1000 * 3600 * h + 1000 * 60 * m + 1000 * s + 10 * hu;

                        timePickerListener.onTimeDialogClicked(timeInMillis);
                    }

                });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    // The empty handler still gives the dialog a Cancel button; AlertDialog
                    // dismisses itself on any button press.
                    public void onClick(DialogInterface dialogOne, int id) {
                    }
                });
        dialog.show();
    }
}
