/*
 * A proxy handler that forwards each call to a target object. It looks the method up again by
 * declaring-class name, through the target's own class loader, so the interface the proxy
 * implements and the target's class may come from different loaders.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectiveInvocationHandler implements InvocationHandler {
    public final Object target;

    public ReflectiveInvocationHandler(Object target) {
        this.target = target;
    }

    @Override
    public final boolean equals(Object other) {
        // A null argument gives false. Another handler compares by target, and any other object is
        // compared with the target directly, so a handler equals its own target.
        return other == null ? false : (other instanceof ReflectiveInvocationHandler ? this.target.equals(((ReflectiveInvocationHandler)other).target) : this.target.equals(other));
    }

    @Override
    public final int hashCode() {
        return this.target.hashCode();
    }

    // Invokes the same method on the target, resolved through the target's class loader.
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object target = this.target;
        ClassLoader loader = target.getClass().getClassLoader();
        try {
            // getDeclaredMethod finds only methods declared on that class, not inherited ones.
            // Loading the class also initializes it.
            return Class.forName(method.getDeclaringClass().getName(), true, loader).getDeclaredMethod(method.getName(), method.getParameterTypes()).invoke(target, args);
        }
        catch(InvocationTargetException invocationTargetException) {
            // Rethrows the target's own exception, so callers see it unwrapped. Other reflection
            // failures become a RuntimeException.
            throw invocationTargetException.getTargetException();
        }
        catch(ReflectiveOperationException reflectiveOperationException) {
            throw new RuntimeException("Reflection failed for method " + method, reflectiveOperationException);
        }
    }
}
