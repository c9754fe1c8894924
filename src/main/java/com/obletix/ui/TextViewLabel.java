/*
 * Text view that pads its starting text with two spaces on each side, once per constructor, after
 * the superclass has applied any text attribute.
 */
package com.obletix.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewLabel extends AppCompatTextView {

    private static final String dobuleSpace = "  ";

    public TextViewLabel(Context context) {
        super(context);
        addSpaces();
    }

    public TextViewLabel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addSpaces();
    }

    public TextViewLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        addSpaces();
    }

    /**
     * For example, "New" becomes "  New  ". Text that already starts with two spaces is left
     * unchanged.
     */
    private void addSpaces() {
        String text = getText().toString();
        if (!text.startsWith(dobuleSpace)) {
            setText(dobuleSpace + text + dobuleSpace);
        }
    }
}
