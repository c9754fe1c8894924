/*
 * Shows the background templates in a four-column grid, plus a button that opens the background
 * generator dialog with the recent background colors. The template list is created empty in
 * onCreate and handed to a new TemplateGridRecyclerAdapter each time the view is built. It is
 * filled from a background thread on the first onStart after each view creation.
 */
package com.obletix.backtemplates;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obletix.data.BackTemplate;
import com.obletix.dialogs.BackgroundGeneratorDialogV2;
import com.obletix.memegen6source.R;
import com.obletix.storage.RecentColorHelper;

import java.util.ArrayList;

public class TemplateGridRecyclerFragment extends Fragment {

    private static final String LOG_TAG = "TemplateGridRecL";

    /**
     * Captured in onCreate and used by both the loader thread and the create button.
     */
    private Activity activity;
    /**
     * The same instance the adapter holds; it must be changed in place, never replaced, or the
     * adapter would keep showing the old list.
     */
    private ArrayList<BackTemplate> templateList;
    private LinearLayout buttonCreateTemplate;

    private TemplateGridRecyclerAdapter rcAdapter;

    private RecyclerView memeGrid;
    /**
     * Gates loadData so that repeated onStart calls, such as returning from GeneratorActivity, do
     * not reload the list.
     */
    private boolean isFirstStart = true;
    public static TemplateGridRecyclerFragment newInstance() {
        return new TemplateGridRecyclerFragment();
    }

    public TemplateGridRecyclerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(LOG_TAG, "onCreate");
        this.activity = getActivity();
        // The list is created once per fragment instance, while the views and adapter may be
        // rebuilt many times.
        this.templateList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreateView");
        View v = inflater.inflate(R.layout.grid_template_recycler, container, false);
        initView(v);
        return v;
    }

    private void initView(View v){

        buttonCreateTemplate = (LinearLayout) v.findViewById(R.id.buttonCreateTemplate);
        buttonCreateTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BackgroundGeneratorDialogV2.makeBackgroundGeneratorDialog(activity, RecentColorHelper.getRecentColors(RecentColorHelper.DialogType.Background));

            }
        });

        //main grid and adapter
        memeGrid = v.findViewById(R.id.memeStaggeredGrid);
        rcAdapter = new TemplateGridRecyclerAdapter(templateList, getActivity());
        memeGrid.setAdapter(rcAdapter);

        // Reset whenever the view is rebuilt, so the next onStart loads data for the new adapter.
        this.isFirstStart = true;
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 4);
        memeGrid.setLayoutManager(mLayoutManager);

    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(LOG_TAG, "onStart");
        if(isFirstStart){
            isFirstStart = false;
            loadData();
        }
    }

    private void loadData(){
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Loading runs off the main thread; only the list swap below touches the UI.
                final ArrayList<BackTemplate> loadedList = BackTemplate.loadTemplateList(activity);

                activity.runOnUiThread(new Runnable() {
                    public void run() {

                        // An empty result leaves whatever the grid already shows untouched.
                        if(loadedList.size() > 0)  {

                            // Filled in place so the adapter's reference stays valid, then the
                            // adapter is told that all rows may have changed.
                            templateList.clear();
                            templateList.addAll(loadedList);
                            rcAdapter.notifyDataSetChanged();
                        }

                    }
                });
            }
        });
        t.start();
    }

}
