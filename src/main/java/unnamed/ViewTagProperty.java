/*
 * Reads, writes and compares one of four view attributes, chosen by kind. Kinds 0 and every value
 * other than 1 or 2 are Boolean flags; kinds 1 and 2 are character sequences. getValue and
 * setValue route to the matching helper. valuesDiffer decides whether a new value counts as a
 * change: it treats a null Boolean as false and compares text by content.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

public final class ViewTagProperty extends PropertyBase {
    public final int kind;

    /**
     * tagKey, valueType, contentChangeType and minSdkVersion are stored on the base class; kind
     * only selects the branch in the three methods below.
     */
    public ViewTagProperty(int tagKey, Class valueType, int contentChangeType, int minSdkVersion, int kind) {
        super(0);
        this.kind = kind;
        this.tagKey = tagKey;
        this.valueType = valueType;
        this.contentChangeType = contentChangeType;
        this.minSdkVersion = minSdkVersion;
    }

    @Override
    public final Object getValue(View view) {
        switch (this.kind) {
            case 0:
                return ViewPropertyHelper.getPrimaryFlag(view);
            case 1:
                return ViewPropertyHelper.getTitle(view);
            case 2:
                return ViewPropertyHelperV2.getDescription(view);
            default:
                return ViewPropertyHelper.getSecondaryFlag(view);
        }
    }

    @Override
    public final void setValue(View view, Object obj) {
        // The cast follows kind, so a value of the wrong type for that kind throws
        // ClassCastException.
        switch (this.kind) {
            case 0:
                ViewPropertyHelper.setPrimaryFlag(view, (Boolean) obj);
                return;
            case 1:
                ViewPropertyHelper.setTitle(view, (CharSequence) obj);
                return;
            case 2:
                ViewPropertyHelperV2.setDescription(view, (CharSequence) obj);
                return;
            default:
                ViewPropertyHelper.setSecondaryFlag(view, (Boolean) obj);
                return;
        }
    }

    @Override
    public final boolean valuesDiffer(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                // null counts as false
                Boolean first = (Boolean) obj;
                Boolean second = (Boolean) obj2;
                // For example, null and FALSE do not differ, but null and TRUE do.
                return (first != null && first.booleanValue()) != (second != null && second.booleanValue());
            }
            case 1:
                // TextUtils.equals compares content, so two separate "a" strings are equal, null
                // equals only null, and null against "" counts as a change.
                return !TextUtils.equals((CharSequence) obj, (CharSequence) obj2);
            case 2:
                return !TextUtils.equals((CharSequence) obj, (CharSequence) obj2);
            default: {
                Boolean first = (Boolean) obj;
                Boolean second = (Boolean) obj2;
                return (first != null && first.booleanValue()) != (second != null && second.booleanValue());
            }
        }
    }
}
