/*
 * Shows a four-column grid of memes whose source is picked by the type argument; type 100 filters
 * all memes by the search argument. The list seznamMemesAdapter is created in onCreate and handed
 * to MemeSelectGridAdapter in initView. After that it is only changed in place, so the adapter
 * always reads the current contents. The first onStart after a view is created calls loadData.
 * loadData builds a new list on a background thread, then copies it into the shared list on the UI
 * thread and notifies the adapter.
 */
package com.obletix.localmemes;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obletix.data.Meme;
import com.obletix.data.SearchHelper;
import com.obletix.memegen6source.R;

import java.util.ArrayList;
import java.util.List;

public class MemeSelectGridFragment extends Fragment {

    private static final String LOG_TAG = "MemeSelectGridFragment";
    public static final String ARG_SEARCH = "search";
    public static final String ARG_TYPE = "type";
    /**
     * Same instance the adapter holds. Replacing it instead of clearing and refilling it would
     * leave the grid reading the old list.
     */
    private ArrayList<Meme> seznamMemesAdapter;
    private int type;
    private String searchString;
    private RecyclerView memeGrid;
    private Activity activity;
    private MemeSelectGridAdapter rcAdapter;

    /**
     * Set back to true whenever a view is built, so each new view asks for one load from onStart.
     */
    boolean isFirstStart = true;
    /**
     * True from the start of a load until its result is in the adapter. Loads requested meanwhile
     * are dropped, not queued.
     */
    boolean isLoadingMemes = false;

    public MemeSelectGridFragment() {
    }

    public static MemeSelectGridFragment newInstance(int typeP, String searchP) {
        Log.i(LOG_TAG, "newInstance");
        MemeSelectGridFragment fragment = new MemeSelectGridFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, typeP);

        // A null search is left out of the bundle; onCreate then turns the missing value into an
        // empty string.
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
        if (getArguments() != null) {
            // Without arguments, type stays 0, which loads all memes.
            type = getArguments().getInt(ARG_TYPE);
            searchString =  getArguments().getString(ARG_SEARCH);
        }

        if (searchString == null) {
            searchString = "";
        }

        seznamMemesAdapter = new ArrayList<Meme>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Log.i(LOG_TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.grid_recycler_view, container, false);

        activity = getActivity();

        initView(rootView);

        return rootView;
    }

    private void initView(View rootView) {

        View fabAddContent = rootView.findViewById(R.id.extFabAddContent);
        View extFabRandomise = rootView.findViewById(R.id.extFabRandomise);

        // Both floating buttons in the shared layout are hidden on this screen.
        fabAddContent.setVisibility(View.GONE);
        extFabRandomise.setVisibility(View.GONE);

        memeGrid = (RecyclerView) rootView.findViewById(R.id.memeStaggeredGrid);

        rcAdapter = new MemeSelectGridAdapter(seznamMemesAdapter, getActivity());
        memeGrid.setAdapter(rcAdapter);

        isFirstStart = true;

        int columnCount = 4;

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), columnCount);
        memeGrid.setLayoutManager(gridLayoutManager);
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.i(LOG_TAG, "onStart");

        if (isFirstStart) {
            isFirstStart = false;
            loadData();
        }
    }

    public void loadData() {

        // Does nothing before the first onStart has cleared isFirstStart, or while another load is
        // running.
        if (!isFirstStart && !isLoadingMemes) {
            isLoadingMemes = true;

            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        // The build waits 100 ms first. An interrupt only prints the stack trace,
                        // and the load goes on.
                        Thread.sleep(100);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Filled on this background thread and never shown directly, so the adapter
                    // never sees a half-built list.
                    final ArrayList<Meme> seznamMemes = new ArrayList<>();
                    pripraviSeznamGledeNaType(seznamMemes);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clear, fill and notify all run together on the UI thread; only then
                            // is the guard released for the next load.
                            seznamMemesAdapter.clear();
                            seznamMemesAdapter.addAll(seznamMemes);
                            rcAdapter.notifyDataSetChanged();
                            isLoadingMemes = false;
                        }
                    });
                }
            }).start();
        }
    }

    private void pripraviSeznamGledeNaType(ArrayList<Meme> seznamMemes) {

        // Types 0 to 4 pick all, new, popular, favourite or random memes, and 100 picks search.
        // Any other value leaves the list empty, so the grid ends up cleared.
        switch (type) {
            case 0:
                pripraviSeznamMemes(seznamMemes);
                break;
            case 1:
                pripraviSeznamNewMemes(seznamMemes);
                break;
            case 2:
                pripraviSeznamPopularMemes(seznamMemes);
                break;
            case 3:
                pripraviSeznamFavouriteMemes(seznamMemes);
                break;
            case 4:
                pripraviSeznamRandomMemes(seznamMemes);
                break;
            case 100:
                pripraviSeznamSearchedMemes(seznamMemes);
                break;
        }

    }

    private void pripraviSeznamRandomMemes(ArrayList<Meme> seznamMemes) {
        ArrayList<Meme> memeRandom = Meme.getMemeRandom(activity.getApplication());
        seznamMemes.addAll(memeRandom);
    }

    private void pripraviSeznamSearchedMemes(ArrayList<Meme> seznamMemes) {
        ArrayList<Meme> memeSeznam = Meme.getMemeSeznam(activity);

        // Memes are copied into a SearchableMeme list because getWeightedSearchResult takes that
        // type. Results that are not Meme instances are dropped on the way back, and the order the
        // search returns is kept.
        ArrayList<SearchHelper.SearchableMeme> listToProcess = new ArrayList<>();
        listToProcess.addAll(memeSeznam);

        List<SearchHelper.SearchableMeme> searchResult = SearchHelper.getWeightedSearchResult(listToProcess, searchString);

        //Conversion back to ArrayList<Meme>
        ArrayList<Meme> memeSearchResuls = new ArrayList<>();
        for (SearchHelper.SearchableMeme s : searchResult) {
            if (s instanceof Meme) {
                memeSearchResuls.add((Meme) s);
            }
        }

        //nastavi se rezultat
        seznamMemes.addAll(memeSearchResuls);
    }

    private void pripraviSeznamMemes(ArrayList<Meme> seznamMemes) {
        ArrayList<Meme> memeSeznam = Meme.getMemeSeznam(activity);
        seznamMemes.addAll(memeSeznam);
    }

    private void pripraviSeznamPopularMemes(ArrayList<Meme> seznamMemes) {
        ArrayList<Meme> memesPopular = Meme.getMemeSeznamPopular(activity.getApplication());
        seznamMemes.addAll(memesPopular);
    }

    private void pripraviSeznamFavouriteMemes(ArrayList<Meme> seznamMemes) {
        ArrayList<Meme> favouriteMemeList = Meme.getMemeSeznamFavourite(activity.getApplication());
        seznamMemes.clear();
        seznamMemes.addAll(favouriteMemeList);
    }

    private void pripraviSeznamNewMemes(ArrayList<Meme> seznamMemes) {
        ArrayList<Meme> memesPopular = Meme.getNewMemeSeznam(activity.getApplication());
        seznamMemes.addAll(memesPopular);
    }
}
