/*
 * Replaces an action bar's plain title with a view inflated from a layout, showing the text on at
 * most two lines with an ellipsis at the end. The resource-id overload looks up the string and
 * delegates. The inflated view is returned so the caller can adjust it further, or null when there
 * is no action bar.
 */
package com.obletix.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.obletix.memegen6source.R;

public class UiHelper {

    public static View setActionBarTitleCustomFont(Activity activity, ActionBar actionBar, String text) {
        if (actionBar != null) {
            // The built-in title is cleared so it does not appear next to the custom view.
            actionBar.setTitle(null);
            View v = activity.getLayoutInflater().inflate(R.layout.actionbar_textview, null);
            TextView title = (TextView) v.findViewById(R.id.actionBarText);

            title.setText(text);
            title.setMaxLines(2);
            title.setEllipsize(TextUtils.TruncateAt.END);
            actionBar.setCustomView(v);
            actionBar.setDisplayShowCustomEnabled(true);
            return v;
        } else {
            return null;
        }
    }

    public static View setActionBarTitleCustomFont(Activity activity, ActionBar actionBar, int textId) {

        return setActionBarTitleCustomFont(activity, actionBar, activity.getString(textId));
    }
}
