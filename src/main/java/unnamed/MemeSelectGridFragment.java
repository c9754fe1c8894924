/*
 * Fragment showing items in a four-column grid filtered by an optional search string, with loading
 * run on a background thread. onCreate reads the type and search from the arguments, onCreateView
 * builds the grid around the items list, and onStart starts the first load. After that, each
 * search change starts another load. loadPending keeps a query that arrives before onStart from
 * starting a second load.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obletix.MemeGenerator.R;

import java.util.ArrayList;

public class MemeSelectGridFragment extends BaseFragment implements SearchListener {

    public ActivityContext2 activity;
    public boolean loadPending = true;
    public RecyclerView recyclerView;
    public ArrayList items;
    public ResultsAdapter adapter;
    public int type;
    public String search;

    /**
     * Search is stored only when non-null, and onCreate turns a missing value into an empty
     * string.
     */
    public static MemeSelectGridFragment newInstance(int tab, String search) {
        Log.i("MemeSelectGridFragment", "newInstance");

        MemeSelectGridFragment fragment = new MemeSelectGridFragment();
        Bundle args = new Bundle();
        args.putInt("type", tab);
        if (search != null) args.putString("search", search);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("MemeSelectGridFragment", "onCreate");

        // Taken again in onCreateView, which overwrites this value.
        activity = getActivity2();

        if (arguments != null) {
            type = arguments.getInt("type");
            search = arguments.getString("search");
        }

        // Defaults to empty so later code never sees a null search.
        if (search == null) search = "";

        // Created before the view, so the adapter built in onCreateView wraps this list.
        items = new ArrayList();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {

        Log.i("MemeSelectGridFragment", "onCreateView");

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.grid_recycler_view, container, false);

        activity = getActivity2();

        View fab = view.findViewById(R.id.extFabAddContent);
        fab.setVisibility(View.GONE);

        View fabRandomise = view.findViewById(R.id.extFabRandomise);
        fabRandomise.setVisibility(View.GONE);

        recyclerView = (RecyclerView) view.findViewById(R.id.memeStaggeredGrid);

        adapter = new ResultsAdapter(getActivity2(), items);

        recyclerView.setAdapter(adapter);
        // Set on every view creation, so each new view gets one load in onStart.
        loadPending = true;

        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(recyclerView.getContext(), 4);
        recyclerView.setLayoutManager(mLayoutManager);

        return view;
    }

    @Override
    public final void onStart() {
        called = true;

        Log.i("MemeSelectGridFragment", "onStart");

        // Trace: the first onStart sees true, clears it and starts one load. Later onStart calls
        // start nothing until onCreateView sets the flag again.
        if (loadPending) {
            loadPending = false;
            new Thread(new ActionRunnable(this, 5)).start();
        }
    }


    @Override
    public final void onSearchQueryChanged(String query) {

        search = query;

        // While loadPending is true the query is only stored in search, for the load that onStart
        // will start.
        if (!loadPending) {
            new Thread(new ActionRunnable(this, 5)).start();
        }
    }
}
