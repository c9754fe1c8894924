package unnamed;

/**
 * Provides a mechanism for filtering a stack trace.
 */
public interface StackTraceFilter {
    /**
     * @param stackTrace the trace to check
     * @return the filtered stack trace
     */
    StackTraceElement[] filterStackTrace(StackTraceElement[] stackTrace);
}
