/*
 * Exposes a paged list that follows a filter text, and each new filter value builds a fresh pager
 * over trending or search results. Observers see nothing until the filter LiveData gets its first
 * value. A boundary callback sets a flag when a list's first load yields no items.
 */
package com.obletix.tenor.pagination;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.obletix.tenor.dto.TenorItem;

public class PaginationViewModel extends ViewModel {
    public MutableLiveData<String> filterTextAll;
    /** Set when a list's first load brings no item. */
    public final MutableLiveData<Boolean> nothingFound = new MutableLiveData<>();
    DataSource<String, TenorItem> liveDataSource;

    private LiveData<PagedList<TenorItem>> itemPagedList;

    public PaginationViewModel(final Context context) {

        filterTextAll = new MutableLiveData<>();


        // switchMap drops the previous pager's LiveData on each change. Example: "  " trims to
        // empty and loads trending, while " cats " is searched with its spaces kept.
        itemPagedList = Transformations.switchMap(filterTextAll,
                input -> {
                    if (input == null || input.trim().equals("")) {
                        return searchView(null, context);
                    }
                    return searchView(input, context);
                });
    }

    /**
     * Builds a pager for one query (null means trending) with pages of 20 and no placeholders. The
     * sources send their own limits of 20 or 25 to the API.
     */
    public LiveData<PagedList<TenorItem>> searchView(String searchQuery, Context context) {

        PaginationDataSourceFactory dataSourceFactory =
                new PaginationDataSourceFactory(searchQuery, context);

        // This create call makes a source that is only stored in liveDataSource. The pager calls
        // create itself for the source it loads from.
        liveDataSource = dataSourceFactory.create();

        /*
         * getting PagedList config
         * */
        PagedList.Config pagedListConfig =
                new PagedList.Config.Builder().setEnablePlaceholders(false)
                        .setPageSize(20).build();

        /*
         * Building the paged list
         * */
        return (new LivePagedListBuilder<>(dataSourceFactory, pagedListConfig))
                .setBoundaryCallback(new PagedList.BoundaryCallback<TenorItem>() {
                    @Override
                    public void onZeroItemsLoaded() {
                        nothingFound.setValue(true);
                    }
                })
                .build();
    }

    /**
     * Hands the Application to the view model as its Context, whatever class is requested.
     */
    public static class PaginationViewModelFactory extends ViewModelProvider.NewInstanceFactory {
        private Application mApplication;

        public PaginationViewModelFactory(Application application) {
            mApplication = application;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new PaginationViewModel(mApplication);
        }
    }


    public LiveData<PagedList<TenorItem>> getItemPagedList() {
        return itemPagedList;
    }

}
