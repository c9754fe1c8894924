/*
 * Singleton dispatcher that hands every task to the shared scheduler; dispatchYield differs from
 * dispatch only in passing true as the second flag.
 */
package unnamed;

public final class IoDispatcher extends ScopeOwner {
    public static final IoDispatcher INSTANCE = new IoDispatcher();

    @Override
    public final void dispatch(DispatchContext dispatchContext, Runnable runnable) {
        SharedScheduler.INSTANCE.scheduler.dispatchTask(true, false, runnable);
    }

    @Override
    public final void dispatchYield(DispatchContext dispatchContext, Runnable runnable) {
        SharedScheduler.INSTANCE.scheduler.dispatchTask(true, true, runnable);
    }

    @Override
    public final ScopeOwner limitedParallelism(int i, String str) {
        ConcurrencyUtils.checkParallelism(i);
        // At or above the pool maximum no limit is needed, so this dispatcher itself is returned,
        // wrapped with the name when one is given.
        if (i >= SchedulerSettings.maxPoolSize) {
            return str != null ? new NamedScopeOwner(this, str) : this;
        }
        return super.limitedParallelism(i, str);
    }

    @Override
    public final String toString() {
        return "Dispatchers.IO";
    }
}
