/*
 * Returns one of the JSON element serializer singletons, chosen by the number given at
 * construction: 0 primitive, 1 null, 2 literal, 3 object, and any other value array.
 */
package unnamed;

public final class SingletonProvider implements Thunk {
    public final int which;

    public SingletonProvider(int which) {
        this.which = which;
    }

    @Override
    public final Object invoke() {
        switch (this.which) {
            case 0:
                return JsonPrimitiveValueSerializer.INSTANCE;
            case 1:
                return JsonNullValueSerializer.INSTANCE;
            case 2:
                return JsonLiteralValueSerializer.INSTANCE;
            case 3:
                return JsonObjectValueSerializer.INSTANCE;
            default:
                return JsonArrayValueSerializer.INSTANCE;
        }
    }
}
