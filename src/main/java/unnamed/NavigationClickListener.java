/*
 * Click listener whose actionId, fixed at construction, picks one of the activity's actions. Ids 0
 * to 5 open a store listing for another app, first through a market link and, if that throws,
 * through the web page for the same listing. Id 6 calls handleMenuClick and id 7 stores false
 * under the "drawer" preference. Any other id calls handleMenuToggle(true).
 */
package unnamed;

import android.view.View;

import com.obletix.memegen6source.MainActivity;

public final class NavigationClickListener implements View.OnClickListener {
    /**
     * Any int is accepted; values outside 0 to 7 fall through to the default branch.
     */
    public final int actionId;
    public final MainActivity activity;

    public NavigationClickListener(MainActivity mainActivity, int i) {
        this.actionId = i;
        this.activity = mainActivity;
    }

    public final void onClick(View view) {
        int i = this.actionId;
        MainActivity mainActivity = this.activity;
        // Store links try the market app first and fall back to the web page
        switch (i) {
            case 0:
                try {
                    // Any Exception from the market link triggers the web fallback; an exception
                    // from the fallback itself is not caught here.
                    KotlinIntrinsics.openMarketLink(mainActivity, "market://details?id=com.obletix.backremove");
                } catch (Exception e) {
                    KotlinIntrinsics.openUrl(mainActivity, "https://play.google.com/store/apps/details?id=com.obletix.backremove");
                }
                return;
            case 1:
                try {
                    KotlinIntrinsics.openMarketLink(mainActivity, "market://details?id=com.obletix.memefbmessenger");
                } catch (Exception e) {
                    KotlinIntrinsics.openUrl(mainActivity, "https://play.google.com/store/apps/details?id=com.obletix.memefbmessenger");
                }
                return;
            case 2:
                try {
                    KotlinIntrinsics.openMarketLink(mainActivity, "market://details?id=com.obletix.videogifmemefreegplay");
                } catch (Exception e) {
                    KotlinIntrinsics.openUrl(mainActivity, "https://play.google.com/store/apps/details?id=com.obletix.videogifmemefreegplay");
                }
                return;
            case 3:
                try {
                    KotlinIntrinsics.openMarketLink(mainActivity, "market://details?id=com.obletix.imagecombinerfree");
                } catch (Exception e) {
                    KotlinIntrinsics.openUrl(mainActivity, "https://play.google.com/store/apps/details?id=com.obletix.imagecombinerfree");
                }
                return;
            case 4:
                try {
                    KotlinIntrinsics.openMarketLink(mainActivity, "market://details?id=com.obletix.brnewsmemes");
                } catch (Exception e) {
                    KotlinIntrinsics.openUrl(mainActivity, "https://play.google.com/store/apps/details?id=com.obletix.brnewsmemes");
                }
                return;
            case 5:
                try {
                    KotlinIntrinsics.openMarketLink(mainActivity, "market://details?id=com.obletix.demotivpostermeme");
                } catch (Exception e) {
                    KotlinIntrinsics.openUrl(mainActivity, "https://play.google.com/store/apps/details?id=com.obletix.demotivpostermeme");
                }
                return;
            case 6: {
                String staticText = MainActivity.staticText;
                mainActivity.handleMenuClick();
                return;
            }
            case 7:
                // Stores false under the "drawer" key through the activity's appContext; this id
                // does nothing else.
                AppPrefs.putBoolean(mainActivity.appContext, "drawer", false);
                return;
            default: {
                String staticText = MainActivity.staticText;
                // Every id above 7 or below 0 lands here and toggles the menu with true.
                mainActivity.handleMenuToggle(true);
                return;
            }
        }
    }
}
