/*
 * Static wrappers around newer platform calls: building an HttpEngine, enabling identity sharing
 * on BroadcastOptions, and sending a broadcast with an options bundle.
 */
package unnamed;

import android.app.BroadcastOptions;
import android.content.Context;
import android.content.Intent;
import android.net.http.HttpEngine;
import android.os.Bundle;

public abstract class BroadcastOptionsCompat {

    public static void noOp() {
    }

    public static HttpEngine.Builder newHttpEngineBuilder(Context context) {
        return new HttpEngine.Builder(context);
    }

    public static BroadcastOptions setShareIdentityEnabled(BroadcastOptions broadcastOptions) {
        return broadcastOptions.setShareIdentityEnabled(true);
    }

    public static void sendBroadcast(Context context, Intent intent, Bundle bundle) {
        // A null receiver permission places no permission requirement on receivers.
        context.sendBroadcast(intent, null, bundle);
    }
}
