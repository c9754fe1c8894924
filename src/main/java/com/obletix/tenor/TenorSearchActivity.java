/*
 * Runs the shared Tenor setup, asks for the anonymous id, then wires up the search field, the
 * trending GIF grid and a row of trending terms fetched once. Text changes reported by the delayed
 * listener hand off to the suggestion screen and empty the field. A submit or a tapped term opens
 * the results screen instead. Each screen opened here gets the same picker flag this one was
 * started with.
 */
package com.obletix.tenor;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obletix.tenor.Utils.DelayedOnQueryTextListener;
import com.obletix.tenor.helper.TenorSettings;
import com.obletix.tenor.rest.dto.TenorTrendingTermsListRestResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * GIF search: the trending terms, the trending GIFs (paged) and the search field. Typing opens the
 * suggestions, a submitted query or a term the results.
 */
public class TenorSearchActivity extends TenorBaseActivity implements HorizontalTrendingTermsAdapter.HorizontalItemClickListener {

    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        onCreate(savedInstanceState, R.layout.tenor_activity_search);
        // restService is only set inside the base onCreate call above, so this call has to come
        // after it.
        TenorUtils.checkAndGetAnonID(this, restService);

        searchView = findViewById(R.id.tenorSearchView);
        searchView.setQueryHint(getString(R.string.tenor_search_hint));
        searchView.setIconifiedByDefault(false);
        searchView.setOnQueryTextListener(new DelayedOnQueryTextListener() {
            @Override
            public void onDelayerQueryTextChange(String newText) {
                // Whitespace-only text opens nothing, e.g. "  " trims to empty.
                if (!newText.trim().isEmpty()) {
                    TenorUtils.openSuggestionActivity(TenorSearchActivity.this, newText, isPicker);
                    // Emptying the field after the hand-off means it is blank when the user comes
                    // back from the suggestion screen.
                    searchView.setQuery("", false);
                }
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                TenorUtils.openResultsActivity(TenorSearchActivity.this, query, isPicker);
                // an empty field drops the suggestions still pending for the typed text
                searchView.setQuery("", false);
                return true;
            }
        });

        // The returned view model is not kept here, unlike the results screen, which watches its
        // nothingFound value.
        showGifGrid(findViewById(R.id.recyclerTenorGifs), null);

        final RecyclerView termsView = findViewById(R.id.recyclerTenorHorizontal);
        termsView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The terms are requested once, with the locale the base onCreate has just stored. Answers
        // come back on the main thread through the Retrofit callback executor, so the adapter can
        // be set directly in the callback.
        restService.getTermsTrending(TenorVariables.getApiKey(this), TenorSettings.getTenorUserLocale(this))
                .enqueue(new Callback<TenorTrendingTermsListRestResponse>() {
                    @Override
                    public void onResponse(Call<TenorTrendingTermsListRestResponse> call, Response<TenorTrendingTermsListRestResponse> response) {
                        // A response without a body, as Retrofit gives for a non-success HTTP
                        // status, shows the error toast and leaves the terms row empty.
                        if (response.body() == null) {
                            showError();
                            return;
                        }
                        HorizontalTrendingTermsAdapter adapter = new HorizontalTrendingTermsAdapter(response.body().getTags(), TenorSearchActivity.this);
                        adapter.setClickListener(TenorSearchActivity.this);
                        termsView.setAdapter(adapter);
                    }

                    @Override
                    public void onFailure(Call<TenorTrendingTermsListRestResponse> call, Throwable t) {
                        // A network or parse failure also shows the toast, and the row stays
                        // empty.
                        showError();
                    }
                });
    }

    @Override
    public void onTrendingItemClick(View view, String itemStr, int position) {
        // The position is not used; the term's text is the query.
        TenorUtils.openResultsActivity(this, itemStr, isPicker);
    }
}
