/*
 * Function0 whose invoke returns the wrapped provider's result cast to LegacyPagingAdapter.
 */
package unnamed;

public final class ProviderAdapter implements Function0 {
    public final ProviderFunction provider;

    public ProviderAdapter(ScopeOwner listener, ProviderFunction provider) {
        this.provider = provider;
    }

    @Override
    public final Object invoke() {
        // A result of any other type throws ClassCastException, while null passes the cast.
        return (LegacyPagingAdapter) this.provider.invoke();
    }
}
