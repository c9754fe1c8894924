/*
 * Shows one list of memes, picked by the "type" argument, and lets the user open a meme in
 * GeneratorActivity or toggle it as a favourite. onCreateView loads the list through
 * pripraviSeznamGledeNaType and wraps it in MemeAdapter. onActivityCreated then finds the jump
 * buttons, sets up fast scroll and installs a scroll listener. That order matters, because
 * initView and getListView need the view that onCreateView returned. seznamMemes is the single
 * list shared by the adapter, the row click handler, the jump buttons and the favourite toggle.
 * Favourite changes are written through DbVmesnik, and their time is stored in settings.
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
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obletix.help.DbVmesnik;
import com.obletix.help.NastavitveHelper;

import java.util.ArrayList;
import java.util.Timer;

public class MemeListFragment extends ListFragment implements View.OnClickListener {

    /**
     * Platform API level, read once per process; the fast-scroll setup below turns features on
     * only when it is at least 11 or 19.
     */
    private static int currentapiVersion = Build.VERSION.SDK_INT;

    private Activity activity;
    private MemeAdapter memeAdapter;
    /**
     * The adapter is built on this same list object, so removing an entry here and calling
     * notifyDataSetChanged updates the rows on screen.
     */
    private ArrayList<Meme> seznamMemes;
    private ListView lwMemes;
    private Button buttonToTop;
    private Button buttonToBottom;

    private ImageButton buttonSearch;
    private ImageButton buttonFloatSearch;
    private EditText editSearch;

    private Typeface fontForList;

    /**
     * Created in onCreateView; setFavouriteMeme opens it and closes it around each single add or
     * remove.
     */
    private DbVmesnik dbVmesnik;

    private RelativeLayout layoutSearch;
    private RelativeLayout layoutLogo;



    // Which list is shown:
    //     type=0: all memes
    //	    =1: new memes
    //	    =2: popular memes
    //	    =3: favourite memes
    //	    =6: random memes
    //	    =100: search results
    private int type = 0;
    private int currentLayout = 0;
    private boolean isRunning = true;
    private boolean isPicker;

    /**
     * Favourite-change time read from settings when the view is created; setFavouriteMeme stores
     * the current time under the same setting on every toggle.
     */
    private long resumeTime = 0;
    private String searchString;

    private WebView webView = null;
    private Timer leadBoltTimer = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();

        View view = inflater.inflate(R.layout.list_view_full, container, false);

        // getArguments() must not be null here; when no "type" is given the new-memes list (1) is
        // shown, not the field's initial 0.
        type = getArguments().getInt("type", 1);
        searchString = getArguments().getString("search");

        // Search filtering always gets a non-null string, even when no "search" argument was
        // passed.
        if (searchString == null) {
            searchString = "";
        }

        // The list must exist before setAdapter, because the adapter keeps the list object it is
        // given at that moment.
        pripraviSeznamGledeNaType();
        fontForList = Typeface.createFromAsset(activity.getAssets(), "fonts/CODE Bold.otf");

        setAdapter();

        resumeTime = NastavitveHelper.getFavTime(activity);
        dbVmesnik = new DbVmesnik();

        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // In picker mode a chosen meme is opened for a result instead of as a plain activity.
        isPicker = getActivity().getIntent().getBooleanExtra("isPicker", false);

        initView();

        // Setting 0 leaves fast scroll off, 1 puts the thumb on the left, and any other positive
        // value keeps the default side.
        final int quickSrcollSetting = NastavitveHelper.getQuickScrollSetting(getActivity());
        if (currentapiVersion >= 11 && quickSrcollSetting > 0) {
            getListView().setFastScrollEnabled(true);

            if (quickSrcollSetting == 1) {
                getListView().setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_LEFT);
            }
        }

        // Keeps the fast-scroll thumb visible while the list moves and hides it 2 seconds after
        // the list stops. It also shows the jump-to-top and jump-to-bottom buttons only on long
        // lists.
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            private AbsListView view;

            private Handler handler = new Handler();
            // Posted with a delay when scrolling goes idle; it hides the thumb again and drops the
            // stored view reference.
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

            private static final int DELAY = 2000;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (currentapiVersion >= 19 && quickSrcollSetting > 0) {
                    // Going idle schedules the hide; any other scroll state cancels a pending
                    // hide, so a new scroll within 2 seconds keeps the thumb shown.
                    if (scrollState == SCROLL_STATE_IDLE) {
                        try {
                            this.view = view;
                            handler.postDelayed(runnable, DELAY);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            view.setFastScrollAlwaysVisible(true);
                            handler.removeCallbacks(runnable);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Buttons appear only on lists of more than 40 rows. Example: 100 rows, first
                // visible 50, 10 visible gives 40 rows below, so both buttons show; at first
                // visible 65 only 25 remain below, so only the top button shows.
                if (totalItemCount > 40) {
                    if (firstVisibleItem > 30) {
                        buttonToTop.setVisibility(View.VISIBLE);
                    } else {
                        buttonToTop.setVisibility(View.INVISIBLE);
                    }

                    int doKonca = totalItemCount - firstVisibleItem - visibleItemCount;
                    if (doKonca > 30) {
                        buttonToBottom.setVisibility(View.VISIBLE);
                    } else {
                        buttonToBottom.setVisibility(View.INVISIBLE);
                    }
                } else {
                    buttonToTop.setVisibility(View.INVISIBLE);
                    buttonToBottom.setVisibility(View.INVISIBLE);
                }

            }
        });

        // The parent call comes last, after the list view has been fully set up.
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * A type outside the listed cases loads no list here.
     */
    private void pripraviSeznamGledeNaType() {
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

    /**
     * Each loader copies the loaded memes into a fresh list, so later removals touch only this
     * fragment's list; the search loader keeps the filter result as it is.
     */
    private void pripraviSeznamRandomMemes() {
        seznamMemes = new ArrayList<Meme>();
        ArrayList<Meme> nalozeniMemei = Meme.getMemeRandom(activity.getApplication());
        seznamMemes.addAll(nalozeniMemei);
    }

    private void pripraviSeznamSearchedMemes() {
        ArrayList<Meme> nalozeniMemei = Meme.getMemeSeznam(activity);

        seznamMemes = Meme.getMemeSeznamWithFilter(nalozeniMemei, searchString);
    }

    private void pripraviSeznamMemes() {
        seznamMemes = new ArrayList<Meme>();
        ArrayList<Meme> nalozeniMemei = Meme.getMemeSeznam(activity);
        seznamMemes.addAll(nalozeniMemei);

    }

    private void pripraviSeznamPopularMemes() {
        seznamMemes = new ArrayList<Meme>();
        ArrayList<Meme> nalozeniMemei = Meme.getMemeSeznamPopular(activity.getApplication());
        seznamMemes.addAll(nalozeniMemei);
    }

    private void pripraviSeznamFavouriteMemes() {
        seznamMemes = new ArrayList<Meme>();
        ArrayList<Meme> nalozeniMemei = Meme.getMemeSeznamFavourite(activity.getApplication());
        seznamMemes.addAll(nalozeniMemei);
    }

    private void pripraviSeznamNewMemes() {
        seznamMemes = new ArrayList<Meme>();
        ArrayList<Meme> nalozeniMemei = Meme.getNewMemeSeznam(activity.getApplication());
        seznamMemes.addAll(nalozeniMemei);
    }


    private void initView() {
        View v = getView();

        buttonToTop = (Button) v.findViewById(R.id.buttonToTop);
        buttonToBottom = (Button) v.findViewById(R.id.buttonToBottom);

        buttonToTop.setOnClickListener(this);
        buttonToBottom.setOnClickListener(this);


    }


    /**
     * Must run after seznamMemes is filled; the adapter takes that list as its data.
     */
    private void setAdapter() {
        memeAdapter = new MemeAdapter(activity, R.layout.meme_item, seznamMemes);
        setListAdapter(memeAdapter);
    }


    /**
     * Binds each Meme to a meme_item row, with name, thumbnail and a favourite button whose icon
     * follows the meme's state.
     */
    private class MemeAdapter extends ArrayAdapter<Meme> {

        ArrayList<Meme> memeItems;

        public MemeAdapter(Context context, int textViewResourceId,
                           ArrayList<Meme> items) {
            super(context, textViewResourceId, items);
            this.memeItems = items;
        }


        /**
         * Toggles the favourite at the given row and returns the new state. A database failure puts
         * the flag back and returns the previous state.
         */
        public boolean setFavouriteMeme(int zaporedni) {
            String added = getString(R.string.favAdded);
            String removed = getString(R.string.favRemoved);

            long timeNow = System.currentTimeMillis();

            // Stored before the database write, so the time changes even when that write then
            // fails.
            NastavitveHelper.setFavTime(activity.getApplicationContext(), timeNow);
            Meme izbranMeme = seznamMemes.get(zaporedni);

            boolean isFavorite = izbranMeme.isFavourite();
            boolean returnValue;


            if (isFavorite) {
                izbranMeme.setFavourite(false);
                returnValue = false;

                Toast.makeText(activity, removed, Toast.LENGTH_SHORT).show();

            } else {
                izbranMeme.setFavourite(true);
                returnValue = true;


                Toast.makeText(activity, added, Toast.LENGTH_SHORT).show();

            }


            // The meme's favourite index is the database key; the original state (isFavorite)
            // decides whether to remove or add.
            try {
                dbVmesnik.open(activity);
                if (isFavorite) {
                    dbVmesnik.removeFavourite(izbranMeme.getFavouriteIndex());

                } else {
                    dbVmesnik.addFavourite(izbranMeme.getFavouriteIndex());

                }
                dbVmesnik.close();
            } catch (Exception e) {
                e.printStackTrace();
                izbranMeme.setFavourite(isFavorite);
                return isFavorite;
            }


            // In the favourites list a toggle can only be an un-favourite, so the row is dropped;
            // a failed write returned earlier and leaves the row in place.
            if (type == 3) {
                seznamMemes.remove(zaporedni);
                memeAdapter.notifyDataSetChanged();
            }

            return returnValue;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {


            View v = convertView;
            // Recycled row views are reused as they are; every field below is set again, so
            // nothing from the previous meme remains.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.meme_item, null);
            }
            Meme memeItem = memeItems.get(position);


            TextView textIme = (TextView) v.findViewById(R.id.text_ime);
            ImageView iconMeme = (ImageView) v.findViewById(R.id.icon_meme);
            ImageView favButton = (ImageView) v.findViewById(R.id.favButton);


            // A negative originalIndex marks a row that cannot be a favourite, so its button is
            // hidden.
            if (memeItem.originalIndex <= -1) {
                favButton.setVisibility(View.GONE);
            } else {

                favButton.setVisibility(View.VISIBLE);

                if (memeItem.isFavourite()) {
                    // In the favourites list the button acts as remove, so it shows a delete icon
                    // instead of a filled star.
                    if (type == 3) {
                        favButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.delete));
                    } else {
                        favButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.star_on));
                    }
                } else {
                    favButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.star_off));
                }
            }


            textIme.setTypeface(fontForList);
            textIme.setText(memeItem.getImeZaPrikaz());

            // Index -2 marks a special row drawn with the search icon and yellow text instead of a
            // meme thumbnail.
            if (memeItem.originalIndex == -2) {
                Bitmap previewSlikice = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_search);
                iconMeme.setImageBitmap(previewSlikice);
                textIme.setTextColor(activity.getResources().getColor(R.color.memeItemTextYellow));
            } else {

                Bitmap previewSlikice = memeItem.getThumbail(activity);
                iconMeme.setImageBitmap(previewSlikice);
                textIme.setTextColor(activity.getResources().getColor(R.color.memeItemText));
            }


            final int positionCopy = position;
            // The listener is replaced on each bind, because the recycled button may still hold
            // the position of an earlier row.
            favButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switchFavorite(v);
                }

                public void switchFavorite(View v) {
                    ImageView tempView = (ImageView) v;
                    boolean setOnOrOff = setFavouriteMeme(positionCopy);

                    // The icon follows the state that setFavouriteMeme returns, so a failed
                    // database write shows the unchanged state.
                    if (setOnOrOff) {
                        tempView.setImageDrawable(activity.getResources().getDrawable(R.drawable.star_on));
                    } else {
                        tempView.setImageDrawable(activity.getResources().getDrawable(R.drawable.star_off));
                    }
                }
            });

            return v;
        }

    }

    @Override
    public void onListItemClick(ListView l, View v, int zaporedni, long id) {
        Meme izbranMeme = seznamMemes.get(zaporedni);

        // Rows with index -1 or -2 open nothing; any other row passes its originalIndex to the
        // generator.
        if (izbranMeme.originalIndex != -1 && izbranMeme.originalIndex != -2) {
            Intent intent = new Intent(activity, GeneratorActivity.class);
            intent.putExtra("zaporedni", izbranMeme.originalIndex);
            if (isPicker) {
                intent.putExtra("isPicker", true);

                // Started through the host activity with request code 811, so the result arrives
                // in the activity, not in this fragment.
                activity.startActivityForResult(intent, 811);


            } else {

                activity.startActivity(intent);
            }

        }
        super.onListItemClick(l, v, zaporedni, id);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonToTop)) {
            getListView().setSelectionFromTop(0, 0);
        } else if (v.equals(buttonToBottom)) {
            // Jumps to the last row of the current list, including any rows removed since loading.
            int zadnji = seznamMemes.size() - 1;
            getListView().setSelectionFromTop(zadnji, 0);
        }
    }


}
