/*
 * Shows a vertical list of DummyPost items for one tab index, loading them on a background thread.
 * newInstance stores the index in the arguments, and onCreate reads it back and creates the list
 * that the adapter shares. onCreateView builds the RecyclerView and marks the view as running.
 * onStart calls loadData only on the first start after each view creation. The worker thread then
 * hands its results to the UI thread, but only while the view still exists.
 */
package com.obletix.memeland.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obletix.memegen6source.R;
import com.obletix.memeland.data.DummyPost;

import java.util.ArrayList;

public class PostListFragment extends Fragment {

	public static final String ARG_INDEX = "index";
	private static final String LOG_TAG = "PostListFragmentL";

	private Activity activity;
	/**
	 * Stays -1 until newInstance or the arguments set it, and is used only in log messages.
	 */
	private int index = -1;
	private RecyclerView recyclerView;
	private ArrayList<DummyPost> postArrayList;
	private PostAdapter postAdapter;
	private LinearLayoutManager linearLayoutManager;
	/**
	 * True between onCreateView and onDestroyView, and checked by the worker thread before it
	 * posts results.
	 */
	private boolean isRunning = false;
	/**
	 * Reset in every onCreateView so that a recreated view loads again on its next onStart, while
	 * later starts of the same view do not.
	 */
	private boolean isFirstStart = true;

	public static PostListFragment newInstance(int index) {
		
		PostListFragment fragment = new PostListFragment();
	    fragment.index = index;

	    Bundle args = new Bundle();
	    args.putInt(ARG_INDEX, index);
	    fragment.setArguments(args);
	    return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(LOG_TAG, "onCreate " + index);
		activity = getActivity();
		
		if (getArguments() != null) {
			// Unlike the field set in newInstance, the arguments Bundle survives fragment
			// recreation, so the index is restored here.
			index = getArguments().getInt(ARG_INDEX);
		}
		postArrayList = new ArrayList<DummyPost>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = null;

		rootView = inflater.inflate(R.layout.fragment_post_list, null);
		initView(rootView);
		isRunning = true;
		isFirstStart = true;

		Log.i(LOG_TAG, "onCreateView " + index + " isRunning " + isRunning);
		return rootView;
	}

	private void initView(View view) {

		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		// The adapter holds the same list object that loadData clears and refills, so that object
		// must not be replaced.
		postAdapter = new PostAdapter(activity, postArrayList);
		recyclerView.setAdapter(postAdapter);
		linearLayoutManager = new LinearLayoutManager(activity);
		recyclerView.setLayoutManager(linearLayoutManager);

	}

	@Override
	public void onDestroyView() {
		Log.i(LOG_TAG, "onDestroyView " + index);
		isRunning = false;
		super.onDestroyView();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if (isFirstStart) {
			isFirstStart = false;
			loadData();
		}
	}

	private void loadData() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(100);
					final ArrayList<DummyPost> dummyPosts = DummyPost.getDummyMemeList(activity);

					if (isRunning) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The contents are replaced in place and the adapter is notified,
								// on the UI thread, because views are touched.
								postArrayList.clear();
								postArrayList.addAll(dummyPosts);
								postAdapter.notifyDataSetChanged();
							}
						});
					}

				} catch (Exception e) {
					// A failed sleep or load is only printed, and the list stays empty.
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}
}
