/*
 * Wraps a paging adapter as an invalidate callback whose identity is a reference to that adapter's
 * invalidate method. Both kind values build the same reference. Equality and hashing are handed to
 * a freshly built reference, so two wrappers are judged by the references they produce, not by
 * object identity or by kind.
 */
package unnamed;

public final class InvalidateCallbackAdapter implements InvalidateCallback {
    public final int kind;
    public final LegacyPagingAdapter view;

    public InvalidateCallbackAdapter(LegacyPagingAdapter adapter, int i) {
        this.kind = i;
        this.view = adapter;
    }

    @Override
    public final InvalidateReference getInvalidateReference() {
        switch (this.kind) {
            case 0:
                // A new reference object is built on every call. equals and hashCode therefore
                // depend on how that reference compares and hashes, not on this wrapper's
                // identity.
                return new FunctionReferenceBase(0, this.view, LegacyPagingAdapter.class, "invalidate", "invalidate()V", 0);
            default:
                return new FunctionReferenceBase(0, this.view, LegacyPagingAdapter.class, "invalidate", "invalidate()V", 0);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        switch (this.kind) {
            case 0:
                // Anything that is not an InvalidateCallbackAdapter, including null, is unequal.
                if (!(obj instanceof InvalidateCallbackAdapter) || !(obj instanceof InvalidateCallback)) {
                    return false;
                }
                return getInvalidateReference().equals(((InvalidateCallback) obj).getInvalidateReference());
            default:
                if (!(obj instanceof InvalidateCallbackAdapter) || !(obj instanceof InvalidateCallback)) {
                    return false;
                }
                return getInvalidateReference().equals(((InvalidateCallback) obj).getInvalidateReference());
        }
    }

    @Override
    public final int hashCode() {
        switch (this.kind) {
            case 0:
                return getInvalidateReference().hashCode();
            default:
                return getInvalidateReference().hashCode();
        }
    }
}
