/*
 * Pages through GIF search results for the query field, twenty per request, via a REST service.
 * The first page is requested with no position and later pages pass the previous key. loadBefore
 * does nothing, so paging only moves forward.
 */
package unnamed;

import com.obletix.tenor.rest.RestInstance;
import com.obletix.tenor.rest.RestService;

public final class GifSearchSource extends KeyedPageSource {

    public String query;

    public GifSearchSource() {
    }

    @Override
    public final void loadInitial(DataStoreFiles params, final ActivityCallbacks callback) {

        String clientKey = FontUtils.encodedPayload;

        RestService apiService =
                RestInstance.getRetrofitInstance().create(RestService.class);

        apiService.getGifsBySearchQuery(clientKey, query, 20, null, null)
                .enqueue(new CallbackHub(callback, 4));

    }

    @Override
    public final void loadBefore(PageLoadParams params, final PageLoadCallback callback) {
    }

    @Override
    public final void loadAfter(PageLoadParams params, PageLoadCallback callback) {

        String clientKey = FontUtils.encodedPayload;

        RestService apiService =
                RestInstance.getRetrofitInstance().create(RestService.class);

        // The page key from params is sent as the position, so it must be a String or the cast
        // throws.
        apiService.getGifsBySearchQuery(clientKey, query, 20, (String) params.key, null)
                .enqueue(new DelegateHolder(callback, 2));
    }
}
