/*
 * Computes when the next retry may run. The delay starts at BACKOFF_INITIAL, doubles once for each
 * attempt beyond the first, is capped at BACKOFF_MAX, and is added to the current wall-clock time.
 */
package unnamed;

public final class BackoffTimer
{
    /**
     * Starts at 1, so the delay computed in the constructor is the initial value with no doubling.
     */
    public int attempts;
    public final ClockProvider clockProvider;
    public long nextRunTime;
    
    public BackoffTimer(final ClockProvider clockProvider) {
        this.clockProvider = clockProvider;
        this.attempts = 1;
        this.nextRunTime = this.computeNextTime();
    }
    
    public final long computeNextTime() {
        final ClockProvider clockProvider = this.clockProvider;
        FontUtils.checkNotNull(clockProvider);
        long longValue = (Long)FlagRegistry.BACKOFF_INITIAL.get(null);
        final long longValue2 = (Long)FlagRegistry.BACKOFF_MAX.get(null);
        // Example with initial 1000, max 5000 and attempts 4: the loop gives 2000, then 4000, then
        // 8000, which stops it; min then yields 5000.
        for (int i = 1; i < this.attempts; ++i) {
            longValue += longValue;
            if (longValue >= longValue2) {
                break;
            }
        }
        ((DefaultClock)clockProvider.getClock()).getClass();
        final long currentTimeMillis = System.currentTimeMillis();
        return Math.min(longValue, longValue2) + currentTimeMillis;
    }
}
