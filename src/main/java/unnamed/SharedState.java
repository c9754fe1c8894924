/*
 * Plain holder of public, unguarded fields; the static instance slot lets one object be shared,
 * though nothing here creates it.
 */
package unnamed;

import java.util.ArrayList;

public final class SharedState {
    public StateHolder state;
    public ScaleInfo primary;
    public ScaleInfo secondary;
    public ArrayList pending;
    public TextStyle options;
    public int count;
    public ArrayList listeners;
    public static SharedState instance;

}
