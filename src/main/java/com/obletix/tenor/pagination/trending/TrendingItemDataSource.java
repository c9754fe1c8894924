/*
 * Loads trending items 25 at a time, keyed by the next token each response carries, and sends no
 * query. A blank token ends paging. Failures show an error and add nothing.
 */
package com.obletix.tenor.pagination.trending;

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

public class TrendingItemDataSource extends AbstractItemDataSource {

	/**
	 * As a position, null asks for the first page. As a next key, it tells the pager that no page
	 * follows.
	 */
	private static final String FIRST_PAGE = null;
	private final Context context;

	public TrendingItemDataSource(Context context) {
		this.context = context;
	}

	@Override
	public void loadInitial(@NonNull LoadInitialParams<String> params, @NonNull final LoadInitialCallback<String, TenorItem> callback) {
		int limit = 25;
		String language = TenorSettings.getTenorUserLocale(context);
		RestService service = RestInstance.getRetrofitInstance().create(RestService.class);
		Call<TenorRestResponse> call = service.getGifsByTrend(TenorVariables.getApiKey(context), limit, FIRST_PAGE, language);
		call.enqueue(new Callback<TenorRestResponse>() {
			@Override
			public void onResponse(Call<TenorRestResponse> call, Response<TenorRestResponse> response) {
				if (response.body() != null) {
					String next = response.body().getNext();
					// The null check covers a missing token. A blank one is mapped to null so that
					// loadAfter is not called.
					if (next != null && next.trim().isEmpty()) {
						next = FIRST_PAGE;
					}
					// Returns the items with no previous key and with the next token, which drives
					// the first loadAfter.
					callback.onResult(response.body().getResults(), null, next);
				} else {
					// No result is passed to the callback on a null body, so the list gets nothing
					// from this load.
					TenorBaseActivity.showError(context);
				}
			}

			@Override
			public void onFailure(Call<TenorRestResponse> call, Throwable t) {
				TenorBaseActivity.showError(context);
			}
		});

	}

	/**
	 * Left empty because loadInitial gives no previous key, so there is no earlier page to
	 * request.
	 */
	@Override
	public void loadBefore(@NonNull LoadParams<String> params, @NonNull LoadCallback<String, TenorItem> callback) {
	}

	@Override
	public void loadAfter(@NonNull LoadParams<String> params, @NonNull final LoadCallback<String, TenorItem> callback) {
		int limit = 25;
		String language = TenorSettings.getTenorUserLocale(context);
		RestService service = RestInstance.getRetrofitInstance().create(RestService.class);
		// Continues from the token stored by the last load.
		Call<TenorRestResponse> call = service.getGifsByTrend(TenorVariables.getApiKey(context), limit, params.key, language);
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
