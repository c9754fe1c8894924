/*
 * Only on SDK levels 26 and 27, passes a coroutine exception to the handler returned by Thread's
 * static getUncaughtExceptionPreHandler, if that method exists. On other levels it does nothing.
 */
package unnamed;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class ExceptionPreHandlerBridge extends KeyedContextElement implements ContextExceptionHandler {

    // Holds `this` until the reflective lookup ran, then the found method or null.
    private volatile Object _preHandler = this;

    public ExceptionPreHandlerBridge() {
        super(CacheStore.key);
    }

    @Override
    public final void handleException(fc0 coroutineContext, Throwable th) throws IllegalAccessException, InvocationTargetException {
        int sdk = Build.VERSION.SDK_INT;
        if (26 <= sdk && sdk < 28) {
            Object obj2 = this._preHandler;
            Thread.UncaughtExceptionHandler uncaughtExceptionHandler = null;
            Method method;
            // The object itself serves as the "not looked up yet" marker. After the first lookup,
            // the field holds the method or null, so a failed lookup is not retried. Two threads
            // racing here both store the same result.
            if (obj2 != this) {
                method = (Method) obj2;
            } else {
                try {
                    Method declaredMethod = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", new Class[0]);
                    // Only a public static method is used, since it is invoked with a null
                    // receiver.
                    if (!Modifier.isPublic(declaredMethod.getModifiers()) || !Modifier.isStatic(declaredMethod.getModifiers())) {
                        declaredMethod = null;
                    }
                    method = declaredMethod;
                } catch (Throwable unused) {
                    method = null;
                }
                this._preHandler = method;
            }
            Object obj;
            if (method != null) {
                obj = method.invoke(null, new Object[0]);
            } else {
                obj = null;
            }
            // A missing method or a non-handler return value leaves the exception unforwarded.
            if (obj instanceof Thread.UncaughtExceptionHandler) {
                uncaughtExceptionHandler = (Thread.UncaughtExceptionHandler) obj;
            }
            if (uncaughtExceptionHandler != null) {
                uncaughtExceptionHandler.uncaughtException(Thread.currentThread(), th);
            }
        }
    }
}
