// Stand-in for Google Mobile Ads NativeExpressAdView (SDK not served): loads like the banner
// AdView, a plain placeholder marked "Ad" as high as the ad size asks.
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends AdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }
}
