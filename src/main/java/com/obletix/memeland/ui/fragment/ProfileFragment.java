/*
 * Inflates the profile layout and keeps the host activity captured in onCreate. initView receives
 * the inflated root for wiring its views.
 */
package com.obletix.memeland.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obletix.memegen6source.R;

public class ProfileFragment extends Fragment {
	private static final String LOG_TAG = "ProfileFragment";
	private static int currentApiVersion = android.os.Build.VERSION.SDK_INT;

    private Activity activity;

	public static ProfileFragment newInstance() {
		ProfileFragment fragment = new ProfileFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        activity = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		Log.i(LOG_TAG, "onCreateView");
		
		View rootView = null;
		// Passing false lets the fragment manager attach the view to the container itself.
		rootView = inflater.inflate(R.layout.fragment_profile, container, false);
		initView(rootView);

		return rootView;
	}

	private void initView(View rootView) {

	}


}
