/*
 * Fragment that shows memes of one type, read from the "type" and "search" arguments, in a
 * four-column RecyclerView grid. onCreate prepares the database helper and an empty list, and the
 * adapter created in onCreateView shares that list, so filling or editing it and then notifying
 * the adapter updates the grid. Each new view sets needsLoad; the next onStart clears it and
 * starts a background load, and refreshGrid only redraws after that. toggleFavorite flips an
 * item's favorite flag, offers undo through a snackbar and stores the change. In the favorites
 * grid it also adds or removes the item at selectedIndex.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obletix.MemeGenerator.R;

import java.util.ArrayList;

public class MemeGridFragment extends BaseFragment implements MemeListener {

    public String type, search;
    public LinearLayout emptyLayout;
    public RecyclerView recyclerView;
    public RelativeLayout gridParent;
    public View randomFab;
    public boolean showAds;

    private static final String TAG = "MemeGridFragment2";
    public ArrayList<MemeItem> memes;
    public MemeGridAdapter adapter;
    public ActivityContext2 activity;
    public TextBinding database;
    public boolean needsLoad = true;
    public int selectedIndex;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        Log.i(TAG, "onAttach");
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");

        activity = getHostActivity();
        activity.getIntent().getBooleanExtra("isPicker", false);

        if (arguments != null) {
            type = arguments.getString("type");
            search = arguments.getString("search");
        }

        // From here on search is never null; it is "" when the argument is absent.
        if (search == null)
            search = "";

        database = new TextBinding(14);
        memes = new ArrayList<>();

        showAds = AppHelpers.shouldShowAds(activity);

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        Log.i(TAG, "onCreateView");

        View rootView = inflater.inflate(R.layout.grid_recycler_view, container, false);
        activity = getHostActivity();
        ImageUtils.screenLayoutCategory(activity);

        emptyLayout = (LinearLayout) rootView.findViewById(R.id.emptyLinear);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.memeStaggeredGrid);

        View addFabButton = rootView.findViewById(R.id.extFabAddContent);

        final FabButton fabAdd = new FabButton(addFabButton, recyclerView, null, R.string.customMeme, null);
        fabAdd.setClickListener(new GridFabAction(this, 0));

        this.randomFab = rootView.findViewById(R.id.extFabRandomise);
        // type must already be set from the arguments; it is dereferenced here and in
        // toggleFavorite and updateEmptyState.
        if (type.equals("RANDOM")) {
            randomFab.setVisibility(View.VISIBLE);
            FabButton fabRandom = new FabButton(randomFab, null, null, R.string.radnom2, Integer.valueOf(R.drawable.ic_random));
            fabRandom.configure();
            fabRandom.setClickListener(new GridFabAction(this, 1));
        } else {
            randomFab.setVisibility(View.GONE);
        }

        adapter = new MemeGridAdapter(memes, getHostActivity(), type, this);
        recyclerView.setAdapter(adapter);
        // Every new view hierarchy asks for a fresh load on the next onStart.
        needsLoad = true;

        GridLayoutManager layoutManager = new GridLayoutManager(rootView.getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);

        gridParent = (RelativeLayout) rootView.findViewById(R.id.relativeGridRecyclerParrent);

        return rootView;
    }

    @Override
    public final void onDetach() {
        superCalled = true;
        Log.i(TAG, "onDetach");
    }

    @Override
    public final void onStart() {
        superCalled = true;
        Log.i(TAG, "onStart");
        if (needsLoad) {
            // The flag is cleared before calling loadMemes, which starts the load thread only
            // while needsLoad is false.
            needsLoad = false;
            loadMemes();
        }
    }

    @Override
    public final void refreshGrid() {
        // Before the first load has started, notifying the adapter is skipped.
        if (!needsLoad) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void loadMemes() {
        if (!needsLoad) {
            (new Thread(new ActionRunnable(this, 2))).start();
        }
    }

    public final boolean toggleFavorite(MemeItem item) {
        String added = getString(R.string.favAdded);
        String removed = getString(R.string.favRemoved);
        System.currentTimeMillis();
        boolean wasFav = item.isFavorite;

        MultiRoleHolder l = new MultiRoleHolder(8, this, item);
        // The flag changes in memory before the database write, and the snackbar text follows the
        // previous state.
        if (wasFav) {
            item.isFavorite = false;
            CommonHelpers.showUndoSnackbar(activity, gridParent, removed, l);
        } else {
            item.isFavorite = true;
            CommonHelpers.showUndoSnackbar(activity, gridParent, added, l);
        }

        // A database failure is only printed; the item and the list keep their new state.
        try {
            database.open(activity);
            if (wasFav) {
                database.removeFavorite(item.id);
            } else {
                database.addFavorite(item.id);
            }

            ((DatabaseConnection) database.connection).close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (type.equals("FAVORITE")) {

            // selectedIndex must be valid for the list: at most size when adding and below size
            // when removing, or IndexOutOfBoundsException is thrown. For example, with 5 items and
            // index 2, unfavoriting removes the third item.
            if (!wasFav)
                memes.add(selectedIndex, item);
            else
                memes.remove(selectedIndex);

            updateEmptyState();
        }

        recyclerView.getAdapter().notifyDataSetChanged();
        // Returns the new favorite state.
        return !wasFav;
    }


    public final void updateEmptyState() {
        if (memes != null && emptyLayout != null && type.equals("FAVORITE")) {
            Log.i(TAG, "checkShowEmptyText " + memes.size());
            // With 4 or fewer items the empty layout shows: 3 items show it, 5 hide it.
            if (memes.size() <= 4) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }
}
