/*
 * Serial descriptor that forwards every element and name query to a descriptor produced on demand.
 * Each forwarded call goes through getDelegate, which reads the wrapped lazy value.
 * getAnnotations, isInline and isNullable return fixed answers and never touch the delegate.
 */
package unnamed;

import java.util.List;

public final class LazySerialDescriptor implements HandleWrapper {
    public final LazyValue delegate;

    public LazySerialDescriptor(ValueProducer producer) {
        // The producer is wrapped rather than called here, and its result is read through getValue
        // in getDelegate.
        this.delegate = AppHelper2.createSafeLazy(producer);
    }

    public final HandleWrapper getDelegate() {
        // The producer's result must be a HandleWrapper, or the first forwarded query throws
        // ClassCastException.
        return (HandleWrapper) this.delegate.getValue();
    }

    @Override // unnamed.HandleWrapper
    public final List getAnnotations() {
        // The result is fixed, so it does not depend on, or force, the delegate.
        return EmptyListHolder.list;
    }

    @Override // unnamed.HandleWrapper
    public final int getElementIndex(String name) {
        KotlinIntrinsics.checkNotNullParameter(name, "name");
        return getDelegate().getElementIndex(name);
    }

    @Override // unnamed.HandleWrapper
    public final String getElementName(int i) {
        return getDelegate().getElementName(i);
    }

    @Override // unnamed.HandleWrapper
    public final boolean isElementOptional(int i) {
        return getDelegate().isElementOptional(i);
    }

    @Override // unnamed.HandleWrapper
    public final List getElementAnnotations(int i) {
        return getDelegate().getElementAnnotations(i);
    }

    @Override // unnamed.HandleWrapper
    public final HandleWrapper getElementDescriptor(int i) {
        return getDelegate().getElementDescriptor(i);
    }

    @Override // unnamed.HandleWrapper
    public final int getElementsCount() {
        return getDelegate().getElementsCount();
    }

    @Override // unnamed.HandleWrapper
    public final Checks getKind() {
        return getDelegate().getKind();
    }

    @Override // unnamed.HandleWrapper
    public final String getSerialName() {
        return getDelegate().getSerialName();
    }

    @Override // unnamed.HandleWrapper
    public final boolean isInline() {
        // This and isNullable return false whatever the delegate reports.
        return false;
    }

    @Override // unnamed.HandleWrapper
    public final boolean isNullable() {
        return false;
    }
}
