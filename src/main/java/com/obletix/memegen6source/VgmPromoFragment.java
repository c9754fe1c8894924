/*
 * Shows a promotion screen for another app. onCreateView inflates the layout. Once the activity
 * exists, initView wires the bottom frame and the app icon to the same PromoHelper.openVgmOrStore
 * call, and switches the download text to R.string.open when the app is already installed.
 */
package com.obletix.memegen6source;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obletix.help.PromoHelper;

public class VgmPromoFragment extends Fragment	{
	/**
	 * Captured in onCreateView and used later by the click handlers.
	 */
	private Activity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.activity = getActivity();
		return inflater.inflate(R.layout.fragment_vgm_promo, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// getView is non-null here because onCreateView returned the inflated view.
		initView();
		super.onActivityCreated(savedInstanceState);
	}

	private void initView() {
		View rootView = getView();

		FrameLayout frameBottomGet = (FrameLayout) rootView.findViewById(R.id.frameBottomGet);
		frameBottomGet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PromoHelper.openVgmOrStore(activity);
			}
		});

		ImageView appIconGet = (ImageView) rootView.findViewById(R.id.appIconGet);
		appIconGet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PromoHelper.openVgmOrStore(activity);
			}
		});

		TextView textVgmDownload = (TextView) rootView.findViewById(R.id.textVgmDownload);
		boolean hasVgmInstalled = PromoHelper.isVgmInstalled(activity);
		if (hasVgmInstalled) {
			// When the app is not installed, the text from the layout stays.
			textVgmDownload.setText(R.string.open);
		}
	}
}
