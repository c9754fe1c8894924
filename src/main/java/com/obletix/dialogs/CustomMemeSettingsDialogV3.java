/*
 * Builds the dialogs for creating a custom meme. The settings dialog picks an output quality
 * (normal, high, or native when a setting allows it) and a classic or modern layout. Two small
 * confirm dialogs ask before switching layout. In the settings dialog, a single
 * CustomMemeSettingsV3 object holds the pending choice and is shared by every listener. The radio
 * listeners set scale and an analytics code, the layout tiles call enableCustomMemeType, and OK
 * hands scale, layout and path to the caller. OK then records analytics and stores the layout as
 * the next default. The static colors are loaded before the first tile is drawn.
 */
package com.obletix.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletix.firebase.FireAnalytics;
import com.obletix.help.AnalitycsHelper;
import com.obletix.help.DpiHelper;
import com.obletix.help.NastavitveHelper;
import com.obletix.memegen6source.R;

public class CustomMemeSettingsDialogV3 {
	private static final String TAG = "CustomMemeSettings";
	private static final String gAnaliticsCategory = "CustomMemeDialog";
	private static final int borderThinBlack = R.drawable.view_border_thin_black;
	private static final int borderThinColor = R.drawable.view_border_thin_color;

	/**
	 * Receives the confirmed scale, layout flag and the same path that was passed in.
	 */
	public interface CustomMemeSettingsListenerV3 {
		void customMemeSettingsChanged(int scale, boolean isModernLayout, String localPath);
	}

	public interface SwitchLayoutListenerV3 {
		void switchLayout();
	}

	/**
	 * Called whenever the settings dialog is dismissed, if one was supplied.
	 */
	public interface CustomMemeDialogListenerV3 {
		void dialogClosed();
	}

	/**
	 * Holds the pending choices. analitycsQuality is 0 for normal, 1 for high and 2 for native,
	 * and it is read only by doAnalitycs.
	 */
	public static class CustomMemeSettingsV3 {
		public int scale = 1;
		public boolean isModernLayout = false;
		public int analitycsQuality = 0;
		
	}
	
	/**
	 * Reads qualityOptionsCopy[0] without a check, so the array needs at least one element.
	 * listener is called on OK, and dialogListener may be null.
	 */
	public static void showCustomMemeSettingsDialog(final Activity activity, final String localPath,
			final int[] qualityOptionsCopy, final CustomMemeSettingsListenerV3 listener, final CustomMemeDialogListenerV3 dialogListener) {
		Log.i(TAG, "showCustomMemeSettingsDialog " + localPath);

		loadColors(activity);

		// Normal and high scale; high falls back to normal when only one option is given
			final int[] qualityOptionsWithHigh = new int[2];
			qualityOptionsWithHigh[0] = qualityOptionsCopy[0];
			// Only a length of exactly 2 gives high a separate value. For example, {2} becomes
			// {2,2} and {2,3} stays {2,3}.
			if (qualityOptionsCopy.length == 2) {
				qualityOptionsWithHigh[1] = qualityOptionsCopy[1];
			} else {
				qualityOptionsWithHigh[1] = qualityOptionsCopy[0];
				
			}
			
			
		final CustomMemeSettingsV3 customMemeSettings = new CustomMemeSettingsV3();
		// Default scale is the normal quality option
		customMemeSettings.scale = qualityOptionsCopy[0]; 
		// The starting layout is the last one confirmed with OK.
		customMemeSettings.isModernLayout = NastavitveHelper.getLastCustomMemeModern(activity);

		LayoutInflater inflater = activity.getLayoutInflater();
		activity.getResources().getColor(R.color.qualityTextDisabled);

		final View layoutView = inflater.inflate(R.layout.dialog_custom_meme_settings_03, null);

		final RadioButton radioNormal = (RadioButton) layoutView.findViewById(R.id.radioNormal);
		final RadioButton radioHigh = (RadioButton) layoutView.findViewById(R.id.radioHigh);
		final RadioButton radioNative = (RadioButton) layoutView.findViewById(R.id.radioNative);

		// Each radio's listener unchecks the other two when it is checked, so only one stays
		// selected. Those setChecked(false) calls re-enter the other listeners with isChecked
		// false, where they do nothing.
		radioNormal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					radioHigh.setChecked(false);
					radioNative.setChecked(false);
					customMemeSettings.scale = qualityOptionsWithHigh[0];
					customMemeSettings.analitycsQuality = 0;
				}
			}
		});

		radioHigh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					radioNormal.setChecked(false);
					radioNative.setChecked(false);
					customMemeSettings.scale = qualityOptionsWithHigh[1];
					customMemeSettings.analitycsQuality = 1;
					
				}
			}
		});

		radioNative.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					radioNormal.setChecked(false);
					radioHigh.setChecked(false);
					// Native always uses scale 1, whatever the options array holds.
					customMemeSettings.scale = 1;
					customMemeSettings.analitycsQuality = 2;
					
				}
			}
		});

		LinearLayout linearNormal = (LinearLayout) layoutView.findViewById(R.id.linearNormal);
		LinearLayout linearHigh = (LinearLayout) layoutView.findViewById(R.id.linearHigh);
		LinearLayout linearNative = (LinearLayout) layoutView.findViewById(R.id.linearNative);

		RelativeLayout relativeNormal = (RelativeLayout) layoutView.findViewById(R.id.relativeNormal);
		RelativeLayout relativeHigh = (RelativeLayout) layoutView.findViewById(R.id.relativeHigh);
		RelativeLayout relativeNative = (RelativeLayout) layoutView.findViewById(R.id.relativeNative);
		
		// Only logs. Returning false leaves the touch to normal handling, so taps still reach the
		// row.
		relativeHigh.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i(TAG, "relativeHigh.setOnTouchListener");
				return false;
			}
		});

		// The native row is hidden unless the stored native-quality setting is on.
		if (!NastavitveHelper.getNativeQualityOption(activity)) {
			relativeNative.setVisibility(View.GONE);
		}

		// Tapping anywhere on the row checks its radio. If the radio is disabled, a toast appears
		// instead and the selection stays as it was.
		linearNormal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (radioNormal.isEnabled()) {
					radioNormal.setChecked(true);
				} else {
					showPictureNotBigEnoughtToast(activity);
				}
			}
		});

		linearHigh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (radioHigh.isEnabled()) {
					radioHigh.setChecked(true);
				} else {
					showPictureNotBigEnoughtToast(activity);
				}
			}
		});

		linearNative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (radioNative.isEnabled()) {
					radioNative.setChecked(true);
				} else {
					showPictureNotBigEnoughtToast(activity);
				}
			}
		});

		RelativeLayout relativeClassic = (RelativeLayout) layoutView.findViewById(R.id.relativeClassic);
		RelativeLayout relativeModern = (RelativeLayout) layoutView.findViewById(R.id.relativeModern);

		// Both tiles go through the same helper, which redraws them and updates the pending layout
		// flag.
		relativeClassic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enableCustomMemeType(activity, false, customMemeSettings, layoutView);
			}
		});

		relativeModern.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enableCustomMemeType(activity, true, customMemeSettings, layoutView);
			}
		});

		// Draws the saved layout as selected and writes it back into customMemeSettings.
		enableCustomMemeType(activity, customMemeSettings.isModernLayout, customMemeSettings, layoutView);

		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.setTitle(null);
		// Adds 10 dp of top spacing, converted to pixels.
		dialog.setView(layoutView, 0, DpiHelper.dpToPx(activity, 10), 0, 0);

		layoutView.findViewById(R.id.textOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller is told first, then analytics are sent and the layout is saved as the
				// next default, and only then does the dialog close.
				listener.customMemeSettingsChanged(customMemeSettings.scale, customMemeSettings.isModernLayout, localPath);
				doAnalitycs(activity, customMemeSettings, qualityOptionsCopy);
				NastavitveHelper.setLastCustomMemeModern(activity, customMemeSettings.isModernLayout);
				dialog.dismiss();
			}
		});

		layoutView.findViewById(R.id.textCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel logs its own event and passes nothing to the settings listener.
				FireAnalytics.logCustomEvent(FireAnalytics.getInstanceZombo(activity), "CustomMemeCancel");
				dialog.dismiss();
			}
		});

		// The dismiss listener fires on every dismissal (OK, Cancel or any other way), so
		// dialogClosed also follows OK.
		if (dialogListener != null) {
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					dialogListener.dialogClosed();
				}
			});

		}

		dialog.show();
	}

	/**
	 * Color cache shared by every dialog in the process. Each value stays null until loadColors
	 * fills it.
	 */
	private static Integer colorRed;
	private static Integer colorBlack;
	private static Integer colorWite;

	/**
	 * Reads each color only while its field is still null, so the resources are read once.
	 * enableCustomMemeType unboxes these fields, so this must run before it.
	 */
	private static void loadColors(Activity activity) {
		if (colorRed == null) {
			colorRed = activity.getResources().getColor(R.color.actionBarRdeca);
		}
		if (colorBlack == null) {
			colorBlack = activity.getResources().getColor(R.color.Crna);
		}
		if (colorWite == null) {
			colorWite = activity.getResources().getColor(R.color.Bela);
		}

	}

	/**
	 * Redraws the two layout tiles. The chosen tile gets the colored border, white text on red and
	 * a visible check mark. The other gets the black border, black text on white and a hidden
	 * check mark. Last, the choice is stored in customMemeSettings.
	 */
	private static void enableCustomMemeType(Activity activity, boolean isModernLayout, CustomMemeSettingsV3 customMemeSettings, View layoutView) {
		FrameLayout frameClassic = (FrameLayout) layoutView.findViewById(R.id.frameClassic);
		FrameLayout frameModern = (FrameLayout) layoutView.findViewById(R.id.frameModern);
		TextView textClassic = (TextView) layoutView.findViewById(R.id.textClassic);
		TextView textModern = (TextView) layoutView.findViewById(R.id.textModern);
		ImageView checkedClassic = (ImageView) layoutView.findViewById(R.id.checkedClassic);
		ImageView checkedModern = (ImageView) layoutView.findViewById(R.id.checkedModern);
		
		if (isModernLayout) {
			frameClassic.setBackgroundResource(borderThinBlack);
			frameModern.setBackgroundResource(borderThinColor);
			
			textClassic.setTextColor(colorBlack);
			textClassic.setBackgroundColor(colorWite);
			
			textModern.setTextColor(colorWite);
			textModern.setBackgroundColor(colorRed);
			
			checkedClassic.setVisibility(View.INVISIBLE);
			checkedModern.setVisibility(View.VISIBLE);
		} else {
			frameClassic.setBackgroundResource(borderThinColor);
			frameModern.setBackgroundResource(borderThinBlack);
			
			textClassic.setTextColor(colorWite);
			textClassic.setBackgroundColor(colorRed);
			
			textModern.setTextColor(colorBlack);
			textModern.setBackgroundColor(colorWite);

			checkedClassic.setVisibility(View.VISIBLE);
			checkedModern.setVisibility(View.INVISIBLE);
			
		}
		customMemeSettings.isModernLayout = isModernLayout;
		
	}

	/**
	 * Sends a layout event and a quality event. The quality label is the type plus a suffix taken
	 * from the options array: {2,1} gives "/2", {2,3} gives "/3" and {2} gives "/1". So high
	 * quality with {2,3} sends "High/3".
	 */
	public static void doAnalitycs(Activity activity, CustomMemeSettingsV3 customMemeSettings, int[] qualityOptionsCopy) {
		
			if (customMemeSettings.isModernLayout) {
				AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "Layout", "modern", null);
			} else {
				AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "Layout", "classic", null);
			}
			
			String qualityType = "Normal";
			if (customMemeSettings.analitycsQuality == 1) {
				qualityType = "High";
			} else if (customMemeSettings.analitycsQuality == 2) {
				qualityType = "Native";
			}
			String qualitySuffix;
			if (qualityOptionsCopy.length > 1) {
				if (qualityOptionsCopy[1] == 1) qualitySuffix = "/2";
				else qualitySuffix = "/3";
			} else {
				qualitySuffix = "/1";
			}
			AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "Quality", qualityType + qualitySuffix, null);
			
			// Sends the same layout and quality type to Firebase as the CustomMemeOk event,
			// without the suffix.
			Bundle bundle = new Bundle();
			if (customMemeSettings.isModernLayout) {
				bundle.putString("type", "modern");
			} else {
				bundle.putString("type", "classic");
			}
			bundle.putString("quality", qualityType);
			FireAnalytics.logCustomEventWithParams(FireAnalytics.getInstanceZombo(activity), "CustomMemeOk", bundle);
	}

	/**
	 * A short toast shown in the middle of the screen.
	 */
	private static void showPictureNotBigEnoughtToast(Activity activity) {
		Toast toast = Toast.makeText(activity, R.string.originalPicNotBig, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Confirmation before switching to the modern layout. OK calls switchLayout and then closes,
	 * and Cancel only closes. The listener must not be null if OK is tapped.
	 */
	public static void showSwitchToModernDialog(final Activity activity, final SwitchLayoutListenerV3 switchLayoutListener) {
		LayoutInflater inflater = activity.getLayoutInflater();
		final View view = inflater.inflate(R.layout.dialog_switch_modern, null);
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.setTitle(null);
		dialog.setView(view, 0, DpiHelper.dpToPx(activity, 10), 0, 0);

		view.findViewById(R.id.textOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchLayoutListener.switchLayout();
				dialog.dismiss();
			}
		});

		view.findViewById(R.id.textCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	
	/**
	 * Same flow as the modern switch, using the classic layout instead.
	 */
	public static void showSwitchToClassicDialog(final Activity activity, final SwitchLayoutListenerV3 switchLayoutListener) {
		LayoutInflater inflater = activity.getLayoutInflater();
		final View view = inflater.inflate(R.layout.dialog_switch_classic, null);
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.setTitle(null);
		dialog.setView(view, 0, DpiHelper.dpToPx(activity, 10), 0, 0);

		view.findViewById(R.id.textOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchLayoutListener.switchLayout();
				dialog.dismiss();
			}
		});

		view.findViewById(R.id.textCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}


}
