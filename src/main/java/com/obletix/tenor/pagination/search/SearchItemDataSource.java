/*
 * Loads search results page by page from the REST service, using the token each response returns
 * as the key for the next page. The first load sends a null position, and a blank next token is
 * turned into null so paging stops. Failed calls and null bodies show an error and deliver no
 * items.
 */
package com.obletix.tenor.pagination.search;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import com.obletix.tenor.TenorBaseActivity;
import com.obletix.tenor.TenorVariables;
import com.obletix.tenor.dto.TenorItem;
import com.obletix.tenor.helper.TenorSettings;
import com.obletix.tenor.pagination.AbstractItemDataSource;
import com.obletix.tenor.rest.RestInstance;
import com.obletix.tenor.rest.RestService;
import com.obletix.tenor.rest.dto.TenorRestResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchItemDataSource extends AbstractItemDataSource {

	/**
	 * null is the key for the first page, and it is also the next key meaning no page follows.
	 */
	private static final String FIRST_PAGE = null;
	private String searchQuery = FIRST_PAGE;
	private final Context context;

	public SearchItemDataSource(String query, Context context) {
		this.searchQuery = query;
		this.context = context;
	}

	@Override
	public void loadInitial(@NonNull LoadInitialParams<String> params, @NonNull final LoadInitialCallback<String, TenorItem> callback) {

		// The page size sent to the API is fixed at 20, and params.requestedLoadSize is not read.
		int limit = 20;
		String searchString = searchQuery;
		// The locale and API key are read on each request, so a change in settings applies to the
		// next page loaded.
		String language = TenorSettings.getTenorUserLocale(context);

		RestService service = RestInstance.getRetrofitInstance().create(RestService.class);
		Call<TenorRestResponse> call = service.getGifsBySearchQuery(TenorVariables.getApiKey(context), searchString, limit, FIRST_PAGE, language);
		call.enqueue(new Callback<TenorRestResponse>() {
			@Override
			public void onResponse(Call<TenorRestResponse> call, Response<TenorRestResponse> response) {
				if (response.body() != null) {
					String next = response.body().getNext();
					// Example: a next token of "" or "  " becomes null, so no later page is
					// requested, while any non-blank token passes through unchanged.
					if (next != null && next.trim().isEmpty()) {
						next = FIRST_PAGE;
					}
					// The previous key is null because no page comes before the first.
					callback.onResult(response.body().getResults(), null, next);
				} else {
					// Retrofit gives a null body for unsuccessful HTTP codes. The callback is then
					// never called, so this load adds no items.
					TenorBaseActivity.showError(context);
				}
			}

			@Override
			public void onFailure(Call<TenorRestResponse> call, Throwable t) {
				TenorBaseActivity.showError(context);
			}
		});

	}

	@Override
	public void loadBefore(@NonNull LoadParams<String> params, @NonNull LoadCallback<String, TenorItem> callback) {
	}

	@Override
	public void loadAfter(@NonNull LoadParams<String> params, @NonNull final LoadCallback<String, TenorItem> callback) {

		int limit = 20;
		String searchString = searchQuery;
		String language = TenorSettings.getTenorUserLocale(context);
		RestService service = RestInstance.getRetrofitInstance().create(RestService.class);
		// params.key is the next token taken from the previous response.
		Call<TenorRestResponse> call = service.getGifsBySearchQuery(TenorVariables.getApiKey(context), searchString, limit, params.key, language);

		call.enqueue(new Callback<TenorRestResponse>() {
			@Override
			public void onResponse(Call<TenorRestResponse> call, Response<TenorRestResponse> response) {
				if (response.body() != null) {
					String next = response.body().getNext();
					if (next.trim().isEmpty()) {
						next = FIRST_PAGE;
					}
					callback.onResult(response.body().getResults(), next);
				} else {
					TenorBaseActivity.showError(context);
				}
			}

			@Override
			public void onFailure(Call<TenorRestResponse> call, Throwable t) {
				TenorBaseActivity.showError(context);
			}
		});
	}





}
