/*
 * Decides whether the device is in the EU code list, the US or Brazil, and handles the
 * data-consent screen and the privacy-policy link. Each country check tries the network country
 * code first, then the SIM code if the network did not match. The locale country is used only when
 * neither telephony source gave a usable code. The answer is cached in a static Boolean for the
 * life of the process. The consent helpers read SettingsHelper.getDataConsent, where 0 opens
 * ConsentDataActivity and 1 counts as consent.
 */
package com.obletix.dataprotection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.obletix.firebase.FireAnalytics;
import com.obletix.help.SettingsHelper;
import com.obletix.memegen6source.AppVersion;
import com.obletix.memegen6source.R;

import java.util.Locale;

public class EuDetector {
    private static final String policyLinkM4m = "https://www.iubenda.com/privacy-policy/53167811";

    private static final String policyLinkMgPaid = ("https://www.iubenda.com/privacy-policy/22617036");
    private static final String policyLinkMgFree = ("https://www.iubenda.com/privacy-policy/16434699");
    private static final String newParagraph = "\n\n";

    private static final String brazilCode = "br";

    /**
     * Any value other than NONE makes all three checks skip detection and caching and return
     * whether it names their region, so OTHER makes all three false.
     */
    private static final TestCountry testCountry = TestCountry.NONE;
    /**
     * Null means not yet detected. After the first lookup the value is reused and never refreshed.
     */
    private static Boolean isEuCountry = null;
    private static Boolean isUsCountry = null;
    private static Boolean isBrazilCountry = null;

    enum TestCountry { NONE, EU, USA, BRAZIL, OTHER };


    /**
     * Also holds "gb" and the Brazil code, so isEuCountry is true for both. Matching ignores case.
     */
    private static final String[] euCodes = new String[]{"at", "be", "bg", "hr", "cy", "cz",
            "dk", "ee", "fi", "fr", "de", "gr", "hu", "ie", "it",  "lv", "lt",
            "lu", "mt", "nl", "pl", "pt", "ro", "sk", "si", "es", "se", "gb", brazilCode};

    private static final String[] usCodes = new String[]{"us", "usa"};


    /**
     * Static synchronized, so concurrent first calls run one after another and cannot both write
     * the cached field.
     */
    public static synchronized boolean isEuCountry(Context context) {
        if (testCountry!=TestCountry.NONE) {
            return (testCountry==TestCountry.EU);
        }
        try {
            TelephonyManager manager	= (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (isEuCountry==null) {
				//first check for sim/network country
				boolean found = false;
                // Set to false before probing, so if every source throws or is absent, the cached
                // answer is false.
                isEuCountry = false;
				try {
					// Worked order: network "fr" gives true straight away. Network "us" with SIM
					// "de" gives true from the SIM. Network "us" with no SIM code gives false, and
					// the locale is never read because found is already true.
					String network = manager.getNetworkCountryIso();
					if (network!=null && network.length()==2) {
						found = true;
						isEuCountry = checkForEuCode(network);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (!isEuCountry) {
					try {
						String sim = manager.getSimCountryIso();
						if (sim!=null && sim.length()==2) {
							found = true;
							isEuCountry = checkForEuCode(sim);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}



				//if not found check for locale country
                if (!isEuCountry && !found) {
					try {
						Configuration config = context.getResources().getConfiguration();
						Locale locale = config.locale;
						String country = locale.getCountry();
						if (country!=null && country.length()==2) {
							isEuCountry = checkForEuCode(country);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
            return isEuCountry;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


//US

	public static synchronized boolean isUsCountry(Context context) {
		if (testCountry!=TestCountry.NONE) {
			return (testCountry==TestCountry.USA);
		}
		try {
			TelephonyManager manager	= (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (isUsCountry==null) {
				//first check for sim/network country
				boolean found = false;
				isUsCountry = false;
				try {
					String network = manager.getNetworkCountryIso();
					// Accepts two or more letters, unlike the EU and Brazil checks, so a
					// three-letter value such as "usa" in usCodes can match.
					if (network!=null && network.length()>=2) {
						found = true;
						isUsCountry = checkForUsCode(network);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (!isUsCountry) {
					try {
						String sim = manager.getSimCountryIso();
						if (sim!=null && sim.length()>=2) {
							found = true;
							isUsCountry = checkForUsCode(sim);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}



				//if not found check for locale country
				if (!isUsCountry && !found) {
					try {
						Configuration config = context.getResources().getConfiguration();
						Locale locale = config.locale;
						String country = locale.getCountry();
						if (country!=null && country.length()>=2) {
							isUsCountry = checkForUsCode(country);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return isUsCountry;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}


	//Brasil

	public static synchronized boolean isBrazil(Context context) {
		if (testCountry!=TestCountry.NONE) {
			return (testCountry==TestCountry.BRAZIL);
		}
		try {
			TelephonyManager manager	= (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Same network, SIM and locale order and the same caching as isEuCountry, matching
			// only the Brazil code.
			if (isBrazilCountry==null) {
				//first check for sim/network country
				boolean found = false;
				isBrazilCountry = false;
				try {
					String network = manager.getNetworkCountryIso();
					if (network!=null && network.length()==2) {
						found = true;
						isBrazilCountry = checkForBrazilCode(network);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (!isBrazilCountry) {
					try {
						String sim = manager.getSimCountryIso();
						if (sim!=null && sim.length()==2) {
							found = true;
							isBrazilCountry = checkForBrazilCode(sim);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}



				//if not found check for locale country
				if (!isBrazilCountry && !found) {
					try {
						Configuration config = context.getResources().getConfiguration();
						Locale locale = config.locale;
						String country = locale.getCountry();
						if (country!=null && country.length()==2) {
							isBrazilCountry = checkForBrazilCode(country);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return isBrazilCountry;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}


    private static boolean checkForBrazilCode(String code) {
        String upperCode = code.toUpperCase();
        if (upperCode.equals(brazilCode.toUpperCase())) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Linear scan that ignores case; for example, "DE" matches "de".
     */
    private static boolean checkForEuCode(String code) {
        String upperCode = code.toUpperCase();
        for (int i=0; i<euCodes.length; i++) {
            if (euCodes[i].toUpperCase().equals(upperCode)) {
                return true;
            }
        }
        return false;
    }

    private static boolean checkForUsCode(String countryCode) {
        String upperCode = countryCode.toUpperCase();
        for (int i=0; i<usCodes.length; i++) {
            if (usCodes[i].toUpperCase().equals(upperCode)) {
                return true;
            }
        }
        return false;
    }



    public static boolean checkAndOpenConsentActivity(
            Activity activity, boolean doRestartOnConsent) {

        return checkAndOpenConsentActivityInner(activity, doRestartOnConsent);
    }

    private static boolean checkAndOpenConsentActivityInner(Activity activity,
                                                            boolean doRestartOnConsent) {
        // A stored value of 0 starts the consent screen and returns true. Any other value returns
        // false without starting anything.
        int consent = SettingsHelper.getDataConsent(activity);
        if (consent==0) {
            Intent consentIntent = new Intent(activity, ConsentDataActivity.class);
            // doRestartOnConsent travels to the consent screen under the "EXTRA_RESTART" extra.
            consentIntent.putExtra("EXTRA_RESTART", doRestartOnConsent);
            activity.startActivity(consentIntent);
            return true;
        }
        return false;
    }

    /**
     * Same test as checkAndOpenConsentActivity, but with no side effects.
     */
    public static boolean willConsentActivityBeShown(Activity activity) {
        int consent = SettingsHelper.getDataConsent(activity);
        if (consent == 0) {
            return true;
        }
        return false;
    }

    /**
     * Only exactly 1 counts; 0 and any other value give false.
     */
    public static boolean hasConsent(Context context) {
        int consent = SettingsHelper.getDataConsent(context);
        return (consent == 1);
    }

    public static void openPrivacyPolicy(Context context) {
        String policyLink = getPolicyLink(context);

        // ACTION_VIEW with a web URI lets the system choose a viewer. No handler check is made
        // first, so startActivity throws ActivityNotFoundException if none exists.
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(policyLink));
        context.startActivity(i);
    }

    /**
     * The free or paid choice sets the default link; isFbMsgVersion is checked last and overrides
     * both.
     */
    private static String getPolicyLink(Context context) {
        String policyLink;
        if (AppVersion.isFreeVersion(context)) {
            policyLink = policyLinkMgFree;
        } else {
            policyLink = policyLinkMgPaid;
        }
        if (AppVersion.isFbMsgVersion(context)) {
            policyLink = policyLinkM4m;
        }
        return policyLink;
    }

    /**
     * The privacy screen's text: what the app collects, then where the full policy is.
     */
    public static String getPolicyString(Activity activity) {
        // appName is placed both before the version-specific first half and before the shared
        // second half of the paragraph.
        String appName = activity.getString(R.string.app_name);
        String parag2 = AppVersion.isFreeVersion(activity) ? activity.getString(R.string.gdprParag2part1o2Free)
                : activity.getString(R.string.gdprParag2part1o2Paid);
        return appName + " " + parag2 + " " + appName + " " + activity.getString(R.string.gdprParag2part2o2)
                + newParagraph + activity.getString(R.string.privacyPolicyFull) + " " + getPolicyLink(activity);
    }

    private static void logConsentScreenShownAnalytics(Activity activity, boolean isEUVersion) {
        try {
            boolean logged = SettingsHelper.getConsetScreenShownAnalyticsLoged(activity);
            if (!logged) {
                SettingsHelper.setConsetScreenShownAnalyticsLoged(activity, true);
                FireAnalytics.logCustomEventWithInt(FireAnalytics.getInstanceZombo(activity),
                        "ConsentScreenShown",
                        "type",
                        isEUVersion ? 1 : 0);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
