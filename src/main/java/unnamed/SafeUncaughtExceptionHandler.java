/*
 * Uncaught exception handler that first hands the error to crashReporter.a, then passes the same
 * thread and error to the handler given at construction.
 */
package unnamed;

public final class SafeUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    public final dramerex.as3 crashReporter;
    public final Thread.UncaughtExceptionHandler defaultHandler;

    public SafeUncaughtExceptionHandler(dramerex.as3 reporter,
                                        Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        this.crashReporter = reporter;
        this.defaultHandler = uncaughtExceptionHandler;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable error) {
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = this.defaultHandler;
        try {
            this.crashReporter.a(error);
        } catch (Throwable reportFailure) {
            // a failed report still hands the crash on to the previous handler
        }
        // If no handler was given, the exception stops here after the report attempt.
        if (uncaughtExceptionHandler != null) {
            uncaughtExceptionHandler.uncaughtException(thread, error);
        }
    }
}
