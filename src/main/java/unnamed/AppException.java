/*
 * Final exception that passes a message, and optionally a cause, to BaseAppException.
 */
package unnamed;

public final class AppException extends BaseAppException {
    public AppException(String msg) {
        super(msg);
    }

    public AppException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
