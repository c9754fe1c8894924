/*
 * Exposes one shared default ad-settings instance as an interface constant.
 */
package unnamed;

public interface AdsDefaults {

    public static final dramerex.AdSettingsDefault DEFAULT = dramerex.AdSettingsDefault.INSTANCE;
}
