/*
 * Static helpers for the platform predictive-back API. getDispatcher reads an activity's
 * OnBackInvokedDispatcher, registerBackCallback wraps an ActionBarDelegate in a BackCallback and
 * registers it, and unregisterBackCallback converts a callback object through PlatformCompat and
 * removes it.
 */
package unnamed;

import android.app.Activity;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.Objects;

public abstract class BackCallbackCompat {
    public static void unregisterBackCallback(Object dispatcher, Object callbackObject) {
        OnBackInvokedCallback callback = PlatformCompat.toBackCallback(callbackObject);
        ((OnBackInvokedDispatcher) dispatcher).unregisterOnBackInvokedCallback(callback);
    }

    public static OnBackInvokedDispatcher getDispatcher(Activity activity) {
        return activity.getOnBackInvokedDispatcher();
    }

    public static OnBackInvokedCallback registerBackCallback(Object dispatcher, ActionBarDelegate subscriber) {
        // A null subscriber throws NullPointerException here, before anything is registered.
        Objects.requireNonNull(subscriber);
        BackCallback callback = new BackCallback(subscriber, 0);
        PlatformCompat.registerBackCallback((OnBackInvokedDispatcher) dispatcher, callback);
        return callback;
    }
}
