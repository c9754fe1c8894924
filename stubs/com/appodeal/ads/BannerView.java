// Stand-in for the Appodeal SDK's BannerView (SDK not served): the frame Appodeal.show fills with
// a plain placeholder banner marked "Ad".
package com.appodeal.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    public BannerView(Context context) {
        super(context);
    }
}
