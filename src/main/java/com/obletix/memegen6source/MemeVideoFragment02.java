/*
 * Shows a static page from the fragment_vgm_02 layout: after inflation, three text views are
 * passed to TextHelper.addBullet, and tapping the imageGplay image hands the host activity to
 * PromoHelper.openVgmOrStore.
 */
package com.obletix.memegen6source;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletix.help.PromoHelper;
import com.obletix.help.TextHelper;

public class MemeVideoFragment02 extends Fragment {

    /**
     * Captured in onCreateView and read later by the click listener, so it is set before any tap
     * can happen.
     */
    private Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = getActivity();
        // Passing false lets the fragment manager attach the view to the container itself.
        View rootView = inflater.inflate(R.layout.fragment_vgm_02, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView has returned, so getView() yields the inflated layout rather
        // than null.
        initView();

        super.onActivityCreated(savedInstanceState);
    }

    private void initView() {
        View rootView =getView();

        TextView textVgm01 = (TextView) rootView.findViewById(R.id.textVgm01);
        TextView textVgm02 = (TextView) rootView.findViewById(R.id.textVgm02);
        TextView textVgm03 = (TextView) rootView.findViewById(R.id.textVgm03);

        TextHelper.addBullet(textVgm01);
        TextHelper.addBullet(textVgm02);
        TextHelper.addBullet(textVgm03);

        ImageView imageGplay = (ImageView) rootView.findViewById(R.id.imageGplay);
        imageGplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromoHelper.openVgmOrStore(activity);

            }
        });
    }
}
