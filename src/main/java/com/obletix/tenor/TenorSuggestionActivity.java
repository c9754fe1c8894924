/*
 * Shows autocomplete suggestions for the typed query and fetches them again on each delayed text
 * change. Only one request is live at a time: a new fetch cancels the previous call, and whichever
 * answer arrives clears and refills the shared list. The list also serves as a status display,
 * holding a single loading or nothing-found row that clicks ignore. Picking a suggestion or
 * submitting opens the results screen, which takes this screen's place outside picker mode.
 */
package com.obletix.tenor;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obletix.tenor.Utils.DelayedOnQueryTextListener;
import com.obletix.tenor.helper.TenorSettings;
import com.obletix.tenor.rest.dto.TenorStringListRestResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Autocomplete while typing: the suggestions for the query (or the nothing-found row); a
 * suggestion or the submitted query opens the results.
 */
public class TenorSuggestionActivity extends TenorBaseActivity implements AutoCompleteAdapter.AutoCompleteItemClickListener {

    /**
     * This list is changed in place and never replaced, and every change is followed by
     * notifyDataSetChanged on the adapter built with it.
     */
    private final List<String> suggestions = new ArrayList<>();
    private AutoCompleteAdapter adapter;
    /**
     * The call in flight is kept so that the next query can cancel it, which stops an older answer
     * from being shown over a newer query.
     */
    private Call<TenorStringListRestResponse> lastCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, R.layout.tenor_activity_suggestion);
        String query = getIntent().getStringExtra(TenorUtils.BUNDLE_INTENT_SEARCH_QUERY);

        RecyclerView recyclerView = findViewById(R.id.recyclerTenorAutocomplete);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AutoCompleteAdapter(suggestions, this, query);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);

        SearchView searchView = findViewById(R.id.tenorSearchView);
        searchView.setIconifiedByDefault(false);
        searchView.setQuery(query, false);
        searchView.setOnQueryTextListener(new DelayedOnQueryTextListener() {
            @Override
            public void onDelayerQueryTextChange(String newText) {
                loadSuggestions(newText);
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                openResults(query);
                return true;
            }
        });
        // The first fetch runs for the query from the intent, without waiting for any typing.
        loadSuggestions(query);
    }

    private void loadSuggestions(String query) {
        // A cancelled Retrofit call reports through onFailure with isCanceled true, and the
        // failure handler below skips that case.
        if (lastCall != null) {
            lastCall.cancel();
        }
        // The adapter gets the new query before the list is redrawn.
        adapter.changeSearchQuery(query);
        suggestions.clear();
        // A single loading row stands until the answer replaces it, e.g. typing "ca" shows only
        // that row, then up to LIMIT_AUTOCOMPLETE_SUGGESTIONS entries.
        suggestions.add(getString(R.string.tenor_loading));
        adapter.notifyDataSetChanged();
        lastCall = restService.getAutocompleteSuggestions(TenorVariables.getApiKey(this), query,
                TenorConstants.LIMIT_AUTOCOMPLETE_SUGGESTIONS, TenorSettings.getTenorUserLocale(this));
        lastCall.enqueue(new Callback<TenorStringListRestResponse>() {
            @Override
            public void onResponse(Call<TenorStringListRestResponse> call, Response<TenorStringListRestResponse> response) {
                // Clearing first removes the loading row in every branch, so a missing body leaves
                // an empty list along with the toast.
                suggestions.clear();
                if (response.body() == null) {
                    showError();
                } else if (response.body().getResults().isEmpty()) {
                    // An empty result shows one nothing-found row instead of an empty list.
                    suggestions.add(getString(R.string.tenor_nothing_found));
                } else {
                    suggestions.addAll(response.body().getResults());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<TenorStringListRestResponse> call, Throwable t) {
                // A cancel happens when a newer query takes over; by then the list belongs to the
                // new request, so it must not be cleared here.
                if (!call.isCanceled()) {
                    suggestions.clear();
                    adapter.notifyDataSetChanged();
                    showError();
                }
            }
        });
    }

    @Override
    public void onAutoCompleteItemClick(View view, String itemStr, int position) {
        // The loading and nothing-found rows are recognised by their text, and tapping them opens
        // nothing.
        if (!itemStr.equals(getString(R.string.tenor_loading)) && !itemStr.equals(getString(R.string.tenor_nothing_found))) {
            openResults(itemStr);
        }
    }

    /** In picker mode this screen waits for the picked file; else the results take its place. */
    private void openResults(String query) {
        TenorUtils.openResultsActivity(this, query, isPicker);
        if (!isPicker) {
            finish();
        }
    }
}
