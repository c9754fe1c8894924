/*
 * Wraps a ProviderSource in a delegate chosen by the runtime environment, and builds a set of
 * shared instances once at class load. A restricted policy takes priority; otherwise the
 * java.vendor system property decides between the Android wrapper and the general one.
 */
package unnamed;

public final class ProviderHolder {
    public static final ProviderHolder primaryInstance;
    public static final ProviderHolder secondaryInstance;
    public static final ProviderHolder tertiaryInstance;
    public static final ProviderHolder quaternaryInstance;
    public static final ProviderHolder fallbackInstance;
    public final KeyResolver2 delegate;

    static {
        primaryInstance = new ProviderHolder(new UnsetValue(9));
        secondaryInstance = new ProviderHolder(new ValueSource(9));
        tertiaryInstance = new ProviderHolder(new ParamsBuilder(10));
        quaternaryInstance = new ProviderHolder(new BillingHelper(9));
        new ProviderHolder(new CacheStore(9));
        new ProviderHolder(new ResourceLoading(9));
        fallbackInstance = new ProviderHolder(new SizedArray(9));
    }

    public ProviderHolder(ProviderSource providerSource) {
        // The isRestricted check runs before the vendor check, so under a restricted policy
        // Android and other runtimes get the same MultiDelegate.
        if (ProviderPolicy.isRestricted()) {
            this.delegate = new MultiDelegate(providerSource);
        } else {
            String property = System.getProperty("java.vendor");
            if ("The Android Project".equals(property)) {
                this.delegate = new TaggedDelegate(providerSource, 18);
            } else {
                this.delegate = new MultiTypeHolder2(providerSource, 16);
            }
        }
    }
}
