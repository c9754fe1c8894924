/*
 * Abstract base that declares the Spannable interface and adds no members, leaving every method to
 * subclasses.
 */
package unnamed;

import android.text.Spannable;

public abstract class AbstractSpannable implements Spannable {}
