/*
 * Continuation that, when run, fails the waiting coroutine with a TaskCancellationException naming
 * its timeout; describe appends the timeout in milliseconds to the inherited description.
 */
package unnamed;

public final class TimeoutTask extends ResumableContinuation implements Runnable {
   public final long timeoutMillis;

   @Override
   public final String describe() {
      return super.describe() + "(timeMillis=" + this.timeoutMillis + ")";
   }

   @Override
   public final void run() {
      KotlinSupport.getDelay(delegate);
      String text = "Timed out waiting for " + this.timeoutMillis + "";
      // For a 500 ms timeout the message reads "Timed out waiting for 500", and the exception
      // carries this task.
      this.resumeWithException(new TaskCancellationException(text, this));
   }

   public TimeoutTask(long timeoutMillis, CoroutineContinuation delegate) {
      super(delegate, delegate.getContext());
      this.timeoutMillis = timeoutMillis;
   }
}
