/*
 * Forwards a touch hotspot position to the view's drawableHotspotChanged.
 */
package unnamed;

import android.view.View;

public abstract class ViewHelper
{
	public static void setHotspot(View view, float x, float y)
	{
		view.drawableHotspotChanged(x, y);
	}
}
