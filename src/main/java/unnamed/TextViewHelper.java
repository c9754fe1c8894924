/*
 * Wraps a TextView with a MultiDelegate whose delegate is a TextViewFilterDelegate for it. Input
 * filters, all-caps and the enabled state are forwarded to that delegate, cast to FilterDelegate.
 */
package unnamed;

import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.TextView;

public final class TextViewHelper {
    public final MultiDelegate helper;
    public final TextView textView;

    public TextViewHelper(TextView textView) {
        this.textView = textView;
        MultiDelegate delegateHolder = new MultiDelegate();
        delegateHolder.delegate = new TextViewFilterDelegate(textView);
        this.helper = delegateHolder;
    }

    public final InputFilter[] getFilters(InputFilter[] inputFilterArr) {
        return ((FilterDelegate) this.helper.delegate).getFilters(inputFilterArr);
    }

    public final void loadAttributes(AttributeSet attributeSet, int i) {
        boolean z;
        int[] iArr = StyleableIds.textViewAttrs;
        TypedArray obtainStyledAttributes = this.textView.getContext().obtainStyledAttributes(attributeSet, iArr, i, 0);
        try {
            // Index 14 of textViewAttrs defaults to true when unset. The TypedArray is recycled in
            // finally before the value is applied, even if reading throws.
            if (obtainStyledAttributes.hasValue(14)) {
                z = obtainStyledAttributes.getBoolean(14, true);
            } else {
                z = true;
            }
        } finally {
            obtainStyledAttributes.recycle();
        }
        setEnabled(z);
    }

    public final void setAllCaps(boolean z) {
        ((FilterDelegate) this.helper.delegate).setAllCaps(z);
    }

    public final void setEnabled(boolean z) {
        ((FilterDelegate) this.helper.delegate).setEnabled(z);
    }
}
