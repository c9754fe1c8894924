/*
 * Shows one tab of memes in a ListView, chosen by the type string passed to newInstance, and lets
 * the user open a meme in the generator or toggle it as a favourite. onStart triggers loadData
 * once. loadData builds the list on a worker thread into seznamMemesTemp, then swaps it on the UI
 * thread into seznamMemes, the same list the MemeAdapter wraps. The adapter loads thumbnails on
 * per-row threads backed by a shared bitmap cache. Favourite taps write through DbVmesnik, offer
 * undo via a snackbar, and in the FAVORITE tab insert or remove the row in place.
 */
package com.obletix.localmemes;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obletix.adsclassic.InHouseAds;
import com.obletix.data.Meme;
import com.obletix.data.SearchHelper;
import com.obletix.fonts.storage.FontHelper;
import com.obletix.help.BitmapMemoryCache;
import com.obletix.help.CompositeListViewScrollListener;
import com.obletix.help.DbVmesnik;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.AppVersion;
import com.obletix.memegen6source.FileSharer;
import com.obletix.memegen6source.GeneratorActivity;
import com.obletix.memegen6source.MainActHelper;
import com.obletix.memegen6source.MainActivity;
import com.obletix.memegen6source.R;
import com.obletix.ui.ZdExtFabHelper;

import java.util.ArrayList;
import java.util.List;

public class MemeListFragment extends Fragment implements AdapterView.OnItemClickListener, MemeTabListener {
	private static final String LOG_TAG = "MemeListFragment";
	/**
	 * Bundle keys for the tab type and the optional search text, read back in onCreate.
	 */
	public static final String ARG_TYPE = "type";
    public static final String ARG_SEARCH = "search";
    private String tabType;
	private ArrayList<Meme> seznamMemes;
	private ArrayList<Meme> seznamMemesTemp;
	/**
	 * Drawables for the star button; in the FAVORITE tab a favourited row shows the delete icon
	 * instead of the on-star.
	 */
	int star_off_id = R.drawable.icon_star_off;
	int star_on_id = R.drawable.icon_star_on;
	int star_delete_id = R.drawable.icon_x_on;
	private Activity activity;
	private MemeAdapter memeAdapter;
	private ListView mListView;
	private static int currentApiVersion;
	private DbVmesnik dbVmesnik;
	private Boolean isFreeVersion;
	private BitmapMemoryCache bitmapMemoryCache;
	/**
	 * Stays true from initView until the first onStart, so loadData and notifyDataSetChanged do
	 * nothing before the views and empty state are set up.
	 */
	boolean isFirstStart = true;
	/**
	 * Set while a background load runs and cleared on the UI thread after the swap, so repeated
	 * loadData calls, such as quick taps on the random button, don't start overlapping loads.
	 */
	private boolean isLoadingMemes = false;
    private RelativeLayout relativeListParrent;
    private LinearLayout emptyLinear;
    private TextView textEmptyTitle;
    private TextView textEmptySubTitleTitle;
    /**
     * Row position of the last favourite toggle made from a row; the FAVORITE tab adds or removes
     * the row there, and undo reuses it when toggling the same meme back.
     */
    private int lastFavoritedMemeIndex;
    private boolean isPicker = false;
    private String searchString;

    private View extFabRandomise;
    private ImageView imageEmpty;

    static {
		currentApiVersion = Build.VERSION.SDK_INT;
	}
	
	//newInstance constructor for creating fragment with arguments
	public static MemeListFragment newInstance(String tabTypeP, String searchP) {
		MemeListFragment fragment = new MemeListFragment();
		Bundle args = new Bundle();
		args.putString(ARG_TYPE, tabTypeP);
		// The search key is only stored when given; onCreate turns a missing value into an empty
		// string.
		if(searchP!=null) {
            args.putString(ARG_SEARCH, searchP);
        }
        fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		Intent intent = activity.getIntent();
		// Picker mode comes from the hosting activity's intent, not the fragment arguments; it
		// makes item taps start the generator for a result.
		isPicker = intent.getBooleanExtra("isPicker", false);
		isFreeVersion = AppVersion.isFreeVersion(activity);
		
		if (getArguments() != null) {
			tabType = getArguments().getString(ARG_TYPE);
            searchString = getArguments().getString(ARG_SEARCH);
		}

        if(searchString == null) {
            searchString = "";
        }

		dbVmesnik = new DbVmesnik();
		seznamMemes = new ArrayList<Meme>();
		seznamMemesTemp = new ArrayList<Meme>();
		bitmapMemoryCache = BitmapMemoryCache.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_view_full, container, false);
		// The adapter wraps seznamMemes itself, so later changes to that list show up after
		// notifyDataSetChanged.
		memeAdapter = new MemeAdapter(activity, R.layout.meme_item_ads, seznamMemes);
		initView(view);
		return view;
	}

	//Initiate view
	private void initView(View view) {
		mListView = (ListView)view.findViewById(android.R.id.list);
		mListView.setAdapter(memeAdapter);
		mListView.setOnItemClickListener(this);

		CompositeListViewScrollListener compositeOnScrollListener = new CompositeListViewScrollListener();
		// The same composite listener is handed to the add-content button helper, which receives
		// list scroll events through it.
		mListView.setOnScrollListener(compositeOnScrollListener);
		ZdExtFabHelper fobHelper = new ZdExtFabHelper(view.findViewById(R.id.extFabAddContent), null, compositeOnScrollListener, R.string.customMeme, null, 100);
		fobHelper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                addContent();
			}
		});

		extFabRandomise = view.findViewById(R.id.extFabRandomise);
		// Only the RANDOM tab shows the randomise button; each tap calls loadData, which asks
		// Meme.getMemeRandom for a list again.
		if(tabType.equals("RANDOM")) {
			extFabRandomise.setVisibility(View.VISIBLE);
			ZdExtFabHelper randomFabHelper = new ZdExtFabHelper(extFabRandomise, null, null, R.string.radnom2, R.drawable.ic_random, 100);
			randomFabHelper.shink();
			randomFabHelper.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadData();
				}
			});
		} else {
			extFabRandomise.setVisibility(View.GONE);
		}

		// Reset here so a recreated view waits for the next onStart before loading.
		isFirstStart = true;
        relativeListParrent = (RelativeLayout) view.findViewById(R.id.relativeListParrent);
        bindEmptyTitle(view);
	}

    private void bindEmptyTitle(View view) {
        emptyLinear = (LinearLayout) view.findViewById(R.id.emptyLinear);
        imageEmpty = (ImageView) view.findViewById(R.id.imageEmpty);
        textEmptyTitle = (TextView) view.findViewById(R.id.textEmptyTitle);
        textEmptySubTitleTitle = (TextView) view.findViewById(R.id.textEmptySubTitle);
    }
	
	@Override
	public void onStart() {
		super.onStart();
		// Loads only on the first start after the view is built; later starts keep the existing
		// list. The flag is cleared before loadData because loadData returns early while it is
		// set.
		if(isFirstStart) {
			isFirstStart = false;
            setEmptyUi();
			loadData();
		}
	}

    private void setEmptyUi() {
        // The search tab gets a no-results message; every other tab shows the favourites hint.
        if(tabType.equals("SEARCH")) {
            textEmptyTitle.setText(R.string.ooops);
            textEmptySubTitleTitle.setText(R.string.noResultsTryFewer);
            imageEmpty.setImageResource(R.drawable.empty_search);
            emptyLinear.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            textEmptyTitle.setText(R.string.aLittleEmpty);
            textEmptySubTitleTitle.setText(R.string.tapOnStarToAdd);
            imageEmpty.setImageResource(R.drawable.empty_favorite);
            emptyLinear.setGravity(Gravity.CENTER);

        }
    }
	
	public void loadData() {
		Log.i(LOG_TAG, "loadData");

		if(isFirstStart || isLoadingMemes) {
			//ne loadaj, che je se na pocetku
			return;
		}
			// The list is built on a worker thread, then copied on the UI thread into the list the
			// adapter reads, so the adapter's list is only changed on the UI thread.
			isLoadingMemes = true;
			new Thread(new Runnable() {
				public void run() {

					try {
						// Pauses 50 ms before building the list; an interrupt is only logged and
						// loading carries on.
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					seznamMemesTemp.clear();
					pripraviSeznamGledeNaType();
					// Free builds pass the list to InHouseAds.addMemeAds only when the frequency
					// is positive; a frequency of zero or less skips that call.
					if(isFreeVersion){
						int freq = InHouseAds.getInHouseAdListFrequency(activity);
						if(freq>0) {
							InHouseAds.addMemeAds(seznamMemesTemp, freq);
						}
					}
					// The blank item is added after any ads, so the list always ends with it.
					addLastEmptyItem();
					activity.runOnUiThread(new Runnable() {
						public void run() {
                            seznamMemes.clear();
                            seznamMemes.addAll(seznamMemesTemp);
							memeAdapter.notifyDataSetChanged();
							// Cleared only after the swap, so a new load can't start until this
							// one is on screen.
							isLoadingMemes = false;
                            checkShowEmptyText();
						}
					});
				}
			}).start();
	}

	public void notifyDataSetChanged() {
		// Ignored before the first onStart.
		if(!isFirstStart) {
			memeAdapter.notifyDataSetChanged();
		}
	}

	private void pripraviSeznamGledeNaType() {
		// An unrecognised type adds nothing, leaving only the trailing blank item.
		if(tabType.equals("ALL")){
			pripraviSeznamMemes();
		} else if(tabType.equals("NEW")) {
			pripraviSeznamNewMemes();
		} else if(tabType.equals("POPULAR")) {
			pripraviSeznamPopularMemes();
		} else if(tabType.equals("FAVORITE")) {
			pripraviSeznamFavouriteMemes();
		} else if(tabType.equals("RANDOM")) {
			pripraviSeznamRandomMemes();
		} else if(tabType.equals("SEARCH")) {
            pripraviSeznamSearchedMemes();
        }
	}

    private void pripraviSeznamRandomMemes() {
        Application application = activity.getApplication();
        ArrayList<Meme> memeRandom = Meme.getMemeRandom(application);
        seznamMemesTemp.addAll(memeRandom);
    }

	private void pripraviSeznamSearchedMemes() {
        ArrayList<Meme> sourceList = Meme.getMemeSeznam(activity);

        // Memes are copied into a list of the searchable type the helper takes; the results are
        // then cast back, keeping only Meme objects in the helper's order.
        ArrayList<SearchHelper.SearchableMeme> memes = new ArrayList<>();
        memes.addAll(sourceList);

        List<SearchHelper.SearchableMeme> list = SearchHelper.getWeightedSearchResult(memes, searchString);

        ArrayList<Meme> newList = new ArrayList<>();
        for (SearchHelper.SearchableMeme searchableMeme : list) {
            if(searchableMeme instanceof Meme){
                Meme meme = (Meme) searchableMeme;
                newList.add(meme);
            }
        }

        seznamMemesTemp.addAll(newList);
    }

    private void pripraviSeznamMemes() {
		ArrayList<Meme> memeSeznam = Meme.getMemeSeznam(activity);
		seznamMemesTemp.addAll(memeSeznam);
	}

	private void pripraviSeznamPopularMemes() {
		Application application = activity.getApplication();
		ArrayList<Meme> memeSeznamPopular = Meme.getMemeSeznamPopular(application);
		seznamMemesTemp.addAll(memeSeznamPopular);
	}

	private void pripraviSeznamFavouriteMemes() {
		Application application = activity.getApplication();
		ArrayList<Meme> memeSeznamFavourite = Meme.getMemeSeznamFavourite(application);
		seznamMemesTemp.addAll(memeSeznamFavourite);
	}

	private void pripraviSeznamNewMemes() {
		Application application = activity.getApplication();
		ArrayList<Meme> newMemeSeznam = Meme.getNewMemeSeznam(application);
		seznamMemesTemp.addAll(newMemeSeznam);
	}

	private void addLastEmptyItem() {
		// Blank row with originalIndex -3; getView hides both its content and ad layouts, and taps
		// on it are ignored. checkShowEmptyText counts on this row being present.
		Meme meme = new Meme("", null, "", -3);
		seznamMemesTemp.add(meme);	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.i(LOG_TAG, "onItemClick: " + position);

		// The row position indexes seznamMemes directly because the adapter shows that list.
		Meme meme = seznamMemes.get(position);
		int naslov = meme.originalIndex;

		// originalIndex values -1, -2 and -3 do nothing on tap; -4 opens the paid store or pro
		// screen; any other value is passed as the zaporedni extra to GeneratorActivity. For
		// example, a row with originalIndex 12 launches the generator with zaporedni 12.
		if(naslov != -1 && naslov != -2 && naslov != -3){
			if(naslov == -4){
				InHouseAds.launchPaidStoreOrProScreen(activity, InHouseAds.Analytics_param_meme);
			} else {
				Intent intent = new Intent(activity, GeneratorActivity.class);
				intent.putExtra("zaporedni", naslov);
                // In picker mode the generator is started for a result with
                // FileSharer.CODE_PICKER; otherwise MainActHelper handles the launch.
                if(isPicker){
                    intent.putExtra("isPicker", true);
                    activity.startActivityForResult(intent, FileSharer.CODE_PICKER);
                } else {
                    MainActHelper.launchIntentOrStoreForAd(activity, intent);
                }
			}
		}
	}

    /**
     * Requires the host activity to be a MainActivity; any other host makes this cast throw.
     */
    private void addContent() {
            ((MainActivity) activity).addContent();
    }

    private void checkShowEmptyText() {
		if(seznamMemes != null) {
			// Size 1 or less counts as empty because a loaded list always holds the trailing blank
			// row. For example, no favourites gives [blank], size 1, so the empty view is shown.
			if(seznamMemes.size()<=1){
                emptyLinear.setVisibility(View.VISIBLE);
			} else {
                emptyLinear.setVisibility(View.GONE);
			}


		}
	}
	
	//MemeAdapter
	private class MemeAdapter extends ArrayAdapter<Meme> {

		private final LayoutInflater mInflater;
		/**
		 * Same list object as seznamMemes, so rows always read the fragment's current data.
		 */
		ArrayList<Meme> memeItems;
		private final int itemViewId;
		Typeface fontCode;

		public MemeAdapter(Context context, int itemViewId, ArrayList<Meme> memeItems) {
			super(context, itemViewId, memeItems);
			fontCode = FontHelper.getCodeBoldFontTypeFace(activity);
			this.memeItems = memeItems;
			this.itemViewId = itemViewId;
			mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		//setaj favorite in updajtaj ui
		public boolean setFavouriteMeme(final Meme izbranMeme) {
            // Toggles the meme's favourite flag, shows a snackbar whose undo calls this method
            // again with the same meme to flip it back, then writes the change through DbVmesnik.
            // If the database step throws, the flag is restored and the old state returned, with
            // no list change. Returns whether the meme is now a favourite.
            String addedText = getString(R.string.favAdded);
            String removedText = getString(R.string.favRemoved);
            long timeInMillis = System.currentTimeMillis();
			boolean isSelected = izbranMeme.isFavourite();
            MemeLocalComonUi.FavoriteUndoListener undoListener = new MemeLocalComonUi.FavoriteUndoListener() {
                @Override
                public boolean favoriteValueUndone() {
					return setFavouriteMeme(izbranMeme);
                }
            };
            boolean isNowFavorite = false;
            if(isSelected){
                izbranMeme.setFavourite(false);
 				MemeLocalComonUi.showFavoritesSnackBar(activity, relativeListParrent, removedText, undoListener);
            } else {
                izbranMeme.setFavourite(true);
				MemeLocalComonUi.showFavoritesSnackBar(activity, relativeListParrent, addedText, undoListener);
                isNowFavorite = true;
            }
			//update da se zapise - favorite
			try {
				// The database is opened for this single write and closed after it.
				dbVmesnik.open(activity);
				if(isSelected){
					//iz fav v nefav
					dbVmesnik.removeFavourite(izbranMeme.getFavouriteIndex());
                } else {
					//iz nefav v fav
					dbVmesnik.addFavourite(izbranMeme.getFavouriteIndex());
				}
				dbVmesnik.close();
			} catch (Exception e) {
				e.printStackTrace();
				izbranMeme.setFavourite(isSelected);
				return isSelected;
			}

            // In the FAVORITE tab the row is edited in place at lastFavoritedMemeIndex: unstarring
            // row 2 removes it, and undo re-adds the meme at index 2.
            if(tabType.equals("FAVORITE")){
                if(isNowFavorite){
                    seznamMemes.add(lastFavoritedMemeIndex, izbranMeme);
                } else {
                    seznamMemes.remove(lastFavoritedMemeIndex);
                }

                checkShowEmptyText();
 			}

            // Rebinds the rows so every star icon matches the new flags.
            memeAdapter.notifyDataSetChanged();

            return isNowFavorite;
		}

        public boolean setFavouriteMeme(final int zaporedni) {
            // Records the position before toggling; the FAVORITE tab uses it to remove or
            // re-insert the row.
            lastFavoritedMemeIndex = zaporedni;
            Meme izbranMeme = seznamMemes.get(zaporedni);
            return setFavouriteMeme(izbranMeme);
        }

		//getView
		@Override
		public View getView(final int positionCopy, View convertView, ViewGroup parent) {

			MemeListViewHolder holder;
			final View rowView;
			
			//initi viewholder, uzemi prej ze inflatane view - hitrejse tko
			if (convertView == null) {
				holder = new MemeListViewHolder();
				rowView = mInflater.inflate(itemViewId, null);
				// Do some initialization
				holder.textIme = (TextView) rowView.findViewById(R.id.text_ime);
				holder.iconMeme = (ImageView) rowView.findViewById(R.id.icon_meme);
				holder.favButton = (ImageView) rowView.findViewById(R.id.favButton);
				holder.relativeMemeAd = (RelativeLayout) rowView.findViewById(R.id.relativeMemeAd);
				holder.relativeMemeItem = (RelativeLayout) rowView.findViewById(R.id.relativeMemeItem);
				rowView.setTag(holder);
			} else {
				rowView = convertView;
				holder = (MemeListViewHolder) rowView.getTag();
			}

			//uzemi objekt in updajtaj view
			final Meme memeItem = memeItems.get(positionCopy);
			// The icon stays hidden until this row's image is set, so a recycled row doesn't show
			// the previous meme's picture.
			holder.iconMeme.setVisibility(View.INVISIBLE);
			// originalIndex -4 shows the ad layout and -3 shows nothing. Other negative values
			// show the item without a star, and 0 or more shows the item with a star matching the
			// favourite flag.
			if(memeItem.originalIndex == -4){
				holder.relativeMemeItem.setVisibility(View.GONE);
				holder.relativeMemeAd.setVisibility(View.VISIBLE);
			} else if(memeItem.originalIndex == -3){
				holder.relativeMemeItem.setVisibility(View.GONE);
				holder.relativeMemeAd.setVisibility(View.GONE);
			} else if(memeItem.originalIndex <= -1){
				holder.relativeMemeItem.setVisibility(View.VISIBLE);
				holder.relativeMemeAd.setVisibility(View.GONE);
				holder.favButton.setVisibility(View.GONE);
			} else {
				holder.relativeMemeItem.setVisibility(View.VISIBLE);
				holder.relativeMemeAd.setVisibility(View.GONE);
				holder.favButton.setVisibility(View.VISIBLE);
                if(memeItem.isFavourite()) {
                    if(tabType.equals("FAVORITE")){
                        holder.favButton.setImageDrawable(activity.getResources().getDrawable(star_delete_id));
                    } else {
                        holder.favButton.setImageDrawable(activity.getResources().getDrawable(star_on_id));
                    }
 				} else {
                    holder.favButton.setImageDrawable(activity.getResources().getDrawable(star_off_id));
				}
			}

			//text
			holder.textIme.setTypeface(fontCode);
			final TextView textIme = holder.textIme;
			final ImageView iconMeme = holder.iconMeme;

			String imeZaPrikaz = memeItem.getImeZaPrikaz();
			imeZaPrikaz = TextHelper.capitalizeFirstLetters(imeZaPrikaz);

			holder.textIme.setText(imeZaPrikaz);

			// Rows -4 and -3 get no icon; -2 gets the search icon and yellow text; all others load
			// the meme thumbnail.
			if(memeItem.originalIndex == -4 || memeItem.originalIndex == -3) {}
			else if(memeItem.originalIndex == -2) {
                iconMeme.setImageResource(R.drawable.ic_search_big);
                holder.textIme.setTextColor(activity.getResources().getColor(R.color.memeItemTextYellow));
				iconMeme.setVisibility(View.VISIBLE);
				// Zeroing lastThreadId makes any thumbnail thread still running for this recycled
				// row drop its result.
				holder.lastThreadId = 0;
            }
			else {

				textIme.setTextColor(activity.getResources().getColor(R.color.memeItemText));
				
				//Preveri, če memory cache vsebuje sliko
				Bitmap bitmapFotInMemory = bitmapMemoryCache.getBitmapFromMemCache(memeItem.getImeSlike());
				if(bitmapFotInMemory!=null) {
					iconMeme.setImageBitmap(bitmapFotInMemory);  
					iconMeme.setVisibility(View.VISIBLE);
					holder.lastThreadId = 0;
				} else {
					//Slike ni bilo v memory-u, zato generiraj async, cache in prikazi
					final Runnable r = new Runnable() {
						public void run() {
							final MemeListViewHolder viewHolder = holder;
							long myId = Thread.currentThread().getId();
	
				        	final Bitmap previewSlikice = memeItem.getThumbail(activity);
	                    	if(viewHolder.lastThreadId == myId){
	                    		//je ziher da ze pravi thread
		                        activity.runOnUiThread(new Runnable() {
		    						public void run() {
		    							MemeListViewHolder viewHolder = holder;
		                            	if(viewHolder.lastThreadId == myId){
		                            		iconMeme.setImageBitmap(previewSlikice);  
		                            		iconMeme.setVisibility(View.VISIBLE);
		                                    //cache
		                        			bitmapMemoryCache.addBitmapToMemoryCache(memeItem.getImeSlike(), previewSlikice);
		                            	}
		    						}
		    					});
	                    	}
						}
					};
    	
					Thread t = new Thread(r);
					holder.lastThreadId = t.getId();
					t.start();
				}
			}
			
			// A new listener is set on each bind so that it uses this row's current position.
			holder.favButton.setOnClickListener(new View.OnClickListener() {
				
				public void switchFavorite(View v) {
					ImageView imageViewFavIcon = (ImageView)v;
					// The icon is set straight from the returned state, then the change is
					// reported through MemeTabFragment.favoriteMemeChanged.
					boolean isNowFav = setFavouriteMeme(positionCopy);
					if(isNowFav) {
						imageViewFavIcon.setImageDrawable(activity.getResources().getDrawable(star_on_id));
					} else {
						imageViewFavIcon.setImageDrawable(activity.getResources().getDrawable(star_off_id));
					}
                    MemeTabFragment.favoriteMemeChanged();
					
				}

				@Override
				public void onClick(View v) {
					switchFavorite(v);
					
				}
			});
			
			return rowView;
		}
	}

	/**
	 * Views of one row, plus the id of the thumbnail thread currently allowed to fill its icon; 0
	 * means none.
	 */
	private class MemeListViewHolder {
		TextView textIme;
		ImageView iconMeme;
		ImageView favButton;
		RelativeLayout relativeMemeAd;
		RelativeLayout relativeMemeItem;
		long lastThreadId = 0;
	}

}
