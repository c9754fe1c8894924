/*
 * Decides whether the CCPA notice banner in MainActivity is shown, and wires up its two buttons.
 * The banner appears only for free-version users detected in the US, once the current year reaches
 * yearToEnable, while the stored data consent is still 0, and for at most three calls. Either
 * button records consent 1 and hides the banner, so it does not come back.
 */
package com.obletix.dataprotection;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletix.help.NastavitveHelper;
import com.obletix.memegen6source.AppVersion;
import com.obletix.memegen6source.MainActivity;
import com.obletix.memegen6source.R;

import java.util.Calendar;

public class CcpaHelper {

	/**
	 * Calendar year from which getCcpaEnabled returns true; the check uses >=, so 2020 itself
	 * counts.
	 */
	private static int yearToEnable = 2020;
	
	public static void initCcpaBaner(MainActivity mainActivity) {
		RelativeLayout ccpaBanner = 
				(RelativeLayout)mainActivity.findViewById(R.id.ccpaBanner);
		
		boolean doShowCcpaBanner = false;
		if (AppVersion.isFreeVersion(mainActivity)) {
			if (EuDetector.isUsCountry(mainActivity)) {
				if (getCcpaEnabled(mainActivity)) {
					if (NastavitveHelper.getDataConsent(mainActivity) == 0) {
						int ccpaCount = NastavitveHelper.getCcpaCount(mainActivity);
						// The count is raised each time the banner is shown, so from a stored 0 it
						// appears on three calls (counts 0, 1, 2) and not on the fourth, when the
						// count is 3.
						if (ccpaCount < 3) {
							doShowCcpaBanner = true;
							NastavitveHelper.setCcpaCount(mainActivity, ccpaCount+1);
						}
					}
				}
			}
		}
		
		if (doShowCcpaBanner) {
			ccpaBanner.setVisibility(View.VISIBLE);

			TextView textCcpaTitle = (TextView) mainActivity.findViewById(R.id.textCcpaTitle);
			textCcpaTitle.setText(mainActivity.getString(R.string.ccpaBannerTitle));
	
			
			TextView textCcpaDismiss = (TextView) mainActivity.findViewById(R.id.textCcpaDismiss);
			textCcpaDismiss.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					NastavitveHelper.setDataConsent(mainActivity, 1);
					ccpaBanner.setVisibility(View.GONE);
				}
			});
			
			TextView textCcpaMore = (TextView) mainActivity.findViewById(R.id.textCcpaMore);
			textCcpaMore.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					// Opening the details screen also stores consent 1, so the getDataConsent
					// check above keeps the banner hidden afterwards, just as after dismissing.
					NastavitveHelper.setDataConsent(mainActivity, 1); 
					ccpaBanner.setVisibility(View.GONE);
					Intent intent = new Intent(mainActivity, ConsentDataActivity.class);
					mainActivity.startActivity(intent);
				}
			});
		} else {
			// Any failed condition above ends here, with the banner hidden.
			ccpaBanner.setVisibility(View.GONE);
		}
	}

	private static boolean getCcpaEnabledTimer(Activity activity) {
		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH);
		int year = calendar.get(Calendar.YEAR);
		// Only the year decides: any date in 2019 gives false, and any date in 2020 or later gives
		// true.
		return year >= yearToEnable;
	}

	public static boolean getCcpaEnabled(Activity activity) { 
		return getCcpaEnabledTimer(activity);
	}
}
