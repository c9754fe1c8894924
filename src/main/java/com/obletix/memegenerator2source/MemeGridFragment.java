/*
 * Shows a grid of memes whose contents depend on the "type" argument. onCreateView loads the
 * matching list into seznamMemes, and then onActivityCreated builds the adapter, so the list
 * exists before the grid asks for items. Tapping a cell's image opens GeneratorActivity, for a
 * result when the hosting intent says isPicker. Tapping its star calls setFavouriteMeme, which
 * stores the change through DbVmesnik and, in the favourites view, drops the item from the grid.
 */
package com.obletix.memegenerator2source;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obletix.help.DbVmesnik;
import com.obletix.help.DpiHelper;
import com.obletix.help.NastavitveHelper;

import java.util.ArrayList;
import java.util.Timer;

public class MemeGridFragment extends Fragment {
    /**
     * Read once when the class loads, then used to guard the scroll calls in initView.
     */
    private static int currentapiVersion = Build.VERSION.SDK_INT;

    private Activity activity = null;
    private Typeface fontForList;
    private ArrayList<Meme> seznamMemes;
    private Intent customIntent;
    private long resumeTime = 0;
    /**
     * Selects the list in pripraviSeznamGledeNaType. The value 3 (favourites) also changes the
     * star icon and makes unfavouriting remove the cell.
     */
    private int type = 0;
    protected boolean isPicker;
    private DbVmesnik dbVmesnik;
    private String searchString;
    private MemeGridAdapter memeGridAdapter;

    private int currentLayout = 0;
    private boolean isRunning = true;
    private EditText editSearch;
    private ImageButton buttonFloatSearch;
    private ImageButton buttonSearch;
    private ListView lwMemes;
    private RelativeLayout layoutSearch;
    private RelativeLayout layoutLogo;
    private Button buttonToBottom;
    private Button buttonToTop;
    private WebView webView = null;
    private Timer leadBoltTimer = null;

    private int screenSize = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        activity = getActivity();
        screenSize = DpiHelper.getScreenSize(activity);

        View rootView = inflater.inflate(R.layout.grid_view_full, container,
                false);

        // A missing "type" defaults to 1, the new-memes list. getArguments() must be non-null
        // here.
        type = getArguments().getInt("type", 1);
        searchString = getArguments().getString("search");
        // A missing search term becomes the empty string, so the filter always receives a string.
        if (searchString == null) {
            searchString = "";
        }
        // This must run after activity is assigned, because every loader reads it.
        pripraviSeznamGledeNaType();

        fontForList = Typeface.createFromAsset(activity.getAssets(),
                "fonts/CODE Bold.otf");

        resumeTime = NastavitveHelper.getFavTime(activity);
        dbVmesnik = new DbVmesnik();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Taken from the hosting activity's intent. When true, a tap starts the generator for a
        // result with request code 811.
        isPicker = getActivity().getIntent().getBooleanExtra("isPicker",
                false);
        // initView calls getView(), which returns the view only after onCreateView has returned
        // it.
        initView();
        super.onActivityCreated(savedInstanceState);
    }

    private void pripraviSeznamGledeNaType() {
        // A type matching no case, such as 4 or 5, leaves seznamMemes null, and getCount then
        // reports 0 cells.
        switch (type) {
            case 0:
                pripraviSeznamMemes();
                break;
            case 1:
                pripraviSeznamNewMemes();
                break;
            case 2:
                pripraviSeznamPopularMemes();
                break;
            case 3:
                pripraviSeznamFavouriteMemes();
                break;
            case 6:
                pripraviSeznamRandomMemes();
                break;
            case 100:
                pripraviSeznamSearchedMemes();
                break;

        }
    }

    private void pripraviSeznamRandomMemes() {
        // The loaded memes are copied into a new list, so later removals in setFavouriteMeme
        // change only this fragment's list.
        seznamMemes = new ArrayList<Meme>();

        ArrayList<Meme> nalozeniMemei = Meme
                .getMemeRandom(activity.getApplication());
        seznamMemes.addAll(nalozeniMemei);

    }

    private void pripraviSeznamSearchedMemes() {
        ArrayList<Meme> nalozeniMemei = Meme.getMemeSeznam(activity);
        // Unlike the other cases, seznamMemes is whatever list the filter returns, with no copy
        // made.
        seznamMemes = Meme.getMemeSeznamWithFilter(nalozeniMemei, searchString);
    }

    private void pripraviSeznamMemes() {
        seznamMemes = new ArrayList<Meme>();

        ArrayList<Meme> nalozeniMemei = Meme.getMemeSeznam(activity);
        seznamMemes.addAll(nalozeniMemei);
    }

    private void pripraviSeznamPopularMemes() {
        seznamMemes = new ArrayList<Meme>();

        ArrayList<Meme> nalozeniMemei = Meme
                .getMemeSeznamPopular(activity.getApplication());
        seznamMemes.addAll(nalozeniMemei);
    }

    private void pripraviSeznamFavouriteMemes() {
        seznamMemes = new ArrayList<Meme>();

        ArrayList<Meme> nalozeniMemei = Meme
                .getMemeSeznamFavourite(activity.getApplication());
        seznamMemes.addAll(nalozeniMemei);

    }

    private void pripraviSeznamNewMemes() {
        seznamMemes = new ArrayList<Meme>();

        ArrayList<Meme> nalozeniMemei = Meme.getNewMemeSeznam(activity.getApplication());
        seznamMemes.addAll(nalozeniMemei);
    }

    private void initView() {

        View rootView = getView();

        GridView imagegrid = (GridView) rootView.findViewById(R.id.memeGridView);
        memeGridAdapter = new MemeGridAdapter();
        imagegrid.setAdapter(memeGridAdapter);

        // Fast scroll is set up only on API 11 and later, and only when the setting is positive. A
        // value of 1 also moves the scrollbar to the left.
        int quickSrcollSetting = NastavitveHelper.getQuickScrollSetting(getActivity());
        if (currentapiVersion >= 11 && quickSrcollSetting > 0) {
            imagegrid.setFastScrollEnabled(true);
            if (quickSrcollSetting == 1){
                imagegrid.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_LEFT);
            }
            if (currentapiVersion >= 19) {
                // show the fast scroll thumb while scrolling, hide it a while after scrolling stops
                imagegrid.setOnScrollListener(new AbsListView.OnScrollListener() {
                    private static final int DELAY = 2000;

                    // Remembered when scrolling goes idle so the delayed runnable knows which view
                    // to hide the thumb on. The runnable clears it afterwards.
                    private AbsListView view;

                    private Handler handler = new Handler();

                    private Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                view.setFastScrollAlwaysVisible(false);
                                view = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    @Override
                    public void onScroll(
                            final AbsListView view,
                            final int firstVisibleItem,
                            final int visibleItemCount,
                            final int totalItemCount) {

                    }

                    @Override
                    public void onScrollStateChanged(
                            final AbsListView view, final int scrollState) {
                        try{
                            // Idle schedules the thumb to hide after 2000 ms. Any other state
                            // shows the thumb and cancels a pending hide, so scrolling again
                            // within two seconds keeps it visible.
                            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                                this.view = view;
                                handler.postDelayed(runnable, DELAY);
                            } else {
                                view.setFastScrollAlwaysVisible(true);
                                handler.removeCallbacks(runnable);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }




    }


    /**
     * Toggles the favourite flag of the item at list position zaporedni. It returns the new state,
     * or the old state when the database throws. The favourite time is saved and the toast shown
     * before the database is touched, so both happen even if the write fails.
     */
    public boolean setFavouriteMeme(final int zaporedni) {
        String added = getString(R.string.favAdded);
        String removed = getString(R.string.favRemoved);
        boolean returnValue;

        long timeNow = System.currentTimeMillis();
        NastavitveHelper.setFavTime(activity.getApplicationContext(), timeNow);

        Meme izbranMeme = seznamMemes.get(zaporedni);
        boolean isFavorite = izbranMeme.isFavourite();

        if (isFavorite) {
            izbranMeme.setFavourite(false);
            Toast.makeText(activity, removed, Toast.LENGTH_SHORT).show();
            returnValue = false;
        } else {
            izbranMeme.setFavourite(true);
            Toast.makeText(activity, added, Toast.LENGTH_SHORT).show();
            returnValue = true;
        }

        // The in-memory flag and toast are already set here. A database exception puts the flag
        // back and returns the previous state, so the grid keeps matching the stored favourites.
        try {
            dbVmesnik.open(activity);
            if (isFavorite) {
                dbVmesnik.removeFavourite(izbranMeme.getFavouriteIndex());
            } else {
                dbVmesnik.addFavourite(izbranMeme.getFavouriteIndex());
            }
            dbVmesnik.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            izbranMeme.setFavourite(isFavorite);
            memeGridAdapter.notifyDataSetChanged();
            return isFavorite;
        }
        // In the favourites view a successful toggle removes the cell. For example, removing
        // position 2 of 5 leaves 4 items, and the old position 3 becomes 2. notifyDataSetChanged
        // rebinds the cells so their click listeners pick up the shifted positions.
        if (type == 3) {
            seznamMemes.remove(zaporedni);
            memeGridAdapter.notifyDataSetChanged();
        }
        return returnValue;
    }


    /**
     * Caches a cell's child views in the cell's tag so that recycled cells skip findViewById.
     */
    class ViewHolder {
        int id;
        ImageView imageview;
        ImageView favButtonGrid;
    }

    /**
     * Reads seznamMemes from the enclosing fragment on every call, so list changes show after
     * notifyDataSetChanged.
     */
    public class MemeGridAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private int star_off_id = R.drawable.star_off;
        private int star_on_id = R.drawable.star_on;
        private int star_delete_id = R.drawable.delete;


        public MemeGridAdapter() {
            mInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // For screenSize values up to 2, the "_grid_normal" versions of the three icons are
            // used.
            if (screenSize <= 2) {
                star_off_id = R.drawable.star_off_grid_normal;
                star_on_id = R.drawable.star_on_grid_normal;
                star_delete_id = R.drawable.delete_grid_normal;
            }
        }

        @Override
        public int getCount() {
            if (seznamMemes != null) {
                return seznamMemes.size();
            } else {
                return 0;
            }
        }

        /**
         * Returns the position itself, not the Meme, and getItemId does the same.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            // Captured as final so the image click listener below acts on this cell's meme.
            final Meme memeItem = seznamMemes.get(position);
            ViewHolder holder;

            // A null convertView means a fresh cell to inflate and tag. Otherwise the recycled
            // cell's holder is reused.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = mInflater.inflate(R.layout.meme_grid_item, null);
                holder.imageview = (ImageView) convertView
                        .findViewById(R.id.icon_meme);
                holder.favButtonGrid = (ImageView) convertView
                        .findViewById(R.id.favButtonGrid);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.imageview.setId(position);
            // A new listener is set on every bind, replacing the one left by the recycled cell's
            // earlier position.
            holder.imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("MemeGridFragment", "MemeGridAdapter.onClick");
                    // -1 and -2 mark placeholder entries that do not open the generator
                    if ((memeItem.originalIndex != -1)
                            && (memeItem.originalIndex != -2)) {

                        Intent i = new Intent(activity, GeneratorActivity.class);
                        i.putExtra("zaporedni", memeItem.originalIndex);
                        if (isPicker) {
                            i.putExtra("isPicker", true);
                            // The activity receives the result for request code 811.
                            activity.startActivityForResult(i, 811);
                        } else {
                            activity.startActivity(i);
                        }
                    }

                }
            });
            // In the favourites view a favourite shows the delete icon, because tapping it removes
            // the cell. Elsewhere it shows the filled star, and non-favourites show the empty
            // star.
            if (memeItem.isFavourite()) {
                if (type == 3) {
                    holder.favButtonGrid.setImageDrawable(activity
                            .getResources().getDrawable(star_delete_id));
                } else {
                    holder.favButtonGrid.setImageDrawable(activity
                            .getResources().getDrawable(star_on_id));
                }

            } else {
                holder.favButtonGrid.setImageDrawable(activity.getResources()
                        .getDrawable(star_off_id));
            }
            final int positionCopy = position;
            holder.favButtonGrid.setOnClickListener(new View.OnClickListener() {

                public void switchFavorite(View v) {
                    ImageView tempView = (ImageView) v;
                    // Sets the icon from the returned state, so a failed database write shows the
                    // unchanged state.
                    boolean setOnOrOff = setFavouriteMeme(positionCopy);
                    if (setOnOrOff) {
                        tempView.setImageDrawable(activity.getResources()
                                .getDrawable(star_on_id));
                    } else {
                        tempView.setImageDrawable(activity.getResources()
                                .getDrawable(star_off_id));
                    }

                }

                @Override
                public void onClick(View v) {
                    Log.i("MemeGridFragment", "favButtonGrid.onClick");
                    switchFavorite(v);
                }
            });

            // An originalIndex of -2 shows the search icon in place of a thumbnail.
            if (memeItem.originalIndex == -2) {
                Bitmap previewSlikice = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_action_search);
                holder.imageview.setImageBitmap(previewSlikice);
            } else {
                Bitmap previewSlikice = memeItem.getThumbail(activity);
                holder.imageview.setImageBitmap(previewSlikice);
            }

            holder.id = position;
            return convertView;
        }
    }


}
