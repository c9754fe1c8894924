/*
 * Builds a tabbed pager of four meme categories: all, new, popular and favourites. Each page is a
 * MemeSelectGridFragment created with its category index 0 to 3. Pages are added through a small
 * adapter that keeps fragments and titles in two parallel lists. Once the activity exists, the
 * tabs are linked to the pager and the saved default category is selected.
 */
package com.obletix.localmemes;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obletix.help.NastavitveHelper;
import com.obletix.memegen6source.R;

import java.util.ArrayList;
import java.util.List;

public class MemeSelectTabFragment extends Fragment{
	private static final String LOG_TAG = "MemeSelectFragmentL";

	TabLayout tabLayout;
	ViewPager viewPager;
	private ViewPagerAdapter viewPagerAdapter;

	private Activity activity;

	public static MemeSelectTabFragment newInstance(Integer sectionNumber) {
		return new MemeSelectTabFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_meme_tab, container, false);
		viewPager = (ViewPager)view.findViewById(R.id.viewpager);
		tabLayout = (TabLayout)view.findViewById(R.id.tab);
		return view;
	}

	@Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter must be set before setupWithViewPager, because the tabs are built from its
		// page titles.
		setupViewPager(viewPager);
		tabLayout.setupWithViewPager(viewPager);

		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				Log.i(LOG_TAG, "onTabSelected " + tab.getPosition());
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				Log.i(LOG_TAG, "onTabUnselected");
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				Log.i(LOG_TAG, "onTabReselected");
			}
		});

		int defaultCategory = NastavitveHelper.getDefaultCategory(activity);
		// A saved category above 3 is ignored, and the pager stays on the first tab (index 0).
		if (defaultCategory<=3) {
			viewPager.setCurrentItem(defaultCategory);
		}
	}

	private void setupViewPager(ViewPager viewPager) {
		// The child fragment manager ties the page fragments to this fragment, so they are removed
		// when the activity replaces it.
		viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());

		FragmentWithTitle fragmentAllMemes = preprareFragmentWithTitle(0);
		viewPagerAdapter.addFragment(fragmentAllMemes.fragment, fragmentAllMemes.title);

		FragmentWithTitle fragmentNewMemes = preprareFragmentWithTitle(1);
		viewPagerAdapter.addFragment(fragmentNewMemes.fragment, fragmentNewMemes.title);

		FragmentWithTitle fragmentPopularMemes = preprareFragmentWithTitle(2);
		viewPagerAdapter.addFragment(fragmentPopularMemes.fragment, fragmentPopularMemes.title);

		FragmentWithTitle fragmentFavouriteMemes = preprareFragmentWithTitle(3);
		viewPagerAdapter.addFragment(fragmentFavouriteMemes.fragment, fragmentFavouriteMemes.title);

		viewPager.setAdapter(viewPagerAdapter);
	}

	/**
	 * The index is both the tab position and the category passed to the grid. An index outside 0
	 * to 3 leaves the title null.
	 */
	private FragmentWithTitle preprareFragmentWithTitle(int index) {
		FragmentWithTitle fragmentWithTitle = new FragmentWithTitle();
		switch (index) {
			case 0:
				fragmentWithTitle.title = getString(R.string.all2);
				break;
			case 1:
				fragmentWithTitle.title = getString(R.string.new2);
				break;
			case 2:
				fragmentWithTitle.title = getString(R.string.popular2);
				break;
			case 3:
				fragmentWithTitle.title = getString(R.string.favourites2);
				break;
		}

		Fragment fragment = MemeSelectGridFragment.newInstance(index, null);
		fragmentWithTitle.fragment = fragment;
		return fragmentWithTitle;
	}

	/**
	 * Pairs a page fragment with its tab title until both are handed to the adapter.
	 */
	private class FragmentWithTitle {
		String title;
		Fragment fragment;
	}

	/**
	 * fragmentList and fragmentTitles stay index-aligned because addFragment is the only method
	 * that appends to them, and it appends to both.
	 */
	private class ViewPagerAdapter extends FragmentPagerAdapter {
		List<Fragment> fragmentList = new ArrayList<>();
		List<String> fragmentTitles = new ArrayList<>();

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return fragmentTitles.get(position);
		}

		public void addFragment(Fragment fragment, String title) {
			fragmentList.add(fragment);
			fragmentTitles.add(title);
		}

		/**
		 * An out-of-range index throws inside the try, the exception is logged, and null is
		 * returned.
		 */
		public Fragment getFragment(int index) {
			Fragment fragmentToReturn = null;
			try {
				fragmentToReturn= fragmentList.get(index);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return fragmentToReturn;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager treat every page as changed when
			// notifyDataSetChanged is called, so all pages are rebuilt.
			return POSITION_NONE;
		}
	}
}
