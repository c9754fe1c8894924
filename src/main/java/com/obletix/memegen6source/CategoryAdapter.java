/*
 * Adapts a list of strings to spinner rows and can apply a custom typeface to the header and text
 * views of both the closed and drop-down rows. When TextHelper reports that the native font is
 * kept, the closed view's text is shown upper-cased instead.
 */
package com.obletix.memegen6source;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obletix.help.TextHelper;

import java.util.ArrayList;

public class CategoryAdapter extends ArrayAdapter {

    private Typeface customTypeface = null;
    /**
     * Read once in the constructor, so a later change of that setting does not affect an existing
     * adapter.
     */
    private boolean keepNativeFont = false;

    @SuppressWarnings("unchecked")
    public CategoryAdapter(
                           Context context,
                           int layoutID, int simpleSpinnerItem, ArrayList<String> colorList) {
        super(context, layoutID, simpleSpinnerItem, colorList);

        keepNativeFont = TextHelper.doKeepNativeFont(context);
        
    }
    
    public void setTypeFace(Typeface tf) {
    	customTypeface = tf;
    }
    
    public void changeFontForTextViews(View view) {

        // The header view must exist in every row layout; the text view is optional, and a failure
        // styling it is ignored.
        TextView tv1 = ((TextView)view.findViewById(R.id.spinner_list_item_selected_header));
        tv1.setTypeface(customTypeface);

        try {
            TextView tv2 = ((TextView)view.findViewById(R.id.spinner_list_item_selected_text));
            tv2.setTypeface(customTypeface);
        } catch (Exception ex) {
            // ignored
        }
    	
    }
    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

    	View view = super.getView(position, convertView, parent);
		
    	if (customTypeface != null) {
    		changeFontForTextViews(view);
    	}

        // Upper-casing applies only to the closed view, not to drop-down rows; super.getView sets
        // the text again on each call, so recycled views are not affected twice.
        if (keepNativeFont) {
            TextView tv = (TextView)view.findViewById(R.id.spinner_list_item_selected_text);
            String captionText = tv.getText().toString();
            captionText = captionText.toUpperCase();
            tv.setText(captionText);
        }

    	return view;

    }
    
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

    	// Drop-down rows get the custom typeface but keep their original letter case.
    	View view = super.getDropDownView(position, convertView, parent);

    	if (customTypeface != null) {
    		changeFontForTextViews(view);
    	}

    	return view;
    }    
}
