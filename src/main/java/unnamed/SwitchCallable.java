package unnamed;

import java.util.ArrayList;
import java.util.UUID;

/**
 * descriptorId selects one action on key. key's runtime type must match that case, or the cast
 * throws. Any id outside 0 to 8 treats key as a list and runs its first Producer.
 */
public final class SwitchCallable implements Function0 {
    public final int descriptorId;
    public final Object key;

    public SwitchCallable(Object obj, int i) {
        this.descriptorId = i;
        this.key = obj;
    }

    @Override
    public final Object invoke() {
        Object obj = this.key;
        switch (this.descriptorId) {
            case 0:
                return ArrayUtils.asList((Object[]) obj);
            case 1:
                return ((ChannelState) ((BaseOperation) obj).secondary).state;
            case 2:
                LegacyPagingAdapter legacyPagingAdapter = (LegacyPagingAdapter) obj;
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
                ((SessionController) obj).setEnabled(true);
                return UnitValue.INSTANCE;
            case 4:
                UnitDescriptor unitDescriptor = (UnitDescriptor) obj;
                return CommonUtils2.buildSerialDescriptor("kotlin.Unit", SizeConstant.FOURTH_SIZE, new HandleWrapper[0], new DescriptorBuilder(unitDescriptor, 6));
            case 5:
                PolymorphicDescriptorHolder polymorphicDescriptorHolder = (PolymorphicDescriptorHolder) obj;
                ClassDescriptor buildSerialDescriptor = CommonUtils2.buildSerialDescriptor("kotlinx.serialization.Polymorphic", PolymorphicKind.OPEN, new HandleWrapper[0], new DescriptorBuilder(polymorphicDescriptorHolder, 11));
                CacheKey2 cacheKey2 = polymorphicDescriptorHolder.context;
                return new HandleImpl(buildSerialDescriptor, cacheKey2);
            case 6:
                ((IdGenerator) obj).getClass();
                UUID randomUUID = UUID.randomUUID();
                KotlinIntrinsics.checkNotNullExpressionValue(randomUUID, "randomUUID(...)");
                String uuid = randomUUID.toString();
                KotlinIntrinsics.checkNotNullExpressionValue(uuid, "toString(...)");
                return uuid;
            case 7:
                return obj;
            case 8:
                ClassDescriptor classDescriptor = (ClassDescriptor) obj;
                return MediaUtils.computeTypeHash(classDescriptor, classDescriptor.typeParameters);
            default:
                // An empty list throws IndexOutOfBoundsException rather than producing anything.
                return ((Producer) ((ArrayList) obj).get(0)).produce();
        }
    }
}
