/*
 * Loads featured GIFs through a Retrofit-created RestService, 25 per request, using the API key in
 * Checks.apiKey. loadGifs passes the request's query and delivers results through CallbackAdapter;
 * loadDefaultGifs passes no query and delivers through ObjectAdapter2. Both calls run
 * asynchronously through enqueue.
 */
package unnamed;

import com.obletix.tenor.rest.RestInstance;
import com.obletix.tenor.rest.RestService;

public final class TenorGifLoader extends BaseGifLoader {

    @Override
    public final void loadGifs(GifRequest request, GifCallback callback) {

        RestService service = RestInstance.getRetrofitInstance().create(RestService.class);
        // The request's query is cast to String, so a non-String query fails here with
        // ClassCastException.
        service.getGifsByFeatured(Checks.apiKey, 25, (String) request.query, null)
                .enqueue(new CallbackAdapter(callback));
    }

    @Override
    public final void loadDefaultGifs(DataStoreFiles dataStoreFiles, ActivityCallbacks callbacks) {

        RestService service = RestInstance.getRetrofitInstance().create(RestService.class);
        service.getGifsByFeatured(Checks.apiKey, 25, null, null)
                .enqueue(new ObjectAdapter2(callbacks, 11));
    }

    @Override
    public final void cancelLoad(GifRequest request, GifCallback callback) {

    }
}
