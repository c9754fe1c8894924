package unnamed;

import java.util.concurrent.CancellationException;

/**
 * CancellationException that carries its job; the field is transient, so Java serialization does
 * not keep it.
 */
public final class TaskCancellationException extends CancellationException {
    public final transient tq1 job;

    public TaskCancellationException(String message, tq1 job) {
        super(message);
        this.job = job;
    }
}
