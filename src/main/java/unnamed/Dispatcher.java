/*
 * Abstract base whose subclasses supply dispatch, and dispatchTask only forwards to it; the class
 * also answers keyed lookups and removals against its own key. A lookup or removal matches either
 * the gb2.b key directly or an hc0 key that is getKey() itself or whose b field is getKey(). On an
 * hc0 match, the hc0's function a is applied to this.
 */
package unnamed;

public abstract class Dispatcher extends r implements qb0 {

    public static final hc0 KEY = new hc0(gb2.b, new kb0(1));

    public Dispatcher() {
        super(gb2.b);
    }

    public abstract void dispatch(fc0 context, Runnable block);

    public void dispatchTask(fc0 context, Runnable block) {
        dispatch(context, block);
    }

    public boolean isDispatchNeeded(fc0 coroutineContext) {
        // Every instance reports that dispatch is needed unless it is also a yr3.
        return !(this instanceof yr3);
    }

    public Dispatcher limitedParallelism(int parallelism, String str) {
        p62.e(parallelism);
        return new hz1(this, parallelism, str);
    }

    @Override
    public final dc0 get(ec0 key) {
        lo1.j(key, "key");
        if (key instanceof hc0) {
            hc0 dispatcherKey = (hc0) key;
            ec0 key2 = getKey();
            lo1.j(key2, "key");
            if (!(key2 == dispatcherKey || dispatcherKey.b == key2)) {
                return null;
            }
            dc0 e = (dc0) dispatcherKey.a.invoke(this);
            if (e instanceof dc0) {
                return e;
            }
            return null;
        }
        if (gb2.b == key) {
            return this;
        }
        return null;
    }

    @Override
    public final fc0 minusKey(ec0 key) {
        lo1.j(key, "key");
        if (key instanceof hc0) {
            hc0 dispatcherKey = (hc0) key;
            ec0 key2 = getKey();
            lo1.j(key2, "key");
            // Returns zv0.a only when the hc0 key matches and its function a yields non-null for
            // this; any other hc0 key leaves this unchanged.
            return (key2 == dispatcherKey || dispatcherKey.b == key2) && (dc0) dispatcherKey.a.invoke(this) != null ? zv0.a : this;
        }
        if (gb2.b != key) {
            return this;
        }

        return zv0.a;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + '@' + xj0.h(this);
    }
}
