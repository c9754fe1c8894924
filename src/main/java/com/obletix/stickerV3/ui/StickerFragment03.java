/*
 * Shows one sticker category as a six-column grid and lets the user open the import dialog from an
 * extended floating button. The category index arrives through newInstance and is stored both in a
 * field and in the arguments bundle, which onCreate reads back after recreation. After each view
 * is created, the first onStart loads the category on a worker thread. It then replaces the
 * contents of the list the adapter holds by reference and refreshes the adapter on the grid's
 * thread. Calls to notifyLockedStateChanged redraw lock states, and they are ignored while no view
 * exists.
 */
package com.obletix.stickerV3.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obletix.memegen6source.R;
import com.obletix.sticker.StickerActivity;
import com.obletix.stickerV3.data.StickerV3;
import com.obletix.stickerV3.data.StickerV3Helper;
import com.obletix.stickerv2.data.StickerCategoryV2;
import com.obletix.stickerv2.data.StickerV2Factory;
import com.obletix.ui.ZdExtFabHelper;

import java.util.ArrayList;

public class StickerFragment03 extends Fragment implements StickerTabListener {
    private static final String ARG_INDEX = "ARG_INDEX";
    private static final String LOG_TAG = "StickerFragment03L";
    private Activity activity;
    private int stickerCategoryIndex;

    /**
     * Reset to true by onCreateView, so onStart loads data once per created view rather than on
     * every start.
     */
    private boolean isFirstStart = true;

    private RecyclerView stickerGrid;
    private StickerGridAdapter03 rcAdapter;

    /**
     * Serves as both the grid's column count and the number of blank placeholders appended, so the
     * placeholders always fill exactly one extra row.
     */
    private final int emptyItemCount = 6;
    /**
     * Created once in onCreate and handed by reference to each new adapter; loadStickerData
     * changes it in place rather than replacing it, so the adapter sees the new items.
     */
    private ArrayList<StickerV3> stickerArrayList;

    /**
     * Starts true so notifyLockedStateChanged does nothing before the first view and adapter
     * exist.
     */
    private boolean isViewDestroyed = true;

    public StickerFragment03() {

    }
    public static StickerFragment03 newInstance(int stickerCategoryIndex) {
        Log.i(LOG_TAG, "newInstance(" + stickerCategoryIndex + ")");

        StickerFragment03 fragment = new StickerFragment03();
        // The field is set directly so the index is usable before onCreate; the bundle copy is
        // what survives the fragment being recreated.
        fragment.stickerCategoryIndex = stickerCategoryIndex;

        Bundle args = new Bundle();
        args.putInt(ARG_INDEX, stickerCategoryIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(LOG_TAG, "onCreate");

        activity = getActivity();

        if (getArguments() != null) {
            stickerCategoryIndex = getArguments().getInt(ARG_INDEX);
        }

        stickerArrayList = new ArrayList<>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreateView(" + stickerCategoryIndex + ")");
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_sticker_03, container, false);
        isFirstStart = true;
        initVars();
        initView(view);
        return view;
    }

    private void initVars() {
        isViewDestroyed = false;
    }

    private void initView(View view) {
        stickerGrid = (RecyclerView) view.findViewById(R.id.stickerGrid);

        // Only category index 2 gets the edit entry in the sticker long-press menu.
        boolean showEdit = stickerCategoryIndex == 2;

        rcAdapter = new StickerGridAdapter03(stickerArrayList, activity, showEdit);
        stickerGrid.setAdapter(rcAdapter);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), emptyItemCount);
        stickerGrid.setLayoutManager(manager);

        View extFabView = view.findViewById(R.id.extFabAddContent);
        ZdExtFabHelper extFabHelper = new ZdExtFabHelper(extFabView, stickerGrid, null,  R.string.createSticker, R.drawable.ic_create_sticker, 100);
        // The click casts the host to StickerActivity, so this fragment only works inside that
        // activity.
        extFabHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StickerActivity)activity).showImportDialog2();
            }
        });
    }

    /**
     * Appends emptyItemCount stickers marked isEmpty, which the adapter renders invisible; with 6
     * columns this is one blank row after the last real sticker.
     */
    private void addLastEmptyItem() {
        for (int i = 0; i < emptyItemCount; i++) {
            StickerV3 stickerV3 = new StickerV3();
            stickerV3.isEmpty = true;
            stickerArrayList.add(stickerV3);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(isFirstStart) {
            isFirstStart = false;
            loadStickerData();

        }
     }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewDestroyed = true;
        Log.i(LOG_TAG, "onDestroyView(" + stickerCategoryIndex + ")");
    }

    private void loadStickerData() {
        // stickerGrid is only set in initView, so nothing is loaded if this runs before a view
        // exists.
        if (stickerGrid != null) {
            Runnable updateRunnable = new Runnable() {
                @Override
                public void run() {
                    // Runs off the main thread; the category is looked up by position in the
                    // factory's list, so the index must be within that list's range.
                    StickerCategoryV2 stickerCategoryV2 = StickerV2Factory.getStickers(activity).get(stickerCategoryIndex);
                    ArrayList<StickerV3> tempList = StickerV3Helper.makeArrayListFromStandard(stickerCategoryV2.stickerArrayList);

                    // The shared list is changed only inside this posted runnable, on the grid's
                    // thread, so clearing, refilling and refreshing happen together before the
                    // next layout pass.
                    stickerGrid.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Clearing first means a reload after the view is recreated does not
                            // duplicate stickers or placeholders.
                            stickerArrayList.clear();
                            stickerArrayList.addAll(tempList);

                            if (emptyItemCount > 0) {
                                addLastEmptyItem();
                            }

                            rcAdapter.notifyDataSetChanged();
                        }
                    }, 50);
                }
            };

            Thread t = new Thread(updateRunnable);
            t.start();

        }
    }


    @Override
    public void notifyLockedStateChanged() {
        Log.i(LOG_TAG, "notifyDataSetChanged(" + stickerCategoryIndex + ") isViewDestroyed: " + isViewDestroyed);
        // rcAdapter belongs to the most recently created view; skipping while destroyed avoids
        // refreshing a grid that is no longer shown.
        if (!isViewDestroyed) {
            rcAdapter.notifyDataSetChanged();
        }
    }
}
