/*
 * Shows a grid of memes for the user to pick one, and returns the chosen meme's originalIndex to
 * the calling activity. The list is built on a background thread and stored in seznamMemes, which
 * MemeSelectAdapter reads. A search box in the action bar takes history suggestions from
 * SearchAdapterMemeSelect, and a submitted query replaces seznamMemes with search results. Tapping
 * a meme returns its index at once if its image is stored locally; otherwise the image is
 * downloaded first and the result is sent from the downloadFinished callback. The
 * isDownloadingImage flag and memeToDownload field link the tap, the download and that callback.
 */
package com.obletix.memegen6source;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obletix.data.Meme;
import com.obletix.data.SearchHelper;
import com.obletix.firebase.FireAnalytics;
import com.obletix.help.AnalitycsHelper;
import com.obletix.help.FontHelper;
import com.obletix.help.NastavitveHelper;
import com.obletix.help.TextHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class MemeSelectActivity extends AppCompatActivity implements View.OnClickListener, Meme.MemeDownloadInterface{

	private static final String LOG_TAG = "MemeSelectActivity";
    private Typeface fontCode;

    private ArrayList<Meme> seznamMemes;
    private MemeSelectAdapter memeSelectAdapter;

    /**
     * Key under which the result intent carries the picked meme's originalIndex.
     */
    public static final String MEME_ORIGINAL_INDEX = "memeIndex";
    private ProgressDialog progressDialog;
    /**
     * Set true when a download starts and cleared when the user cancels or the callback arrives;
     * downloadFinished ignores callbacks while it is false, so a cancelled download does not close
     * the screen.
     */
    private boolean isDownloadingImage;

    /**
     * The meme last tapped; returnOriginalIndex, the analytics log and a retried startDownload all
     * read it.
     */
    private Meme memeToDownload;

    private boolean isDestroyed;

    private static int currentapiVersion = Build.VERSION.SDK_INT;

    /**
     * Filled by measureWindowHeight just before the suggestion drop-down is sized.
     */
    private int windowsHeight;
    private Activity activity;
    private ActionBar actionBar;
    private FirebaseAnalytics firebaseAnalytics;
    private boolean keepNativeFont;
    private Menu mMenu;
    private SearchView.SearchAutoComplete searchAutoComplete;
    private MenuItem searchItem;
    /**
     * Non-null while a list load or search is running, so showWaitDialog never stacks a second
     * dialog.
     */
    private ProgressDialog waitDialog;

    /** Called when the activity is first created. */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //enable firebase analytics
        firebaseAnalytics = FireAnalytics.getInstanceZombo(this);

        activity = this;
        if (NastavitveHelper.getFullScreenMode(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Runs before the layout is inflated.
        TextHelper.checkCustomLocale(this);
        setContentView(R.layout.activity_meme_select);
        actionBar = getSupportActionBar();
        //showing the back button in action bar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The title is cleared here; intView then sets it either as a plain title or as a
            // custom view.
            actionBar.setTitle(null);
        }

        // Starts empty so the adapter reports zero cells until loadMemes replaces the list.
        seznamMemes = new ArrayList<Meme>();

        isDownloadingImage = false;
        isDestroyed = false;

        // intView must run first because loadMemes' UI callback calls notifyDataSetChanged on the
        // adapter that intView creates.
        intView();
        loadMemes();
    }

    private void intView() {

        fontCode = FontHelper.getCodeBoldFontTypeFace(activity);

        keepNativeFont = TextHelper.doKeepNativeFont(activity);
        // With the native font the plain action-bar title is used; otherwise a custom layout whose
        // TextView carries the title is shown.
        if (keepNativeFont) {
            actionBar.setTitle(getString(R.string.selectMeme));
        } else {
            //for showing TTFFont in ActionBar
            LayoutInflater inflator = this.getLayoutInflater();
            View v = inflator.inflate(R.layout.actionbar_textview, null);
            //if you need to customize anything else about the text, do it here.
            TextView title = (TextView) v.findViewById(R.id.actionBarText);
            title.setText(getString(R.string.selectMeme));
            actionBar.setCustomView(v);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        GridView gridView = (GridView) findViewById(R.id.memeGridView);

        memeSelectAdapter = new MemeSelectAdapter();
        gridView.setAdapter(memeSelectAdapter);
    }

    /**
     * The wait dialog is shown on the calling UI thread, the list is fetched off the main thread,
     * and then the adapter is refreshed and the dialog hidden back on the UI thread.
     */
    private void loadMemes() {
        showWaitDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Meme> temp = Meme.getMemeSeznam(activity);
                // clone gives the adapter its own ArrayList object rather than the one
                // getMemeSeznam returned.
                seznamMemes = (ArrayList<Meme>)temp.clone();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        memeSelectAdapter.notifyDataSetChanged();
                        hideWaitDialog();
                    }
                });
            }
        }).start();
    }

    /**
     * Runs the full meme list through SearchHelper on a worker thread and puts the matches in
     * place of seznamMemes, following the same dialog-and-refresh steps as loadMemes.
     */
    private void searchMemes(final String serchString){
        showWaitDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Meme> temp = new ArrayList<Meme>();
                // The meme list is copied into a list typed as SearchableMeme for the helper, and
                // each match is cast back to Meme, since the matches come from that list of memes.
                for (SearchHelper.SearchableMeme found : SearchHelper.getSearchResult(new ArrayList<SearchHelper.SearchableMeme>(Meme.getMemeSeznam(activity)), serchString)) {
                    temp.add((Meme) found);
                }
                seznamMemes = (ArrayList<Meme>)temp.clone();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        memeSelectAdapter.notifyDataSetChanged();
                        hideWaitDialog();
                    }
                });
            }
        }).start();
    }

    /**
     * Builds the search action: suggestion adapter, cursor styling, submit handling, and a full
     * reload when the search collapses.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public boolean onCreateOptionsMenu(Menu menu) {
        mMenu = menu;

        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_search, menu);

        searchItem = menu.findItem(R.id.menu_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        try {

            searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
            searchAutoComplete.setThreshold(1); // number of letters to trigger auto complete

            try {
                // Sets TextView's private cursor-drawable field by reflection; the inner try means
                // a failure only leaves the default cursor, and the rest of the setup still runs.
                Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                mCursorDrawableRes.setAccessible(true);
                mCursorDrawableRes.set(searchAutoComplete, R.drawable.cursor);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch(Exception e) {
            e.printStackTrace();
        }

        SearchAdapterMemeSelect adapter = new SearchAdapterMemeSelect(this);
        // Static link that lets the suggestions cursor call fixSearchDropDownHeight; onDestroy
        // clears it.
        SearchAdapterMemeSelect.memeSelectActivity = this;
        searchView.setSuggestionsAdapter(adapter);

        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {

                String selected = SearchAdapter.getResult(position);
                //hide search box
                searchView.setQuery(selected, true);
                searchView.clearFocus();

                return true;
            }
        });



        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.i(LOG_TAG, "onQueryTextSubmit");

                //hide keyboard
                try {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // The query comes back lowercased, trimmed and with double spaces removed, and is
                // recorded in history; for example " Cat" becomes "cat", so the box text is
                // replaced and the cursor moved to its end.
                String result = SearchAdapterMemeSelect.addSearchString(activity, query);
                // replace search string with clean result
                if (!result.equals(query)) {
                    searchAutoComplete.setText(result);
                    searchAutoComplete.setSelection(result.length());
                }

                searchMemes(result);
                searchView.clearFocus();

                // Returning false lets the SearchView also do its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                Log.i(LOG_TAG, "onQueryTextChange");
                return false;
            }
        });

        // The collapse-action-view flag is what makes the expand listener below receive collapse
        // events.
        searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);


            MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                Log.i(LOG_TAG, "onMenuItemActionCollapse");
                // Closing the search restores the full unfiltered list.
                loadMemes();

                return true; // Return true to collapse action view
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                Log.i(LOG_TAG, "onMenuItemActionExpand");

                return true; // Return true to expand action view
            }
        });


        // Return true to display menu
        return true;
    }


	@Override
	public void onClick(View v) {

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// The home item is the up arrow enabled in onCreate and acts like back.
		if (itemId == android.R.id.home) {
            onBackPressed();
			return true;
		} else {
			return false;
		}
	}

    /**
     * Caches a grid cell's child views, stored as the cell's tag so recycled cells skip
     * findViewById.
     */
    class ViewHolder {
        ImageView imageview;
        TextView textMemeName;
        int id;
    }

    public class MemeSelectAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        public MemeSelectAdapter(){
            mInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            if (seznamMemes != null) {
                return seznamMemes.size();
            } else {
                return 0;
            }
        }

        /**
         * Returns the position rather than the Meme; getView reads seznamMemes directly.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid unneccessary calls
            // to findViewById() on each row.
            ViewHolder holder;
            // Reads whichever list is current at bind time, since loads and searches swap the
            // whole list.
            final Meme memeItem = seznamMemes.get(position);
            View vi = convertView;

            if (vi == null) {
                holder = new ViewHolder();
                vi = mInflater.inflate(R.layout.meme_select_item, null);
                holder.imageview = (ImageView) vi.findViewById(R.id.icon_meme);
                holder.textMemeName = (TextView) vi.findViewById(R.id.textMemeName);
                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }

            // A fresh click listener is set on every bind because recycled cells move between
            // positions; it captures this bind's meme and position.
            holder.imageview.setId(position);
            holder.imageview.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Cells whose originalIndex is -1, -2 or -3 ignore taps.
                    if (memeItem.originalIndex != -1 && memeItem.originalIndex != -2 && memeItem.originalIndex != -3) {
                        selectAndDonwloadMeme(position);
                    }
                }
            });

            // -3 hides the cell's image and name, -2 shows the search icon without a name, and
            // every other value shows the thumbnail and the name with the first letters
            // capitalized.
            if (memeItem.originalIndex == -3) {
                holder.imageview.setVisibility(View.GONE);
                holder.textMemeName.setVisibility(View.GONE);
            } else if (memeItem.originalIndex == -2) {
                holder.imageview.setVisibility(View.VISIBLE);
                holder.textMemeName.setVisibility(View.GONE);

                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_search_big);
                holder.imageview.setImageBitmap(bitmap);

            } else {
                holder.imageview.setVisibility(View.VISIBLE);
                holder.textMemeName.setVisibility(View.VISIBLE);

                Bitmap bitmap = memeItem.getThumbail(activity);
                holder.imageview.setImageBitmap(bitmap);
                holder.textMemeName.setTypeface(fontCode);
                String text = memeItem.getImeZaPrikaz();
                text = TextHelper.capitalizeFirstLetters(text);
                holder.textMemeName.setText(text);
            }
            holder.id = position;

            return vi;
        }
    }

    /**
     * If the image is in assets or internal storage the index is returned at once; otherwise the
     * download path starts.
     */
    private void selectAndDonwloadMeme(int index) {
        memeToDownload = seznamMemes.get(index);
        boolean isImageInAssets = memeToDownload.isImageInAssets(activity);
        boolean isImageInInternal = memeToDownload.isImageInInternal(activity);
        boolean imageAvalibale = isImageInAssets || isImageInInternal ? true : false;
        if (imageAvalibale) {
            returnOriginalIndex();
        } else {
            startDownload();
        }
    }

    private void startDownload() {
        // The flag is set before the download starts so that an early callback is not ignored.
        isDownloadingImage = true;
        memeToDownload.downloadImage2(activity, this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The last argument makes the dialog cancelable; cancelling only clears the flag,
                // so a later download callback is dropped.
                progressDialog = ProgressDialog.show(activity, getString(R.string.pleaseWait),getString(R.string.downloadingMeme), false, true);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        isDownloadingImage = false;
                    }
                });
            }
        });

    }

    /**
     * Sends the meme's originalIndex back as RESULT_OK and closes the screen.
     */
    private void returnOriginalIndex() {
        int originalIndex = memeToDownload.originalIndex;
        Intent outIntent = new Intent();
        outIntent.putExtra(MEME_ORIGINAL_INDEX, originalIndex);
        setResult(RESULT_OK, outIntent);
        finish();
        // finish() does not stop this method, so the event is still logged after it.
        logMemeIdOnShareSend();
    }

    private void logMemeIdOnShareSend() {
        // The event label is the meme's favourite index as a string.
        AnalitycsHelper.trackEvent(activity, "TredningData", "MemeStickerIDs", Integer.valueOf(memeToDownload.getFavouriteIndex()).toString(), null);
    }

    /**
     * Acts only if the screen still exists and the download was not cancelled; clearing the flag
     * first makes a repeated callback do nothing. On failure, Yes restarts the download of the
     * same memeToDownload, and No leaves the user on the grid.
     */
    @Override
    public void downloadFinished(final boolean sucsess) {
        if (!isDestroyed && isDownloadingImage) {
            isDownloadingImage = false;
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
                            public void onClick(DialogInterface dialog, int id) {
                                startDownload();
                            }
                        });
                        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            });
        }
    }

    /**
     * Nulls the field so repeated calls, such as from onDestroy, do nothing.
     */
    private void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.setOnCancelListener(null);
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Closes both dialogs before the window goes away.
     */
    @Override
    protected void onDestroy() {
        cancelProgressDialog();
        hideWaitDialog();
        // The static link is cleared only if it still points here, because a newer instance may
        // already have replaced it.
        if (SearchAdapterMemeSelect.memeSelectActivity == this) {
            SearchAdapterMemeSelect.memeSelectActivity = null;
        }
        super.onDestroy();
        isDestroyed = true;
    }

    /**
     * Called by the suggestions cursor from a filter thread, hence runOnUiThread.
     */
    public void fixSearchDropDownHeight(final int itemsCount) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Five or more suggestions cap the drop-down at 40% of the window height, e.g. a
                // decor height of 1920 gives (1920*4)/10 = 768 px; fewer use wrap content.
                if (itemsCount >= 5) {
                    measureWindowHeight();
                    int dropDownHeight = (windowsHeight * 4) /10;
                    searchAutoComplete.setDropDownHeight(dropDownHeight);
                } else {
                    searchAutoComplete.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        });

    }

    private void measureWindowHeight() {
        windowsHeight = getWindow().getDecorView().getHeight();
    }

    /**
     * If a load is already showing the dialog, no new one is made, so overlapping loads share one
     * dialog and the first to finish hides it.
     */
    private void showWaitDialog() {
        if (waitDialog == null) {
            waitDialog = new ProgressDialog(activity);
            waitDialog.setCancelable(false);
            waitDialog.setMessage(getString(R.string.pleaseWait));
            waitDialog.show();
        }
    }

    /**
     * Posted to the UI thread because it is called from loader callbacks as well as from
     * onDestroy.
     */
    private void hideWaitDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (waitDialog != null) {
                    waitDialog.dismiss();
                    waitDialog = null;
                }
            }
        });
    }
}
