/*
 * A zero-argument function whose behaviour is chosen by descriptorId. The key object is cast to a
 * different type for each case, so pairing an id with the wrong kind of key throws
 * ClassCastException when the function runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.UUID;

public final class SwitchCallable implements Function0 {
    public final int descriptorId;
    public final Object key;

    public SwitchCallable(Object key, int descriptorId) {
        this.descriptorId = descriptorId;
        this.key = key;
    }

    @Override
    public final Object invoke() {
        // Every id other than 0 to 8, including negative ids, falls through to the default branch,
        // which calls produce on the first element of an ArrayList.
        Object key = this.key;
        switch (this.descriptorId) {
            case 0:
                return ArrayUtils.asList((Object[]) key);
            case 1:
                return ((ChannelState) ((BaseOperation) key).secondary).state;
            case 2:
                LegacyPagingAdapter legacyPagingAdapter = (LegacyPagingAdapter) key;
                BaseOperation source = legacyPagingAdapter.source;
                InvalidateCallbackAdapter callback = new InvalidateCallbackAdapter(legacyPagingAdapter, 1);
                ChannelState channelState = (ChannelState) source.secondary;
                // unregister the callback under the channel's lock, then dispatch
                synchronized ((CallbackLock) channelState.lock) {
                    ((ArrayList) channelState.callbacks).remove(callback);
                }
                ((ChannelState) legacyPagingAdapter.source.secondary).dispatch();
                return UnitValue.INSTANCE;
            case 3:
                ((SessionController) key).setEnabled(true);
                return UnitValue.INSTANCE;
            case 4:
                UnitDescriptor unitDescriptor = (UnitDescriptor) key;
                return CommonUtils2.buildSerialDescriptor("kotlin.Unit", SizeConstant.FOURTH_SIZE, new HandleWrapper[0], new DescriptorBuilder(unitDescriptor, 6));
            case 5:
                PolymorphicDescriptorHolder polymorphicDescriptorHolder = (PolymorphicDescriptorHolder) key;
                ClassDescriptor buildSerialDescriptor = CommonUtils2.buildSerialDescriptor("kotlinx.serialization.Polymorphic", PolymorphicKind.OPEN, new HandleWrapper[0], new DescriptorBuilder(polymorphicDescriptorHolder, 11));
                CacheKey2 cacheKey2 = polymorphicDescriptorHolder.context;
                return new HandleImpl(buildSerialDescriptor, cacheKey2);
            case 6:
                ((IdGenerator) key).getClass();
                UUID randomUUID = UUID.randomUUID();
                KotlinIntrinsics.checkNotNullExpressionValue(randomUUID, "randomUUID(...)");
                String uuid = randomUUID.toString();
                KotlinIntrinsics.checkNotNullExpressionValue(uuid, "toString(...)");
                return uuid;
            case 7:
                // Id 7 returns the key unchanged.
                return key;
            case 8:
                ClassDescriptor classDescriptor = (ClassDescriptor) key;
                return MediaUtils.computeTypeHash(classDescriptor, classDescriptor.typeParameters);
            default:
                return ((Producer) ((ArrayList) key).get(0)).produce();
        }
    }
}
