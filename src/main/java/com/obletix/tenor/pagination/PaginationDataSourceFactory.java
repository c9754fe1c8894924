/*
 * Builds the item source for a pager: trending items when the query is null, search results
 * otherwise. Each source it makes is also posted to a LiveData, so callers can observe the newest
 * one.
 */
package com.obletix.tenor.pagination;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import com.obletix.tenor.dto.TenorItem;
import com.obletix.tenor.pagination.search.SearchItemDataSource;
import com.obletix.tenor.pagination.trending.TrendingItemDataSource;

public class PaginationDataSourceFactory extends DataSource.Factory {
	private final String searchQuery;
	private final Context context;
	private MutableLiveData<PageKeyedDataSource<String, TenorItem>> itemLiveDataSource = new MutableLiveData<>();



	public PaginationDataSourceFactory(String searchQuery, Context context) {
		this.searchQuery = searchQuery;
		this.context = context;

	}

	@Override
	public DataSource<String, TenorItem> create() {
		AbstractItemDataSource tenorItemDataSource;
		// Only null selects trending. An empty string still builds a search source, so callers
		// must turn blank text into null themselves.
		if (searchQuery==null) {
			tenorItemDataSource = new TrendingItemDataSource(context);
		} else {
			tenorItemDataSource = new SearchItemDataSource(searchQuery, context);
		}

		// postValue works even when create is called off the main thread. Each call posts a new
		// instance.
		itemLiveDataSource.postValue(tenorItemDataSource);

		return tenorItemDataSource;
	}

	public MutableLiveData<PageKeyedDataSource<String, TenorItem>> getTenorItemLiveDataSource() {
		return itemLiveDataSource;
	}

}
