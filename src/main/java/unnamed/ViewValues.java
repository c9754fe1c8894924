/*
 * Holds a view together with a map of named values captured for it and a list of targets. Two
 * instances are equal only when they refer to the same view object and have equal maps. hashCode
 * combines the same two parts, so equal instances hash alike.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public final class ViewValues {
    public final HashMap values = new HashMap();
    public final ArrayList targets = new ArrayList();
    public final View view;

    public ViewValues(View view) {
        this.view = view;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof ViewValues)) {
            return false;
        }
        ViewValues other = (ViewValues) obj;
        View otherView = other.view;
        return this.view == otherView && this.values.equals(other.values);
    }

    @Override
    public final int hashCode() {
        return this.values.hashCode() + (this.view.hashCode() * 31);
    }

    @Override
    public final String toString() {
        // Builds a header with the hash in hex and the view, then appends each key and value on
        // its own line.
        StringBuilder builder = StringUtils.concatBuilder("TransitionValues@" + Integer.toHexString(hashCode()) + ":\n", "    view = ");
        builder.append(this.view);
        String header = builder.toString() + "\n";
        String result = header + "    values:";
        HashMap hashMap = this.values;
        for (String key : (Set<String>) hashMap.keySet()) {
            result = result + "    " + key + ": " + hashMap.get(key) + "\n";
        }
        return result;
    }
}
