/*
 * A static single instance holds cacheSize NativeListAd slots, and each slot starts its own load
 * from its constructor. getNativeListAdManager builds the slots on the first call and replaces
 * them with new slots when it is given a different activity. showAd hands the layout to the first
 * slot that is loaded and not currently attached.
 */
package com.obletix.adsnativelist;

import android.app.Activity;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class NativeListAdManager {

    /**
     * Number of slots created by loadAds.
     */
    public static final int cacheSize = 5;

    private Activity activity;

    private static NativeListAdManager nativeListAdManager = null;

    private ArrayList<NativeListAd> nativeListAds = new ArrayList<NativeListAd>();

    /**
     * The first call creates all five slots and starts their loads. Later calls return the same
     * instance; a call with a different activity recreates the slots with that activity.
     */
    public static NativeListAdManager getNativeListAdManager(Activity activity) {
        if (nativeListAdManager == null) {
            nativeListAdManager = new NativeListAdManager(activity);
            nativeListAdManager.loadAds();
        } else if (activity != null && nativeListAdManager.activity != activity) {
            nativeListAdManager.resetActivity(activity);
        }
        return nativeListAdManager;
    }

    synchronized private void resetActivity(Activity activity) {
        this.activity = activity;
        nativeListAds = new ArrayList<NativeListAd>();
        loadAds();
    }

    private NativeListAdManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Indices 0 to 4 are passed to the slots, which use them for their log tags.
     */
    private void loadAds() {
        for (int i = 0; i < cacheSize; i++) {
            NativeListAd nativeListAd = new NativeListAd(activity, i);
            nativeListAds.add(nativeListAd);
        }
    }

    synchronized public void showAd(LinearLayout layout) {
        // Refills the slots if the list is empty. The freshly created slots are not loaded yet, so
        // this call usually shows nothing.
        if (nativeListAds.size() == 0) {
            loadAds();
        }
        // Slots are scanned in list order, so earlier slots win, and at most one ad is added per
        // call. If no slot qualifies, the layout is left unchanged.
        for (int i = 0; i < nativeListAds.size(); i++) {
            NativeListAd nativeListAd = nativeListAds.get(i);
            if (nativeListAd != null && nativeListAd.isAdLoaded() && !nativeListAd.isShown()) {
                nativeListAd.showAd(layout);
                break;
            }
        }
    }

    /**
     * Moves the slot at index to the end and keeps the others in order, dropping null entries; for
     * example, [A,B,C,D,E] with index 1 becomes [A,C,D,E,B]. An index outside the list makes
     * ArrayList.get throw.
     */
    private void rearrangeAdList(int index) {

        ArrayList<NativeListAd> newNativeListAds = new ArrayList<>();

        for (int i = 0; i < nativeListAds.size(); i++) {
            NativeListAd nativeListAd = nativeListAds.get(i);
            if (nativeListAd != null && i != index) {
                newNativeListAds.add(nativeListAd);
            }
        }

        NativeListAd nativeListAd = nativeListAds.get(index);
        if (nativeListAd != null) {
            newNativeListAds.add(nativeListAd);
        }

        nativeListAds = newNativeListAds;

    }

}
