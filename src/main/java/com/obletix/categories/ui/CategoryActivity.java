package com.obletix.categories.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obletix.categories.data.MemeCategory;
import com.obletix.data.Meme;
import com.obletix.help.DbVmesnik;
import com.obletix.localmemes.MemeLocalComonUi;
import com.obletix.localmemes.MemeTabFragment;
import com.obletix.memegen6source.FileSharer;
import com.obletix.memegen6source.R;

import java.util.ArrayList;

/**
 * All memes of one category (extra EXTRA_CATEGORY_INDEX, the position in the categories list) in
 * a grid with favourite stars. In picker mode ("isPicker") a meme opens the generator for result
 * 811, and an attachment it returns is passed on to this screen's caller.
 */
public class CategoryActivity extends AppCompatActivity implements CategoryAdapter.FavoriteListener {

	public static final String EXTRA_CATEGORY_INDEX = "EXTRA_CATEGORY_INDEX";

	private Activity activity;
	private ArrayList<Meme> memeList;
	private RecyclerView catRecView;
	private DbVmesnik dbVmesnik;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_category);

		int categoryIndex = getIntent().getIntExtra(EXTRA_CATEGORY_INDEX, 0);
		ArrayList<MemeCategory> categories = MemeCategory.getCategories(this);
		MemeCategory memeCategory = categories.get(categoryIndex);
		memeList = memeCategory.getMemePopularList();
		dbVmesnik = new DbVmesnik();

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(memeCategory.getName());
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		catRecView = (RecyclerView) findViewById(R.id.catRecView);
		catRecView.setLayoutManager(new GridLayoutManager(this, getResources().getInteger(R.integer.categoryColumns)));
		catRecView.setAdapter(new CategoryAdapter(memeList, this, this));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean favoriteValueChanged(int position) {
		return favoriteValueChanged(memeList.get(position));
	}

	/**
	 * Flips the meme's favourite flag in memory and in the database, and offers undo in a
	 * snackbar. Returns the new value; a failed database write puts the old one back.
	 */
	@Override
	public boolean favoriteValueChanged(final Meme meme) {
		boolean oldValue = meme.isFavourite();
		meme.setFavourite(!oldValue);
		try {
			dbVmesnik.open(activity);
			if (oldValue) {
				dbVmesnik.removeFavourite(meme.getFavouriteIndex());
			} else {
				dbVmesnik.addFavourite(meme.getFavouriteIndex());
			}
			dbVmesnik.close();
		} catch (Exception e) {
			e.printStackTrace();
			meme.setFavourite(oldValue);
			return oldValue;
		}

		View parent = findViewById(R.id.catRecView);
		MemeLocalComonUi.showFavoritesSnackBar(activity, parent, getString(oldValue ? R.string.favRemoved : R.string.favAdded), new MemeLocalComonUi.FavoriteUndoListener() {
			@Override
			public boolean favoriteValueUndone() {
				boolean value = favoriteValueChanged(meme);
				catRecView.getAdapter().notifyDataSetChanged();
				MemeTabFragment.favoriteMemeChanged();
				return value;
			}
		});
		return !oldValue;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FileSharer.CODE_PICKER && data != null && data.getBooleanExtra("isAttachement", false)) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
