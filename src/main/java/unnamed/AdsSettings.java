package unnamed;

import android.content.Context;

import com.obletix.memegen6source.AppVersion;

/** Ads are shown in free builds until a Pro purchase has been found by the billing manager. */
public class AdsSettings {
    public static boolean getShowAds(Context context) {
        return AppVersion.isFreeVersion(context) && !BaseActivity.BillingManager.isPro;
    }
}
