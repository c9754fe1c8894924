/*
 * Hands out a FirebaseAnalytics instance only when FireHelper.canRunFirebase allows it and
 * EuDetector reports consent, and returns null otherwise. Every logging helper checks for a null
 * instance and then does nothing, so callers can pass the result of getInstanceZombo straight in
 * without checking. Each helper logs one event with one int or string parameter, a caller-supplied
 * bundle, or none. When the parameter value is null, the event is still logged without parameters.
 * Exceptions thrown while logging are printed and swallowed, so analytics never breaks the caller.
 * The string constants supply the event names and parameter keys shared by callers.
 */
package com.obletix.firebase;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obletix.dataprotection.EuDetector;

import java.text.NumberFormat;
import java.util.Locale;

public class FireAnalytics {
    private static final String TAG = "FirebaseAnalytics";

    /**
     * Event names used with the logging helpers.
     */
    public static final String String_CategoryViewAll = "CategoryViewAll";
    public static final String String_UnlockContent02 = "UnlockContent02";
    public static final String String_UnlockContent02type = "UnlockContent02type";
    public static final String String_MemeShareSave = "MemeShareSave";
    public static final String String_NewsShareSave = "NewsShareSave";

    /**
     * Parameter keys and values used inside event bundles.
     */
    public static final String String_auto = "auto";
    public static final String String_button = "button";
    public static final String String_quality = "quality";
    public static final String String_server = "server";
    public static final String String_item = "item";
    public static final String String_type = "type";
    public static final String String_type02 = "type02";
    public static final String String_typeNum = "typeNum";
    public static final String String_getPro = "getPro";
    public static final String String_watchAd = "watchAd";

    /**
     * Returns null if Firebase may not run or consent is missing; the two checks are both
     * evaluated before the instance is requested.
     */
    public static FirebaseAnalytics getInstanceZombo (Activity mActivity) {
        FirebaseAnalytics mFirebaseAnalytics = null;
        boolean canUseFiebase = FireHelper.canRunFirebase(mActivity);
        boolean hasConsent = EuDetector.hasConsent(mActivity);
        if (canUseFiebase && hasConsent) {
            mFirebaseAnalytics =  FirebaseAnalytics.getInstance(mActivity);
        }
        return mFirebaseAnalytics;
    }

    /**
     * Sends the int as a string formatted with the English locale and grouping off. For example,
     * 12345 becomes "12345" rather than "12,345", whatever the device locale.
     */
    public static void logCustomEventWithIntToStringParam(FirebaseAnalytics mFirebaseAnalytics, String eventName, String paramString, Integer paramInt) {
        if (mFirebaseAnalytics!=null) {
            try {
                if (paramInt!=null) {
                    NumberFormat num = NumberFormat.getInstance(Locale.ENGLISH);
                    num.setGroupingUsed(false);
                    String stringParam = num.format(paramInt);
                    Bundle bundle = new Bundle();
                    bundle.putString(paramString, stringParam);
                    mFirebaseAnalytics.logEvent(eventName, bundle);
                } else {
                    mFirebaseAnalytics.logEvent(eventName, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as the previous helper but stores the value with putInt, so it is sent as a number
     * rather than text.
     */
    public static void logCustomEventWithInt(FirebaseAnalytics mFirebaseAnalytics, String eventName, String paramString, Integer paramInt) {
        if (mFirebaseAnalytics!=null) {
            try {
                if (paramInt!=null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(paramString, paramInt);
                    mFirebaseAnalytics.logEvent(eventName, bundle);
                } else {
                    mFirebaseAnalytics.logEvent(eventName, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs the event with a single string parameter; a null value drops the parameter but still
     * logs the event.
     */
    public static void logCustomEventWithStringParam(FirebaseAnalytics mFirebaseAnalytics, String eventName, String paramString, String paramValue) {
        if (mFirebaseAnalytics!=null) {
            try {
                if (paramValue!=null) {
                    Bundle bundle = new Bundle();
                    bundle.putString(paramString, paramValue);
                    mFirebaseAnalytics.logEvent(eventName, bundle);
                } else {
                    mFirebaseAnalytics.logEvent(eventName, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passes the caller's bundle as given, or null when none is supplied.
     */
    public static void logCustomEventWithParams(FirebaseAnalytics mFirebaseAnalytics, String eventName, Bundle params) {
        if (mFirebaseAnalytics!=null) {
            try {
                if (params!=null) {
                    mFirebaseAnalytics.logEvent(eventName, params);
                } else {
                    mFirebaseAnalytics.logEvent(eventName, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs the event with no parameters.
     */
    public static void logCustomEvent(FirebaseAnalytics mFirebaseAnalytics, String eventName) {
        if (mFirebaseAnalytics!=null) {
            try {
                mFirebaseAnalytics.logEvent(eventName, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
