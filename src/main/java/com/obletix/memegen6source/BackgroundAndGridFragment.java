/*
 * Shows two swipeable tabs. A ViewPager is fed by a nested adapter whose page 0 is the template
 * grid and page 1 the grid generator, and a TabLayout takes its labels from the adapter's page
 * titles. The adapter uses the child fragment manager, so the pages belong to this fragment.
 */
package com.obletix.memegen6source;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.obletix.backtemplates.TemplateGridRecyclerFragment;

/**
 * Drawer item "Backgrounds and grids" (type 8): two tabs, the background templates and the grid
 * generator.
 */
public class BackgroundAndGridFragment extends Fragment {

	public BackgroundAndGridFragment() {
	}

	public static BackgroundAndGridFragment newInstance() {
		return new BackgroundAndGridFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_background_and_grid, container, false);

		ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab);

		viewPager.setAdapter(new BackgroundAndGridAdapter(getChildFragmentManager()));
		// Runs after setAdapter so the tabs are built at once from getCount and getPageTitle.
		tabLayout.setupWithViewPager(viewPager);

		return view;
	}

	private class BackgroundAndGridAdapter extends FragmentPagerAdapter {

		BackgroundAndGridAdapter(FragmentManager fragmentManager) {
			// With this behavior only the visible page reaches the resumed state; the others stay
			// started.
			super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		}

		@Override
		public Fragment getItem(int position) {
			// Every position other than 0 falls through to the generator, which matches getCount
			// returning 2.
			if (position == 0) {
				return TemplateGridRecyclerFragment.newInstance();
			}
			return GeneratorGridFragment.newInstance();
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			if (position == 0) {
				return getString(R.string.backgroundsTab);
			}
			return getString(R.string.gridsTab);
		}
	}
}
