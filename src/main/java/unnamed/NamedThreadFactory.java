/*
 * Creates threads in one of two ways chosen by kind: kind 0 expects an AtomicLong delegate and
 * names each default-factory thread with a fixed prefix plus the next counter value, while any
 * other kind hands a TaskRunnable-wrapped task to a delegate ThreadFactory.
 */
package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class NamedThreadFactory implements ThreadFactory {
    public final int kind;
    public final Object delegate;

    public NamedThreadFactory(Object o, int kind) { this.kind = kind; this.delegate = o; }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (kind) {
            case 0: {
                Thread newThread = Executors.defaultThreadFactory().newThread(new WrappedRunnable(runnable));
                StringBuilder sb = new StringBuilder("awaitEvenIfOnMainThread task continuation executor");
                // getAndIncrement gives each thread a distinct suffix; a delegate of the wrong
                // type fails here with ClassCastException.
                AtomicLong atomicLong = (AtomicLong) delegate;
                sb.append(atomicLong.getAndIncrement());
                newThread.setName(sb.toString());
                return newThread;
            }
            default: {
                TaskRunnable taskRunnable = new TaskRunnable(runnable, 7);
                return ((ThreadFactory) delegate).newThread(taskRunnable);
            }
        }
    }
}
