/*
 * Fills a list of rows, each showing a name and description from a QualityAdapterData entry, using
 * the row layout passed in. The static factory builds the quality choices: low and high always,
 * plus a native option only when maxDiff exceeds 2.
 */
package com.obletix.memegen6source;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class QualityAdapter extends ArrayAdapter {
    Context mContext;
    int mResource;
    /**
     * The same list is handed to ArrayAdapter, so the count it reports matches the positions
     * getView indexes here.
     */
    ArrayList<QualityAdapterData> mObjects;

    public QualityAdapter(Context context, int resource, ArrayList<QualityAdapterData> objects) {
        super(context, resource, objects);
        mContext = context;
        mResource= resource;
        mObjects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; a new one is inflated only when there is none.
        if(convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(mResource, null);
        }

        // The row layout must contain qualityName and qualityDesc, otherwise these lookups return
        // null.
        TextView txtName = (TextView) convertView.findViewById(R.id.qualityName);
        TextView txtDesc = (TextView) convertView.findViewById(R.id.qualityDesc);

        QualityAdapterData qualityAdapterData = mObjects.get(position);

        txtName.setText(qualityAdapterData.name);
        txtDesc.setText(qualityAdapterData.desc);

        return convertView;
    }

    public static class QualityAdapterData {
        String name;
        String desc;

        public QualityAdapterData(String name, String desc) {
            this.name = name;
            this.desc = desc;
        }
    }

    /**
     * Example: maxDiff 2 yields two entries (low, high); maxDiff 3 yields three, with native last.
     */
    public static ArrayList<QualityAdapterData> getQaulityOptionsList(Context context, int maxDiff) {
        ArrayList<QualityAdapterData> qualityDataList = new ArrayList<>();
        qualityDataList.add(new QualityAdapterData(context.getString(R.string.low), context.getString(R.string.lowQualDesc)));
        qualityDataList.add(new QualityAdapterData(context.getString(R.string.high), context.getString(R.string.highQualDesc)));
        if (maxDiff > 2) {
            qualityDataList.add(new QualityAdapterData(context.getString(R.string.nativeExp),
                    context.getString(R.string.nativeQualDesc)));
        }
        return qualityDataList;
    }

}
