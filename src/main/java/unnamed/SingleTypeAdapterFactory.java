/*
 * Gson adapter factory that serves one fixed adapter, matched by kind. Kind 0 matches an exact raw
 * class, kind 1 matches the class or any subclass, and any other kind matches an exact TypeToken.
 * Returning null from create tells Gson this factory does not handle the requested type.
 */
package unnamed;

public final class SingleTypeAdapterFactory implements TypeAdapterFactory {
    public final int kind;
    public final Object type;
    public final TypeAdapter delegate;

    public SingleTypeAdapterFactory(int kind, TypeAdapter typeAdapter, Object type) {
        this.kind = kind;
        this.type = type;
        this.delegate = typeAdapter;
    }

    @Override
    public final TypeAdapter create(Gson gson, TypeToken typeToken) {
        switch (this.kind) {
            case 0:
                // Reference equality on the raw class, so subclasses do not match in this mode.
                if (typeToken.rawType == ((Class)this.type)) {
                    return this.delegate;
                }
                return null;
            case 1:
                Class cls = typeToken.rawType;
                if (!((Class)this.type).isAssignableFrom(cls)) {
                    return null;
                }
                // Builds a new HierarchyTypeAdapter for each matching class, passing this factory
                // and the concrete class.
                return new HierarchyTypeAdapter(this, cls);
            default:
                if (typeToken.equals((TypeToken) this.type)) {
                    return this.delegate;
                }
                return null;
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 0:
                return "Factory[type=" + ((Class)this.type).getName() + ",adapter=" + this.delegate + "]";
            case 1:
                return "Factory[typeHierarchy=" + ((Class)this.type).getName() + ",adapter=" + this.delegate + "]";
            default:
                // Kinds other than 0 and 1 have no custom text and fall back to Object.toString.
                return super.toString();
        }
    }
}
