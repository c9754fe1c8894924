/*
 * Shows a grid of placeholder posts for a profile. The adapter is attached to a list the fragment
 * owns, and a background thread fills that list once and then tells the adapter the data changed.
 * The column count comes from the current configuration. The list and the loading flag belong to
 * the fragment rather than the view, so a recreated view reuses posts already loaded.
 */
package com.obletix.memeland.ui.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obletix.graphics.ViewHelper;
import com.obletix.memegen6source.R;
import com.obletix.memeland.data.DummyPost;

import java.util.ArrayList;

public class ProfileUploadGridFragment extends Fragment {

    private static final String LOG_TAG = "ProfileGrid";
    private static int currentApiVersion = Build.VERSION.SDK_INT;
    private Activity activity;
    private boolean isLoading = false;
    private RecyclerView memeGrid;
    private ProfileUploadGridRecyclerAdapter rcAdapter;
    private ArrayList<DummyPost> postArrayList;

    public static ProfileUploadGridFragment newInstance() {
        ProfileUploadGridFragment fragment = new ProfileUploadGridFragment();
        return fragment;
    }

    public ProfileUploadGridFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The list is created once per fragment and shared by reference with each adapter, so
        // later addAll calls appear after notifyDataSetChanged.
        postArrayList = new ArrayList<>();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreateView");

        View view = inflater.inflate(R.layout.fragment_profile_upload_grid, container, false);
        initView(view);

        return view;
    }

    private void initView(View view) {
        memeGrid = (RecyclerView) view.findViewById(R.id.memeStaggeredGrid);
        rcAdapter = new ProfileUploadGridRecyclerAdapter(postArrayList, getActivity());
        memeGrid.setAdapter(rcAdapter);

        setGridSpan(getResources().getConfiguration());
    }

    private void setGridSpan(Configuration config) {
        Log.i(LOG_TAG, "setGridSpan");
        int numberOfColumns = ViewHelper.calculateNoOfColumnsForGrid2(config, 120);
        Log.i(LOG_TAG, "numberOfColumns: " + numberOfColumns);

        // A result below 1 falls back to two columns, so the grid never gets a zero or negative
        // span count.
        if (numberOfColumns < 1) {
            numberOfColumns = 2;
        }
        Log.i(LOG_TAG, "numberOfColumnsF: " + numberOfColumns);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), numberOfColumns, GridLayoutManager.VERTICAL, false);
        memeGrid.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        checkData();
    }

    private void checkData() {
        Log.i(LOG_TAG, "checkData");

        // A load starts only when nothing is loaded and no load is running, so repeated
        // onActivityCreated calls do not start extra threads.
        if ((postArrayList.size() == 0) && (!isLoading)) {
            isLoading = true;
            Thread dataLoadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An interrupted sleep is only logged, and the list is still fetched.
                        Thread.sleep(500);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // The list is fetched on the worker thread; the shared list and the adapter
                    // are touched only on the UI thread below.
                    final ArrayList<DummyPost> dummyMemeList = DummyPost.getDummyMemeList(activity);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // isLoading is cleared only when posts arrived. An empty result leaves
                            // it set, so later checkData calls start no other load.
                            if (dummyMemeList.size() > 0) {
                                postArrayList.addAll(dummyMemeList);
                                rcAdapter.notifyDataSetChanged();
                                isLoading = false;
                            }
                        }
                    });

                }
            });

            dataLoadThread.start();
        }
    }

}
