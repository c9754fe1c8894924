/*
 * Static helpers for the GIF search screens: they launch the suggestion and results activities
 * without a transition animation, hand a chosen file path back to the calling activity, and record
 * shares through TenorRegisterShares. The anonymous user id is shared state kept in default
 * SharedPreferences through TenorSettings. checkAndGetAnonID fetches it asynchronously through
 * RestService only when none is stored, so a share registered before that response arrives carries
 * a null id. The remaining methods convert between pixels and dp and derive locale and region
 * strings from the device configuration, telephony and connectivity services.
 */
package com.obletix.tenor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.obletix.tenor.dto.TenorItem;
import com.obletix.tenor.helper.TenorSettings;
import com.obletix.tenor.listener.TenorActListener;
import com.obletix.tenor.rest.RestService;
import com.obletix.tenor.rest.dto.TenorAnonID;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TenorUtils {
	/**
	 * Fallback returned by getRegion when there is no context, no telephony service, or no usable
	 * country source.
	 */
	public final static String ISO_REGION_DEFAULT = "us";

	/**
	 * Extra under which returnResult puts the chosen path for the caller's onActivityResult.
	 */
	public final static String BUNDLE_INTENT_PICKER_FILE_PATH = "bundle_tenor_picker_file_path";
	public final static String BUNDLE_INTENT_IS_PICKER = "bundle_tenor_is_picker";
	public final static String BUNDLE_INTENT_SEARCH_QUERY = "bundle_tenor_search_query";
	
	/**
	 * Shared request code for both launchers, so a caller matches one code in onActivityResult.
	 */
	public final static int REQUEST_TENOR = 2;

	public final static int NR_COLUMNS = 3;


	/**
	 * Sets RESULT_OK with the path and finishes act, so the path reaches only an activity that
	 * started act for a result.
	 */
	public static void returnResult(Activity act, String filePath) {
		Intent intent = new Intent();
		intent.putExtra(BUNDLE_INTENT_PICKER_FILE_PATH, filePath);
		act.setResult(Activity.RESULT_OK, intent);
		act.finish();
	}


	/**
	 * Only picker mode starts for a result, because only then does a picked path flow back;
	 * otherwise it is a plain start.
	 */
	public static void openResultsActivity(Activity act, String searchString, boolean isPicker) {
		Intent intent = new Intent(act, TenorSearchResultsActivity.class);
		int iFlags = Intent.FLAG_ACTIVITY_NO_ANIMATION;
		// setFlags replaces any existing flags rather than adding to them.
		intent.setFlags(iFlags);
		intent.putExtra(TenorUtils.BUNDLE_INTENT_SEARCH_QUERY, searchString);
		intent.putExtra(TenorUtils.BUNDLE_INTENT_IS_PICKER, isPicker);
		if (isPicker) {
			act.startActivityForResult(intent, REQUEST_TENOR);
		} else {
			act.startActivity(intent);
		}

		// Called right after starting, so the switch to the new activity plays no animation.
		act.overridePendingTransition(0,0);
	}

	/**
	 * Unlike openResultsActivity, this always starts for a result, whatever isPicker is.
	 */
	public static void openSuggestionActivity(Activity act, String searchQuery, boolean isPicker) {
		Intent intent = new Intent(act, TenorSuggestionActivity.class);
		int iFlags = Intent.FLAG_ACTIVITY_NO_ANIMATION;
		intent.setFlags(iFlags);
		intent.putExtra(BUNDLE_INTENT_SEARCH_QUERY, searchQuery);
		intent.putExtra(BUNDLE_INTENT_IS_PICKER, isPicker);
		act.startActivityForResult(intent, TenorUtils.REQUEST_TENOR);
		act.overridePendingTransition(0, 0);
	}

	public static String getSavedAnonID(Activity act) {
		String tenorUserId = TenorSettings.getTenorUserId(act);

		// Treats null, empty and whitespace-only values alike, e.g. "  " trims to length 0 and
		// gives null, which checkAndGetAnonID reads as missing.
		if (TextUtils.isEmpty(tenorUserId) || tenorUserId.trim().length() <= 0) {
			return null;
		}

		return tenorUserId;
	}

	public static void registerShare(TenorItem tenorItem, Activity act, RestService tenorService) {
		String anonymousId = getSavedAnonID(act);
		// anonymousId is null while the asynchronous fetch has not stored an id yet.
		TenorRegisterShares.registerShare(act, tenorService, tenorItem, anonymousId);
	}
	

	/**
	 * Both modes register the share first; picker mode then finishes act with the file as its
	 * result, while the other mode passes the file to the listener.
	 */
	public static void goToTenorView(TenorItem tenorItem, boolean isPicker, String gifWriteFilename, Activity act, RestService tenorService, TenorActListener tenorActListener) {
		if (isPicker) {
			registerShare(tenorItem, act, tenorService);
			returnResult(act, gifWriteFilename);
		} else {
			registerShare(tenorItem, act, tenorService);
			tenorActListener.openGifViewActivity(act, gifWriteFilename);
		}
	}

	public static void getSearchViewHeight(View layout, Activity act) {
		// Waits for the first global layout, when the height has been measured, and then shows
		// both heights in dp in a toast.
		layout.getViewTreeObserver().addOnGlobalLayoutListener(
			new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Removing the listener at once makes it fire only once instead of on every
					// later layout pass.
					layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					int viewHeight = layout.getHeight(); 
					Toast.makeText(act, "Height: " + TenorUtils.pxToDp(act, viewHeight) + ", " + TenorUtils.pxToDp(act, layout.getMeasuredHeight()), Toast.LENGTH_SHORT).show();
				}
			});		
		
	}
	
public static int pxToDp(Context context, int px) {
	DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
	// Divides by density and rounds, e.g. 300 px at density 2.75 gives 109.09, which becomes 109.
	int dp = Math.round(px / displayMetrics.density);
	return dp;
}

    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Truncates instead of rounding, e.g. 10 dp at density 2.75 gives 27.5, which becomes 27.
        int px = (int) (dp * displayMetrics.density);
        return px;
    }

    public static void checkAndGetAnonID(Activity activity, RestService tenorService) {
        String anonID = TenorUtils.getSavedAnonID(activity);
        // Starts a network request only when no id is stored; otherwise does nothing.
        if (anonID == null) {
            TenorUtils.getAPIAnonID(activity, tenorService);
        }
    }

    private static void getAPIAnonID(final Activity activity, RestService tenorService) {
        // The key comes from TenorVariables, and the id is saved only when a response with a body
        // arrives.
        String key = TenorVariables.getApiKey(activity);
        Call<TenorAnonID> tenorAnonIDCall = tenorService.getAnonID(key);
        tenorAnonIDCall.enqueue(new Callback<TenorAnonID>() {
            @Override
            public void onResponse(Call<TenorAnonID> call, Response<TenorAnonID> response) {
                // error responses carry no body
                if (response.body() == null) {
                    return;
                }
                String anonID = response.body().getAnonID();
                TenorSettings.setTenorUserId(activity, anonID);
            }

            @Override
            public void onFailure(Call<TenorAnonID> call, Throwable t) {
                // Failures are only logged and nothing is stored, so the next checkAndGetAnonID
                // call tries again.
                Log.d("ERROR", t.getMessage());
            }
        });
    }


    private static Locale getCurrentLocale(Context context) {
        // Each missing piece (context, resources, configuration or its locale) falls back to the
        // default locale.
        if(context == null) {
            return Locale.getDefault();
        }

        Resources resources = context.getResources();
        if(resources == null) {
            return Locale.getDefault();
        }

        Configuration config = resources.getConfiguration();
        if(config == null || config.locale == null) {
            return Locale.getDefault();
        }

        return config.locale;
    }

    public static String getCurrentLocaleName(Context context) {
        Locale locale = getCurrentLocale(context);
        // Locale.toString gives the language_COUNTRY form, e.g. "en_US".
        return locale.toString();
    }

    /**
     * Order of checks: no context or no telephony service gives "us"; on Wi-Fi with phone type
     * other than 4, the network country; otherwise, with a SIM present, the SIM country; else
     * "us".
     */
    public static String getRegion(Context context) {
        if(context == null) {
            return ISO_REGION_DEFAULT;
        }
        TelephonyManager telephonyManager;
        try {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return ISO_REGION_DEFAULT;
            }
        } catch (Throwable ex) {
            return ISO_REGION_DEFAULT;
        }

        if(isWifiConnected(context)) {
            if(telephonyManager.getPhoneType() != 4) {
                return telephonyManager.getNetworkCountryIso();
            }
        }

        if(telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
            return telephonyManager.getSimCountryIso();
        }
        return ISO_REGION_DEFAULT;
    }

    private static boolean isWifiConnected(Context c) {
        NetworkInfo networkInfo = getNetworkInfo(c);
        // True only when the active network exists, is connected, and is Wi-Fi.
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    @Nullable
    private static NetworkInfo getNetworkInfo(final Context context) {
        if(context == null) {
            return null;
        }
        NetworkInfo networkInfo = null;
        try {
            @Nullable final ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(cm != null) {
                networkInfo = cm.getActiveNetworkInfo();
            }
        } catch (SecurityException ex) {

        }
        return networkInfo;
    }

}
