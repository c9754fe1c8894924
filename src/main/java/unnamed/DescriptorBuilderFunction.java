/*
 * Packs three callbacks into one Action, chosen by kind, and each returns UnitValue.INSTANCE.
 * Kinds 0 and 1 run on a DescriptorBuilder and add two elements, each using the descriptor of the
 * matching provider passed in as first or second. Kind 1 names those elements first and second,
 * and kind 0 names them key and value. Any other kind treats first as a HandlerWrapper and second
 * as a posted callback, and removes that callback from the handler.
 */
package unnamed;

public final class DescriptorBuilderFunction implements Action
{
    /**
     * Its runtime type depends on kind: a DefaultProvider for kinds 0 and 1, and a HandlerWrapper
     * otherwise. The casts in invoke throw ClassCastException when the type doesn't match.
     */
    public final Object first;
    public final int kind;
    public final Object second;

    public DescriptorBuilderFunction(final int kind, final Object first, final Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(final Object o) {
        switch (kind) {
            case 1: {
                final DefaultProvider firstProvider = (DefaultProvider)first;
                final DefaultProvider secondProvider = (DefaultProvider)second;
                final DescriptorBuilder descriptorBuilder = (DescriptorBuilder)o;
                KotlinIntrinsics.checkNotNullParameter(descriptorBuilder, "$this$buildClassSerialDescriptor");
                // Elements are added in call order, so the first element always precedes the
                // second, just as key precedes value in kind 0.
                DescriptorBuilder.addElement(descriptorBuilder, "first", firstProvider.getDescriptor());
                DescriptorBuilder.addElement(descriptorBuilder, "second", secondProvider.getDescriptor());
                return UnitValue.INSTANCE;
            }
            case 0: {
                final DefaultProvider keyProvider = (DefaultProvider)first;
                final DefaultProvider valueProvider = (DefaultProvider)second;
                final DescriptorBuilder descriptorBuilder2 = (DescriptorBuilder)o;
                KotlinIntrinsics.checkNotNullParameter(descriptorBuilder2, "$this$buildSerialDescriptor");
                DescriptorBuilder.addElement(descriptorBuilder2, "key", keyProvider.getDescriptor());
                DescriptorBuilder.addElement(descriptorBuilder2, "value", valueProvider.getDescriptor());
                return UnitValue.INSTANCE;
            }
            default: {
                final HandlerWrapper handlerWrapper = (HandlerWrapper)first;
                final PostedCallback callback = (PostedCallback)second;
                final Throwable cause = (Throwable)o;
                // If the callback was still queued on the handler, it will no longer run.
                handlerWrapper.handler.removeCallbacks(callback);
                return UnitValue.INSTANCE;
            }
        }
    }
}
