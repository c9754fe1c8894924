/*
 * Builds, once at class load, a lookup from ordinal to case number: slots 3, 4, 2, 5 and 6 get
 * cases 1 to 5, and every other slot keeps 0.
 */
package unnamed;

import dramerex.vz0;

// maps enum ordinals to the case numbers of a switch statement
public abstract class AdTypeSwitchMap
{
    public static final int[] SWITCH_MAP = new int[vz0.d.values().length];

	/**
	 * Each store sits in its own try block, so a NoSuchFieldError skips only that one entry and
	 * the rest are still filled.
	 */
	static
    {
        try
        {
            SWITCH_MAP[3] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            SWITCH_MAP[4] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            SWITCH_MAP[2] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            SWITCH_MAP[5] = 4;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            SWITCH_MAP[6] = 5;
        }
        catch (NoSuchFieldError e)
        {
        }
    }
}
