/*
 * Shows a grid of memes for one tab (ALL, NEW, POPULAR, FAVORITE, RANDOM or SEARCH), chosen by the
 * type argument that newInstance stores. onCreate reads the arguments, and onCreateView builds the
 * RecyclerView and its floating buttons. The first onStart then calls loadData, which builds the
 * list on a background thread, may insert in-house ads, appends placeholder items and swaps the
 * contents of seznamMemesAdapter on the UI thread. Favourite taps return from the adapter through
 * favoriteValueChanged into setFavouriteMeme. That method flips the flag, offers undo, writes to
 * the database and, on the favourite tab, edits the shown list in place.
 */
package com.obletix.localmemes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obletix.adsclassic.InHouseAds;
import com.obletix.data.Meme;
import com.obletix.data.SearchHelper;
import com.obletix.graphics.ViewHelper;
import com.obletix.help.DbVmesnik;
import com.obletix.help.DpiHelper;
import com.obletix.memegen6source.AppVersion;
import com.obletix.memegen6source.MainActivity;
import com.obletix.memegen6source.R;
import com.obletix.ui.ZdExtFabHelper;

import java.util.ArrayList;
import java.util.List;

public class MemeGridRecyclerFragment extends Fragment implements MemeGridRecyclerAdapter.FavoriteListener, MemeTabListener {

	private static final String LOG_TAG = "MemeGridFragment2";
	private Activity activity;
	private RecyclerView memeGrid;
	private DbVmesnik dbVmesnik;
	private LinearLayout emptyLinear;
	/**
	 * The adapter is built with this list object, so it is refilled in place with clear and addAll
	 * and never replaced.
	 */
	private ArrayList<Meme> seznamMemesAdapter;
	public static final String ARG_TYPE = "type";
	public static final String ARG_SEARCH = "search";
	private boolean isPicker = false;
	private boolean isAttached = false;
	/**
	 * Set only by setFavouriteMeme(int); the Meme overload uses it to insert or remove on the
	 * favourite tab.
	 */
	private int lastFavoritedMemeIndex;
	private int screenSize;
	private String tabType;

	private MemeGridRecyclerAdapter rcAdapter;
	private boolean setSpanOnResume = false;
	private static int currentapiVersion = android.os.Build.VERSION.SDK_INT;
	private static int currentApiVersion = android.os.Build.VERSION.SDK_INT;
	final int lineMultiplier = 2;

	private View relativeGridRecyclerParrent;
	private boolean isFreeVersion;
	/**
	 * Number of placeholder items appended to every loaded list; the size threshold of 4 in
	 * checkShowEmptyText matches it.
	 */
	private final int emptyItemCount = 4;

    /**
     * Set true by initView and cleared by the first onStart; while it is true, loadData and
     * notifyDataSetChanged do nothing.
     */
    boolean isFirstStart = true;
    /**
     * Blocks a second background load while one is running; the UI-thread step of loadData resets
     * it once the list has been swapped.
     */
    boolean isLoadingMemes = false;
    private View extFabRandomise;
    private String searchString;

    public MemeGridRecyclerFragment() {
        // Required empty public constructor
    }

    /**
     * The search text is stored only when it is non-null; onCreate turns a missing value into an
     * empty string.
     */
    public static MemeGridRecyclerFragment newInstance(String tabTypeP, String searchP) {
		Log.i(LOG_TAG, "newInstance");
        MemeGridRecyclerFragment fragment = new MemeGridRecyclerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, tabTypeP);
        if (searchP != null) {
            args.putString(ARG_SEARCH, searchP);
        }
        fragment.setArguments(args);
        return fragment;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
        Log.i(LOG_TAG, "onCreate");
	    activity = getActivity();

		Intent theIntent = activity.getIntent();
		isPicker = theIntent.getBooleanExtra("isPicker", false);

        if (getArguments() != null) {
            this.tabType = getArguments().getString(ARG_TYPE);
            this.searchString = getArguments().getString(ARG_SEARCH);
        }
         if (searchString == null) {
             searchString = "";
         }

		dbVmesnik = new DbVmesnik();

		seznamMemesAdapter = new ArrayList<Meme>();

		setSpanOnResume = false;

		isFreeVersion = AppVersion.isFreeVersion(activity);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreateView");
		View rootView = inflater.inflate(R.layout.grid_recycler_view, container, false);

		activity = getActivity();

		screenSize = DpiHelper.getScreenSize(activity);

		initView(rootView);

		return rootView;

	}

	private void initView(View rootView) {

		emptyLinear = (LinearLayout) rootView.findViewById(R.id.emptyLinear);

		memeGrid = (RecyclerView) rootView.findViewById(R.id.memeStaggeredGrid);

        // Clicks on the add-content button reach the hosting MainActivity through addContent.
        new ZdExtFabHelper(rootView.findViewById(R.id.extFabAddContent), memeGrid, null, R.string.customMeme, null, 100).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addContent();
            }
        });

        extFabRandomise = rootView.findViewById(R.id.extFabRandomise);
        // Only the RANDOM tab shows this button, and each click calls loadData again, which
        // rebuilds the list through getMemeRandom.
        if (tabType.equals("RANDOM")) {
            extFabRandomise.setVisibility(View.VISIBLE);
            ZdExtFabHelper zdExtFabHelper = new ZdExtFabHelper(extFabRandomise, null, null, R.string.radnom2, R.drawable.ic_random, 100);
            zdExtFabHelper.shink();
            zdExtFabHelper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData();
                }
            });
        } else {
            extFabRandomise.setVisibility(View.GONE);
        }

		// The adapter gets this fragment as its FavoriteListener, so favourite taps come back
		// through favoriteValueChanged.
		rcAdapter = new MemeGridRecyclerAdapter(seznamMemesAdapter, getActivity(), tabType, this);
		memeGrid.setAdapter(rcAdapter);

		// Reset on each new view, so the next onStart loads the list again.
		isFirstStart = true;
		GridLayoutManager gridLayoutManager=new GridLayoutManager(getActivity(), 4);
		memeGrid.setLayoutManager(gridLayoutManager);

        relativeGridRecyclerParrent = (RelativeLayout) rootView.findViewById(R.id.relativeGridRecyclerParrent);

	}

	/**
	 * Asks ViewHelper for a column count from the configuration with a cell width of 90 and
	 * installs a new layout manager. A result below 1 falls back to 3 columns and sets
	 * setSpanOnResume; for example, a result of 0 gives 3 columns.
	 */
	private void setGridSpan(Configuration config) {
		Log.i(LOG_TAG, "setGridSpan");
		int cellWidth = 90;
		int numberOfColumns = ViewHelper.calculateNoOfColumnsForGrid2(config, cellWidth);
		Log.i(LOG_TAG, "numberOfColumns: " + numberOfColumns);
		if (numberOfColumns < 1) {
			numberOfColumns = 3;
			setSpanOnResume = true;
		}
		Log.i(LOG_TAG, "numberOfColumnsF: " + numberOfColumns);

		GridLayoutManager gridLayoutManager=new GridLayoutManager(getActivity(), numberOfColumns, GridLayoutManager.VERTICAL, false);
		memeGrid.setLayoutManager(gridLayoutManager);
	}

	@Override
	public void onStart() {
	    super.onStart();
        Log.i(LOG_TAG, "onStart");

		// Only the first onStart after the view is built loads data; later starts keep the current
		// list.
		if (isFirstStart) {
            isFirstStart = false;
            loadData();
		}
	}

	@Override
	public void loadData() {
        // Runs only after the first onStart and while no load is in progress; a call made at any
        // other time is dropped, not queued.
        if (!isFirstStart && !isLoadingMemes) {
			isLoadingMemes = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// The worker waits 100 ms before building the list; an interrupt is only
						// printed, and loading goes on.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Built in a fresh local list, so the adapter's list stays untouched until the
					// UI thread swaps the contents.
					final ArrayList<Meme> seznamMemes = new ArrayList<>();
					pripraviSeznamGledeNaType(seznamMemes);
					// Ads are inserted only in the free version and only for a positive frequency.
					// The placeholders are added after the ads, so they always stay last.
					if (isFreeVersion) {
						int gridFrequency = InHouseAds.getInHouseAdGridFrequency(activity);
						if (gridFrequency > 0) {
							InHouseAds.addMemeAds(seznamMemes, gridFrequency);
						}
					}
					addLastEmptyItem(seznamMemes);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Runs on the UI thread. The list is refilled and notified, then the
							// empty view is checked, and isLoadingMemes is cleared last so a new
							// load can start.
							seznamMemesAdapter.clear();
							seznamMemesAdapter.addAll(seznamMemes);
							rcAdapter.notifyDataSetChanged();
							checkShowEmptyText();
							isLoadingMemes = false;
						}
					});
				}
			}).start();
		}
	}

	/**
	 * Picks the list source from tabType; an unknown type adds nothing, so only the placeholders
	 * appear.
	 */
	private void pripraviSeznamGledeNaType(ArrayList<Meme> seznamMemes) {
		if (tabType.equals("ALL")) {
			pripraviSeznamMemes(seznamMemes);
		} else if (tabType.equals("NEW")) {
			pripraviSeznamNewMemes(seznamMemes);
		} else if (tabType.equals("POPULAR")) {
			pripraviSeznamPopularMemes(seznamMemes);
		} else if (tabType.equals("FAVORITE")) {
			pripraviSeznamFavouriteMemes(seznamMemes);
		} else if (tabType.equals("RANDOM")) {
			pripraviSeznamRandomMemes(seznamMemes);
		} else if (tabType.equals("SEARCH")) {
			pripraviSeznamSearchedMemes(seznamMemes);
		}
	}

    private void pripraviSeznamRandomMemes(ArrayList<Meme> seznamMemes) {
        ArrayList<Meme> memeSeznamRandom = Meme.getMemeRandom(activity.getApplication());
        seznamMemes.addAll(memeSeznamRandom);
    }

    /**
     * Passes every meme to SearchHelper with searchString and keeps only the results that are Meme
     * instances, in the order returned.
     */
    private void pripraviSeznamSearchedMemes(ArrayList<Meme> seznamMemes) {
        ArrayList<Meme> memeSeznam = Meme.getMemeSeznam(activity);

        List<SearchHelper.SearchableMeme> all = new ArrayList<>();
        all.addAll(memeSeznam);
        List<SearchHelper.SearchableMeme> resultMemes = SearchHelper.getWeightedSearchResult(all, searchString);
        ArrayList<Meme> listSearch = new ArrayList<>();
        for (SearchHelper.SearchableMeme meme : resultMemes) {
            if (meme instanceof Meme) {
                listSearch.add((Meme) meme);
            }
        }

        seznamMemes.addAll(listSearch);
    }

    private void pripraviSeznamMemes(ArrayList<Meme> seznamMemes) {
        ArrayList<Meme> memeSeznam = Meme.getMemeSeznam(activity);
        seznamMemes.addAll(memeSeznam);
	}

    private void pripraviSeznamPopularMemes(ArrayList<Meme> seznamMemes) {
        ArrayList<Meme> memeSeznamPopular = Meme.getMemeSeznamPopular(activity.getApplication());
        seznamMemes.addAll(memeSeznamPopular);
	}

	private void pripraviSeznamFavouriteMemes(ArrayList<Meme> seznamMemes) {
		ArrayList<Meme> memeSeznamFavourite = Meme.getMemeSeznamFavourite(activity.getApplication());
		seznamMemes.clear();
		seznamMemes.addAll(memeSeznamFavourite);
	}

	private void pripraviSeznamNewMemes(ArrayList<Meme> seznamMemes) {
		ArrayList<Meme> newMemeSeznam = Meme.getNewMemeSeznam(activity.getApplication());
		seznamMemes.addAll(newMemeSeznam);
	}

	private void addLastEmptyItem(ArrayList<Meme> seznamMemes) {
		for (int i=0; i< emptyItemCount; i++) {
            // Each placeholder has empty strings, null and -3; the four added here make up the
            // baseline size that checkShowEmptyText tests.
            Meme meme = new Meme("", null, "", -3);
            seznamMemes.add(meme);
        }
    }

	private void addContent() {
		((MainActivity)activity).addContent();
	}

	private void checkShowEmptyText() {

		// Applies only to the FAVORITE tab. A size of 4 or less means the list holds nothing but
		// the placeholders: 4 items shows the empty view, and 5 hides it.
		if (seznamMemesAdapter != null && emptyLinear != null && tabType.equals("FAVORITE")) {
			Log.i(LOG_TAG, "checkShowEmptyText " + seznamMemesAdapter.size());
			if (seznamMemesAdapter.size() <= 4) {
				emptyLinear.setVisibility(View.VISIBLE);
			} else {
				emptyLinear.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onAttach(Context context) {
	    super.onAttach(context);
		isAttached = true;
        Log.i(LOG_TAG, "onAttach");
	}

	@Override
	public void onDetach() {
	    super.onDetach();
		isAttached = false;
        Log.i(LOG_TAG, "onDetach");
	}


	/**
	 * Toggles the meme's favourite flag and shows a snackbar with undo, then stores the change by
	 * favourite index. It returns the new state, or the old state if the database step throws.
	 */
	public boolean setFavouriteMeme(final Meme izbranMeme) {
		String textAdded = getString(R.string.favAdded);
		String textRemoved = getString(R.string.favRemoved);
		System.currentTimeMillis();

		boolean oldValue = izbranMeme.isFavourite();
		boolean newValue = !oldValue;

		boolean clearDataAfterAdd;

		// Undo calls this method again on the same meme, which flips the flag back and writes the
		// reverse change at the same lastFavoritedMemeIndex.
		MemeLocalComonUi.FavoriteUndoListener favoriteUndoListener = new MemeLocalComonUi.FavoriteUndoListener() {
			@Override
			public boolean favoriteValueUndone() {
				return setFavouriteMeme(izbranMeme);
			}
		};

		// The flag and the snackbar change before the database write, which is why the catch block
		// restores the flag.
		if (oldValue) {
			izbranMeme.setFavourite(false);
			newValue = false;
			clearDataAfterAdd = false;

			MemeLocalComonUi.showFavoritesSnackBar(activity, relativeGridRecyclerParrent, textRemoved, favoriteUndoListener);
		} else {
			izbranMeme.setFavourite(true);
			newValue = true;
			clearDataAfterAdd = true;

			MemeLocalComonUi.showFavoritesSnackBar(activity, relativeGridRecyclerParrent, textAdded, favoriteUndoListener);
		}

		// A database failure puts the flag back and returns the previous state, so the list keeps
		// matching the stored favourites.
		try {
			dbVmesnik.open(activity);

			if (oldValue) {
				dbVmesnik.removeFavourite(izbranMeme.getFavouriteIndex());
			} else {
				dbVmesnik.addFavourite(izbranMeme.getFavouriteIndex());
			}
			dbVmesnik.close();
		} catch (Exception e) {
		    e.printStackTrace();
			izbranMeme.setFavourite(oldValue);
			memeGrid.getAdapter().notifyDataSetChanged();
			return oldValue;
		}

		// On the favourite tab, adding inserts the meme at lastFavoritedMemeIndex and removing
		// deletes that position. For example, unfavouriting item 2 removes index 2, and undo puts
		// the meme back at index 2.
		if (tabType.equals("FAVORITE")) {
			if (clearDataAfterAdd) {
				seznamMemesAdapter.add(lastFavoritedMemeIndex, izbranMeme);
			} else {
				seznamMemesAdapter.remove(lastFavoritedMemeIndex);
			}
			checkShowEmptyText();
		}

		RecyclerView.Adapter adapter = memeGrid.getAdapter();
		adapter.notifyDataSetChanged();

		return newValue;
	}

	/**
	 * Records the position before delegating, so the favourite tab knows where to remove or
	 * re-insert.
	 */
	public boolean setFavouriteMeme(final int zaporedni) {
		Meme izbranMeme = seznamMemesAdapter.get(zaporedni);
		lastFavoritedMemeIndex = zaporedni;
		return setFavouriteMeme(izbranMeme);
	}


	@Override
	public boolean favoriteValueChanged(int position) {
		return setFavouriteMeme(position);
	}

	@Override
	public boolean favoriteValueChanged(Meme meme) {
		return setFavouriteMeme(meme);
	}

	/**
	 * Does nothing while isFirstStart is true, that is, before the first load has been started.
	 */
	@Override
	public void notifyDataSetChanged() {
		if (!isFirstStart) {
			rcAdapter.notifyDataSetChanged();
		}
	}

}
