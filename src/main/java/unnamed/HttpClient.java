/*
 * Contract for an HTTP client offering chunked, plain and option-rich requests, posts, URL fetches
 * and listener registration, plus static helpers that fill default arguments from a bit mask.
 */
package unnamed;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import dramerex.CancelToken;
import dramerex.HttpClientListener;
import dramerex.PostBody;
import dramerex.RequestBody;
import dramerex.RequestSpec;
import dramerex.RequestTask;

public interface HttpClient {
    Object requestChunk(int segmentId, long chunkSizeBytes, RequestBody body);

    Object request(RequestSpec request, RequestPayload image, CancelToken fetchCancel);

    Object requestWithOptions(RequestSpec request, RequestPayload image, Map headers, boolean allowRetry, boolean followRedirect, FetchCallback fetchOptions);

    // Bits of the mask select which arguments fall back to their defaults
    static Object requestWithOptions$default(HttpClient httpClient, RequestSpec request, RequestPayload image, FetchCallback fetchOptions, int mask) {
        // Headers are always null here; bit 2 drops the payload, bit 8 clears allowRetry, bit 0x10
        // sets followRedirect. Example: mask 0x0A gives a null payload, allowRetry false and
        // followRedirect false, while mask 0 keeps the image, with allowRetry true and
        // followRedirect false.
        return httpClient.requestWithOptions(request, (mask & 2) != 0 ? null : image, null, (mask & 8) == 0, (mask & 0x10) != 0, fetchOptions);
    }

    Object submit(RequestTask task);

    Object post(String url, Map headers, ResultCallback postCallback);

    Object postUrl(URL url, PostBody body, ResultCallback postCallback) throws MalformedURLException;

    Object fetchUrl(URL url, Map headers, boolean allowRetry, FetchCallback fetchOptions) throws MalformedURLException;

    // Bits of the mask select which arguments fall back to their defaults
    static Object fetchUrl$default(HttpClient httpClient, URL url, Map map, FetchCallback fetchOptions, int mask) throws MalformedURLException {
        // Bit 4 drops the headers and bit 0x10 sets allowRetry, so allowRetry is false unless that
        // bit is present. Example: mask 0x14 passes null headers with allowRetry true.
        return httpClient.fetchUrl(url, (mask & 4) != 0 ? null : map, (mask & 0x10) != 0, fetchOptions);
    }

    Object getUrl(URL url, ResultCallback config);

    void addListener(HttpClientListener listener);

    void removeListener(HttpClientDataListener listener);
}
