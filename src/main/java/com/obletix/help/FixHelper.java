/*
 * Detects a list of Samsung phone models and, on them, shifts the action bar's home area left by
 * dx while keeping the home icon where it was. adjustGalaxyS4S5 shows a toast with the detection
 * result on every call, then shifts only on a match.
 */
package com.obletix.help;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public class FixHelper {

	private static final String SAMSUNG = "SAMSUNG";
	private static final String[] S4_S5_MODELS = { "GT-I9506",
			"GT-I9505G","SGH-I337","SGH-M919","SCH-I545",
			"SPH-L720","SCH-R970","GT-I9508","SCH-I959",
			"GT-I9502","SGH-N045","SGH-I337M","SGH-M919V",
			"SCH-R970X","SCH-R970C","SM-G900", };

	public static boolean adjustGalaxyS4S5(Activity activity, int dx) {
		boolean result = isGalaxyS4S5(activity);
		
		Toast toast = Toast.makeText(activity, "is galaxy S4/S5: " + result, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		
		if (result) {
			shiftHomeView(activity, dx);
		}

		return result;
	}

	private static boolean isGalaxyS4S5(Activity activity) {
		String manufacturer = Build.MANUFACTURER.toUpperCase();
		String model = Build.MODEL.toUpperCase();

		if (!SAMSUNG.equals(manufacturer))
			return false;

		if (TextUtils.isEmpty(model))
			return false;

		for (String galaxyModel : S4_S5_MODELS)
		{
			// Substring match, so a model such as "SM-G900F" matches the entry "SM-G900".
			if (model.contains(galaxyModel))
				return true;
		}
		return false;
	}

	private static void shiftHomeView(Activity activity, float dx) {
		try {
			View home = activity.findViewById(android.R.id.home);

			// Walks up two parents from the home view to the container, then takes the first child
			// of its first child as the icon, which depends on that view layout.
			View homeView = (View) home.getParent();
			homeView = (View) homeView.getParent();
			View homeIcon = ((ViewGroup) ((ViewGroup) homeView).getChildAt(0)).getChildAt(0);

			homeView.setX(homeView.getX() - dx);
			// The icon sits inside the container, so moving it right by dx cancels the container's
			// shift and keeps its screen position.
			homeIcon.setX(homeIcon.getX() + dx);

			ActionBar actionBar = activity.getActionBar();
			int optionsFlags = actionBar.getDisplayOptions();
			if ((optionsFlags & ActionBar.DISPLAY_SHOW_CUSTOM) != 0) {
				View customNav = actionBar.getCustomView();
				customNav.setX(customNav.getX() - dx);
			}

		} catch (Exception ex) {
		}
	}

}
