/*
 * Shows the meme picker screen and returns the chosen meme's original index to the calling
 * activity. It first shows a tabbed browser of meme categories. When a query is submitted in the
 * action-bar search field, the content is swapped for a grid of search results, and collapsing the
 * search field brings the tabs back. selectAndDonwloadMeme checks whether the meme's image is
 * already stored. If not, it starts a download and shows a cancellable progress dialog. The
 * activity receives downloadFinished as the download callback, and fields shared by these methods
 * track whether a download is still wanted.
 */
package com.obletix.localmemes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.MenuItemCompat;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.obletix.data.SearchHelper;
import com.obletix.data.Meme;
import com.obletix.firebase.FireAnalytics;
import com.obletix.help.FontHelper;
import com.obletix.help.NastavitveHelper;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.R;
import com.obletix.memegen6source.SearchAdapter;

import java.lang.reflect.Field;

public class MemeSelectTabActivity extends AppCompatActivity implements Meme.MemeDownloadInterface{
	private static final String LOG_TAG = "MemeSelectTabActivity";

	/**
	 * Set to this activity so the anonymous listeners below can use it as a Context.
	 */
	private Activity activity;
	private ActionBar actionBar;
	private Menu mMenu;
	private MenuItem searchItem;
	private SearchView.SearchAutoComplete searchAutoComplete;
	private ProgressDialog waitDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both helpers receive this activity before setContentView, so any locale change applies
		// when the layout is inflated.
		FireAnalytics.getInstanceZombo(this);
		TextHelper.checkCustomLocale(this);
		activity = this;
		boolean full_screen_mode = NastavitveHelper.getFullScreenMode(this);
		if (full_screen_mode) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		TextHelper.checkCustomLocale(this);
		setContentView(R.layout.activity_meme_select_tab);

		actionBar = getSupportActionBar();
		if (actionBar!=null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			// The plain title is cleared because initView puts a custom TextView in the action
			// bar.
			actionBar.setTitle(null);
			actionBar.setElevation(0);
		}

		initVars();
		initView();
	}

	private void initVars() {
		isDownloadingImage = false;
		isDestroyed = false;
		memeToDownload = null;
	}

	/**
	 * Needs actionBar to be non-null, because it is used here without a check.
	 */
	private void initView() {
		FontHelper.getCodeBoldFontTypeFace(activity);
		LayoutInflater inflator = getLayoutInflater();
		View v = inflator.inflate(R.layout.actionbar_textview, null);

		TextView actionbarText = (TextView) v.findViewById(R.id.actionBarText);
		actionbarText.setText(getString(R.string.selectMeme));

		actionBar.setCustomView(v);
		actionBar.setDisplayShowCustomEnabled(true);

		// Type 0 starts the screen on the category tabs.
		prepareFragment(0,null);
	}

	@SuppressLint("RestrictedApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		mMenu = menu;

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_search, menu);

		searchItem = menu.findItem(R.id.menu_search);
		final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		try {
			// Setting the threshold to 1 makes the autocomplete list show suggestions after a
			// single typed character.
			searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
			searchAutoComplete.setThreshold(1);


			// Reflection points the private cursor-drawable field at R.drawable.cursor. Any
			// failure is caught and only logged, so the search field still works with the default
			// cursor.
			Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
			mCursorDrawableRes.setAccessible(true);
			mCursorDrawableRes.set(searchAutoComplete, R.drawable.cursor);



		} catch (Exception e) {
			e.printStackTrace();
		}

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextChange(String newText) {
				Log.i(LOG_TAG, "onQueryTextChange");
				return false;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {
				Log.i(LOG_TAG, "onQueryTextSubmit");
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// getCurrentFocus can return null; the NullPointerException that follows is
					// caught and the search continues.
					imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				String searchString = query;
				// The cleaned string, not the raw query, is both passed to
				// SearchAdapter.addSearchString and searched. If cleaning changed it, the field is
				// rewritten with the cursor at the end so the user sees what was actually
				// searched.
				searchString = SearchHelper.cleanSerchString(searchString);
				SearchAdapter.addSearchString(activity, searchString);
				if (!searchString.equals(query)) {
					searchAutoComplete.setText(searchString);
					searchAutoComplete.setSelection(searchString.length());
				}
				searchMemes(searchString);

				searchView.clearFocus();
				return false;
			}
		});

		searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				Log.i(LOG_TAG, "onMenuItemActionExpand");
				return true; // Return true to expand action view
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				Log.i(LOG_TAG, "onMenuItemActionCollapse");
				// Closing the search view discards the results grid and rebuilds the category
				// tabs.
				prepareFragment(0, null);
				return true; // Return true to collapse action view
			}
		});

		return true;
	}

	/**
	 * Type 0 gives the tab fragment and type 100 gives a search grid for searchString. Any other
	 * type creates nothing, so the current content stays.
	 */
	private void prepareFragment(int type, String searchString) {
		Fragment newFragment = null;
		if (type==0) {
			newFragment = MemeSelectTabFragment.newInstance(null);
		} else if (type == 100) {
			newFragment = MemeSelectGridFragment.newInstance(type, searchString);
		}

		if (newFragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.mainContainer, newFragment);
			// commitAllowingStateLoss lets the swap happen even after the activity state has been
			// saved, for example from a menu callback. The cost is that the change can be lost if
			// the state is restored.
			transaction.commitAllowingStateLoss();
		}
	}

	private void searchMemes(String searchString) {
		prepareFragment(100, searchString);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return false;
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		isDestroyed  = true;
	}

	/**
	 * True from startDownload until a callback arrives or the user cancels the progress dialog.
	 * While it is false, downloadFinished ignores late results.
	 */
	private boolean isDownloadingImage = false;
	private ProgressDialog progressDialog;
	/**
	 * Set in onDestroy so a callback that arrives after the activity is gone does nothing.
	 */
	private boolean isDestroyed;
	private Meme memeToDownload = null;

	/**
	 * Public entry point. If the image is found in assets or internal storage, the result is
	 * returned at once with no download. Otherwise startDownload runs.
	 */
	public void selectAndDonwloadMeme(Meme meme) {
		memeToDownload = meme;
		boolean isImageDownloaded = memeToDownload.isImageInAssets(activity);
		if (!isImageDownloaded) {
			isImageDownloaded = memeToDownload.isImageInInternal(activity);
		}

		if (isImageDownloaded) {
			returnOriginalIndex();
		} else {
			startDownload();
		}
	}

	private void startDownload() {
		isDownloadingImage = true;

		// Passes this activity as the MemeDownloadInterface, so the result comes back through
		// downloadFinished.
		memeToDownload.downloadImage2(activity, this);

		runOnUiThread(new Runnable() {
			@Override public void run() {
				progressDialog = ProgressDialog.show(activity, getString(R.string.pleaseWait), getString(R.string.downloadingMeme), false, true);

				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						// Cancelling only clears the flag, so a download result that arrives
						// afterwards is dropped.
						isDownloadingImage  = false;
					}
				});
			}
		});
	}

	private void returnOriginalIndex() {
		// The caller receives this index in onActivityResult under the "memeIndex" extra, with
		// RESULT_OK.
		int originalIndex = memeToDownload.originalIndex;

		Intent returnIntent = new Intent();
		returnIntent.putExtra("memeIndex", originalIndex);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	@Override
	public void downloadFinished(final boolean sucsess) {
		if (!isDestroyed && isDownloadingImage) {
			isDownloadingImage = false;

			// The callback is posted with runOnUiThread so the dialogs are handled on the UI
			// thread, whichever thread reports the result.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (sucsess) {
						cancelProgressDialog();
						returnOriginalIndex();
					} else {
						cancelProgressDialog();
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setMessage(getString(R.string.downloadTryAgain));
						builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {
								// Choosing yes retries through startDownload with the same
								// memeToDownload, which sets the flag and shows a new progress
								// dialog.
								startDownload();
							}
						});
						builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
					}
				}
			});
		}
	}

	private void cancelProgressDialog() {
		if (progressDialog != null) {
			// The cancel listener is detached before dismissing. The field is then nulled, so a
			// second call does nothing.
			progressDialog.setOnCancelListener(null);
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
