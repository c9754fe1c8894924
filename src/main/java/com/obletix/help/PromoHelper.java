/*
 * Opens store pages, social profiles, an email composer, web shops and the system share sheet,
 * choosing links by the build flavour that AppVersion reports. Store links are usually tried first
 * as market-scheme Intents; when no activity can handle one, the code falls back to a browser URL
 * or a centred toast. The arrays promoAppLinksGplay, promoAppLinksAmazon, promoDirectLinksGplay
 * and appNamesToLog are parallel: one index picks the same promoted app in each, so they must keep
 * the same length and order. No state is kept between calls; each method works only from its
 * Context argument and the constants.
 */
package com.obletix.help;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;

import com.obletix.memegen6source.AppVersion;
import com.obletix.memegen6source.R;

public class PromoHelper {

    public static final String instagramUsername = "example_insta_user";
    public static final String twitterUsername = "example_twitter_user";
    /**
     * App-scheme URI opened by launchFacebook(Context) when the Facebook app is installed;
     * fbPageUrl is the web fallback.
     */
    public static final String fbAppIntent = "fb://page/123456789012345";

    public static final String analitcsPromoAppsCategory = "Promo App";
    /**
     * Not final, unlike the other constants here, so it can be reassigned at runtime.
     */
    public static String string_ZombodDroidEmail = "support@mail.example";
    public static final String fbPageUrl = "https://www.facebook.com/examplepage";

    /**
     * Market-scheme links only resolve when a store app is installed; the https links below are
     * the browser fallbacks for the same pages.
     */
    public static final String gPlayFreeLink = "market://details?id=com.obletix.MemeGenerator";
    public static final String gPlayPaidLink = "market://details?id=com.obletix.MemeGeneratorFullGplay";

    public static final String amazonStoreFreeLink = "http://www.amazon.com/gp/mas/dl/android?asin=B00EBXURYQ";
    public static final String huaweiFreeLink = "appmarket://details?id=com.obletix.MemeGeneratorFreeHuawei.huawei";

    public static final String gPlayFreeDirectLink = "https://play.google.com/store/apps/details?id=com.obletix.MemeGenerator";
    public static final String haweiDirectLink = "https://appgallery.huawei.com/#/app/C100058979";
    public static final String gPlayPaidDirectLink = "https://play.google.com/store/apps/details?id=com.obletix.MemeGeneratorFullGplay";

    public static final String vgmPackageNameFree = "com.obletix.videogifmemefreegplay";
    public static final String vgmPackageNamePaid = "com.obletix.videogifmemepaidgplay";

    /**
     * Analytics labels indexed like the promo link arrays; for example, index 3 is logged as
     * "VGM".
     */
    public static final String[] appNamesToLog = {"PCV", "ZSM", "IC", "VGM", "null", "MG Paid"};


    /**
     * Index 3 is also read directly by openVgmOrStore, so reordering these entries changes which
     * app that method opens.
     */
    public static final String[] promoAppLinksGplay = {
            "market://details?id=com.obletix.zomboballgplayfree",
            "market://details?id=com.obletix.memefbmessenger",
            "market://details?id=com.obletix.imagecombinerfree",
            "market://details?id=com.obletix.videogifmemefreegplay",
            "http//www.google.com",
            "market://details?id=com.obletix.MemeGeneratorFullGplay"
    };

    public static final String[] promoAppLinksAmazon = {
            "http://www.amazon.com/gp/mas/dl/android?asin=B00OBPQDGK",
            "http://www.amazon.com/gp/mas/dl/android?asin=B00YHC2M12",
            "http://www.amazon.com/gp/mas/dl/android?asin=B00FAP86DS",
            "http://www.amazon.com/gp/mas/dl/android?asin=B011R3BC46",
            "http//www.google.com",
            "http://www.amazon.com/gp/mas/dl/android?asin=B00AAFXGEW"
    };

    public static final String[] promoDirectLinksGplay = {
            "https://play.google.com/store/apps/details?id=com.obletix.zomboballgplayfree",
            "https://play.google.com/store/apps/details?id=com.obletix.memefbmessenger",
            "https://play.google.com/store/apps/details?id=com.obletix.imagecombinerfree",
            "https://play.google.com/store/apps/details?id=com.obletix.videogifmemefreegplay",
            "http//www.google.com",
            "https://play.google.com/store/apps/details?id=com.obletix.MemeGeneratorFullGplay"
    };

    /**
     * Logs an analytics event and opens the store page of the promo app at index id. id must lie
     * between 0 and 5, because every array here is indexed with it.
     */
    public static final void openPromoApp(Context context, int id) {
        String linkToAnalitics;
        boolean isAmazonVersion = AppVersion.isAmazonversion(context);

        // Index 5 always takes the Google Play path, even on Amazon builds. For example, id 3 on
        // an Amazon build logs "Amazon"/"VGM" and opens promoAppLinksAmazon[3], while id 5 logs
        // "gPlay".
        if (isAmazonVersion  &&  !(id==5)) {
            linkToAnalitics =  "Amazon";
            AnalitycsHelper.trackEvent(context, analitcsPromoAppsCategory, linkToAnalitics, appNamesToLog[id], null);

            launchAmazonStore(context, promoAppLinksAmazon[id]);

        } else  {
            linkToAnalitics =  "gPlay";
            AnalitycsHelper.trackEvent(context, analitcsPromoAppsCategory, linkToAnalitics, appNamesToLog[id], null);

            // openRateApp02 lets ActivityNotFoundException escape, so this catch is what switches
            // to the https page in a browser when no store app is present.
            try {
                openRateApp02(context, promoAppLinksGplay[id]);
            } catch (android.content.ActivityNotFoundException anfe) {
                launchBrowser(context,promoDirectLinksGplay[id]);
            }
        }
    }


    /**
     * Opens the free edition's store page, or its web page if no store app handles the market
     * link.
     */
    public static final void openGplayFree(Context context) {
        try {
            openRateApp02(context, gPlayFreeLink);
        } catch (android.content.ActivityNotFoundException anfe) {
            launchBrowser(context,gPlayFreeDirectLink);
        }
    }

    /**
     * Launches the video-gif app if either edition is installed, preferring the paid one.
     * Otherwise it opens that app's store entry at promo index 3.
     */
    public static final void openVgmOrStore(Context context) {
        boolean isVgmInstalledFree = isPackageInstalled(vgmPackageNameFree, context);
        boolean isVgmInstalledPaid = isPackageInstalled(vgmPackageNamePaid, context);

        if (isVgmInstalledPaid || isVgmInstalledFree) {
            if (isVgmInstalledPaid) {
                IntentHelper.openApp(context, vgmPackageNamePaid);
            } else  {
                IntentHelper.openApp(context, vgmPackageNameFree);
            }
        } else {
            if (AppVersion.isAmazonversion(context))  {
                launchAmazonStore(context, promoAppLinksAmazon[3]);
            } else  {
                try {
                    openRateApp02(context, promoAppLinksGplay[3]);
                } catch (android.content.ActivityNotFoundException anfe) {
                    launchBrowser(context,promoDirectLinksGplay[3]);
                }
            }
        }
    }

    /**
     * Checks the paid package first and stops as soon as it finds one, so at most two package
     * lookups are made.
     */
    public static boolean isVgmInstalled(Context context) {
        if (isPackageInstalled(vgmPackageNamePaid, context)) {
            return true;
        }
        if (isPackageInstalled(vgmPackageNameFree, context)) {
            return true;
        }
        return false;
    }

    /**
     * The lookup throws NameNotFoundException for a package that is not installed, which is turned
     * into false. Any other exception propagates to the caller.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Normalises the URL, then starts a VIEW Intent. ActivityNotFoundException is not caught here,
     * so callers get it when no browser exists.
     */
    public static void launchBrowser(Context context,String stariUrl)
    {
        String url = fixUrl(stariUrl);

        Intent launchBrowser =new Intent(Intent.ACTION_VIEW);
        launchBrowser.setData(Uri.parse(url));
        context.startActivity(launchBrowser);
    }

    private static String fixUrl(String s) {
        if (s.startsWith("http://")) {
            return s;
        }
        if (s.startsWith("https://")) {
            return s;
        }
        return "http://" + s;
    }

    /**
     * If no activity handles the link, shows the noGooglePlay string as a long, centred toast
     * instead of throwing.
     */
    public static void launchAmazonStore(Context context, String amazonLink) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(amazonLink));
        try {
            context.startActivity(i);
        } catch (android.content.ActivityNotFoundException anfe) {
            Toast toast = Toast.makeText(context, context.getString(R.string.noGooglePlay),
                    Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Picks the rate link by flavour. Free builds check Amazon before Huawei and use Google Play
     * otherwise, while paid builds always get the Google Play paid link. A free Amazon build
     * therefore opens amazonStoreFreeLink.
     */
    public static void openRateApp(Context context) {
        boolean isFremium = AppVersion.isFreeVersion(context);
        boolean isAmazonVersion = AppVersion.isAmazonversion(context);
        boolean isHuawei = AppVersion.isHuaweiVersion(context);

        String marketLink;
        if (isFremium) {
            if (isAmazonVersion) {
                marketLink = amazonStoreFreeLink;
            }
            else if (isHuawei) {
                marketLink = huaweiFreeLink;
            }
            else {
                marketLink = gPlayFreeLink;
            }
        } else {
            marketLink = gPlayPaidLink;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(marketLink));
        try {
            context.startActivity(i);
        } catch (android.content.ActivityNotFoundException anfe) {
            Toast toast = Toast.makeText(context, context.getString(R.string.noGooglePlay),
                    Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Builds but does not start the Intent, and only chooses between the free and paid Google Play
     * links. The caller must start it and handle a missing store.
     */
    public static Intent getRateAppIntent(Context context) {
        boolean isFremium = AppVersion.isFreeVersion(context);
        boolean isFbMessenger = AppVersion.isFbMsgVersion(context);

        String marketLink;
        if (isFremium) {
            marketLink = gPlayFreeLink;
        }
        else {
            marketLink = gPlayPaidLink;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(marketLink));
        return i;
    }

    /**
     * Starts a VIEW Intent on storeLink and rethrows ActivityNotFoundException; openPromoApp,
     * openGplayFree and openVgmOrStore rely on that to fall back to the browser.
     */
    public static void openRateApp02(Context context, String storeLink) throws android.content.ActivityNotFoundException {
        boolean isFremium = AppVersion.isFreeVersion(context);
        boolean isAmazonVersion = AppVersion.isAmazonversion(context);

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(storeLink));

        context.startActivity(i);
    }

    /**
     * The broad catch covers both a missing Facebook app (NameNotFoundException) and a failed
     * start of the app URI. Both cases fall back to the web page; a second failure is only
     * printed.
     */
    public static void launchFacebook(Context context) {
        try {
            context.getPackageManager()
                    .getPackageInfo("com.facebook.katana", 0); //Checks if FB is even installed.
            Uri uri = Uri.parse(PromoHelper.fbAppIntent); //Trys to make intent with FB's URI
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri)); //Trys to make the intent with FB
        } catch (Exception e) { //Catches and opens a url to the desired page
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(PromoHelper.fbPageUrl));
            try {
                context.startActivity(intent);
            } catch (Exception ae) {
                ae.printStackTrace();
            }
        }
    }

    /**
     * Tries the Twitter app scheme, then the web profile; if both fail, only a stack trace is
     * printed.
     */
    public static void launchTwitter(Context context, String twitterUsername) {

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("twitter" + "://user?screen_name="
                            + twitterUsername));
            context.startActivity(intent);
        } catch (Exception e) {
            // no Twitter app, revert to browser
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "https://twitter.com/#!/" + twitterUsername));
                context.startActivity(intent);
            } catch (Exception ae) {
                ae.printStackTrace();
            }
        }
    }

    public static void launchInstagram(Context context, String username) {
        Uri uri = Uri.parse("http://instagram.com/_u/" + username);
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);

        // Restricting the Intent to the Instagram package makes the start fail when the app is
        // absent. That triggers the plain web fallback, which is not guarded, so a device with no
        // browser throws.
        likeIng.setPackage("com.instagram.android");

        try {
            context.startActivity(likeIng);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://instagram.com/" + username)));
        }

    }



    /**
     * Same flow as launchFacebook(Context), but the caller supplies operLink as the app URI and
     * pageLink as the web fallback.
     */
    public static void launchFacebook(Context context, String pageLink, String operLink) {
        try {
            context.getPackageManager()
                    .getPackageInfo("com.facebook.katana", 0); //Checks if FB is even installed.
            Uri uri = Uri.parse(operLink); //Trys to make intent with FB's URI
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri)); //Trys to make the intent with FB
        } catch (Exception e) { //Catches and opens a url to the desired page
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(pageLink));
            try {
                context.startActivity(intent);
            } catch (Exception ae) {
                ae.printStackTrace();
            }
        }
    }

    /**
     * The subject joins the free or PRO app name with the version name; version 6.1, for example,
     * gives a subject ending in " v6.1". The "mailto:" data limits handlers to email apps, and the
     * recipient goes in EXTRA_EMAIL.
     */
    public static void sendEmail03(Context context, String emailAdress) {
        String appName = AppVersion.isFreeVersion(context) ? "Meme Generator Free for Android" : "Meme Generator PRO for Android";
        String subject = appName + " v" + TextHelper.getVersionName(context);
        String recipientAddress = emailAdress;

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipientAddress});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);

        context.startActivity(Intent.createChooser(intent, null));
    }

    public static void openUsStore(Context context) {
        launchBrowser(context, "https://shop.spreadshirt.com/example-shop-us/");
    }

    public static void openEuStore(Context context) {
        launchBrowser(context, "https://shop.spreadshirt.co.uk/example-shop-eu/");
    }

    /**
     * Shares a text message that advertises the app. Huawei builds override the free or paid Play
     * link with the AppGallery link.
     */
    public static void shareApp(Context context) {

        boolean isFremium = AppVersion.isFreeVersion(context);
        String marketLink;
        if (isFremium) {
            marketLink = gPlayFreeDirectLink;
        }
        else {
            marketLink = gPlayPaidDirectLink;
        }
        if (AppVersion.isHuaweiVersion(context)) {
            marketLink = haweiDirectLink;
        }

        Intent shareIntent = new Intent();

        String appName = context.getString(R.string.app_name);
        // The message is shareAppText, a space, the app name, a space, then the store link.
        String shareLink = context.getString(R.string.shareAppText)  + " " + appName + " " + marketLink;

        String type = "text/plain";
        String subject = appName;


        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareLink);
        shareIntent.setType(type);
        context.startActivity(Intent.createChooser(shareIntent, null));
    }
}
