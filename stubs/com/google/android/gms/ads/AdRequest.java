// Stand-in for Google Mobile Ads AdRequest (SDK not served): keeps the network extras, so a
// request with npa=1 gets a non-personalised placeholder ad; only the members the app calls.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class AdRequest {
    private final Map<Class<?>, Bundle> networkExtras;

    private AdRequest(Builder builder) {
        networkExtras = new HashMap<>(builder.networkExtras);
    }

    boolean isNonPersonalized() {
        for (Bundle extras : networkExtras.values()) {
            if ("1".equals(extras.getString("npa"))) {
                return true;
            }
        }
        return false;
    }

    public static class Builder {
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
