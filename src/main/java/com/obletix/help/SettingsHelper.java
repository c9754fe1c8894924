/*
 * Stores the app's options, counters, flags and timestamps in the default SharedPreferences file,
 * with one key string per value. The accessors get the preferences object from getSettings.
 * Getters return a fixed default when a key was never written, and setters open an editor, put one
 * value and return the result of a blocking commit. A few getters do more than a plain read: some
 * parse numbers kept as strings, some override the stored flag by build type or API level, and
 * getNextNotificationId reads, increments and writes in one call. The only state held here is the
 * key strings and the API level captured at class load, so callers anywhere in the app share one
 * set of values.
 */
package com.obletix.help;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.obletix.memegen6source.AppVersion;
import com.obletix.memegen6source.R;

/**
 * Has only static members and is never instantiated. The string value of each key constant is the
 * name on disk. Renaming a field is harmless, but changing its string strands the values users
 * already saved, and the matching getter then falls back to its default.
 */
public class SettingsHelper {

	/**
	 * Public keys can be used by other classes to reach these entries without going through a
	 * getter. Their string values must stay fixed for existing installs to keep their data.
	 */
	public static final String euCheck = "euCheck";
	public final static String freshInstall = "freshInstall";


	public final static String memeDownloadId = "memeDownloadId";
	/**
	 * The stored key ends in a suffix that the field name lacks. Code that spells the key out by
	 * hand instead of using this constant will read a different entry.
	 */
	public static final String memeFisnishUzip = "memeFisnishUzip05";
	public static final String renderHq = "renderHq";
	public static final String customStickerHq = "customStickerHq";
	public static final String nativeQuOption = "nativeQuOption";
	public static final String zipDownloadReset = "zipDownloadReset";

	public static final String lastStickerCat = "lastStickerCat";
	public static final String askOnExit = "askOnExit";
	public static final String customImportStat = "customImportStat";
	public static final String searchHistory = "searchHistory";
	public static final String memeDefaultCategory = "memeDefaultCategory";
	public static final String memeLanguage = "memeLanguage";
	/**
	 * The key string is shorter than the field name, so searching the stored preferences for the
	 * field name will not find this entry.
	 */
	public static final String resetInterstitialCounter = "resInterCount";

	/**
	 * Of the grid keys, only this one's string drops the word that names its view, so the "All"
	 * entry is stored as "showGridCheck".
	 */
	public static final String showGridCheckAll = "showGridCheck";
	public static final String showGridCheckNew = "showGridCheckNew";
	public static final String showGridCheckPopular = "showGridCheckPop";
	public static final String showGridCheckFavorite = "showGridCheckFav";
	public static final String showGridCheckSaved = "showGridCheckSaved";
	public static final String showGridCheckCustom = "showGridCheckCustom";
	public static final String showGridCheckRandom = "showGridCheckRandom";

	public static final String quickScrollSetting = "quickScrollSetting";
	public static final String saveSharedCheck = "saveSharedCheck";
	public static final String legacyShare03 = "legacyShare03";
	public static String saveLocation = "saveLocation";
	/**
	 * Although the name reads like a flag, this key holds an int, read and written through
	 * getDataConsent and setDataConsent.
	 */
	public static final String dataconsent = "dataconsent";

	/**
	 * The key string is an abbreviation of the field name. The boolean behind it is read by
	 * getConsetScreenShownAnalyticsLoged.
	 */
	public static final String consetScreenShownLoged = "conScrShoLog";
	public static final String consetAnswer = "consetAnswer";
	public static final String fullScreenMode = "fullScreenMode";

	public static final String askOnGenClose = "askOnGenClose";
	public static final String genCloseFix = "genCloseFix";

	public static final String FSAds = "FSAds";


	/* default text edig alignment shared start*/
	public static final String defTextAlign = "defTextAlign";


	/**
	 * Read once from Build.VERSION.SDK_INT when the class is initialized and never changed
	 * afterwards. getLegacyShare03 compares against it.
	 */
	private static int currentapiVersion = android.os.Build.VERSION.SDK_INT;
	private static final String mediaLabEnabled = "mediaLabEnabled";
	private static String mobcli_fs = "mobcli_fs";
	private static String mobfo_fs = "mobfo_fs";
	private static String amazonAlert = "amazonAlert";
	private static String sizeAlert = "sizeAlert";
	private static String leadbolt_addwall = "leadbolt_addwall";
	private static String a23adsToAdmob = "a23adsToAdmob";
	private static String fsAdsReset = "fsAdsReset";
	private static String amazonSwitchMMedia = "amazonSwitchMMedia";
	private static String adProviderSwitch = "adProviderSwitch";
	private static String adProviderSwitchFS = "adProviderSwitchFS";
	private static String paidPopUpReset = "paidPopUpReset";
	private static String defaultCategoryReset = "defaultCategoryReset";
	private static String remConReadReset = "remConReadReset";
	private static String defaultGridViewReset = "defaultGridViewReset";



	private static String ShareSaveCounter = "ShareSaveCounter";
	private static final String lastCustomMemeModern = "lastCustomMemeModern";
	private static final String lastCustomModernDark = "lastCustomModernDark";
	private static final String notificationId = "notificationId";
	private static final String stickerCacheClear = "stickerCacheClear";
	private static final String modernRoundedCorner = "modernRoundedCorner";

	private static final String classicRoundedCorner = "classicRoundedCorner";
	private static final String stickerV2CacheClear = "stickerV2CacheClear";

	private static final String useTime = "useTime";
	private static final String fsAdsResetTime = "fsAdsResetTime";
	private static final String FSAdsTimerManualReset = "FSAdsTimerManualReset";
	private static final String tenorViewCounter = "tenorViewCounter";

	private static final String stZagonov = "stZagonov";
	/**
	 * The stored key string differs from the field name, so only this constant reaches the
	 * generator counter.
	 */
	private static final String stGeneratorZagonov = "stGenZagonov";
	private static final String paidAlert = "paidAlert";
	private static final String moreAppsDontShow = "moreAppsDontShow";
	private static final String socialDontShow = "socialDontShow";
	private static final String adProvider = "adProvider";
	private static final String adProviderV2 = "adProviderV2";
	private static final String adProviderV3 = "adProviderV3";
	private static final String adTime = "adTime";
	private static final String adTimeV2 = "adTimeV2";
	private static final String FSadProvider = "FSadProvider";
	private static final String FSadProviderV2 = "FSadProviderV2";
	private static final String configTime = "configTime";
	private static final String migrateCustomMemes = "migrateCustomMemes";
	private static final String lastVersionV2 = "lastVersionV2";
	private static final String fileNameFormat = "fileNameFormat";
	private static final String inAppUpdNotif = "inAppUpdNotif";
	private static final String updNotifVersion = "updNotifVersion";
	private static final String unlimitedCombine = "unlimitedCombine";
	private static final String eraserMagicWand = "eraserMagicWand";
	private static final String ereserSliderSize = "ereserSliderSize";
	private static final String ereserSliderOffset = "ereserSliderOffset";
	private static final String ereserSliderBlur = "ereserSliderBlur";
	private static final String askImportStickerCount = "askImportStickerCount";
	private static final String customSort = "customSort";
	private static final String savedSort = "savedSort";
	private static final String askImportEditableCount = "askImportEditableCount";

	private static final String fireConfigTime = "fireConfigTime";

	private static final String appodealEnabled = "appodealEnabled";
	private static final String favTime = "favTime";




	private static final String censorVersionUsed = "censorVersionUsed";
	private static final String censorTime = "censorTime";
	private static final String censorVersionLoaded = "censorVersionLoaded";
	private static final String addContentToastReset = "addContentToastReset";
	private static final String addCaptionCount = "addCaptionCount";
	private static final String addStickerCount = "addStickerCount";
	private static final String lastCropSquare = "lastCropSquare";
	private static final String ccpaCount = "ccpaCount";
	private static final String lvlSkipTime = "lvlSkipTime";

	private static final String devShownTime = "devShownTime";
	private static final String storeLive = "storeLive";
	private static final String stickerLockProOpened = "stickerLockProOpened";
	/**
	 * The stored key is just "shareTime", which is what getShareUnlockTime and setShareUnlockTime
	 * read and write.
	 */
	private static final String shareUnlcokTime = "shareTime";
	private static final String storeDontShow = "storeDontShow";
	private static final String storeDiscount = "storeDiscount";
	private static final String fullScreenReset = "fullScreenReset";
	private static final String brNewsUnlockTime = "brNewsUnlockTime";
	private static final String collageUnlockTime = "collageUnlockTime";
	private static final String gifPreviewScreenCount = "gifPreviewScreenCount";
	/**
	 * The field is named for full-screen ads, but its key string and its only accessors,
	 * setTenorAdShownTime and getTenorAdShownTime, use the tenor name.
	 */
	private static final String fsAdShownTime = "tenorAdShownTime";
	private static final String thirdRowCaptionCheck = "thirdRowCaptionCheck";
	private static final String emerTimeShow = "emerTimeShow";
	private static final String emerTimeCheck = "emerTimeCheck";

	/**
	 * Returns the package's default preferences file. The framework caches one object per file, so
	 * only the first call pays for loading it from disk, and later calls from any Context in the
	 * app return the same values.
	 */
	public static SharedPreferences getSettings(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Takes the value before the Context. Several setters in this class use this order while most
	 * put the Context first, so check the signature when adding a call.
	 */
	public static boolean setStZagonov(int stevilo, Context context) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putInt(stZagonov, stevilo);
		// commit writes to disk synchronously on the calling thread and returns false if the write
		// fails. The in-memory value is already updated either way, so getters see the new value
		// even after a false return.
		return editor.commit();
	}

	public static int getStZagonov(Context context) {
		int stZagonovInt;
		// Returns 0 when nothing has been stored. Callers that count starts read this, add one and
		// pass the result to setStZagonov, because this class has no increment helper for it.
		stZagonovInt = getSettings(context).getInt(stZagonov, 0);
		return stZagonovInt;
	}

	/**
	 * Stores any long unchanged. The unit is whatever the caller passes, and getUseTime returns 0
	 * until the first write.
	 */
	public static boolean setUseTime(Context context, long timeValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putLong(useTime, timeValue);
		return editor.commit();
	}

	public static long getUseTime(Context context) {
		return getSettings(context).getLong(useTime, 0);
	}


	public static boolean setFsAdsResetTime(Context context, long timeValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putLong(fsAdsResetTime, timeValue);
		return editor.commit();
	}

	public static long getFsAdsResetTime(Context context) {
		return getSettings(context).getLong(fsAdsResetTime, 0);
	}

	/**
	 * Defaults to false, so the manual-reset state only exists after
	 * setFSAdsTimerManualReset(true) has been called.
	 */
	public static boolean getFSAdsTimerManualReset(Context context) {
		return getSettings(context).getBoolean(FSAdsTimerManualReset, false);
	}

	public static boolean setFSAdsTimerManualReset(Context context, boolean status) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putBoolean(FSAdsTimerManualReset, status);
		return editor.commit();
	}

	public static boolean setShareSaveCounter(int stevilo, Context context) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putInt(ShareSaveCounter, stevilo);
		return editor.commit();
	}

	/**
	 * Same pattern as getStZagonov but under its own key, so the two counters never affect each
	 * other.
	 */
	public static int getShareSaveCounter(Context context) {
		int stZagonovInt;
		stZagonovInt = getSettings(context).getInt(ShareSaveCounter, 0);
		return stZagonovInt;
	}




	public static boolean setStGeneratorZagonov(int stevilo, Context context) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putInt(stGeneratorZagonov, stevilo);
		return editor.commit();
	}

	public static int getStGeneratorZagonov(Context context) {
		return getSettings(context).getInt(stGeneratorZagonov, 0);
	}

	public static boolean getPaidAlertStatus(Context context) {
		// Defaults to true, so the alert stays enabled until setPaidAlertStatus(false) is
		// committed.
		boolean enabled = getSettings(context).getBoolean(paidAlert, true);
		return enabled;
	}

	public static boolean setPaidAlertStatus(boolean value, Context context) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putBoolean(paidAlert, value);
		return editor.commit();
	}


	/**
	 * A long with a default of 0, so a caller comparing it against a time sees 0 as "never set".
	 */
	public static long getMoreAppsDontShow(Context context) {
		return getSettings(context).getLong(moreAppsDontShow, 0);
	}

	/**
	 * Value first, then Context, unlike most setters in this class.
	 */
	public static boolean setMoreAppsDontShow(long value, Context context) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putLong(moreAppsDontShow, value);
		return editor.commit();
	}

	public static long getSocialDontShow(Context context) {
		return getSettings(context).getLong(socialDontShow, 0);
	}

	public static boolean setSocialDontShow(long value, Context context) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putLong(socialDontShow, value);
		return editor.commit();
	}

	/**
	 * Defaults to true, like the paid alert, and is turned off only by passing false to the setter
	 * below.
	 */
	public static boolean getAmazonAlertStatus(Context context) {
		boolean enabled = getSettings(context).getBoolean(amazonAlert, true);
		return enabled;
	}

	public static boolean setAmazonAlertStatus(boolean value, Context context) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putBoolean(amazonAlert, value);
		return editor.commit();
	}

	public static boolean getSizeAlertStatus(Context context) {
		return getSettings(context).getBoolean(sizeAlert, true);
	}

	/**
	 * Only ever writes false. With the default of true in getSizeAlertStatus, the alert shows
	 * until this is called, and nothing in this class can turn it back on.
	 */
	public static boolean setSizeAlertStatuOffs(Context context) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putBoolean(sizeAlert, false);
		return editor.commit();
	}

	/**
	 * Defaults to false. The key string starts with a letter because a Java field name cannot
	 * begin with a digit, and the method names keep the plain digits.
	 */
	public static boolean get23adsToAdmob(Context context) {
		return getSettings(context).getBoolean(a23adsToAdmob, false);
	}

	public static boolean set23adsToAdmob(Context context, boolean value) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putBoolean(a23adsToAdmob, value);
		return editor.commit();
	}

	/**
	 * An int that defaults to 0, so callers can compare it with a target value and write the
	 * target once the reset is done.
	 */
	public static int getFSAdsReset(Context context) {
		return getSettings(context).getInt(fsAdsReset, 0);
	}

	public static boolean setFSAdsReset(Context context, int newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putInt(fsAdsReset, newValue);
		return editor.commit();
	}

	public static int getPaidPopUpReset(Context context) {
		return getSettings(context).getInt(paidPopUpReset, 0);
	}

	public static boolean setPaidPopUpReset(Context context, int newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putInt(paidPopUpReset, newValue);
		return editor.commit();
	}

	/**
	 * Reads adProviderSwitch and returns 0 when nothing is stored. The getter keeps its misspelled
	 * name, while the setter is spelled setAdsSwitch.
	 */
	public static int getAdsSwithc(Context context) {
		return getSettings(context).getInt(adProviderSwitch, 0);
	}

	public static boolean setAdsSwitch(Context context, int adValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putInt(adProviderSwitch, adValue);
		return editor.commit();
	}

	/**
	 * Works the same way as getAdsSwithc but under the separate FS key, so the two switches are
	 * stored independently.
	 */
	public static int getAdsSwithcFS(Context context) {
		return getSettings(context).getInt(adProviderSwitchFS, 0);
	}

	public static boolean setAdsSwitchFS(Context context, int adValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putInt(adProviderSwitchFS, adValue);
		return editor.commit();
	}

	/**
	 * The value is kept as a String and parsed here, so the default "1" gives 1. A stored string
	 * that is not a number makes Integer.parseInt throw NumberFormatException.
	 */
	public static int getDefaultCategory(Context context) {
		return Integer.parseInt(getSettings(context).getString(memeDefaultCategory, "1"));
	}

	public static boolean setDefaultCategory(Context context, int intValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		// The stored value is the string at position intValue in R.array.listCategoriesInt, not
		// intValue itself. For example, if the entry at index 2 reads "7", setDefaultCategory(ctx,
		// 2) makes getDefaultCategory return 7. An index outside the array throws before anything
		// is written.
		String[] categoriesInt = context.getResources().getStringArray(R.array.listCategoriesInt);
		editor.putString(memeDefaultCategory, categoriesInt[intValue]);
		return editor.commit();
	}

	public static int getCustomLanguage(Context context) {
		// Parsed from a String with a default of "0", so a missing value gives 0 and a non-numeric
		// one throws NumberFormatException.
		return Integer.parseInt(getSettings(context).getString(memeLanguage, "0"));
	}

	/**
	 * Stores the string as given. It must be a decimal integer, or the next getCustomLanguage call
	 * throws.
	 */
	public static boolean setCustomLanguage(Context context, String newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putString(memeLanguage, newValue);
		return editor.commit();
	}

	public static boolean getShowGridCheckAll(Context context) {
		return getSettings(context).getBoolean(showGridCheckAll, false);
	}

	public static boolean getShowGridCheckNew(Context context) {
		return getSettings(context).getBoolean(showGridCheckNew, false);
	}

	public static boolean getShowGridCheckPopular(Context context) {
		return getSettings(context).getBoolean(showGridCheckPopular, false);
	}

	public static boolean getShowGridCheckFavorite(Context context) {
		return getSettings(context).getBoolean(showGridCheckFavorite, false);
	}

	public static boolean getShowGridCheckSaved(Context context) {
		return getSettings(context).getBoolean(showGridCheckSaved, false);
	}

	public static boolean getShowGridCheckCustom(Context context) {
		return getSettings(context).getBoolean(showGridCheckCustom, false);
	}

	public static boolean getShowGridCheckRandom(Context context) {
		// The only grid flag whose default is true. On a fresh install the random view reports
		// true and the other six report false.
		return getSettings(context).getBoolean(showGridCheckRandom, true);
	}

	public static boolean setShowGridCheckAll(Context context, boolean newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putBoolean(showGridCheckAll, newValue);
		return editor.commit();
	}

	public static boolean setShowGridCheckNew(Context context, boolean newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putBoolean(showGridCheckNew, newValue);
		return editor.commit();
	}

	public static boolean setShowGridCheckPopular(Context context, boolean newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putBoolean(showGridCheckPopular, newValue);
		return editor.commit();
	}

	public static boolean setShowGridCheckFavorite(Context context, boolean newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putBoolean(showGridCheckFavorite, newValue);
		return editor.commit();
	}

	public static boolean setShowGridCheckSaved(Context context, boolean newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putBoolean(showGridCheckSaved, newValue);
		return editor.commit();
	}


	public static boolean setShowGridCheckCustom(Context context, boolean newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putBoolean(showGridCheckCustom, newValue);
		return editor.commit();
	}

	public static boolean setShowGridCheckRandom(Context context, boolean newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putBoolean(showGridCheckRandom, newValue);
		return editor.commit();
	}

	public static int getQuickScrollSetting(Context context) {
		// Kept as a String, so writing this key elsewhere with putInt would make getString throw
		// ClassCastException. Reading an entry with a getter of the wrong type fails the same way
		// for every key.
		return Integer.parseInt(getSettings(context).getString(quickScrollSetting, "0"));
	}

	public static boolean setQuickScrollSetting(Context context, int newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		// Concatenating with an empty string turns the int into its decimal text. For example, 2
		// is stored as "2", and getQuickScrollSetting parses it back to 2.
		editor.putString(quickScrollSetting, "" + newValue);
		return editor.commit();
	}

	/**
	 * The emer check and show times are two separate longs with a default of 0, and each has its
	 * own setter.
	 */
	public static long getEmerTimeCheck(Context context) {
		return getSettings(context).getLong(emerTimeCheck, 0);
	}

	public static boolean setEmerTimeCheck(Context context, long timeValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putLong(emerTimeCheck, timeValue);
		return editor.commit();
	}

	public static long getEmerTimeShow(Context context) {
		return getSettings(context).getLong(emerTimeShow, 0);
	}

	public static boolean setEmerTimeShow(Context context, long timeValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putLong(emerTimeShow, timeValue);
		return editor.commit();
	}

	public static boolean getSaveSharedMemes(Context context) {
		// Reads the saveSharedCheck key, defaulting to false. This class writes it nowhere, so its
		// value comes only from other code using the public key.
		return getSettings(context).getBoolean(saveSharedCheck, false);
	}

	public static long getMemeDownloadId(Context context) {
		// The default is -1, so callers can tell "no download recorded" apart from any stored id
		// as long as -1 is never saved as a real id.
		return getSettings(context).getLong(memeDownloadId, -1);
	}

	public static boolean setMemeDownloadId(Context context, long downloadId) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putLong(memeDownloadId, downloadId);
		return editor.commit();
	}

	public static boolean getMemeFisnishUzip(Context context) {
		// Reads the suffixed key, so a value saved under any other spelling is ignored and this
		// returns false.
		return getSettings(context).getBoolean(memeFisnishUzip, false);
	}

	public static boolean setMemeFisnishUzip(Context context, boolean didFinish) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putBoolean(memeFisnishUzip, didFinish);
		return editor.commit();
	}

	public static boolean getFullScreenMode(Context context) {
		// Defaults to true, so full screen is on until the setter stores false.
		return getSettings(context).getBoolean(fullScreenMode, true);
	}

	public static boolean setFullScreenMode(Context context, boolean newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putBoolean(fullScreenMode, newValue);
		return editor.commit();
	}

	public static boolean getFreshInstall(Context context) {
		// The stored flag is read first and defaults to true for a new install.
		boolean returnedData = getSettings(context).getBoolean(freshInstall, true);
		// In builds where AppVersion.isFbMsgVersion is true, this always returns false whatever
		// was stored, so setFreshInstall has no visible effect there.
		if (AppVersion.isFbMsgVersion(context)) {
			return false;
		}
		return returnedData;
	}

	public static boolean setFreshInstall(Context context, boolean booleanValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putBoolean(freshInstall, booleanValue);
		return editor.commit();
	}

	/**
	 * An int that defaults to 0. The key is public and its string matches the field name.
	 */
	public static int getEuCheck(Context context) {
		return getSettings(context).getInt(euCheck, 0);
	}

	public static boolean setEuCheck(Context context, int newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putInt(euCheck, newValue);
		return editor.commit();
	}

	/**
	 * Defaults to 0, so the first sticker category is chosen until another index is saved.
	 */
	public static int getLastStickerCat(Context context) {
		return getSettings(context).getInt(lastStickerCat, 0);
	}

	public static boolean setLastStickerCat(Context context, int newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putInt(lastStickerCat, newValue);
		return editor.commit();
	}

	public static boolean getAskOnExit(Context context) {
		// Defaults to true, so the exit prompt shows until it is turned off.
		return getSettings(context).getBoolean(askOnExit, true);
	}

	public static boolean setAskOnExit(Context context, boolean booleanValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putBoolean(askOnExit, booleanValue);

		return editor.commit();
	}

	/**
	 * An int status with a default of 0. The method names keep the spelling "Statuts".
	 */
	public static int getCustomImportStatuts(Context context) {
		return getSettings(context).getInt(customImportStat, 0);
	}

	public static boolean setCustomImportStatuts(Context context, int newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putInt(customImportStat, newValue);
		return editor.commit();
	}


	public static boolean getSearchHistory(Context context) {
		// Defaults to true. This class has no setter for it, so it changes only through other code
		// using the public searchHistory key.
		return getSettings(context).getBoolean(searchHistory, true);
	}

	/**
	 * Value first, then Context. Callers read getAddCaptionCount, change it and write it back, and
	 * the sticker count below follows the same pattern.
	 */
	public static boolean setAddCaptionCount(int stevilo, Context context) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putInt(addCaptionCount, stevilo);
		return editor.commit();
	}

	public static int getAddCaptionCount(Context context) {
		return getSettings(context).getInt(addCaptionCount, 0);
	}

	public static boolean setAddStickerCount(int stevilo, Context context) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putInt(addStickerCount, stevilo);
		return editor.commit();
	}

	public static int getAddStickerCount(Context context) {
		return getSettings(context).getInt(addStickerCount, 0);
	}

	/**
	 * A long that defaults to 0. It is stored separately from the two censor version numbers
	 * below.
	 */
	public static long getCensorTime(Context context) {
		return getSettings(context).getLong(censorTime, 0);
	}

	public static boolean setCensorTime(Context context, long timeValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putLong(censorTime, timeValue);
		return editor.commit();
	}

	public static int getCensorVersionUsed(Context context) {
		// Defaults to 1, not 0, so a new install reports version 1 as used. getCensorVersionLoaded
		// uses the same default, so the two match until one is changed.
		return getSettings(context).getInt(censorVersionUsed, 1);
	}

	public static boolean setCensorVersionUsed(Context context, int newVersion) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putInt(censorVersionUsed, newVersion);
		return editor.commit();
	}

	public static int getCensorVersionLoaded(Context context) {
		return getSettings(context).getInt(censorVersionLoaded, 1);
	}

	public static boolean setCensorVersionLoaded(Context context, int newVersion) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putInt(censorVersionLoaded, newVersion);
		return editor.commit();
	}


	/**
	 * An int that defaults to 0, so a caller can compare it with a target and store the target
	 * once the toast reset has happened.
	 */
	public static int getAddContentToastReset(Context context) {
		return getSettings(context).getInt(addContentToastReset, 0);
	}

	public static boolean setAddContentToastReset(Context context, int newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putInt(addContentToastReset, newValue);
		return editor.commit();
	}

	public static boolean getAskOnGeneratorClose(Context context) {
		// Defaults to true, so the close prompt shows until it is turned off.
		return getSettings(context).getBoolean(askOnGenClose, true);
	}

	public static boolean setAskOnGeneratorClose(Context context, boolean newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putBoolean(askOnGenClose, newValue);
		return editor.commit();
	}

	/**
	 * An int that defaults to 0, read and written through the genCloseFix key.
	 */
	public static int getGeneratorCloseFix(Context context) {
		return getSettings(context).getInt(genCloseFix, 0);
	}

	public static boolean setGeneratorCloseFix(Context context, int newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putInt(genCloseFix, newValue);
		return editor.commit();
	}

	/**
	 * Defaults to false, so high-quality rendering stays off until the setter stores true.
	 */
	public static boolean getRenderHq(Context context) {
		return getSettings(context).getBoolean(renderHq, false);
	}

	public static boolean setRenderHq(Context context, boolean newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putBoolean(renderHq, newValue);
		return editor.commit();
	}

	/**
	 * A long that defaults to 0. It is separate from fireConfigTime, which getFireRemoteConfigTime
	 * reads.
	 */
	public static long getConfigTime(Context context) {
		return getSettings(context).getLong(configTime, 0);
	}

	public static boolean setConfigTime(Context context, long timeValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putLong(configTime, timeValue);
		return editor.commit();
	}

	/**
	 * How FileHelperV2.buildFileName names files: 0 (default) by date, 1 with random text.
	 */
	public static int getFileNameFormat(Context context) {
		// Read with getInt, so the stored value must be an int. This class has no setter for the
		// key.
		return getSettings(context).getInt(fileNameFormat, 0);
	}

	/**
	 * The methods have no suffix, but the key is lastVersionV2, so only values written under that
	 * key are seen. The default is 0.
	 */
	public static int getLastVersion(Context context) {
		return getSettings(context).getInt(lastVersionV2, 0);
	}

	public static boolean setLastVersion(Context context, int newVersion) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putInt(lastVersionV2, newVersion);
		return editor.commit();
	}


	/**
	 * An int with a default of 0, so a new install reports 0 until setDataConsent stores another
	 * value.
	 */
	public static int getDataConsent(Context context) {
		return getSettings(context).getInt(dataconsent, 0);
	}

	public static boolean setDataConsent(Context context, int newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putInt(dataconsent, newValue);
		return editor.commit();
	}

	/**
	 * Defaults to false. The key string is an abbreviation of the method name.
	 */
	public static boolean getNativeQualityOption(Context context) {
		return getSettings(context).getBoolean(nativeQuOption, false);
	}

	public static boolean setNativeQualityOption(Context context, boolean newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putBoolean(nativeQuOption, newValue);
		return editor.commit();
	}

	/**
	 * An int that defaults to 0, kept separate from the V2 sticker cache counter further down.
	 */
	public static int getStickerCacheClear(Context context) {
		return getSettings(context).getInt(stickerCacheClear, 0);
	}

	public static boolean setStickerCacheClear(Context context, int newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putInt(stickerCacheClear, newValue);
		return editor.commit();
	}

	public static boolean getCustomStickerHq(Context context) {
		return getSettings(context).getBoolean(customStickerHq, false);
	}

	public static boolean setCustomStickerHq(Context context, boolean newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putBoolean(customStickerHq, newValue);
		return editor.commit();
	}

	public static boolean getLastCropSquare(Context context) {
		// Defaults to true, so square cropping is the starting choice until another value is
		// saved.
		return getSettings(context).getBoolean(lastCropSquare, true);
	}

	public static boolean setLastCropSquare(Context context, boolean newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putBoolean(lastCropSquare, newValue);
		return editor.commit();
	}

	public static int getEreserSliderSize(Context context) {
		// The default is -1, so callers can tell an unset slider from a saved one as long as they
		// never save -1. The offset, blur and magic-wand getters below use the same default.
		return getSettings(context).getInt(ereserSliderSize, -1);
	}

	public static boolean setEreserSliderSize(Context context, int newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putInt(ereserSliderSize, newValue);
		return editor.commit();
	}

	public static int getEreserSliderOffset(Context context) {
		return getSettings(context).getInt(ereserSliderOffset, -1);
	}

	public static boolean setEreserSliderOffset(Context context, int newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putInt(ereserSliderOffset, newValue);
		return editor.commit();
	}

	public static int getEreserSliderBlur(Context context) {
		return getSettings(context).getInt(ereserSliderBlur, -1);
	}

	public static boolean setEreserSliderBlur(Context context, int newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putInt(ereserSliderBlur, newValue);
		return editor.commit();
	}

	public static int getEraserMagicWand(Context context) {
		return getSettings(context).getInt(eraserMagicWand, -1);
	}

	public static boolean setEraserMagicWand(Context context, int newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putInt(eraserMagicWand, newValue);
		return editor.commit();
		}

	public static int getAskImportStickerCount(Context context) {
		return getSettings(context).getInt(askImportStickerCount, 0);
	}

	public static boolean setAskImportStickerCount(Context context, int newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putInt(askImportStickerCount, newValue);
		return editor.commit();
		}

	/**
	 * An int that defaults to 0, read through the defaultCategoryReset key.
	 */
	public static int getDefaultCategoryReset(Context context) {
		return getSettings(context).getInt(defaultCategoryReset, 0);
	}

	public static boolean setDefaultCategoryReset(Context context, int newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putInt(defaultCategoryReset, newValue);
		return editor.commit();
	}

	public static boolean getLegacyShare03(Context context) {
		// The stored flag is read first and defaults to false.
		boolean returnedData = getSettings(context).getBoolean(legacyShare03, false);
		// On API level 26 or higher this always returns false, whatever was stored. On lower
		// levels the stored value is returned.
		if (currentapiVersion >= 26) {
			return false;
		}
		return returnedData;
	}

	public static boolean setLegacyShare03(Context context, boolean newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putBoolean(legacyShare03, newValue);
		return editor.commit();
	}


	/**
	 * A long that defaults to 0, under the fireConfigTime key. It is separate from getConfigTime.
	 */
	public static long getFireRemoteConfigTime(Context context) {
		return getSettings(context).getLong(fireConfigTime, 0);
	}

	public static boolean setFireRemoteConfigTime(Context context, long timeValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putLong(fireConfigTime, timeValue);
		return editor.commit();
	}

	public static boolean getAppodealEnabled(Context context) {
		// Starts from the stored flag, which defaults to false. Each check below can only force
		// the result to false and none can set it to true.
		boolean returnedData = getSettings(context).getBoolean(appodealEnabled, false);
		if (AppVersion.isAmazonversion(context)) {
			returnedData = false;
		}
		// For example, a stored true on a build where isFreeVersion is false still returns false.
		// The result is true only when the flag is true, isAmazonversion and isHuaweiVersion are
		// both false, and isFreeVersion and isGooglePlayServicesAvailable are both true.
		if (!AppVersion.isFreeVersion(context)) {
			returnedData = false;
		}
		if (AppVersion.isHuaweiVersion(context)) {
			returnedData = false;
		}
		if (!AppVersion.isGooglePlayServicesAvailable(context)) {
			returnedData = false;
		}
		return returnedData;
	}

	public static boolean setAppodealEnabled(Context context, boolean newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putBoolean(appodealEnabled, newValue);
		return editor.commit();
	}

	/**
	 * An int that defaults to 0, stored under the remConReadReset key.
	 */
	public static int getRemoteConfigTimeReset(Context context) {
		return getSettings(context).getInt(remConReadReset, 0);
	}

	public static boolean setRemoteConfigTimeReset(Context context, int newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putInt(remConReadReset, newValue);
		return editor.commit();
	}

	/**
	 * An int that defaults to 0, used the same way as the other reset counters in this class.
	 */
	public static int getZipDownloadReset(Context context) {
		return getSettings(context).getInt(zipDownloadReset, 0);
	}

	public static boolean setZipDownloadReset(Context context, int newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putInt(zipDownloadReset, newValue);
		return editor.commit();
	}


	/**
	 * Defaults to false. The key is the abbreviated consetScreenShownLoged string, and the method
	 * names keep the spelling "Conset" and "Loged".
	 */
	public static boolean getConsetScreenShownAnalyticsLoged(Context context) {
		return getSettings(context).getBoolean(consetScreenShownLoged, false);

	}

	public static boolean setConsetScreenShownAnalyticsLoged(Context context, boolean newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putBoolean(consetScreenShownLoged, newValue);
		return editor.commit();
	}

	/**
	 * Defaults to false and reads the consetAnswer key.
	 */
	public static boolean getConsetAnswerLoged(Context context) {
		return getSettings(context).getBoolean(consetAnswer, false);
	}


	public static boolean setConsetAnswerLoged(Context context, boolean newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putBoolean(consetAnswer, newValue);
		return editor.commit();
	}

	/**
	 * A long that defaults to 0, kept under the lvlSkipTime key.
	 */
	public static long getLvlSkipTime(Context context) {
		return getSettings(context).getLong(lvlSkipTime, 0);
	}

	public static boolean setLvlSkipTime(Context context, long timeValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putLong(lvlSkipTime, timeValue);
		return editor.commit();
	}

	/**
	 * An int that defaults to 0, used in the same way as the other reset counters here.
	 */
	public static int getDefaultGridViewReset(Context context) {
		return getSettings(context).getInt(defaultGridViewReset, 0);
	}

	public static boolean setDefaultGridViewReset(Context context, int newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putInt(defaultGridViewReset, newValue);
		return editor.commit();
	}

	public static int getStickerV2CacheClear(Context context) {
		return getSettings(context).getInt(stickerV2CacheClear, 0);
	}

	public static boolean setStickerV2CacheClear(Context context, int newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putInt(stickerV2CacheClear, newValue);
		return editor.commit();
	}

	/**
	 * The method names say DevOptions, but the key is devShownTime. The value is a long that
	 * defaults to 0.
	 */
	public static long getDevOptionsShownTime(Context context) {
		return getSettings(context).getLong(devShownTime, 0);
	}

	public static boolean setDevOptionsShownTime(Context context, long newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putLong(devShownTime, newValue);
		return editor.commit();
	}

	/**
	 * Defaults to false. It is separate from the dark flag below, so both can be set in any
	 * combination.
	 */
	public static boolean getLastCustomMemeModern(Context context) {
		return getSettings(context).getBoolean(lastCustomMemeModern, false);
	}

	public static boolean setLastCustomMemeModern(Context context, boolean newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putBoolean(lastCustomMemeModern, newValue);
		return editor.commit();
	}

	public static boolean getLastCustomModernDark(Context context) {
		return getSettings(context).getBoolean(lastCustomModernDark, false);
	}

	public static boolean setLastCustomModernDark(Context context, boolean newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putBoolean(lastCustomModernDark, newValue);
		return editor.commit();
	}

	public static boolean getModernRoundedCorner(Context context) {
		// Defaults to true, while classicRoundedCorner below defaults to false, so the two styles
		// start out different.
		return getSettings(context).getBoolean(modernRoundedCorner, true);
	}

	public static boolean setModernRoundedCorner(Context context, boolean newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putBoolean(modernRoundedCorner, newValue);
		return editor.commit();
	}

	public static boolean getClassicRoundedCorner(Context context) {
		return getSettings(context).getBoolean(classicRoundedCorner, false);
	}

	public static boolean setClassicRoundedCorner(Context context, boolean newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putBoolean(classicRoundedCorner, newValue);
		return editor.commit();
	}

	/**
	 * Hands out increasing ids from one stored counter. With nothing stored, the first call reads
	 * 0, stores 1 and returns 1, and the next call returns 2.
	 */
	public static int getNextNotificationId(Context context) {
		SharedPreferences settings = getSettings(context);
		int oldId = settings.getInt(notificationId, 0);
		SharedPreferences.Editor editor = settings.edit();
		// The pre-increment changes oldId before it is stored, so the saved value and the returned
		// value are the same number.
		editor.putInt(notificationId, ++oldId);
		// The commit result is not used, so the id is returned even if the write fails. After
		// Integer.MAX_VALUE the int wraps to Integer.MIN_VALUE.
		editor.commit();
		return oldId;
	}

	public static boolean getInAppUpdateNotification(Context context) {
		// Defaults to true. This class has no setter for it, so it changes only through other code
		// using the key.
		return getSettings(context).getBoolean(inAppUpdNotif, true);
	}


	/**
	 * Read as a long, not an int like lastVersionV2, so callers must pass a long to the setter
	 * below.
	 */
	public static long getUpdateNotificationShownVersion(Context context) {
		return getSettings(context).getLong(updNotifVersion, 0);
	}

	public static boolean setUpdateNotificationShownVersion(Context context, long newVersion) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putLong(updNotifVersion, newVersion);
		return editor.commit();
	}

	/**
	 * Defaults to false. This class has no setter for the key.
	 */
	public static boolean getUnlimitedCombine(Context context) {
		return getSettings(context).getBoolean(unlimitedCombine, false);
	}

	/**
	 * Defaults to 3, and getSavedSort also defaults to 3. The two are separate keys, so changing
	 * one leaves the other as it was.
	 */
	public static int getCustomSort(Context context) {
		return getSettings(context).getInt(customSort, 3);
	}

	public static boolean setCustomSort(Context context, int newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putInt(customSort, newValue);
		return editor.commit();
	}

	public static int getSavedSort(Context context) {
		return getSettings(context).getInt(savedSort, 3);
	}

	public static boolean setSavedSort(Context context, int newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putInt(savedSort, newValue);
		return editor.commit();
	}

	/**
	 * An int that defaults to 0, separate from askImportStickerCount.
	 */
	public static int getAskImportEditableCount(Context context) {
		return getSettings(context).getInt(askImportEditableCount, 0);
	}

	public static boolean setAskImportEditableCount(Context context, int newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putInt(askImportEditableCount, newValue);
		return editor.commit();
	}

	/**
	 * An int that defaults to 0. Callers read it, change it and write it back through
	 * setCcpaCount.
	 */
	public static int getCcpaCount(Context context) {
		return getSettings(context).getInt(ccpaCount, 0);
	}

	public static boolean setCcpaCount(Context context, int newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putInt(ccpaCount, newValue);
		return editor.commit();
	}

	/**
	 * Reads the abbreviated resInterCount key and returns 0 when nothing is stored.
	 */
	public static int getResetInterstitialCounter(Context context) {
		return getSettings(context).getInt(resetInterstitialCounter, 0);
	}

	public static boolean setResetInterstitialCounter(Context context, int newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putInt(resetInterstitialCounter, newValue);
		return editor.commit();
	}

	/**
	 * The key is a string literal, not a field constant, so it must match the exact string used
	 * wherever this flag is written. It defaults to false.
	 */
	public static boolean getDisableInternetCheckTEST(Context context) {
		return getSettings(context).getBoolean("test_disableInternet", false);
	}

	/**
	 * Works the same way as the test flag above, under its own literal key, with a default of
	 * false.
	 */
	public static boolean getEnableSaleTEST(Context context) {
		return getSettings(context).getBoolean("test_enableSale", false);
	}

	/**
	 * The method names say ShareLock, but the key is stickerLockProOpened. The default is false.
	 */
	public static boolean getShareLockProOpened(Context context) {
		return getSettings(context).getBoolean(stickerLockProOpened, false);
	}

	public static boolean setShareLockProOpened(Context context, boolean newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putBoolean(stickerLockProOpened,newValue);
		return editor.commit();
	}

	/**
	 * Defaults to false. It is independent of storeDiscount and storeDontShow.
	 */
	public static boolean getStoreLive(Context context) {
		return getSettings(context).getBoolean(storeLive, false);
	}

	public static boolean setStoreLive(Context context, boolean newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putBoolean(storeLive, newValue);
		return editor.commit();
	}

	public static boolean getStoreDiscount(Context context) {
		return getSettings(context).getBoolean(storeDiscount, false);
	}

	public static boolean setStoreDiscount(Context context, boolean newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putBoolean(storeDiscount, newValue);
		return editor.commit();
	}


	/**
	 * A long that defaults to 0. Its setter takes the value before the Context.
	 */
	public static long getStoreDontShow(Context context) {
		return getSettings(context).getLong(storeDontShow, 0);
	}

	public static boolean setStoreDontShow(long value, Context context) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putLong(storeDontShow, value);
		return editor.commit();
	}

	/**
	 * An int that defaults to 0, separate from the boolean fullScreenMode setting.
	 */
	public static int getFullScreenReset(Context context) {
		return getSettings(context).getInt(fullScreenReset, 0);
	}

	public static boolean setFullScreenReset(Context context, int newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putInt(fullScreenReset, newValue);
		return editor.commit();
	}

	/**
	 * An int that defaults to 0. Callers read it, change it and write it back.
	 */
	public static int getGifPreviewScreenCount(Context context) {
		return getSettings(context).getInt(gifPreviewScreenCount, 0);
	}

	public static boolean setGifPreviewScreenCount(Context context, int newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putInt(gifPreviewScreenCount, newValue);
		return editor.commit();
	}

	/**
	 * Reads the shareTime key and returns 0 until a time is stored.
	 */
	public static long getShareUnlockTime(Context context) {
		return getSettings(context).getLong(shareUnlcokTime, 0);
	}

	public static boolean setShareUnlockTime(Context context, long timeValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putLong(shareUnlcokTime, timeValue);
		return editor.commit();
	}


	/**
	 * Value first, then Context. Callers keep the count themselves, and the default is 0.
	 */
	public static boolean setTenorViewCounter(int stevilo, Context context) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putInt(tenorViewCounter, stevilo);
		return editor.commit();
	}

	public static int getTenorViewCounter(Context context) {
		return getSettings(context).getInt(tenorViewCounter, 0);
	}



	/**
	 * Writes the fsAdShownTime key, whose string is "tenorAdShownTime". Value first, then Context.
	 */
	public static boolean setTenorAdShownTime(long value, Context context) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putLong(fsAdShownTime, value);
		return editor.commit();
	}

	/**
	 * Returns 0 until setTenorAdShownTime has stored a value.
	 */
	public static long getTenorAdShownTime(Context context) {
		return getSettings(context).getLong(fsAdShownTime, 0);
	}


	/**
	 * A long that defaults to 0. It is independent of the collage unlock time below.
	 */
	public static long getBrNewsUnlockTime(Context context) {
		return getSettings(context).getLong(brNewsUnlockTime, 0);
	}

	public static boolean setBrNewsUnlockTime(Context context, long timeValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putLong(brNewsUnlockTime, timeValue);
		return editor.commit();
	}

	public static long getCollageUnlockTime(Context context) {
		return getSettings(context).getLong(collageUnlockTime, 0);
	}

	public static boolean setCollageUnlockTime(Context context, long timeValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putLong(collageUnlockTime, timeValue);
		return editor.commit();
	}



	/* default text edig alignment shared start*/

	public static int getDefaultTextAlign(Context context) {
		// Kept as a String and parsed here, so a missing value gives 0. A non-numeric stored
		// string makes Integer.parseInt throw NumberFormatException. This class has no setter for
		// the public defTextAlign key.
		return Integer.parseInt(getSettings(context).getString(defTextAlign, "0"));
	}

	/* default text edig alignment shared end*/


	public static int getMigrateCustomMemes(Context context) {
		// An int that defaults to 0, so callers can compare it with a target and store the target
		// once migration is done.
		return getSettings(context).getInt(migrateCustomMemes, 0);
	}

	public static boolean setMigrateCustomMemes(Context context, int newValue) {
		SharedPreferences.Editor editor = getSettings(context).edit();
		editor.putInt(migrateCustomMemes, newValue);
		return editor.commit();
	}


	public static boolean getMediaLabEnabled(Context context) {
		boolean returnedData = false;
		return returnedData;
	}


}
