/*
 * Shows an already loaded PAGAppOpenAd. showAd attaches an interaction listener first, then
 * displays the ad on the given context when it is an Activity, otherwise with a null activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;

public final class AppOpenAdPresenter implements AdPresenter {
    public PAGAppOpenAd appOpenAd;
    public final RequestParams requestParams;
    public final EventSink eventSink;


    public final ErrorMapper errorMapper;
    public dramerex.vv1 callback;

    public AppOpenAdPresenter(RequestParams requestParams, Loader loader, EventSink eventSink, ErrorMapper errorMapper) {
        this.requestParams = requestParams;
        this.eventSink = eventSink;
        this.errorMapper = errorMapper;
    }

    @Override
    public final void showAd(Context context) {
        // appOpenAd must be assigned before showAd is called, otherwise this line throws
        // NullPointerException; the listener is set before show so no interaction is missed.
        this.appOpenAd.setAdInteractionListener(new TaggedDelegate(this, 25));
        if (context instanceof Activity) {
            this.appOpenAd.show((Activity) context);
        } else {
            this.appOpenAd.show((Activity) null);
        }
    }
}
