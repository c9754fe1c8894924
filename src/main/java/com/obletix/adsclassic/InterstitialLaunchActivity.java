/*
 * Fullscreen pass-through screen. On a resume it shows an interstitial once if doInterstitialAd is
 * set, and otherwise opens the stored screen and closes.
 */
package com.obletix.adsclassic;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.obletix.memegen6source.MainActHelper;
import com.obletix.memegen6source.R;

@SuppressWarnings("deprecation")
public class InterstitialLaunchActivity extends AppCompatActivity {


	///Constants

	public static String EXTRA_TENOR_AD = "EXTRA_TENOR_AD";

	///Activity interface variables
	private Activity activity;


	private boolean isTenorAd = false;

	/**
	 * Static flag set outside this class; onResume clears it at once, so the next resume moves on
	 * instead of showing again.
	 */
	public static boolean doInterstitialAd = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}


		setContentView(R.layout.activity_interstitial_launch);

		initVars();

	}


	private void initVars() {
		isTenorAd = getIntent().getBooleanExtra(EXTRA_TENOR_AD, false);
	}

	@Override
	protected void onResume() {
		super.onResume();


		if (doInterstitialAd) {
			doInterstitialAd = false;
			launchAd();
		} else {
			launchStoredIntentAndFinish();
		}

	}

	/**
	 * If showFsAdWithDelay returns false, the activity moves on now; otherwise it stays until the
	 * next onResume, which finds the flag cleared.
	 */
	private void launchAd() {

		if (!AdDataV3.showFsAdWithDelay(activity, isTenorAd)) {
			launchStoredIntentAndFinish();
		}
	}

	/**
	 * The screen the main screen held back for the ad opens once the ad is over; the Tenor
	 * screens launch theirs themselves when they resume.
	 */
	private void launchStoredIntentAndFinish() {
		if (!isTenorAd) {
			MainActHelper.launchStoredIntentForAd(activity);
		}
		finish();
	}

}
