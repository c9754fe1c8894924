/*
 * A two-tab dialog for editing the border of a meme, with a border settings page and a border
 * color page. onCreateView builds both pages around the shared `settings` object, and the Ok and
 * Cancel buttons get click listeners. applySettings later reads the page controls back into
 * `settings` and compares the result with `savedSettings`. It then notifies `listener` and starts
 * a background MemeData thread with code 0 or 1. `settings` and `savedSettings` must be assigned
 * before use. If `settings` is null, no pages are built and a SwitchRunnable is posted instead.
 * onStart sizes the window using the activity captured in onCreateView.
 */
package unnamed;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;
import com.obletix.MemeGenerator.R;
import com.obletix.ui.NonSwipeableViewPager;

import java.util.ArrayList;

	public class BorderSettingsDialog extends DialogFragmentBase {
		public LayoutSettings settings;
		public LayoutSettings savedSettings;
		public ColorChangeCallback colorListener;
		public StickerPagerAdapter pagerAdapter;
		public NonSwipeableViewPager viewPager;
		public AnalyticsSource listener;
		public ActivityContext2 activity;
		public Dialog dialog;
		public MultiTypeHolder dismissListener;
		public boolean autoBorder = false;
		public TabLayout tabLayout;
		/**
		 * A four-entry palette. Each color page gets a copy of it, and it is passed to
		 * FileStorage.rememberColor whenever a border color is applied.
		 */
		public static final int[] defaultBorderColors = new int[]{Color.WHITE, Color.WHITE, Color.BLACK, Color.BLACK};


		public BorderSettingsDialog() {
			super();
		}
		
		/**
		 * Pages are fetched by position, 0 for the settings page and 1 for the color page. If a
		 * lookup throws, for example because the list is shorter, that page is treated as null and
		 * its part of the update is skipped.
		 */
		public static void applySettings(BorderSettingsDialog dlg) {
			ActivityContext2 hostActivity = dlg.getHostActivity();
			BaseFragment firstPage;
			try {
				firstPage = (BaseFragment)((ArrayList)dlg.pagerAdapter.items).get(0);
			} catch(Exception e) {
				e.printStackTrace();
				firstPage = null;
			}
			BorderSettingsFragment borderSettingsFragment = (BorderSettingsFragment)firstPage;
			BaseFragment secondPage = null;
			try {
				secondPage = (BaseFragment)((ArrayList)dlg.pagerAdapter.items).get(1);
			} catch(Exception e) {
				e.printStackTrace();
			}
			BorderColorFragment borderColorFragment = (BorderColorFragment)secondPage;
			// This starts as the current value and is only replaced when the auto border option is
			// offered, so otherwise the auto border state never changes here.
			boolean newAutoBorder = dlg.settings.autoBorder;
			// A non-null makeSquareCheckBox is used as the sign that the page's views exist, and
			// only then are the other controls read.
			if(borderSettingsFragment != null && (borderSettingsFragment.makeSquareCheckBox != null)) {
				if(dlg.autoBorder) {
					newAutoBorder = (borderSettingsFragment.autoBorderCheckBox != null) && borderSettingsFragment.autoBorderCheckBox.isChecked();
					// The choice is persisted under "lastAutoBorder" with commit, which writes
					// synchronously before the comparisons below run.
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(hostActivity).edit();
					editor.putBoolean("lastAutoBorder", newAutoBorder);
					editor.commit();
				}
				
				dlg.settings.makeSquare = borderSettingsFragment.makeSquareCheckBox.isChecked();
				// Border sizes are stored as the spinner positions, not as pixel values.
				dlg.settings.top = borderSettingsFragment.topSpinner.getSelectedItemPosition();
				dlg.settings.bottom = borderSettingsFragment.bottomSpinner.getSelectedItemPosition();
				dlg.settings.left = borderSettingsFragment.leftSpinner.getSelectedItemPosition();
				dlg.settings.right = borderSettingsFragment.rightSpinner.getSelectedItemPosition();
				dlg.settings.dontAdjustCaption = borderSettingsFragment.dontAdjustCaptionCheckBox.isChecked();
				dlg.settings.makeSquareBorders = borderSettingsFragment.makeSquareBordersCheckBox.isChecked();
				dlg.settings.roundedCorners = borderSettingsFragment.roundedCornersCheckBox.isChecked();
				// While auto border stays on, the top value from the spinner is discarded and the
				// saved top is kept.
				if(newAutoBorder && dlg.savedSettings.autoBorder) {
					dlg.settings.top = dlg.savedSettings.top;
				}
			}
			 
			// The color is read only when the color page's panel exists; otherwise the previous
			// borderColor is kept.
			if((borderColorFragment != null) && (borderColorFragment.colorPanel != null)) {dlg.settings.borderColor = borderColorFragment.colorPicker.getColor();
				FileStorage.rememberColor(defaultBorderColors, dlg.settings.borderColor);}
			// A toggle of auto border takes priority: it calls onAutoBorderChanged and starts
			// MemeData with code 0. Otherwise, any differing field calls onBorderChanged and
			// starts MemeData with code 1. If nothing differs, neither runs.
			if((newAutoBorder != dlg.savedSettings.autoBorder)) {
				((BorderSettingsListener)dlg.listener).onAutoBorderChanged(newAutoBorder);
				new Thread(new MemeData(hostActivity, 0)).start();
			} else if((dlg.savedSettings.top != dlg.settings.top) || (dlg.savedSettings.bottom != dlg.settings.bottom) || (dlg.savedSettings.left != dlg.settings.left) || (dlg.savedSettings.right != dlg.settings.right) || (dlg.savedSettings.makeSquare != dlg.settings.makeSquare) || (dlg.savedSettings.borderColor != dlg.settings.borderColor) || (dlg.savedSettings.dontAdjustCaption != dlg.settings.dontAdjustCaption) || (dlg.savedSettings.makeSquareBorders != dlg.settings.makeSquareBorders) || (dlg.savedSettings.roundedCorners != dlg.settings.roundedCorners) || (dlg.savedSettings.autoBorder != dlg.settings.autoBorder)) {
				((BorderSettingsListener)dlg.listener).onBorderChanged();
				new Thread(new MemeData(hostActivity, 1)).start();
			}
			// A change to the corners is reported separately, in addition to whichever branch
			// above ran.
			if(dlg.settings.roundedCorners != dlg.savedSettings.roundedCorners) {
				((BorderSettingsListener)dlg.listener).onCornersChanged();
			}
		}
		
		@Override
		public final View onCreateView(LayoutInflater vi, ViewGroup container) {
			View v = vi.inflate(R.layout.dialog_tabs_v3, container);
			activity = this.getHostActivity();
			dialog = this.fragmentDialog;
			if(settings != null) {
				BorderSettingsFragment borderSettingsFragment;
				// The color at the moment the dialog opens is kept as initialBorderColor.
				settings.initialBorderColor = settings.borderColor;
				((LinearLayout)v.findViewById(R.id.linearOk)).setOnClickListener(new ButtonClickListener(this, 0));
				((LinearLayout)v.findViewById(R.id.linearCancel)).setOnClickListener(new ButtonClickListener(this, 1));
				this.viewPager = (NonSwipeableViewPager)v.findViewById(R.id.viewpager);
				this.tabLayout = (TabLayout)v.findViewById(R.id.tab);
				// This is created before the color page because that page receives it as its
				// dismissListener.
				dismissListener = new MultiTypeHolder(this, 8);
				// `items` and `owner` are parallel lists holding the fragment and the tab title at
				// the same index. Their order must match the indices 0 and 1 that applySettings
				// casts.
				pagerAdapter = new StickerPagerAdapter(getChildManager(), 0, 1);
				pagerAdapter.items = new ArrayList<>();
				pagerAdapter.owner = new ArrayList<>();
				{
					LayoutSettings settings1 = settings;
					boolean newAutoBorder = this.autoBorder;
					borderSettingsFragment = new BorderSettingsFragment();
					borderSettingsFragment.settings = settings1;
					borderSettingsFragment.autoBorderAvailable = newAutoBorder;
					String title = activity.getString(R.string.addBorder);
					((ArrayList)pagerAdapter.items).add(borderSettingsFragment);
					((ArrayList)pagerAdapter.owner).add(title);
				}
				
				{
					LayoutSettings settings1 = settings;
					int[] colors = new int[4];
					// The defaults are copied so that edits made by the fragment leave the static
					// palette unchanged.
					for(int i=0; i<colors.length; i++) colors[i]=defaultBorderColors[i];
					ColorChangeCallback listener3 = colorListener;
					MultiTypeHolder listener4 = this.dismissListener;
					BorderColorFragment baseFragment = new BorderColorFragment();
					baseFragment.settings = settings1;
					baseFragment.colors = colors;
					baseFragment.colorListener = listener3;
					baseFragment.dismissListener = listener4;
					String title = activity.getString(R.string.borderColor);
					((ArrayList)pagerAdapter.items).add(baseFragment);
					((ArrayList)pagerAdapter.owner).add(title);
				}
				
				this.viewPager.setAdapter(this.pagerAdapter);
				this.viewPager.addOnPageChangeListener(new PageChangeListener(this, 0));
				// This runs after setAdapter so that the tabs take their titles from the adapter.
				this.tabLayout.setupWithViewPager(this.viewPager);
			} else {
				// With no settings there is nothing to edit, so the SwitchRunnable is run after
				// 500 ms instead.
				v.postDelayed(new SwitchRunnable(this, 5), 500L);
			}
			// The title feature must be requested before the window content is set; a failure is
			// printed and ignored, and the view is still returned.
			try {
				// 1 = Window.FEATURE_NO_TITLE
				fragmentDialog.getWindow().requestFeature(1);
			} catch(Exception e) {
				e.printStackTrace();
			}
			return v;
		}
		
		@Override
		public final void onStart() {
			this.called = true;
			// The width is the decor width minus a 20 dp margin in pixels, so a 1080 px decor with
			// a 60 px margin gives 1020 px. The height is fixed at 580 dp.
			int margin = ImageUtils.dpToIntPixels(20, this.activity);
			int dialogHeight = ImageUtils.dpToIntPixels(580, this.activity);
			int decorWidth = this.activity.getWindow().getDecorView().getWidth();
			int dialogWidth = decorWidth - margin;
			Window window = this.fragmentDialog.getWindow();
			window.setLayout(dialogWidth, dialogHeight);
			window.setGravity(Gravity.CENTER);
		}
	}
