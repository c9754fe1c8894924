/*
 * Creates a Typeface through Typeface's non-public static method createFromFamiliesWithDefault,
 * found by reflection. findCreateMethod looks the method up for a given element class and makes it
 * accessible. createTypeface wraps one object in a one-element array of elementClass and invokes
 * the method with "sans-serif" and -1 for both int arguments. Reflection failures are rethrown as
 * RuntimeException.
 */
package unnamed;

import android.graphics.Typeface;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class FamiliesTypefaceLoader extends BaseTypefaceLoader {
    @Override
    public final Typeface createTypeface(Object object) {
        Object[] args = new Object[4];
        try {
            int i = -1;
            Object array = Array.newInstance(this.elementClass, 1);
            args[0] = array;
            args[1] = "sans-serif";
            args[2] = Integer.valueOf(i);
            args[3] = Integer.valueOf(i);
            Array.set(array, 0, object);
            // The receiver is null, which works only because the reflected method is static.
            return (Typeface) createMethod.invoke(null, args);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public final Method findCreateMethod(Class cls) throws NoSuchMethodException {
        // The array parameter type comes from building a one-element array of cls and taking its
        // class; for example, cls Foo gives Foo[].
        Method declaredMethod = Typeface.class.getDeclaredMethod("createFromFamiliesWithDefault", new Class[]{Array.newInstance(cls, 1).getClass(), String.class, Integer.TYPE, Integer.TYPE});
        declaredMethod.setAccessible(true);
        return declaredMethod;
    }
}
