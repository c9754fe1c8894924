/*
 * Lists grid templates in a GridView, building the template list and requesting every preview on a
 * background thread before handing them to the adapter on the UI thread. onCreate reads the picker
 * flag from the hosting activity's intent, onCreateView inflates and finds the views, and
 * onActivityCreated styles the create label, wires its button and starts loading. The adapter
 * reads the fragment's gridTemplates list directly and shows either a template's preview bitmap or
 * a progress bar while that preview is null.
 */
package com.obletix.memegen6source;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.obletix.data.GridTemplate;
import com.obletix.fonts.storage.FontHelper;
import com.obletix.help.TextHelper;

import java.util.ArrayList;

public class GridsGridFragment extends Fragment {

    private Activity activity;

    private GridView gridGrid;
    private TextView textCreateGrid;
    private LinearLayout buttonCreateGrid;

    private ArrayList<GridTemplate> gridTemplates;
    private GridsGridAdapter gridsGridAdapter;

    /**
     * Taken from the activity intent's "isPicker" extra, false when the extra is absent.
     */
    private boolean isPicker;

    public GridsGridFragment() {
    }

    public static GridsGridFragment newInstance() {
        GridsGridFragment fragment = new GridsGridFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept because the loader thread and the adapter both use it after this
        // point.
        activity = getActivity();
        Intent intent = activity.getIntent();
        isPicker = intent.getBooleanExtra("isPicker", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_grids_grid, container, false);

        gridGrid = (GridView) view.findViewById(R.id.gridGrid);
        textCreateGrid = (TextView) view.findViewById(R.id.textCreateGrid);
        buttonCreateGrid = (LinearLayout) view.findViewById(R.id.buttonCreateGrid);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Typeface codeBoldFont = FontHelper.getCodeBoldFontTypeFace(activity);
        // The bold code font is applied only when the user has not chosen to keep the native font.
        if (!TextHelper.doKeepNativeFont(activity)) {
            textCreateGrid.setTypeface(codeBoldFont);
        }

        buttonCreateGrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(activity, "buttonCreateGrid", Toast.LENGTH_SHORT).show();
            }
        });

        loadGridTemplates();
    }

    /**
     * An empty list and adapter are attached first, so the grid shows nothing until the thread
     * posts its results; each call replaces both.
     */
    private void loadGridTemplates() {
        gridTemplates = new ArrayList<>();
        gridsGridAdapter = new GridsGridAdapter();
        gridGrid.setAdapter(gridsGridAdapter);
        Thread loadThread = new Thread(
                new Runnable() {
                    @Override
                    public void run() {

                        // Runs off the UI thread, so fetching the list and previews does not block
                        // the screen.
                        final ArrayList<GridTemplate> gridTemplateNextList = GridTemplate.getGridTemplatesList();

                        // Load previews in the background before showing them
                        for (int i=0; i<gridTemplateNextList.size(); i++) {
                            GridTemplate gridTemplate = gridTemplateNextList.get(i);
                            gridTemplate.getPreview(activity);
                        }

                        // Templates are added only after every preview has been requested. They
                        // are added and the adapter notified on the UI thread, since the grid
                        // reads the list and notifyDataSetChanged touches views.

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                gridTemplates.addAll(gridTemplateNextList);
                                gridsGridAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
        );
        loadThread.start();

    }


    /**
     * A non-static inner class so it can read gridTemplates and activity; mInflater is obtained at
     * construction, which is why the adapter is only built after onCreate has set activity.
     */
    public class GridsGridAdapter extends BaseAdapter {
        private final LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return gridTemplates.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not a GridTemplate, so callers must look templates up
            // in gridTemplates.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final GridsViewHolder holder;
            GridTemplate gridTemplate = gridTemplates.get(position);

            // View holder pattern: a recycled row reuses the holder stored in its tag instead of
            // finding the child views again.
            if (convertView == null) {
                holder = new GridsViewHolder();
                convertView = mInflater.inflate(R.layout.grid_grid_item, null);
                holder.iconGrid = (ImageView) convertView.findViewById(R.id.iconGrid);
                holder.progressTemplate = (ProgressBar) convertView.findViewById(R.id.progressTemplate);
                convertView.setTag(holder);
            } else {
                holder = (GridsViewHolder) convertView.getTag();
            }

            // Both visibilities are set in each branch because a recycled row may still be in the
            // state left by another template.
            Bitmap gridBitmap = gridTemplate.getPreview(activity);
            if (gridBitmap != null) {
                holder.iconGrid.setVisibility(View.VISIBLE);
                holder.progressTemplate.setVisibility(View.GONE);
                holder.iconGrid.setImageBitmap(gridBitmap);
            } else {
                holder.iconGrid.setVisibility(View.GONE);
                holder.progressTemplate.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }

    /**
     * Caches one cell's image and progress views; it is stored as the cell's tag.
     */
    class GridsViewHolder {
        ImageView iconGrid;
        ProgressBar progressTemplate;
    }

}
