/*
 * Radio button that can tint its button with colours taken from the current theme.
 * setUseMaterialThemeColors(true) installs a ColorStateList covering enabled or disabled combined
 * with checked or unchecked; false clears the tint. The list is built on first use and cached in
 * materialTintList. When the button is attached to a window, the theme tint is applied again if
 * the flag is set and no button tint is present.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.obletix.MemeGenerator.R;

public final class MaterialRadioButton extends AppCompatRadioButton
{

    private ColorStateList getMaterialThemeColorsTintList()
    {
        // Built once per button and then reused, so a later theme change does not alter the cached
        // colours.
        if(materialTintList == null)
        {
            int colors[] = new int[4];
            int activated = ThemeColors.getColor(R.attr.colorControlActivated, this);
            int onSurface = ThemeColors.getColor(R.attr.colorOnSurface, this);
            int surface = ThemeColors.getColor(R.attr.colorSurface, this);
            // Each colour goes with the STATE_SETS row at the same index. Enabled and checked
            // combines surface with the activated colour at 1.0. Enabled and unchecked combines
            // surface with onSurface at 0.54. Both disabled rows use onSurface at 0.38.
            colors[0] = ThemeColors.layer(1.0F, surface, activated);
            colors[1] = ThemeColors.layer(0.54F, surface, onSurface);
            colors[2] = ThemeColors.layer(0.38F, surface, onSurface);
            colors[3] = ThemeColors.layer(0.38F, surface, onSurface);
            materialTintList = new ColorStateList(STATE_SETS, colors);
        }
        return materialTintList;
    }

    @Override
    public final void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // The tint is applied only when no button tint is set, so a tint set elsewhere is kept.
        if(useMaterialThemeColors && ViewTintHelper.getButtonTintList(this) == null)
        {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean flag)
    {
        useMaterialThemeColors = flag;
        if(flag)
        {
            ViewTintHelper.setButtonTintList(this, getMaterialThemeColorsTintList());
            return;
        } else
        {
            ViewTintHelper.setButtonTintList(this, null);
            return;
        }
    }

    public MaterialRadioButton(Context context, AttributeSet attributeset, int i)
    {
        super(context, attributeset, i);
    }

    /**
     * A negative attribute id means that state must be absent. Row order matters, because
     * ColorStateList uses the first row that matches.
     */
    public static final int STATE_SETS[][] = {
        {
            android.R.attr.state_enabled, android.R.attr.state_checked
        }, {
            android.R.attr.state_enabled, -android.R.attr.state_checked
        }, {
            -android.R.attr.state_enabled, android.R.attr.state_checked
        }, {
            -android.R.attr.state_enabled, -android.R.attr.state_checked
        }
    };
    public ColorStateList materialTintList;
    public boolean useMaterialThemeColors;

}
