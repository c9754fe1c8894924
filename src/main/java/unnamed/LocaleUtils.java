package unnamed;

import android.content.res.Configuration;
import android.os.LocaleList;

public abstract class LocaleUtils {

	// Copies dst's locales into out when they differ from src's.
	public static void copyLocaleIfChanged(
			Configuration src, Configuration dst, Configuration out) {
		LocaleList srcLocales = src.getLocales();
    	LocaleList dstLocales = dst.getLocales();
		if (!srcLocales.equals(dstLocales)) {
			out.setLocales(dstLocales);
			// The single locale field is copied along with the list so the two stay in step.
			out.locale = dst.locale;
		}
	}

	/**
	 * Builds app locales from the locale list of the given configuration.
	 */
	public static AppLocales getAppLocales(Configuration config) {
		return AppLocales.forLanguageTags(config.getLocales().toLanguageTags());
	}

	/**
	 * Sets the default locale list from the given app locales.
	 */
	public static void setDefaultLocales(AppLocales locales) {
		LocaleList platformLocales = locales.impl.localeList;
		// Going through language tags builds a new LocaleList instead of sharing the app locales'
		// list.
		LocaleList.setDefault(LocaleList.forLanguageTags(platformLocales.toLanguageTags()));
	}

    /**
     * Replaces config's locales with a list rebuilt from the app locales' language tags.
     */
    public static void applyLocales(Configuration config, AppLocales locales) {
        LocaleList platformLocales = locales.impl.localeList;
        config.setLocales(LocaleList.forLanguageTags(platformLocales.toLanguageTags()));
    }
}
