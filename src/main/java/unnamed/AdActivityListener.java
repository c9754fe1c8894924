/*
 * Lifecycle callbacks that an AdActivity passes to an attached listener. Implementers must supply
 * attach and onDestroy; every other hook does nothing by default.
 */
package unnamed;

import android.content.res.Configuration;

import com.google.android.libraries.ads.mobile.sdk.common.AdActivity;

public interface AdActivityListener {
    void attach(AdActivity adActivity);

    default void onStart() {}

    default void onRestart() {}

    default void onUserLeaveHint() {}

    default void onPostCreate() {}

    default void onConfigurationChanged(Configuration newConfig) {}

    /**
     * By default the event is ignored: UnitValue.INSTANCE is returned at once and the continuation
     * is never used.
     */
    default Object handleAdEvent(AdEvent event, Continuation2 continuation) {
        return UnitValue.INSTANCE;
    }

    default void onPause() {}

    default void onResume() {}

    default void onStop() {}

    void onDestroy();
}
