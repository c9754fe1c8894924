/*
 * Sends users toward the paid app and inserts ad placeholders into meme lists. Remote config
 * chooses between opening the store listing directly and showing GetProActivity03, and opening
 * that screen logs an analytics event with where it was opened from. The three add…Ads methods
 * rebuild a list in place with a placeholder entry at a fixed interval. showPaidPopUp reads the
 * same remote-config frequencies used for those intervals.
 */
package com.obletix.adsclassic;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.obletix.data.Meme;
import com.obletix.data.SavedMeme;
import com.obletix.editablememes.data.EditableMemeUiWrapper;
import com.obletix.firebase.FireAnalytics;
import com.obletix.firebase.FireRemoteConfig;
import com.obletix.help.PromoHelper;
import com.obletix.ui.GetProActivity03;

import java.util.ArrayList;

public class InHouseAds {

    public static String Analytics_event_GetProScreenShown = "GetProScreenShown";

    public static String Analytics_param_meme = "meme";
    public static String Analytics_param_drawer = "drawer";
    public static String Analytics_param_effects = "effects";
    public static String Analytics_param_inHouseAd = "inHouseAd";

    /**
     * A true config value opens the store directly; false opens the promo screen with isAd false.
     */
    public static void launchPaidStoreOrProScreen(Activity activity, String whereToOpenName) {
        boolean isDirectProStore = FireRemoteConfig.getOpenProStoreDirectly(activity);

        if (isDirectProStore) {
            launchPaidStore(activity);

        } else {
            goToMgPromo(activity, false, whereToOpenName);
        }
    }

    /**
     * Tries the store app first; only ActivityNotFoundException leads to the browser fallback.
     */
    public static void launchPaidStore(Activity activity) {
        try {
            PromoHelper.openRateApp02(activity, "market://details?id=com.obletix.MemeGeneratorFullGplay");
        } catch (ActivityNotFoundException e) {
            PromoHelper.launchBrowser(activity, "https://play.google.com/store/apps/details?id=com.obletix.MemeGenerator");
        }
    }

    /**
     * The isAd extra is only added when true, so the screen sees no extra otherwise; analytics are
     * logged after the launch.
     */
    public static void goToMgPromo(Activity activity, boolean isAd, String whereToOpenName) {
        Intent intent = new Intent(activity, GetProActivity03.class);
        if (isAd) {
            intent.putExtra("isAd", true);
        }

        activity.startActivity(intent);
        doGetProAnalytics(activity, whereToOpenName);
    }

    /**
     * Logs the event with a "type" parameter set to whereToOpenName.
     */
    private static void doGetProAnalytics(Activity activity, String whereToOpenName) {
        FireAnalytics.logCustomEventWithStringParam(FireAnalytics.getInstanceZombo(activity), Analytics_event_GetProScreenShown, "type", whereToOpenName);
    }


    // Inserts an ad placeholder (id -4) at every adPositionDivider-th position
    public static void addMemeAds(ArrayList<Meme> seznamMemes, int adPositionDivider) {
        // Example, divider 3 and items A–E: the counter rises once per item and once per
        // placeholder, giving A B ad C D ad E. A divider of 1 or less, or an empty list, leaves
        // the list unchanged, and no placeholder is added after the last item.
        if (adPositionDivider > 1) {
            ArrayList<Meme> newMemeArray = new ArrayList<>();

            int monitorPosition = 1;
            for (int i = 0; i < seznamMemes.size(); i++) {
                if ((monitorPosition % adPositionDivider) == 0) {
                    Meme m = new Meme("", null, "", -4);
                    newMemeArray.add(m);
                    monitorPosition++;
                }

                monitorPosition++;
                newMemeArray.add(seznamMemes.get(i));
            }

            if (newMemeArray.size() > 0) {
                seznamMemes.clear();
                seznamMemes.addAll(newMemeArray);
            }
        }
    }

    /**
     * Same insertion as addMemeAds; the placeholder is a SavedMeme with id -4 and an empty name.
     */
    public static void addSavedMemeAds(ArrayList<SavedMeme> seznamMemes, int adPositionDivider) {
        if (adPositionDivider > 1) {
            ArrayList<SavedMeme> newMemeArray = new ArrayList<>();

            int monitorPosition = 1;
            for (int i = 0; i < seznamMemes.size(); i++) {
                if ((monitorPosition % adPositionDivider) == 0) {
                    SavedMeme m = new SavedMeme();
                    m.id = -4;
                    m.name = "";

                    newMemeArray.add(m);
                    monitorPosition++;
                }

                monitorPosition++;
                newMemeArray.add(seznamMemes.get(i));
            }

            if (newMemeArray.size() > 0) {
                seznamMemes.clear();
                seznamMemes.addAll(newMemeArray);
            }
        }
    }

    /**
     * Same insertion as addMemeAds; the placeholder is EditableMemeUiWrapper(null, 3, 0L).
     */
    public static void addEditableMemeAds(ArrayList<EditableMemeUiWrapper> seznamMemes, int adPositionDivider) {
        if (adPositionDivider > 1) {
            ArrayList<EditableMemeUiWrapper> newMemeArray = new ArrayList<>();

            int monitorPosition = 1;
            for (int i = 0; i < seznamMemes.size(); i++) {
                if ((monitorPosition % adPositionDivider) == 0) {
                    EditableMemeUiWrapper m = new EditableMemeUiWrapper(null, 3, 0L);

                    newMemeArray.add(m);
                    monitorPosition++;
                }

                monitorPosition++;
                newMemeArray.add(seznamMemes.get(i));
            }

            if (newMemeArray.size() > 0) {
                seznamMemes.clear();
                seznamMemes.addAll(newMemeArray);
            }
        }
    }

    public static int getInHouseAdGridFrequency(Context context) {
        return FireRemoteConfig.getInHouseAdGridFrequency(context);
    }

    public static int getInHouseAdListFrequency(Context context) {
        return FireRemoteConfig.getInHouseAdListFrequency(context);
    }

    /**
     * True only when the grid and list frequencies from remote config are both 0.
     */
    public static boolean showPaidPopUp(Context context) {
        int inHouseAdGridFrequency = getInHouseAdGridFrequency(context);
        int inHouseAdListFrequency = getInHouseAdListFrequency(context);

        return (inHouseAdGridFrequency == 0 && inHouseAdListFrequency == 0);
    }


}
