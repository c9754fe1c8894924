package unnamed;

@SerializedWith(with = JsonPrimitiveValueSerializer.class)
public abstract class JsonPrimitiveBase extends JsonTreeNode {
    public static final SerializerHolder Companion = new SerializerHolder();

    @Override
    public String toString() {
        return stringify();
    }

    public abstract String stringify();

}
