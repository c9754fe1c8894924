/*
 * Four shared StreamWriter presets, built once, covering each combination of a null or DEFAULT
 * data-store setting with a false or true flag.
 */
package unnamed;

public abstract class PresetConsentStates {
    public static final StreamWriter defaultDeny;
    public static final StreamWriter defaultGrant;
    public static final StreamWriter grantAll;
    public static final StreamWriter denyAll;

    static {
        denyAll = new StreamWriter(null, false);
        grantAll = new StreamWriter(null, true);
        DataStoreFiles defaults = DataStoreFiles.DEFAULT;
        defaultDeny
                = new StreamWriter(defaults, false);
        defaultGrant
                = new StreamWriter(defaults, true);
    }
}
