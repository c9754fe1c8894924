/*
 * A GenericArrayType built from a component type that is canonicalized when the object is created.
 * Equality, hashing and printing all use that stored component.
 */
package unnamed;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.Objects;

public final class GenericArrayTypeImpl implements GenericArrayType {
    public final Type componentType;

    public GenericArrayTypeImpl(Type type) {
        Objects.requireNonNull(type);
        // The type is canonicalized once here so that later equality checks compare canonical
        // forms.
        this.componentType = PermissionUtils.canonicalize(type);
    }

    @Override
    public final Type getGenericComponentType() {
        return this.componentType;
    }

    @Override
    public final int hashCode() {
        return this.componentType.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        // Any GenericArrayType can be equal to this one, not only instances of this class, because
        // the comparison is done by PermissionUtils.equalsGeneric.
        return (obj instanceof GenericArrayType) && PermissionUtils.equalsGeneric(this, (GenericArrayType) obj);
    }

    @Override
    public final String toString() {
        // Example: a component that prints as "T" gives "T[]".
        return PermissionUtils.typeToString(this.componentType) + "[]";
    }
}
