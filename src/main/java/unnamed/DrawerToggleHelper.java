/*
 * Sets up the drawer indicator for the main activity. It records the open and close description
 * strings, reads the theme's home-as-up indicator attribute and loads the drawer icon. The icon is
 * wrapped in a SlideIndicatorDrawable whose starting progress depends on the owner's target SDK
 * level. All setup happens in the constructor, and every field is final afterwards.
 */
package unnamed;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.obletix.MemeGenerator.R;
import com.obletix.memegen6source.MainActivity;

public final class DrawerToggleHelper implements DrawerStateListener
{
    public static final int[] DRAWER_INDICATOR_ATTRS = { android.R.attr.homeAsUpIndicator };

    public final MainActivity activity;
    public final boolean drawerIndicatorEnabled;
    public final MainActivity owner;
    public final int openDescriptionRes;
    public final int closeDescriptionRes;
    public final SlideIndicatorDrawable drawerArrow;

    public DrawerToggleHelper(MainActivity hostActivity, MainActivity ownerActivity)
    {
        boolean flag;
        activity = hostActivity;
        // flag is true when the app targets Lollipop (API 21) or later.
        if(ownerActivity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP)
        {
            flag = true;
        } else
        {
            flag = false;
        }
        drawerIndicatorEnabled = true;
        owner = ownerActivity;
        openDescriptionRes = R.string.drawer_open;
        closeDescriptionRes = R.string.drawer_close;
        ActionBar actionbar = ownerActivity.getActionBar();
        Context context;
        if(actionbar != null)
        {
            // The action bar's themed context is used so the attribute lookup sees the action bar
            // theme; without an action bar, the activity itself is used.
            context = actionbar.getThemedContext();
        } else
        {
            context = ownerActivity;
        }
        TypedArray typedarray = context.obtainStyledAttributes(null, DRAWER_INDICATOR_ATTRS, android.R.attr.actionBarStyle, 0);
        typedarray.getDrawable(0);
        // A TypedArray must be recycled once it has been read, as Android requires.
        typedarray.recycle();
        Drawable drawable = ContextResources.getDrawable(ownerActivity, R.drawable.ic_drawer);
        drawerArrow = new SlideIndicatorDrawable(this, drawable);
        float f;
        // Progress starts at 0 for Lollipop or later targets and at one third otherwise;
        // invalidateSelf then makes the drawable redraw with that value.
        if(flag)
        {
            f = 0.0F;
        } else
        {
            f = 0.33333334F;
        }
        drawerArrow.progress = f;
        drawerArrow.invalidateSelf();
    }
}
