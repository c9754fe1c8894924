/*
 * Builds a results screen for the query passed in the intent. The field shows that query and the
 * paged grid is filtered by it. The related searches are fetched once into a horizontal row above
 * the grid. Submitting a new query or tapping a related search opens a further results screen in
 * the same picker mode.
 */
package com.obletix.tenor;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obletix.tenor.Utils.TenorActHelper;
import com.obletix.tenor.helper.TenorSettings;
import com.obletix.tenor.rest.dto.TenorStringListRestResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The GIFs found for a query (paged) with the related searches above them.
 */
public class TenorSearchResultsActivity extends TenorBaseActivity implements HorizontalSearchSuggestionsAdapter.HorizontalItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, R.layout.tenor_activity_search);
        // In picker mode the earlier results screen waits for the picked file, so it stays.
        if (!isPicker) {
            TenorActHelper.finishLastSearchActivity(this);
        }
        // The query is handed unchanged to the field, the grid and the related-search request.
        String query = getIntent().getStringExtra(TenorUtils.BUNDLE_INTENT_SEARCH_QUERY);

        SearchView searchView = findViewById(R.id.tenorSearchView);
        searchView.setIconifiedByDefault(false);
        // Passing false sets the text without submitting it, so this does not open yet another
        // results screen.
        searchView.setQuery(query, false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newQuery) {
                TenorUtils.openResultsActivity(TenorSearchResultsActivity.this, newQuery, isPicker);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to SearchView's default handling; nothing opens
                // until the query is submitted.
                return false;
            }
        });

        // The label is only ever made visible here, and the value that was emitted is not read.
        showGifGrid(findViewById(R.id.recyclerTenorGifs), query).nothingFound.observe(this,
                empty -> findViewById(R.id.lblTenorNothingFound).setVisibility(View.VISIBLE));

        final RecyclerView relatedView = findViewById(R.id.recyclerTenorHorizontal);
        relatedView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The number of related searches is capped by LIMIT_SEARCH_SUGGESTIONS, and they use the
        // locale stored by the base onCreate.
        restService.getSearchSuggestions(TenorVariables.getApiKey(this), query, TenorConstants.LIMIT_SEARCH_SUGGESTIONS,
                TenorSettings.getTenorUserLocale(this)).enqueue(new Callback<TenorStringListRestResponse>() {
            @Override
            public void onResponse(Call<TenorStringListRestResponse> call, Response<TenorStringListRestResponse> response) {
                // A response without a body shows the error toast and leaves the related row
                // empty.
                if (response.body() == null) {
                    showError();
                    return;
                }
                HorizontalSearchSuggestionsAdapter adapter = new HorizontalSearchSuggestionsAdapter(response.body().getResults(), TenorSearchResultsActivity.this);
                adapter.setClickListener(TenorSearchResultsActivity.this);
                relatedView.setAdapter(adapter);
            }

            @Override
            public void onFailure(Call<TenorStringListRestResponse> call, Throwable t) {
                // A network or parse failure shows the same toast.
                showError();
            }
        });
    }

    @Override
    public void onSearchSuggestionItemClick(View view, String itemStr, int position) {
        // Each tap opens a new results screen rather than reloading this one.
        TenorUtils.openResultsActivity(this, itemStr, isPicker);
    }
}
