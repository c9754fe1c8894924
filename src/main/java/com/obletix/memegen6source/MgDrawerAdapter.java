/*
 * Adapter for the navigation drawer list that turns each MgDrawerItem into one of three row kinds
 * based on its id: -1 gives a divider, -2 a section title, and any other id a regular item with
 * icon, highlight and optional badge. getView inflates a fresh row on every call through
 * inflateItem and tags it with a ViewHolder. MainActivity supplies the list with setDrawerList and
 * the highlighted row with setIndexSelected; neither setter calls notifyDataSetChanged itself.
 */
package com.obletix.memegen6source;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletix.test.MemeLandTest;

import java.util.ArrayList;

public class MgDrawerAdapter extends BaseAdapter {
    private static final String LOG_TAG = "MgDrawerAdapter";
    private boolean isFbMsgVersion = false;

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_DIVIDER = 1;
    public static final int TYPE_TITLE = 2;
    private final MainActivity mActivity;
    private final LayoutInflater mInflater;
    /**
     * -1 matches no position, so no row is highlighted until setIndexSelected is called.
     */
    private int indexSelected = -1;


    public MgDrawerAdapter(MainActivity activity) {
        this.mActivity = activity;
        mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        isFbMsgVersion = AppVersion.isFbMsgVersion(activity);
    }

    private ArrayList<MgDrawerItem> items = new ArrayList<>();

    /**
     * Keeps the given list itself, not a copy, so later changes to it show up on the next getView.
     */
    public void setDrawerList(ArrayList<MgDrawerItem> drawerList) {
        items = drawerList;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId( int position ) {
        // Position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        int currentType = TYPE_ITEM;
        MgDrawerItem entry = null;
        entry = items.get(position);

        // -1 and -2 are reserved ids that mark divider and title rows; all other ids are normal
        // entries.
        if (items.get(position).getId() == -1) {
            currentType = TYPE_DIVIDER;
        } else if (items.get(position).getId() == -2) {
            currentType = TYPE_TITLE;
        } else {
            currentType = TYPE_ITEM;
        }

        // A new holder is made on every call and filled by inflateItem.
        ViewHolder holder = new ViewHolder();

        // Any recycled convertView is discarded, because inflateItem always inflates a new layout
        // for the three known types.
        convertView = inflateItem(currentType, convertView, holder);

        if (holder.type == TYPE_ITEM) {
            holder.textView.setText(entry.getName());
            Integer drawableId = entry.getDrawableId();
            if (holder.imageView != null) {
                if (drawableId == null) {
                    holder.imageView.setVisibility(View.GONE);
                } else {
                    holder.imageView.setVisibility(View.VISIBLE);
                    holder.imageView.setImageResource(drawableId);
                    // Padding depends on the entry id through MgDrawerItem.setPadding.
                    MgDrawerItem.setPadding(mActivity, holder.imageView, entry.getId());

                    // The highlight is set only inside this branch, so an item with no drawable
                    // keeps its layout's default background even when selected.
                    if (position == indexSelected) {
                        convertView.setBackgroundResource(R.color.actionBarRdeca);
                    } else {
                        convertView.setBackgroundResource(R.drawable.mg_drawer_item_back);
                    }
                }
            }

            // Only item rows set notificationCount. mgDrawerCircle is used alongside it without
            // its own null check.
            if (holder.notificationCount != null) {


                // Id 19 shows the subscription count as a badge, for example "3", and hides it
                // when the count is 0.
                if (entry.getId() == 19) {
                    holder.notificationCount.setVisibility(View.VISIBLE);

                    int subCount = MemeLandTest.getSubscriptionCount();

                    String txt = subCount + "";
                    holder.notificationCount.setText(txt);

                    if (subCount == 0) {
                        holder.notificationCount.setVisibility(View.GONE);
                    }

                    holder.mgDrawerCircle.setVisibility(View.GONE);
                } else if (entry.getId() == 23) {
                    holder.mgDrawerCircle.setVisibility(View.VISIBLE);
                    holder.notificationCount.setVisibility(View.GONE);
                } else {
                    holder.notificationCount.setVisibility(View.GONE);
                    holder.mgDrawerCircle.setVisibility(View.GONE);
                }
            }
        } else if (holder.type == TYPE_TITLE) {
            holder.textView.setText(entry.getName());
        }

        return convertView;
    }

    /**
     * Picks the layout for the row type, fills the holder fields that layout has, and tags the
     * view with the holder. Title and divider rows set imageView to null, so getView skips the
     * icon code for them.
     */
    public View inflateItem(int currentType, View convertView, ViewHolder holder) {
        if (currentType == TYPE_ITEM) {
            convertView = mInflater.inflate(R.layout.mg_drawer_item_02, null);
            holder.textView = (TextView) convertView.findViewById(R.id.mgDrawerText);
            holder.imageView = (ImageView) convertView.findViewById(R.id.mgDrawerIcon);
            holder.notificationCount = (TextView) convertView.findViewById(R.id.mgDrawerCount);
            holder.mgDrawerCircle = convertView.findViewById(R.id.mgDrawerCircle);
        } else if (currentType == TYPE_TITLE) {
            convertView = mInflater.inflate(R.layout.mg_drawer_title, null);
            holder.textView = (TextView) convertView.findViewById(R.id.mgDrawerTtile);
            holder.imageView = null;
        } else if (currentType == TYPE_DIVIDER) {
            convertView = mInflater.inflate(R.layout.mg_drawer_divider, null);
            holder.textView = null;
            holder.imageView = null;
        }
        holder.type = currentType;
        convertView.setTag(holder);

        return convertView;
    }

    public int getIndexSelected() {
        return indexSelected;
    }

    public void setIndexSelected(int indexSelected) {
        this.indexSelected = indexSelected;
    }

    /**
     * Fields a row kind lacks stay null; type is -1 until inflateItem sets it.
     */
    public static class ViewHolder{
        public int type = -1;
        public TextView textView;
        public ImageView imageView;
        public TextView notificationCount;
        public View mgDrawerCircle;
    }
}
