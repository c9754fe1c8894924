/*
 * Shows caption presets from storage in a list. onCreate loads the presets, wraps them in an
 * adapter and binds it to the list view. The adapter's getView reads rows from the activity's
 * loadedPresets field, not from its own copy, so both must refer to the same list.
 */
package com.obletix.memegen6source;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obletix.data.CaptionPreset;
import com.obletix.storage.CaptionPresetStorage;

import java.util.ArrayList;

public class TestActivity extends AppCompatActivity {
    private static final String LOG_TAG = "TestActivity";

    private Activity activity;
    private ListView mListView;

    private CaptionPresetAdapter captionPresetAdapter;

    /**
     * The adapter is built over this list and getView indexes it by position, so replacing the
     * field without a new adapter would desync rows from count.
     */
    ArrayList<CaptionPreset> loadedPresets = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.fragment_text_presets);

        // Must run before the adapter is created, since getView reads this field.
        loadedPresets = CaptionPresetStorage.getLoadedPresets(activity);

        captionPresetAdapter = new CaptionPresetAdapter(activity, R.layout.item_caption_preset, loadedPresets);

        // The layout must hold a ListView with this id, otherwise setAdapter throws on null.
        mListView = (ListView) findViewById(android.R.id.list);
        mListView.setAdapter(captionPresetAdapter);

        mListView.invalidate();
    }

    private class CaptionPresetAdapter extends ArrayAdapter<CaptionPreset> {
        public CaptionPresetAdapter(Context context, int resource, ArrayList<CaptionPreset> allTexts) {
            super(context, resource, allTexts);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Log.i(LOG_TAG, "getView " + position);
            CaptionPreset preset = loadedPresets.get(position);
            View v = convertView;
            // A null convertView means no recycled row exists, so a new one is inflated; otherwise
            // the old row is reused and its text overwritten.
            if ( v == null) {
                LayoutInflater vi = (LayoutInflater)activity.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.item_caption_preset, null);
            }

            TextView textPresetName = (TextView) v.findViewById(R.id.textPresetName);
            TextView textPresetDesc = (TextView) v.findViewById(R.id.textPresetDesc);

            // Recycled rows keep earlier text, so every shown field must be set on each call.
            textPresetName.setText(preset.name);
            return v;
        }
    }
}
