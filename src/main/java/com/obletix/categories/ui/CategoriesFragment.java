/*
 * Shows every category as a stacked section inside a vertical ScrollView: a title, a view-all link
 * to CategoryActivity and a horizontal RecyclerView of that category's limited popular list.
 * Sections are inflated in onCreateView in category order. Their adapters are attached later,
 * starting from onStart, one section after another through a background thread and a UI-thread
 * hand-off. The vertical scroll offset is saved in onDestroyView and applied again once the last
 * adapter of a new view is attached.
 */
package com.obletix.categories.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obletix.categories.data.MemeCategory;
import com.obletix.data.Meme;
import com.obletix.firebase.FireAnalytics;
import com.obletix.localmemes.MemeTabListener;
import com.obletix.memegen6source.FileSharer;
import com.obletix.memegen6source.MainActivity;
import com.obletix.memegen6source.R;
import com.obletix.ui.ZdExtFabHelper;

import java.util.ArrayList;

public class CategoriesFragment extends Fragment implements MemeTabListener {

	private static final String LOG_TAG = "CategoriesFragment";
	/**
	 * Set back to true for every new view in initVars, so each view starts its adapter chain once
	 * from onStart.
	 */
	private boolean isFirstStart = true;
	private ArrayList<MemeCategory> categories;
	/**
	 * Entry i holds the section for categories entry i, which prepareCatPreviewAdapters relies on.
	 * Set to null in onDestroyView.
	 */
	private ArrayList<LinearLayout> linearCategoriesList;
	private LinearLayout linearCategories;
	private ScrollView catScrollView;
	private Activity activity;
	/**
	 * Null means there is no saved offset to restore.
	 */
	private Integer lastPositionY = null;
	private boolean isPicker = false;

	public static CategoriesFragment newInstance() {
		Log.i(LOG_TAG, "newInstance");
		return new CategoriesFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(LOG_TAG, "onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(LOG_TAG, "onCreateView");
		View view = inflater.inflate(R.layout.fragment_categories, container, false);
		activity = getActivity();
		initVars();
		initView(view);
		return view;
	}

	private void initVars() {
		// On the first call this parses the category asset and matches all memes on the calling
		// thread; later calls return the cached list.
		categories = MemeCategory.getCategories(activity);
		linearCategoriesList = new ArrayList<LinearLayout>();
		isFirstStart = true;

		Intent intent = activity.getIntent();
		isPicker = intent.getBooleanExtra("isPicker", false);
	}

	private void initView(View view) {
		catScrollView = (ScrollView) view.findViewById(R.id.catScrollView);
		linearCategories = (LinearLayout) view.findViewById(R.id.linearCategories);

		ZdExtFabHelper zdExtFabHelper = new ZdExtFabHelper(view.findViewById(R.id.extFabAddContent), null, null, R.string.customMeme, null, 100);
		zdExtFabHelper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CategoriesFragment.this.addContent();
			}
		});
		zdExtFabHelper.setScrollListener(catScrollView);

		// Sections are added in the same order as categories, so view order and list order match.
		for (int i = 0; i < categories.size(); i++) {
			int position = i;
			LinearLayout viewOfCategory = (LinearLayout) getLayoutInflater().inflate(R.layout.preview_category, null);
			linearCategories.addView(viewOfCategory);
			prepareCatPreviewHeader(viewOfCategory, position);
			linearCategoriesList.add(viewOfCategory);
		}
	}

	private void prepareCatPreviewHeader(View viewOfCategory, final int index) {
		TextView catName = (TextView) viewOfCategory.findViewById(R.id.catName);
		MemeCategory memeCategory = categories.get(index);
		final int catId = memeCategory.getId();
		String catNametext = memeCategory.getName();
		catName.setText(catNametext);

		TextView cateViewAll = (TextView) viewOfCategory.findViewById(R.id.cateViewAll);
		cateViewAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, CategoryActivity.class);
				// Passes the position in the category list, not the category id; the id goes only
				// to the analytics event.
				intent.putExtra("EXTRA_CATEGORY_INDEX", index);

				if (isPicker) {
					intent.putExtra("isPicker", true);
					activity.startActivityForResult(intent, FileSharer.CODE_PICKER);
				} else {
					activity.startActivity(intent);
				}

				FireAnalytics.logCustomEventWithIntToStringParam(FireAnalytics.getInstanceZombo(activity), "CategoryViewAll", "type", catId);
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// The guard keeps a restart of the same view, for example after returning from another
		// activity, from attaching the adapters a second time.
		if (isFirstStart) {
			isFirstStart = false;
			prepareCatPreviewAdapters(0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// builds the preview adapters one category at a time, chaining to the next once attached
	private void prepareCatPreviewAdapters(final int index) {
		// Each step builds the adapter off the UI thread, then attaches it on the UI thread and
		// only there starts the next index, so sections fill from top to bottom. With no
		// categories, the restore runs straight from onStart.
		if (index < categories.size()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ArrayList<LinearLayout> categoriesList = linearCategoriesList;
					// Null after onDestroyView, which ends the chain for a view that no longer
					// exists.
					if (categoriesList != null) {
						LinearLayout viewOfCategory = categoriesList.get(index);
						RecyclerView recView = (RecyclerView) viewOfCategory.findViewById(R.id.catRecView);
						ArrayList<Meme> memePopularList = categories.get(index).getMemePopularListLimited();
						final CategoriesAdapter adapter = new CategoriesAdapter(activity, memePopularList, index);
						LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
						activity.runOnUiThread(new Runnable() {
							public void run() {
								recView.setLayoutManager(mLayoutManager);
								recView.setAdapter(adapter);
								prepareCatPreviewAdapters(index + 1);
							}
						});
					}
				}
			}).start();
		} else {
			// All rows are filled, so the saved offset can be applied on the UI thread.
			checkScrollPosition();
		}
	}

	private void checkScrollPosition() {
		if(catScrollView != null && lastPositionY != null) {
			catScrollView.scrollTo(catScrollView.getScrollX(), lastPositionY);
			// Cleared so the saved offset is applied only once.
			lastPositionY = null;
		}
	}

	@Override
	public void loadData() {
	}

	@Override
	public void notifyDataSetChanged() {
	}

	/**
	 * The host activity must be a MainActivity, or the cast throws ClassCastException.
	 */
	private void addContent() {
		((MainActivity) activity).addContent();
	}

	@Override
	public void onDestroyView() {
		Log.i(LOG_TAG, "onDestroyView");
		if (catScrollView != null) {
			// Read before catScrollView is cleared, since the offset would be lost with the view.
			lastPositionY = catScrollView.getScrollY();
		}
		catScrollView = null;
		linearCategoriesList = null;
		super.onDestroyView();
	}

}
