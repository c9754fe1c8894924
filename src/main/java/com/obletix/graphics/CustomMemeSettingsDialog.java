/*
 * Builds the dialogs for setting up a custom meme: a quality and layout chooser, plus two prompts
 * for switching layout. In the chooser, the scale and layout choice live in one CustomMemeSettings
 * object that the radio and row handlers update. OK passes them to CustomMemeSettingsListener,
 * records analytics and saves the layout preference, while Cancel only logs an event. The quality
 * options array decides which choices are enabled. The switch prompts call SwitchLayoutListener
 * only on OK.
 */
package com.obletix.graphics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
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

public class CustomMemeSettingsDialog {
	private static final String gAnaliticsCategory = "CustomMemeDialog";

	private static final String TAG = "CustomMemeSettings";
	
	private static final int borderGrayRes = R.drawable.view_border_gray;
	private static final int borderColorRes = R.drawable.view_border_color;

	/**
	 * qualityOptionsCopy holds scale factors and needs at least one. Index 0 is normal and index
	 * 1, if present, is high; native always uses scale 1. dialogListener may be null, while
	 * listener and localPath are used on OK.
	 */
	public static void showCustomMemeSettingsDialog(final Activity context, final String localPath, final int[] qualityOptionsCopy, CustomMemeSettingsListener listener, final CustomMemeDialogListener dialogListener) {
		Log.i(TAG, "showCustomMemeSettingsDialog " + localPath);

		// Starts at normal quality with the layout the user last confirmed, so pressing OK without
		// changes keeps those values.
		final CustomMemeSettings dialogSettings = new CustomMemeSettings();
		dialogSettings.scale = qualityOptionsCopy[0];
		dialogSettings.isModernLayout = NastavitveHelper.getLastCustomMemeModern(context);

		Resources r = context.getResources();
		final int textColorDisabled = r.getColor(R.color.qualityTextDisabled);
		
		LayoutInflater factory = context.getLayoutInflater();
		final View customMemeSettingsView = factory.inflate(R.layout.dialog_custom_meme_settings_02, null);
		
		final RadioButton radioNormal = (RadioButton) customMemeSettingsView.findViewById(R.id.radioNormal);
		final RadioButton radioHigh = (RadioButton) customMemeSettingsView.findViewById(R.id.radioHigh);
		final RadioButton radioNative = (RadioButton) customMemeSettingsView.findViewById(R.id.radioNative);

		// Each radio listener unchecks the other two so only one stays checked, and records the
		// matching scale and analytics code. It acts only when its button becomes checked, so the
		// unchecks it causes do not trigger further updates.
		radioNormal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
	                boolean isChecked) {
				if (isChecked) {
					radioHigh.setChecked(false);
					radioNative.setChecked(false);
					dialogSettings.scale = qualityOptionsCopy[0];
					dialogSettings.analitycsQuality = 0;
				}
			}
		});
		
		radioHigh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
	                boolean isChecked) {
				if (isChecked) {
					radioNormal.setChecked(false);
					radioNative.setChecked(false);
					dialogSettings.scale = qualityOptionsCopy[1];
					dialogSettings.analitycsQuality = 1;
				}
			}
		});

		radioNative.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
	                boolean isChecked) {
				if (isChecked) {
					radioNormal.setChecked(false);
					radioHigh.setChecked(false);
					dialogSettings.scale = 1;
					dialogSettings.analitycsQuality = 2;
				}
			}
		});
		
		
		LinearLayout linearNormal = (LinearLayout) customMemeSettingsView.findViewById(R.id.linearNormal);
		LinearLayout linearHigh = (LinearLayout) customMemeSettingsView.findViewById(R.id.linearHigh);
		LinearLayout linearNative = (LinearLayout) customMemeSettingsView.findViewById(R.id.linearNative);
		RelativeLayout relativeNormal = (RelativeLayout) customMemeSettingsView.findViewById(R.id.relativeNormal);
		RelativeLayout relativeHigh = (RelativeLayout) customMemeSettingsView.findViewById(R.id.relativeHigh);
		RelativeLayout relativeNative = (RelativeLayout) customMemeSettingsView.findViewById(R.id.relativeNative);
		
		// Returning false leaves the touch unconsumed, so it continues to the usual handling; the
		// listener only logs.
		relativeHigh.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i(TAG, "relativeHigh.setOnTouchListener");
				return false;
			}
		});
		
		TextView textHigh = (TextView) customMemeSettingsView.findViewById(R.id.textHigh);
		TextView textHighDesc = (TextView) customMemeSettingsView.findViewById(R.id.textHighDesc);
		TextView textNative = (TextView) customMemeSettingsView.findViewById(R.id.textNative);
		TextView textNativeDesc = (TextView) customMemeSettingsView.findViewById(R.id.textNativeDesc);
		
		// The native row is hidden entirely when that option is off in settings, apart from the
		// enabled checks below.
		if (!NastavitveHelper.getNativeQualityOption(context)) {
			relativeNative.setVisibility(View.GONE);
		}
		
		// With one option, high and native are disabled and greyed out. With two options whose
		// high scale is 1, only native is disabled. For example, {2, 1} leaves normal and high
		// usable, and {2, 3} leaves all three.
		if (qualityOptionsCopy.length == 1) {
			radioHigh.setEnabled(false);
			radioNative.setEnabled(false);
			
			textHigh.setTextColor(textColorDisabled);
			textHighDesc.setTextColor(textColorDisabled);

			textNative.setTextColor(textColorDisabled);
			textNativeDesc.setTextColor(textColorDisabled);
			
		} else if (qualityOptionsCopy.length == 2 && qualityOptionsCopy[1] == 1) {
			radioNative.setEnabled(false);
			textNative.setTextColor(textColorDisabled);
			textNativeDesc.setTextColor(textColorDisabled);
		}


		// Whole rows are clickable. An enabled choice gets checked, which runs its radio listener;
		// a disabled one shows the picture-too-small toast instead.
		View.OnClickListener normalClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (radioNormal.isEnabled()) {
					radioNormal.setChecked(true);
				} else {
					showPictureNotBigEnoughtToast(context);
				}
			}
		};
		View.OnClickListener highClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (radioHigh.isEnabled()) {
					radioHigh.setChecked(true);
				} else {
					showPictureNotBigEnoughtToast(context);
				}
			}
		};
		View.OnClickListener nativeClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (radioNative.isEnabled()) {
					radioNative.setChecked(true);
				} else {
					showPictureNotBigEnoughtToast(context);
				}
			}
		};
		
		linearNormal.setOnClickListener(normalClickListener);
		linearHigh.setOnClickListener(highClickListener);
		linearNative.setOnClickListener(nativeClickListener);
		
		

		final LinearLayout linearClassic = (LinearLayout) customMemeSettingsView.findViewById(R.id.linearClassic);
		final LinearLayout linearModern = (LinearLayout) customMemeSettingsView.findViewById(R.id.linearModern);
		
		linearClassic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enableCustomMemeType(context, false, dialogSettings, linearClassic, linearModern);
			}
		});
		linearModern.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enableCustomMemeType(context, true, dialogSettings, linearClassic, linearModern);
			}
		});
		// Applies the saved layout at once, so the highlighted border matches dialogSettings
		// before the dialog appears.
		enableCustomMemeType(context, dialogSettings.isModernLayout, dialogSettings, linearClassic, linearModern);
		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		AlertDialog dialog = builder.create();
		dialog.setTitle(context.getString(R.string.chooseLayoutQuality));
		// Adds 10 dp of top spacing above the custom view, converted to pixels for the device.
		dialog.setView(customMemeSettingsView, 0, DpiHelper.dpToPx(context, 10), 0, 0);
				
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.Ok),
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int button) {
					// Reads dialogSettings at click time, so it reports whatever the handlers last
					// stored. The layout is saved only here, so a cancelled dialog keeps the
					// previous preference.
					listener.customMemeSettingsChanged(dialogSettings.scale, dialogSettings.isModernLayout, localPath);
					doAnalitycs(context, dialogSettings, qualityOptionsCopy);
					
					NastavitveHelper.setLastCustomMemeModern(context, dialogSettings.isModernLayout);
				}
			}
		);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel),
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int button) {
					FireAnalytics.logCustomEvent(FireAnalytics.getInstanceZombo(context), "CustomMemeCancel");
				}
			}
		);
		
		// Dismiss runs after either button and also when the dialog is closed in other ways, so
		// dialogClosed fires however the dialog ends.
		if (dialogListener != null) {
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					dialogListener.dialogClosed();
				}
			});
		}
		
		dialog.show();
	}


	/**
	 * Gives the chosen layout row the color border and the other row the gray border, then stores
	 * the choice. The click handlers change isModernLayout only through this method.
	 */
	private static void enableCustomMemeType(final Activity context, final boolean modernLayout, final CustomMemeSettings dialogSettings, final LinearLayout linearClassic, final LinearLayout linearModern) {
		if (modernLayout) {
			linearClassic.setBackgroundResource(borderGrayRes);
			linearModern.setBackgroundResource(borderColorRes);
		} else {
			linearClassic.setBackgroundResource(borderColorRes);
			linearModern.setBackgroundResource(borderGrayRes);
		}

		dialogSettings.isModernLayout = modernLayout;
	}

	
	/**
	 * Sends the layout and the quality to both analytics helpers. The quality label gets a suffix
	 * for the options offered: "/1" for one option, "/2" when the high scale is 1, otherwise "/3".
	 * For example, choosing high with options {2, 3} sends "High/3".
	 */
	public static void doAnalitycs(Activity context, final CustomMemeSettings dialogSettings, final int[] qualityOptionsCopy) {
		if (dialogSettings.isModernLayout) {
			AnalitycsHelper.trackEvent(context, gAnaliticsCategory, "Layout", "modern", null);
		} else {
			AnalitycsHelper.trackEvent(context, gAnaliticsCategory, "Layout", "classic", null);
		}
		String quality;
		// Any code other than 1 or 2 is reported as Normal.
		if (dialogSettings.analitycsQuality == 1) {
			quality = "High";
		} else if (dialogSettings.analitycsQuality == 2) {
			quality = "Native";
		} else {
			quality = "Normal";
		}
		String qualityWithOptions = quality + (qualityOptionsCopy.length > 1 ? qualityOptionsCopy[1] != 1 ? "/3" : "/2" : "/1");
		AnalitycsHelper.trackEvent(context, gAnaliticsCategory, "Quality", qualityWithOptions, null);

		Bundle bundle = new Bundle();
		if (dialogSettings.isModernLayout) {
			bundle.putString("type", "modern");
		} else {
			bundle.putString("type", "classic");
		}
		bundle.putString("quality", quality);
		FireAnalytics.logCustomEventWithParams(FireAnalytics.getInstanceZombo(context), "CustomMemeOk", bundle);
	}


	/**
	 * Short centered toast shown when a disabled quality row is tapped.
	 */
	private static void showPictureNotBigEnoughtToast(Activity context) {
		Toast toast = Toast.makeText(context,
				R.string.originalPicNotBig, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Mutable state shared by the chooser's handlers; showCustomMemeSettingsDialog overwrites the
	 * scale and layout defaults before the dialog is shown.
	 */
	public static class CustomMemeSettings {
		public int scale = 1;
		public boolean isModernLayout = false;
		public int analitycsQuality = 0;  //0 = normal, 1 = high, 2 = native
	}

	public interface CustomMemeSettingsListener {
		/**
		 * scale and modernLayout are the confirmed choices; backgroundPhotoUri receives the
		 * localPath given to the dialog.
		 */
		void customMemeSettingsChanged(int scale, boolean modernLayout, String backgroundPhotoUri);
	}

	public interface CustomMemeDialogListener {
		void dialogClosed();
	}



    /**
     * Asks whether to switch to the modern layout; only OK calls switchLayout, and Cancel just
     * closes. The later of the two setTitle calls decides the title shown.
     */
    public static void showSwitchToModernDialog(final Activity context, final SwitchLayoutListener switchLayoutListener) {
		LayoutInflater factory = context.getLayoutInflater();
		final View switchToModernView = factory.inflate(R.layout.dialog_switch_modern, null);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		AlertDialog dialog = builder.create();
		dialog.setTitle(context.getString(R.string.chooseLayoutQuality));
		dialog.setTitle(context.getString(R.string.switchToModernQ));
		dialog.setView(switchToModernView, 0, DpiHelper.dpToPx(context, 10), 0, 0);

		dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.Ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int button) {
						switchLayoutListener.switchLayout();
					}
				}
		);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int button) {
						}
					}
		);
		
		dialog.show();

	}


	/**
	 * Same flow as the modern prompt, using the classic layout view and question.
	 */
	public static void showSwitchToClassicDialog(final Activity context, final SwitchLayoutListener switchLayoutListener) {
		LayoutInflater factory = context.getLayoutInflater();
		final View switchToClassicView = factory.inflate(R.layout.dialog_switch_classic, null);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		AlertDialog dialog = builder.create();
		dialog.setTitle(context.getString(R.string.chooseLayoutQuality));
		dialog.setTitle(context.getString(R.string.switchToClassicQ));
		dialog.setView(switchToClassicView, 0, DpiHelper.dpToPx(context, 10), 0, 0);
				
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.Ok),
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int button) {
					switchLayoutListener.switchLayout();
				}
			}
		);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel),
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int button) {
				}
			}
		);
		
		dialog.show();
	}

	public interface SwitchLayoutListener {
		void switchLayout();
	}
}
