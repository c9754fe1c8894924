/*
 * One Action class whose caseIndex picks among unrelated single-argument functions: descriptor
 * building, context filtering, view invalidation, corruption handling, JSON entry formatting,
 * weak-reference checks, callback running, random number drawing and serializer lookup. caseIndex
 * is fixed in the constructor, so each instance always runs the same branch, and the argument is
 * cast to the type that branch expects. Branches with no result return UnitValue.INSTANCE.
 */
package unnamed;

import android.util.Log;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Map;

public final class MultiFunction implements Action {
    /**
     * Fixed at construction. Values 12 and up, and negative values, all run the default branch.
     */
    public final int caseIndex;

    /**
     * The serializer argument is not stored, and this constructor always builds a case 0 function.
     */
    public MultiFunction(ContextualSerializer contextualSerializer) {
        this.caseIndex = 0;
    }

    @Override
    public final Object invoke(Object inputObj) {
        switch (this.caseIndex) {
            case 0:
                DescriptorBuilder builder = (DescriptorBuilder) inputObj;
                KotlinIntrinsics.checkNotNullParameter(builder, "$this$buildSerialDescriptor");
                // Case 0 gives the descriptor an empty entry list.
                builder.entries = EmptyListHolder.EMPTY;
                return UnitValue.INSTANCE;
            case 1:
                ContextElement context = (ContextElement) inputObj;
                // Returns the element only if it is a ScopeOwner, otherwise null.
                return context instanceof ScopeOwner ? (ScopeOwner) context : null;
            case 2:
                InvalidateCallbackAdapter invalidateCallbackAdapter = (InvalidateCallbackAdapter) inputObj;
                KotlinIntrinsics.checkNotNullParameter(invalidateCallbackAdapter, "it");
                // Both kinds invalidate the view.
                switch (invalidateCallbackAdapter.kind) {
                    case 0:
                        invalidateCallbackAdapter.view.invalidate();
                        break;
                    default:
                        invalidateCallbackAdapter.view.invalidate();
                        break;
                }
                return UnitValue.INSTANCE;
            case 3:
                DataCorruptionException exception = (DataCorruptionException) inputObj;
                KotlinIntrinsics.checkNotNullParameter(exception, "ex");
                Log.w("FirebaseSessions", "CorruptionException in session configs DataStore", exception);
                // Logs the corruption and returns BackoffPolicy.DEFAULT instead of rethrowing.
                return BackoffPolicy.DEFAULT;
            case 4:
                DescriptorBuilder builder2 = (DescriptorBuilder) inputObj;
                KotlinIntrinsics.checkNotNullParameter(builder2, "$this$buildSerialDescriptor");
                // Each of the five JSON element kinds gets a lazy descriptor from its own provider
                // index, 0 to 4, in the order primitive, null, literal, object, array.
                SingletonProvider singletonProvider = new SingletonProvider(0);
                DescriptorBuilder.addElement(builder2, "JsonPrimitive", new LazySerialDescriptor(singletonProvider));
                SingletonProvider singletonProvider2 = new SingletonProvider(1);
                DescriptorBuilder.addElement(builder2, "JsonNull", new LazySerialDescriptor(singletonProvider2));
                SingletonProvider singletonProvider3 = new SingletonProvider(2);
                DescriptorBuilder.addElement(builder2, "JsonLiteral", new LazySerialDescriptor(singletonProvider3));
                SingletonProvider singletonProvider4 = new SingletonProvider(3);
                DescriptorBuilder.addElement(builder2, "JsonObject", new LazySerialDescriptor(singletonProvider4));
                SingletonProvider singletonProvider5 = new SingletonProvider(4);
                DescriptorBuilder.addElement(builder2, "JsonArray", new LazySerialDescriptor(singletonProvider5));
                return UnitValue.INSTANCE;
            case 5:
                Map.Entry entry = (Map.Entry) inputObj;
                KotlinIntrinsics.checkNotNullParameter(entry, "<destruct>");
                String key = (String) entry.getKey();
                JsonValue value = (JsonValue) entry.getValue();
                StringBuilder stringBuilder = new StringBuilder();
                // Example: key k and value v give k as written by appendQuoted, then ':', then v's
                // string form, the shape of one JSON object member.
                QuoteUtils.appendQuoted(stringBuilder, key);
                stringBuilder.append(':');
                stringBuilder.append(value);
                String text = stringBuilder.toString();
                KotlinIntrinsics.checkNotNullExpressionValue(text, "toString(...)");
                return text;
            case 6:
                Reference reference = (WeakReference) inputObj;
                KotlinIntrinsics.checkNotNullParameter(reference, "it");
                // True once the referent has been cleared. Cases 6 to 8 share this test, and case
                // 8 skips the null check.
                return Boolean.valueOf(reference.get() == null);
            case 7:
                Reference reference2 = (WeakReference) inputObj;
                KotlinIntrinsics.checkNotNullParameter(reference2, "it");
                return Boolean.valueOf(reference2.get() == null);
            case 8:
                return Boolean.valueOf(((WeakReference) inputObj).get() == null);
            case 9:
                Function0 function0 = (Function0) inputObj;
                KotlinIntrinsics.checkNotNullParameter(function0, "it");
                function0.invoke();
                return UnitValue.INSTANCE;
            case 10:
                KotlinIntrinsics.checkNotNullParameter(inputObj, "it");
                // The bound plus 65536 equals 2147483648. If nextInt returns values in [0, bound),
                // the result lies in [65536, Integer.MAX_VALUE], so a draw of 0 gives 65536.
                return Integer.valueOf(RandomSource.DEFAULT.nextInt(2147418112) + 65536);
            case 11:
                CacheKey2 cacheKey2 = (CacheKey2) inputObj;
                KotlinIntrinsics.checkNotNullParameter(cacheKey2, "it");
                // Case 11 tries a registered serializer first, then a polymorphic holder, and
                // otherwise returns null.
                DefaultProvider findSerializer = AppHelper2.findSerializer(cacheKey2);
                if (findSerializer == null) {
                    return ParcelWriter.isPolymorphic(cacheKey2) ? new PolymorphicDescriptorHolder(cacheKey2) : null;
                } else {
                    return findSerializer;
                }
            default:
                CacheKey2 cacheKey22 = (CacheKey2) inputObj;
                KotlinIntrinsics.checkNotNullParameter(cacheKey22, "it");
                DefaultProvider findSerializer2 = AppHelper2.findSerializer(cacheKey22);
                DefaultProvider defaultProvider2 = null;
                if (findSerializer2 == null) {
                    defaultProvider2 = ParcelWriter.isPolymorphic(cacheKey22) ? new PolymorphicDescriptorHolder(cacheKey22) : null;
                } else {
                    defaultProvider2 = findSerializer2;
                }
                DefaultProvider defaultProvider;
                if (defaultProvider2 == null) {
                    defaultProvider = null;
                } else {
                    // The default case does the same lookup but wraps any serializer found with
                    // wrapNullable. When nothing is found it still returns null.
                    defaultProvider = FlowUtils.wrapNullable(defaultProvider2);
                }
                return defaultProvider;
        }
    }

    /**
     * Used for every case other than 0.
     */
    public MultiFunction(int i) {
        this.caseIndex = i;
    }
}
