/*
 * Reads and writes the app's persisted settings, counters, timestamps and flags, all kept in the
 * one default SharedPreferences file of the Context passed in. Nearly every getter opens that file
 * through getSettings and reads a single key with a fixed fallback that is used when the key is
 * absent. Every setter writes one key and saves it with commit, returning whether the save reached
 * storage. The methods hold no state of their own and all share that file, so a value committed by
 * any caller is what the matching getter returns next, and no call order is required. A few
 * methods do more than a plain read: some replace the stored flag with false after build or
 * platform checks, some keep an int as a string and parse it back, getMediaLabEnabled reads
 * nothing, and getNextNotificationId reads, increments and writes in one call.
 */
package com.obletix.help;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.obletix.memegen6source.AppVersion;
import com.obletix.memegen6source.R;

/**
 * Only static members and no instance state. The key strings below are the names under which
 * values live in the preferences file. Changing a string makes values stored under the old one
 * invisible to the getters, so they fall back to their defaults and the old entries stay behind in
 * the file.
 */
public class NastavitveHelper {
	/**
	 * Key for a long that getUseTime reports as 0 until setUseTime has written it. The other time
	 * and do-not-show long keys below follow the same rule: 0 means nothing has been stored yet.
	 */
	private static final String useTime = "useTime";
	private static final String fsAdsResetTime = "fsAdsResetTime";
	private static final String adTime = "adTime";
	private static final String adTimeV2 = "adTimeV2";
	/**
	 * Key for the counter that only getNextNotificationId writes. It has no plain setter here, so
	 * its value starts at 0 and grows by one per call.
	 */
	private static final String notificationId = "notificationId";

	private static final String FSAdsTimerManualReset = "FSAdsTimerManualReset";
	/**
	 * Public keys can be read or written by other classes directly, without these helpers. Their
	 * string and the value type stored under them must therefore stay as the getters here expect,
	 * or a read will fall back or throw.
	 */
	public static final String FSAds = "FSAds";
	private static final String stZagonov = "stZagonov";
	/**
	 * Stored under a shorter string than the constant's Java name. The string, not the field name,
	 * identifies the value on disk, so renaming the field is harmless but editing the string is
	 * not.
	 */
	private static final String stGeneratorZagonov = "stGenZagonov";
	private static final String updNotifVersion = "updNotifVersion";
	private static final String inAppUpdNotif = "inAppUpdNotif";

	private static String mobcli_fs = "mobcli_fs";
	private static String mobfo_fs = "mobfo_fs";
	private static final String adProvider = "adProvider";
	private static final String adProviderV2 = "adProviderV2";
	private static final String adProviderV3 = "adProviderV3";
	private static final String FSadProvider = "FSadProvider";
	private static final String FSadProviderV2 = "FSadProviderV2";
	private static final String paidAlert = "paidAlert";
	private static String ShareSaveCounter = "ShareSaveCounter";
	/**
	 * The stored key carries a suffix that the constant name lacks. Changing that suffix would
	 * make every device read the getter's fallback false again, since entries under the old string
	 * are no longer consulted.
	 */
	public static final String memeFisnishUzip = "memeFisnishUzip05";
	public static final String memeDownloadId = "memeDownloadId";
	public static final String zipDownloadReset = "zipDownloadReset";
	public static final String fullScreenMode = "fullScreenMode";
	public static final String freshInstall = "freshInstall";

	public static final String saveSharedCheck = "saveSharedCheck";
	private static final String moreAppsDontShow = "moreAppsDontShow";
	private static final String socialDontShow = "socialDontShow";
	public static final String askOnExit = "askOnExit";
	private static final String censorTime = "censorTime";
	private static final String censorVersionUsed = "censorVersionUsed";
	private static final String censorVersionLoaded = "censorVersionLoaded";
	private static final String addContentToastReset = "addContentToastReset";
	public static final String askOnGenClose = "askOnGenClose";
	public static final String genCloseFix = "genCloseFix";
	public static final String renderHq = "renderHq";
	private static final String configTime = "configTime";
	private static final String lastVersionV2 = "lastVersionV2";
	public static final String dataconsent = "dataconsent";
	public static final String nativeQuOption = "nativeQuOption";
	private static String a23adsToAdmob = "a23adsToAdmob";
	private static final String stickerCacheClear = "stickerCacheClear";
	public static final String customStickerHq = "customStickerHq";
	public static final String lastStickerCat = "lastStickerCat";
	public static final String euCheck = "euCheck";
	private static String fsAdsReset = "fsAdsReset";
	/**
	 * This value is stored as a string, not an int, and getDefaultCategory parses it back. Writing
	 * it with putInt would make the getString read throw ClassCastException.
	 */
	public static final String memeDefaultCategory = "memeDefaultCategory";
	/**
	 * Also string-typed: setCustomLanguage stores text and getCustomLanguage parses it, so the two
	 * must keep using getString and putString.
	 */
	public static final String memeLanguage = "memeLanguage";
	public static final String searchHistory = "searchHistory";
	private static String adProviderSwitch = "adProviderSwitch";
	private static String adProviderSwitchFS = "adProviderSwitchFS";

	/**
	 * The per-list grid flags share this prefix, with the key for the All list having no suffix.
	 * Only the Random list's getter falls back to true; the others fall back to false.
	 */
	public static final String showGridCheckAll = "showGridCheck";
	public static final String showGridCheckNew = "showGridCheckNew";
	public static final String showGridCheckPopular = "showGridCheckPop";
	public static final String showGridCheckFavorite = "showGridCheckFav";
	public static final String showGridCheckSaved = "showGridCheckSaved";
	public static final String showGridCheckCustom = "showGridCheckCustom";
	public static final String showGridCheckRandom = "showGridCheckRandom";
	/**
	 * String-typed like the category and language keys: setQuickScrollSetting converts the int to
	 * text, and getQuickScrollSetting parses it back.
	 */
	public static final String quickScrollSetting = "quickScrollSetting";

	private static final String emerTimeCheck = "emerTimeCheck";
	private static final String emerTimeShow = "emerTimeShow";

	public static final String customImportStat = "customImportStat";
	private static final String addCaptionCount = "addCaptionCount";
	private static final String addStickerCount = "addStickerCount";
	public static final String consetAnswer = "consetAnswer";
	private static String paidPopUpReset = "paidPopUpReset";
	private static String defaultCategoryReset = "defaultCategoryReset";
	private static final String devShownTime = "devShownTime";
	public static final String legacyShare03 = "legacyShare03";
	/**
	 * Read with a null fallback, so an unset location comes back as null rather than any string.
	 */
	public static String saveLocation = "saveLocation";
	private static final String fireConfigTime = "fireConfigTime";
	private static String remConReadReset = "remConReadReset";
	private static final String appodealEnabled = "appodealEnabled";
	/**
	 * The key string is an abbreviation of the constant name; the abbreviated string is what the
	 * file holds.
	 */
	public static final String resetInterstitialCounter = "resInterCount";
	private static final String lvlSkipTime = "lvlSkipTime";
	private static String defaultGridViewReset = "defaultGridViewReset";
	private static final String stickerV2CacheClear = "stickerV2CacheClear";
	private static String amazonAlert = "amazonAlert";
	private static String sizeAlert = "sizeAlert";


	private static final String lastCustomMemeModern = "lastCustomMemeModern";
	private static final String modernRoundedCorner = "modernRoundedCorner";
	private static final String classicRoundedCorner = "classicRoundedCorner";
	private static final String lastCropSquare = "lastCropSquare";
	private static final String ereserSliderSize = "ereserSliderSize";
	private static final String unlimitedCombine = "unlimitedCombine";
	private static final String customSort = "customSort";
	private static final String savedSort = "savedSort";
	private static final String ereserSliderOffset = "ereserSliderOffset";
	private static final String ereserSliderBlur = "ereserSliderBlur";
	private static final String eraserMagicWand = "eraserMagicWand";
	private static final String askImportStickerCount = "askImportStickerCount";
	private static final String askImportEditableCount = "askImportEditableCount";
	private static final String ccpaCount = "ccpaCount";
	private static final String stickerLockProOpened = "stickerLockProOpened";
	/**
	 * Abbreviated key string as well; changing it would reset getConsetScreenShownAnalyticsLoged
	 * to false for everyone.
	 */
	public static final String consetScreenShownLoged = "conScrShoLog";


	/**
	 * Captured once when the class is initialised. getLegacyShare03 compares this stored copy on
	 * every call instead of asking Build again.
	 */
	private static int currentapiVersion = Build.VERSION.SDK_INT;

    /**
     * Returns the app-wide default preferences file for the context. Every accessor below goes
     * through here, which is why all keys share one namespace and must not collide.
     */
    public static SharedPreferences getSettings(Context context){
    	SharedPreferences nastavitve = PreferenceManager.getDefaultSharedPreferences(context);
    	return nastavitve;
    }
	

	/**
	 * Stores the given count as it is. Counting up is the caller's job: read getStZagonov, add
	 * one, and pass the sum here.
	 */
	public static boolean setStZagonov(int stevilo, Context context) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putInt(stZagonov, stevilo);
        // commit blocks the calling thread until the file is written and returns true only if the
        // new values reached persistent storage. apply would return at once, but it gives no
        // result to pass back.
        boolean j = editor.commit();
    	return j;
	}

	public static int getStZagonov(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	// Falls back to 0 on a first launch or after the data is cleared. If the key held a
    	// non-int value, getInt would throw ClassCastException.
    	int i = nastavitve.getInt(stZagonov, 0);
    	return i;
	}
	
	/**
	 * Stores whatever long the caller passes. This class neither checks nor converts the value, so
	 * the unit is whatever the callers agree on.
	 */
	public static boolean setUseTime(Context context, long time) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putLong(useTime, time);
        boolean j = editor.commit();
    	return j;
	}

	public static long getUseTime(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	long i = nastavitve.getLong(useTime, 0);
    	return i;
	}

	/**
	 * Separate from setUseTime: each timestamp has its own key and neither setter touches the
	 * other.
	 */
	public static boolean setFsAdsResetTime(Context context, long time) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putLong(fsAdsResetTime, time);
		boolean j = editor.commit();
		return j;
	}

	public static long getFsAdsResetTime(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		long i = nastavitve.getLong(fsAdsResetTime, 0);
		return i;
	}

	/**
	 * Falls back to false, so the manual reset reads as not requested until
	 * setFSAdsTimerManualReset(context, true) has been committed.
	 */
	public static boolean getFSAdsTimerManualReset(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		boolean i = nastavitve.getBoolean(FSAdsTimerManualReset, false);
		return i;
	}

	public static boolean setFSAdsTimerManualReset(Context context, boolean value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putBoolean(FSAdsTimerManualReset, value);
		boolean j = editor.commit();
		return j;
	}
	
	
	/**
	 * Same read-add-write contract as the launch counter: the caller passes the full new count,
	 * not an increment.
	 */
	public static boolean setShareSaveCounter(int stevilo, Context context) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putInt(ShareSaveCounter, stevilo);
        boolean j = editor.commit();
    	return j;
	}

	public static int getShareSaveCounter(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	int i = nastavitve.getInt(ShareSaveCounter, 0);
    	return i;
	}
	

	
	/**
	 * A counter independent of the launch count, kept under its own abbreviated key.
	 */
	public static boolean setStGeneratorZagonov(int stevilo, Context context) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putInt(stGeneratorZagonov, stevilo);
        boolean j = editor.commit();
    	return j;
	}

	public static int getStGeneratorZagonov(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	int i = nastavitve.getInt(stGeneratorZagonov, 0);
    	return i;
	}

	
	/**
	 * Falls back to true, so the alert reads as on until setPaidAlertStatus(false, ...) has been
	 * committed.
	 */
	public static boolean getPaidAlertStatus(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	boolean i = nastavitve.getBoolean(paidAlert, true);
    	return i;
	}
	public static boolean setPaidAlertStatus(boolean value, Context context) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putBoolean(paidAlert, value);
        boolean j = editor.commit();
    	return j;
	}
	
	
	/**
	 * Returns 0 when unset. Whatever long setMoreAppsDontShow stored is returned unchanged, with
	 * no comparison against the current time here.
	 */
	public static long getMoreAppsDontShow(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	long i = nastavitve.getLong(moreAppsDontShow, 0);
    	return i;
	}
	

	public static boolean setMoreAppsDontShow(long stevilo, Context context) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putLong(moreAppsDontShow, stevilo);
        boolean j = editor.commit();
    	return j;
	}
	
	
	/**
	 * Same long-with-0-fallback pattern as the more-apps value, but under its own key.
	 */
	public static long getSocialDontShow(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	long i = nastavitve.getLong(socialDontShow, 0);
    	return i;
	}
	

	public static boolean setSocialDontShow(long stevilo, Context context) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putLong(socialDontShow, stevilo);
        boolean j = editor.commit();
    	return j;
	}
	
	
	/**
	 * Falls back to true, like the paid alert, so the alert reads as on until false is written.
	 */
	public static boolean getAmazonAlertStatus(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	boolean i = nastavitve.getBoolean(amazonAlert, true);
    	return i;
	}
	

	public static boolean setAmazonAlertStatus(boolean stevilo, Context context) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putBoolean(amazonAlert, stevilo);
        boolean j = editor.commit();
    	return j;
	}
	
	
	/**
	 * Falls back to true until setSizeAlertStatuOffs succeeds.
	 */
	public static boolean getSizeAlertStatus(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		boolean i = nastavitve.getBoolean(sizeAlert, true);
    	return i;
	}
	

	/**
	 * Can only switch the flag off: it always writes false, and nothing in this class writes true.
	 * Once it succeeds, getSizeAlertStatus returns false unless other code writes the key again or
	 * the data is cleared.
	 */
	public static boolean setSizeAlertStatuOffs(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putBoolean(sizeAlert, false);
		boolean j = editor.commit();
    	return j;
	}

	/**
	 * Falls back to false, so the switch reads as off until set23adsToAdmob(context, true) has
	 * been committed.
	 */
	public static boolean get23adsToAdmob(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		boolean i = nastavitve.getBoolean(a23adsToAdmob, false);
		return i;
	}
	

	public static boolean set23adsToAdmob(Context context, boolean value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putBoolean(a23adsToAdmob, value);
		boolean j = editor.commit();
		return j;
	}


	/**
	 * An int that starts at 0 when unset. Its setter stores any int given, so its meaning is set
	 * by the callers.
	 */
	public static int getFSAdsReset(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	int i = nastavitve.getInt(fsAdsReset, 0);
    	return i;
	}
	

	public static boolean setFSAdsReset(Context context, int value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putInt(fsAdsReset, value);
        boolean j = editor.commit();
    	return j;
	}


	/**
	 * Int with a 0 fallback, independent of the ad reset value above.
	 */
	public static int getPaidPopUpReset(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	int i = nastavitve.getInt(paidPopUpReset, 0);
    	return i;
	}
	

	public static boolean setPaidPopUpReset(Context context, int value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putInt(paidPopUpReset, value);
        boolean j = editor.commit();
    	return j;
	}


	/**
	 * Stores the ad provider; LeadBoltHelper sets 0 when its ad web view cannot be set up.
	 */
	public static boolean setAds(Context context, int value) {
		// Writes only the adProvider entry. The V2 and V3 provider keys and the switch keys are
		// separate entries and are left as they are.
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putInt(adProvider, value);
		boolean j = editor.commit();
		return j;
	}


	/**
	 * Reads adProviderSwitch, not adProvider, so this value and the one setAds writes are separate
	 * entries with separate fallbacks.
	 */
	public static int getAdsSwithc(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	int i = nastavitve.getInt(adProviderSwitch, 0);
    	return i;
	}
	

	public static boolean setAdsSwitch(Context context, int value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putInt(adProviderSwitch, value);
        boolean j = editor.commit();
    	return j;
	}


	/**
	 * The full-screen counterpart to getAdsSwithc, kept under its own key; changing one never
	 * changes the other.
	 */
	public static int getAdsSwithcFS(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		int i = nastavitve.getInt(adProviderSwitchFS, 0);
		return i;
	}


	public static boolean setAdsSwitchFS(Context context, int value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putInt(adProviderSwitchFS, value);
		boolean j = editor.commit();
		return j;
	}


	/**
	 * Reads a string with fallback "1" and parses it, so an unset key yields 1. A stored string
	 * that is not a decimal integer makes Integer.parseInt throw NumberFormatException.
	 */
	public static int getDefaultCategory(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		String s = nastavitve.getString(memeDefaultCategory, "1");
		int i = Integer.parseInt(s);
    	return i;
	}
	

	/**
	 * Takes a position in the listCategoriesInt string array, not a category value. It stores the
	 * array entry at that position, and getDefaultCategory later returns that entry parsed. For
	 * example, for value 2 the stored text is whatever the array holds at index 2, so the getter
	 * need not return 2.
	 */
	public static boolean setDefaultCategory(Context context, int value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		String[] categoryKeys = context.getResources().getStringArray(R.array.listCategoriesInt);
		// A position below 0 or past the array's end throws ArrayIndexOutOfBoundsException here,
		// before anything is written to the editor.
		String category = categoryKeys[value];
		editor.putString(memeDefaultCategory, category);
        boolean j = editor.commit();
    	return j;
	}

	/**
	 * Falls back to "0", so an unset language yields 0 after parsing. A non-numeric stored string
	 * makes parseInt throw.
	 */
	public static int getCustomLanguage(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		String s = nastavitve.getString(memeLanguage, "0");
		int i = Integer.parseInt(s);
    	return i;
	}


	/**
	 * Stores the string unchanged, with no parsing check. A value that is not a decimal integer is
	 * saved, then makes getCustomLanguage throw NumberFormatException on its next read.
	 */
	public static boolean setCustomLanguage(Context context, String value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putString(memeLanguage, value);
        boolean j = editor.commit();
    	return j;
	}

	/**
	 * Each list has its own flag, and every getter in this group falls back to false except the
	 * Random one.
	 */
	public static boolean getShowGridCheckAll(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	boolean i = nastavitve.getBoolean(showGridCheckAll, false);
    	return i;
	}
	public static boolean getShowGridCheckNew(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		boolean i = nastavitve.getBoolean(showGridCheckNew, false);
		return i;
	}
	public static boolean getShowGridCheckPopular(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		boolean i = nastavitve.getBoolean(showGridCheckPopular, false);
		return i;
	}
	public static boolean getShowGridCheckFavorite(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		boolean i = nastavitve.getBoolean(showGridCheckFavorite, false);
		return i;
	}
	public static boolean getShowGridCheckSaved(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		boolean i = nastavitve.getBoolean(showGridCheckSaved, false);
		return i;
	}
	public static boolean getShowGridCheckCustom(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		boolean i = nastavitve.getBoolean(showGridCheckCustom, false);
		return i;
	}
	/**
	 * The only grid flag that falls back to true, so the Random list starts in grid mode while the
	 * others do not.
	 */
	public static boolean getShowGridCheckRandom(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		boolean i = nastavitve.getBoolean(showGridCheckRandom, true);
		return i;
	}




	/**
	 * Each setter writes only its own list's flag. Setting the All flag does not change any
	 * per-list flag, and the reverse is also true.
	 */
	public static boolean setShowGridCheckAll(Context context, boolean value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putBoolean(showGridCheckAll, value);
        boolean j = editor.commit();
    	return j;
	}

	public static boolean setShowGridCheckNew(Context context, boolean value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putBoolean(showGridCheckNew, value);
		boolean j = editor.commit();
		return j;
	}

	public static boolean setShowGridCheckPopular(Context context, boolean value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putBoolean(showGridCheckPopular, value);
		boolean j = editor.commit();
		return j;
	}

	public static boolean setShowGridCheckFavorite(Context context, boolean value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putBoolean(showGridCheckFavorite, value);
		boolean j = editor.commit();
		return j;
	}

	public static boolean setShowGridCheckSaved(Context context, boolean value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putBoolean(showGridCheckSaved, value);
		boolean j = editor.commit();
		return j;
	}

	public static boolean setShowGridCheckCustom(Context context, boolean value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putBoolean(showGridCheckCustom, value);
		boolean j = editor.commit();
		return j;
	}
	public static boolean setShowGridCheckRandom(Context context, boolean value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putBoolean(showGridCheckRandom, value);
		boolean j = editor.commit();
		return j;
	}

	/**
	 * Falls back to "0" and parses it. The value must be stored as text, as setQuickScrollSetting
	 * does, or getString throws ClassCastException.
	 */
	public static int getQuickScrollSetting(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		String s = nastavitve.getString(quickScrollSetting, "0");
		int i = Integer.parseInt(s);
    	return i;
	}

	public static boolean setQuickScrollSetting(Context context, int value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		// Converts the int to its decimal text, so 2 is saved as "2" and -1 as "-1". Both parse
		// back to the same int in getQuickScrollSetting.
		editor.putString(quickScrollSetting, ""+value);
        boolean j = editor.commit();
    	return j;
	}
	
	
	/**
	 * Long with a 0 fallback. It is independent of the emerTimeShow value below, and each has its
	 * own setter.
	 */
	public static long getEmerTimeCheck(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	long i = nastavitve.getLong(emerTimeCheck, 0);
    	return i;
	}
	

	public static boolean setEmerTimeCheck(Context context, long time) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putLong(emerTimeCheck, time);
        boolean j = editor.commit();
    	return j;
	}
	
	
	
	/**
	 * Its own long entry with a 0 fallback; writing emerTimeCheck does not affect it.
	 */
	public static long getEmerTimeShow(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	long i = nastavitve.getLong(emerTimeShow, 0);
    	return i;
	}
	

	public static boolean setEmerTimeShow(Context context, long time) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putLong(emerTimeShow, time);
        boolean j = editor.commit();
    	return j;
	}
	
	
	
	
	/**
	 * Reads the public saveSharedCheck key, which has no setter in this class, and falls back to
	 * false when nothing has written it.
	 */
	public static boolean getSaveSharedMemes(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		boolean i = nastavitve.getBoolean(saveSharedCheck, false);
		return i;
	}

	
	
	/**
	 * Falls back to -1 rather than 0, so a caller can tell "no id stored" apart from a stored id
	 * of 0.
	 */
	public static long getMemeDownloadId(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	long i = nastavitve.getLong(memeDownloadId, -1);
    	return i;
	}
	

	public static boolean setMemeDownloadId(Context context, long time) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putLong(memeDownloadId, time);
        boolean j = editor.commit();
    	return j;
	}
	
	
	/**
	 * Reads under the suffixed key string and falls back to false until
	 * setMemeFisnishUzip(context, true) has been committed.
	 */
	public static boolean getMemeFisnishUzip(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	boolean i = nastavitve.getBoolean(memeFisnishUzip, false);
    	return i;
	}
	

	public static boolean setMemeFisnishUzip(Context context, boolean value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putBoolean(memeFisnishUzip, value);
        boolean j = editor.commit();
    	return j;
	}
	
	
	
	/**
	 * Falls back to true, so full-screen mode reads as on until false is stored.
	 */
	public static boolean getFullScreenMode(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		boolean i = nastavitve.getBoolean(fullScreenMode, true);
		return i;
	}
	
	/**
	 * Starts from the stored flag, which is true when unset, then forces false whenever
	 * AppVersion.isFbMsgVersion reports true. In that case the stored value is ignored, even
	 * though setFreshInstall still writes it.
	 */
	public static boolean getFreshInstall(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	boolean i = nastavitve.getBoolean(freshInstall, true);
		if (AppVersion.isFbMsgVersion(context)) {
			i = false;
		}
    	return i;
	}
	
	
	public static boolean setFreshInstall(Context context, boolean value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putBoolean(freshInstall, value);
        boolean j = editor.commit();
    	return j;
	}
	
	
	
	/**
	 * Int with a 0 fallback. The setter accepts any int, so the stored states are defined by its
	 * callers.
	 */
	public static int getEuCheck(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	int i = nastavitve.getInt(euCheck, 0);
    	return i;
	}
	

	public static boolean setEuCheck(Context context, int value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putInt(euCheck, value);
        boolean j = editor.commit();
    	return j;
	}
	
	
	/**
	 * Returns 0 when nothing is stored, so the first category is what a fresh install gets.
	 */
	public static int getLastStickerCat(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	int i = nastavitve.getInt(lastStickerCat, 0);
    	return i;
	}
	

	public static boolean setLastStickerCat(Context context, int value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putInt(lastStickerCat, value);
        boolean j = editor.commit();
    	return j;
	}
	
	/**
	 * Falls back to true, so the exit prompt reads as enabled until false is stored.
	 */
	public static boolean getAskOnExit(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		boolean i = nastavitve.getBoolean(askOnExit, true);
		return i;
	}
	

	public static boolean setAskOnExit(Context context, boolean value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putBoolean(askOnExit, value);
        boolean j = editor.commit();
    	return j;
	}
	
	/**
	 * Int status with a 0 fallback under the public customImportStat key, so other classes may
	 * also write it directly.
	 */
	public static int getCustomImportStatuts(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	int i = nastavitve.getInt(customImportStat, 0);
    	return i;
	}
	

	public static boolean setCustomImportStatuts(Context context, int value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putInt(customImportStat, value);
        boolean j = editor.commit();
    	return j;
	}


	/**
	 * Reads the public searchHistory key, which has no setter here, and falls back to true when
	 * nothing has written it.
	 */
	public static boolean getSearchHistory(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		boolean i = nastavitve.getBoolean(searchHistory, true);
		return i;
	}

	
	/**
	 * The caller supplies the whole new count, as with the other counters. Note that the int comes
	 * before the context in this signature.
	 */
	public static boolean setAddCaptionCount(int stevilo, Context context) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putInt(addCaptionCount, stevilo);
        boolean j = editor.commit();
    	return j;
	}

	public static int getAddCaptionCount(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	int i = nastavitve.getInt(addCaptionCount, 0);
    	return i;
	}
	
	
	public static boolean setAddStickerCount(int stevilo, Context context) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putInt(addStickerCount, stevilo);
        boolean j = editor.commit();
    	return j;
	}

	public static int getAddStickerCount(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	int i = nastavitve.getInt(addStickerCount, 0);
    	return i;
	}
	

	/**
	 * Long with a 0 fallback; whatever setCensorTime stored is returned as is.
	 */
	public static long getCensorTime(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	long i = nastavitve.getLong(censorTime, 0);
    	return i;
	}
	

	public static boolean setCensorTime(Context context, long time) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putLong(censorTime, time);
        boolean j = editor.commit();
    	return j;
	}

	/**
	 * Falls back to 1, as getCensorVersionLoaded does, so on a fresh install the used and loaded
	 * versions read as equal until one of them is written.
	 */
	public static int getCensorVersionUsed(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		int i = nastavitve.getInt(censorVersionUsed, 1);
		return i;
	}


	public static boolean setCensorVersionUsed(Context context, int value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putInt(censorVersionUsed, value);
		boolean j = editor.commit();
		return j;
	}



	public static int getCensorVersionLoaded(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		int i = nastavitve.getInt(censorVersionLoaded, 1);
		return i;
	}


	/**
	 * Writes only the loaded version. The used version is a separate entry that
	 * setCensorVersionUsed must update on its own.
	 */
	public static boolean setCensorVersionLoaded(Context context, int version) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putInt(censorVersionLoaded, version);
		boolean j = editor.commit();
		return j;
	}




	
	/**
	 * Int with a 0 fallback under its own key.
	 */
	public static int getAddContentToastReset(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	int i = nastavitve.getInt(addContentToastReset, 0);
    	return i;
	}
	

	public static boolean setAddContentToastReset(Context context, int value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putInt(addContentToastReset, value);
        boolean j = editor.commit();
    	return j;
	}
	
	
	/**
	 * Falls back to true, so the close prompt reads as enabled until false is stored.
	 */
	public static boolean getAskOnGeneratorClose(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		boolean i = nastavitve.getBoolean(askOnGenClose, true);
		return i;
	}
	

	public static boolean setAskOnGeneratorClose(Context context, boolean value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putBoolean(askOnGenClose, value);
        boolean j = editor.commit();
    	return j;
	}
	
	
	/**
	 * Int with a 0 fallback under the public genCloseFix key.
	 */
	public static int getGeneratorCloseFix(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	int i = nastavitve.getInt(genCloseFix, 0);
    	return i;
	}
	

	public static boolean setGeneratorCloseFix(Context context, int value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putInt(genCloseFix, value);
        boolean j = editor.commit();
    	return j;
	}
	
	
	/**
	 * Falls back to false, so high-quality rendering reads as off until true is stored.
	 */
	public static boolean getRenderHq(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	boolean i = nastavitve.getBoolean(renderHq, false);
    	return i;
	}
	

	public static boolean setRenderHq(Context context, boolean value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putBoolean(renderHq, value);
        boolean j = editor.commit();
    	return j;
	}
	
	
	/**
	 * Long with a 0 fallback, kept apart from the fireConfigTime entry that
	 * getFireRemoteConfigTime reads.
	 */
	public static long getConfigTime(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	long i = nastavitve.getLong(configTime, 0);
    	return i;
	}
	

	public static boolean setConfigTime(Context context, long time) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putLong(configTime, time);
        boolean j = editor.commit();
    	return j;
	}
	
	
	/**
	 * Reads the V2 key, so anything stored under any other version key is not seen; returns 0 when
	 * unset.
	 */
	public static int getLastVersion(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	int i = nastavitve.getInt(lastVersionV2, 0);
    	return i;
	}
	

	public static boolean setLastVersion(Context context, int value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putInt(lastVersionV2, value);
        boolean j = editor.commit();
    	return j;
	}

	
	
	/**
	 * Int with a 0 fallback under the public dataconsent key, so values written directly by other
	 * classes are returned too.
	 */
	public static int getDataConsent(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	int i = nastavitve.getInt(dataconsent, 0);
    	return i;
	}
	

	public static boolean setDataConsent(Context context, int value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putInt(dataconsent, value);
        boolean j = editor.commit();
    	return j;
	}


	/**
	 * Falls back to false until setNativeQualityOption stores true.
	 */
	public static boolean getNativeQualityOption(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		boolean i = nastavitve.getBoolean(nativeQuOption, false);
		return i;
	}


	public static boolean setNativeQualityOption(Context context, boolean value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putBoolean(nativeQuOption, value);
		boolean j = editor.commit();
		return j;
	}




	/**
	 * Int with a 0 fallback. It is separate from the V2 sticker cache value, which has its own key
	 * and accessors.
	 */
	public static int getStickerCacheClear(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	int i = nastavitve.getInt(stickerCacheClear, 0);
    	return i;
	}
	

	public static boolean setStickerCacheClear(Context context, int value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putInt(stickerCacheClear, value);
        boolean j = editor.commit();
    	return j;
	}


	/**
	 * Falls back to false under the public customStickerHq key.
	 */
	public static boolean getCustomStickerHq(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		boolean i = nastavitve.getBoolean(customStickerHq, false);
		return i;
	}


	public static boolean setCustomStickerHq(Context context, boolean value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putBoolean(customStickerHq, value);
		boolean j = editor.commit();
		return j;
	}


	/**
	 * Falls back to true, so square crop is the starting choice until a different one is stored.
	 */
	public static boolean getLastCropSquare(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		boolean i = nastavitve.getBoolean(lastCropSquare, true);
		return i;
	}


	public static boolean setLastCropSquare(Context context, boolean value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putBoolean(lastCropSquare, value);
		boolean j = editor.commit();
		return j;
	}


	/**
	 * Falls back to -1 rather than 0 so a caller can tell "never saved" apart from a saved 0. The
	 * offset, blur and magic wand getters below use the same fallback.
	 */
	public static int getEreserSliderSize(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		int i = nastavitve.getInt(ereserSliderSize, -1);
		return i;
	}


	public static boolean setEreserSliderSize(Context context, int value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putInt(ereserSliderSize, value);
		boolean j = editor.commit();
		return j;
	}


	public static int getEreserSliderOffset(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		int i = nastavitve.getInt(ereserSliderOffset, -1);
		return i;
	}


	public static boolean setEreserSliderOffset(Context context, int value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putInt(ereserSliderOffset, value);
		boolean j = editor.commit();
		return j;
	}


	public static int getEreserSliderBlur(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		int i = nastavitve.getInt(ereserSliderBlur, -1);
		return i;
	}


	public static boolean setEreserSliderBlur(Context context, int value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putInt(ereserSliderBlur, value);
		boolean j = editor.commit();
		return j;
	}


	/**
	 * Shares the -1 fallback of the slider getters, though its key name is spelled differently
	 * from theirs.
	 */
	public static int getEraserMagicWand(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		int i = nastavitve.getInt(eraserMagicWand, -1);
		return i;
	}


	public static boolean setEraserMagicWand(Context context, int value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putInt(eraserMagicWand, value);
		boolean j = editor.commit();
		return j;
	}


	/**
	 * Int count with a 0 fallback; the caller supplies the full new value through the setter.
	 */
	public static int getAskImportStickerCount(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	int i = nastavitve.getInt(askImportStickerCount, 0);
    	return i;
	}
	

	public static boolean setAskImportStickerCount(Context context, int value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putInt(askImportStickerCount, value);
        boolean j = editor.commit();
    	return j;
	}



	/**
	 * Int with a 0 fallback, separate from the default category value itself.
	 */
	public static int getDefaultCategoryReset(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	int i = nastavitve.getInt(defaultCategoryReset, 0);
    	return i;
	}
	

	public static boolean setDefaultCategoryReset(Context context, int value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putInt(defaultCategoryReset, value);
        boolean j = editor.commit();
    	return j;
	}


	/**
	 * Reads the stored flag, which is false when unset, but forces false on API level 26 and
	 * above. The stored value therefore only matters on older devices, while setLegacyShare03
	 * still stores whatever it is given.
	 */
	public static boolean getLegacyShare03(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		boolean i = nastavitve.getBoolean(legacyShare03, false);
		if (currentapiVersion >= 26) {
			i = false;
		}
		return i;
	}


	public static boolean setLegacyShare03(Context context, boolean value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putBoolean(legacyShare03, value);
		boolean j = editor.commit();
		return j;
	}

	
	/**
	 * Long with a 0 fallback under fireConfigTime, distinct from the configTime entry.
	 */
	public static long getFireRemoteConfigTime(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	long i = nastavitve.getLong(fireConfigTime, 0);
    	return i;
	}
	

	public static boolean setFireRemoteConfigTime(Context context, long time) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putLong(fireConfigTime, time);
        boolean j = editor.commit();
    	return j;
	}
	
	
	/**
	 * Starts from the stored flag, which is false when unset, and clears it if any of four checks
	 * fails: an Amazon build, a non-free build, a Huawei build, or Google Play services not
	 * available. All four checks run on every call, even once the result is already false. For
	 * example, a stored true on a free build without Play services returns false.
	 */
	public static boolean getAppodealEnabled(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		boolean i = nastavitve.getBoolean(appodealEnabled, false);

		if (AppVersion.isAmazonversion(context)) {
			i = false;
		}

		if (!AppVersion.isFreeVersion(context)) {
			i = false;
		}

		if (AppVersion.isHuaweiVersion(context)) {
			i = false;
		}

		if (!AppVersion.isGooglePlayServicesAvailable(context)) {
			i = false;
		}

		return i;
	}
	

	/**
	 * Writes the value unchanged. The build and platform checks apply only when getAppodealEnabled
	 * reads it, so storing true does not guarantee that the getter returns true.
	 */
	public static boolean setAppodealEnabled(Context context, boolean value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putBoolean(appodealEnabled, value);
        boolean j = editor.commit();
    	return j;
	}
	
	
	
	/**
	 * Int with a 0 fallback under the remConReadReset key.
	 */
	public static int getRemoteConfigTimeReset(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	int i = nastavitve.getInt(remConReadReset, 0);
    	return i;
	}
	

	public static boolean setRemoteConfigTimeReset(Context context, int value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putInt(remConReadReset, value);
        boolean j = editor.commit();
    	return j;
	}
	
	
	/**
	 * Int with a 0 fallback under the public zipDownloadReset key.
	 */
	public static int getZipDownloadReset(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	int i = nastavitve.getInt(zipDownloadReset, 0);
    	return i;
	}
	

	public static boolean setZipDownloadReset(Context context, int value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putInt(zipDownloadReset, value);
        boolean j = editor.commit();
    	return j;
	}
	
	
	/**
	 * Falls back to false until setConsetScreenShownAnalyticsLoged stores true under the
	 * abbreviated key.
	 */
	public static boolean getConsetScreenShownAnalyticsLoged(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	boolean i = nastavitve.getBoolean(consetScreenShownLoged, false);
    	return i;
	}
	

	public static boolean setConsetScreenShownAnalyticsLoged(Context context, boolean value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putBoolean(consetScreenShownLoged, value);
        boolean j = editor.commit();
    	return j;
	}
	
	
	/**
	 * Stores a boolean under the public consetAnswer key. Any other class that writes this key
	 * with a different type would make this read throw ClassCastException.
	 */
	public static boolean getConsetAnswerLoged(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	boolean i = nastavitve.getBoolean(consetAnswer, false);
    	return i;
	}
	

	public static boolean setConsetAnswerLoged(Context context, boolean value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putBoolean(consetAnswer, value);
        boolean j = editor.commit();
    	return j;
	}
	
	
	
	
	/**
	 * Long with a 0 fallback under its own key.
	 */
	public static long getLvlSkipTime(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	long i = nastavitve.getLong(lvlSkipTime, 0);
    	return i;
	}
	

	public static boolean setLvlSkipTime(Context context, long time) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putLong(lvlSkipTime, time);
        boolean j = editor.commit();
    	return j;
	}
	
	

	/**
	 * Int with a 0 fallback, separate from the per-list grid flags.
	 */
	public static int getDefaultGridViewReset(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	int i = nastavitve.getInt(defaultGridViewReset, 0);
    	return i;
	}
	

	public static boolean setDefaultGridViewReset(Context context, int value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putInt(defaultGridViewReset, value);
        boolean j = editor.commit();
    	return j;
	}
	

	/**
	 * Returns null when nothing is stored, so callers must handle null before using the value.
	 */
	public static String getSaveLocation(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	String i = nastavitve.getString(saveLocation, null);
    	return i;
	}
	

	/**
	 * Passing null to putString is the same as removing the key, so after setSaveLocation(context,
	 * null) the getter returns null again.
	 */
	public static boolean setSaveLocation(Context context, String value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putString(saveLocation, value);
        boolean j = editor.commit();
    	return j;
	}
	
	
	
	/**
	 * Int with a 0 fallback, independent of the first sticker cache value.
	 */
	public static int getStickerV2CacheClear(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	int i = nastavitve.getInt(stickerV2CacheClear, 0);
    	return i;
	}
	

	public static boolean setStickerV2CacheClear(Context context, int value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putInt(stickerV2CacheClear, value);
        boolean j = editor.commit();
    	return j;
	}
	
	
	/**
	 * Long with a 0 fallback under the devShownTime key.
	 */
	public static long getDevOptionsShownTime(Context context) {
		SharedPreferences nastavitve = getSettings(context);
    	long i = nastavitve.getLong(devShownTime, 0);
    	return i;
	}
	

	public static boolean setDevOptionsShownTime(Context context, long time) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putLong(devShownTime, time);
        boolean j = editor.commit();
    	return j;
	}

	/**
	 * Reads a key given as a literal string rather than a constant, and falls back to false when
	 * nothing has written it; the sale flag below works the same way.
	 */
	public static boolean getDisableInternetCheckTEST(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		boolean i = nastavitve.getBoolean("test_disableInternet", false);
		return i;
	}

	public static boolean getEnableSaleTEST(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		boolean i = nastavitve.getBoolean("test_enableSale", false);
		return i;
	}

	/**
	 * Falls back to false until setLastCustomMemeModern stores true.
	 */
	public static boolean getLastCustomMemeModern(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		boolean i = nastavitve.getBoolean(lastCustomMemeModern, false);
		return i;
	}

	public static boolean setLastCustomMemeModern(Context context, boolean value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putBoolean(lastCustomMemeModern, value);
		boolean j = editor.commit();
		return j;
	}


	/**
	 * Falls back to true for the modern style, while the classic style's getter below falls back
	 * to false. Each style keeps its own flag.
	 */
	public static boolean getModernRoundedCorner(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		boolean i = nastavitve.getBoolean(modernRoundedCorner, true);
		return i;
	}

	public static boolean setModernRoundedCorner(Context context, boolean value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putBoolean(modernRoundedCorner, value);
		boolean j = editor.commit();
		return j;
	}



	public static boolean getClassicRoundedCorner(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		boolean i = nastavitve.getBoolean(classicRoundedCorner, false);
		return i;
	}

	public static boolean setClassicRoundedCorner(Context context, boolean value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putBoolean(classicRoundedCorner, value);
		boolean j = editor.commit();
		return j;
	}

	/**
	 * Always returns false without reading any preference; the context argument is not used.
	 */
	public static boolean getMediaLabEnabled(Context context) {
		return false;
	}


	/**
	 * Reads the last id, which is 0 when unset, and adds one, so the first call returns 1 and the
	 * next returns 2. At Integer.MAX_VALUE, adding one wraps the result to Integer.MIN_VALUE.
	 */
	public static int getNextNotificationId(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		int currId = nastavitve.getInt(notificationId, 0) + 1;
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putInt(notificationId, currId);
		// The result of commit is not checked, and the incremented id is returned either way.
		editor.commit();
		return currId;
	}


	/**
	 * Falls back to true; this class has no setter for the key.
	 */
	public static boolean getInAppUpdateNotification(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		boolean i = nastavitve.getBoolean(inAppUpdNotif, true);
		return i;
	}


	/**
	 * Long with a 0 fallback, so an unset entry compares as lower than any positive version value.
	 */
	public static long getUpdateNotificationShownVersion(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		long i = nastavitve.getLong(updNotifVersion, 0);
		return i;
	}


	public static boolean setUpdateNotificationShownVersion(Context context, long value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putLong(updNotifVersion, value);
		boolean j = editor.commit();
		return j;
	}


	/**
	 * Falls back to false; this class has no setter for the key.
	 */
	public static boolean getUnlimitedCombine(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		boolean i = nastavitve.getBoolean(unlimitedCombine, false);
		return i;
	}


	/**
	 * Falls back to 3 rather than 0, the same as getSavedSort. The two sort choices are separate
	 * entries.
	 */
	public static int getCustomSort(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		int i = nastavitve.getInt(customSort, 3);
		return i;
	}


	public static boolean setCustomSort(Context context, int value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putInt(customSort, value);
		boolean j = editor.commit();
		return j;
	}


	public static int getSavedSort(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		int i = nastavitve.getInt(savedSort, 3);
		return i;
	}


	public static boolean setSavedSort(Context context, int value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putInt(savedSort, value);
		boolean j = editor.commit();
		return j;
	}


	/**
	 * Int count with a 0 fallback, kept apart from the sticker import count.
	 */
	public static int getAskImportEditableCount(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		int i = nastavitve.getInt(askImportEditableCount, 0);
		return i;
	}


	public static boolean setAskImportEditableCount(Context context, int value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putInt(askImportEditableCount, value);
		boolean j = editor.commit();
		return j;
	}

	/**
	 * Int with a 0 fallback; the caller supplies the full new count.
	 */
	public static int getCcpaCount(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		int i = nastavitve.getInt(ccpaCount, 0);
		return i;
	}

	public static boolean setCcpaCount(Context context, int value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putInt(ccpaCount, value);
		boolean j = editor.commit();
		return j;
	}


	/**
	 * Int with a 0 fallback under the public key, whose abbreviated string is resInterCount.
	 */
	public static int getResetInterstitialCounter(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		int i = nastavitve.getInt(resetInterstitialCounter, 0);
		return i;
	}


	public static boolean setResetInterstitialCounter(Context context, int value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putInt(resetInterstitialCounter, value);
		boolean j = editor.commit();
		return j;
	}


	/**
	 * Reads and writes the stickerLockProOpened key and falls back to false until true is stored.
	 */
	public static boolean getShareLockProOpened(Context context) {
		SharedPreferences nastavitve = getSettings(context);
		boolean i = nastavitve.getBoolean(stickerLockProOpened, false);
		return i;
	}

	public static boolean setShareLockProOpened(Context context, boolean value) {
		SharedPreferences nastavitve = getSettings(context);
		SharedPreferences.Editor editor = nastavitve.edit();
		editor.putBoolean(stickerLockProOpened, value);
		boolean j = editor.commit();
		return j;
	}




}
