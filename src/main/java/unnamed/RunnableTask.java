/*
 * Carries a Runnable as a TimedTask together with its submission time and blocking flag; run
 * simply delegates to the wrapped task.
 */
package unnamed;

public final class RunnableTask extends TimedTask {
    public final Runnable task;

    public RunnableTask(Runnable task, long submissionTime, boolean blocking) {
        super(submissionTime, blocking);
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.run();
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("Task[");
        Runnable task = this.task;
        // Produces, e.g., Task[Upload@<identity hex>, 1200, Blocking] from the runnable's simple
        // class name, its identity hex, the submission time and the mode; an anonymous runnable's
        // simple name is empty.
        builder = builder.append(task.getClass().getSimpleName()).append('@').append(CommonHelpers.identityHex(task)).append(", ").append(this.submissionTime).append(", ");
        boolean blocking = this.blocking;
        String mode;
        if (blocking) {
            mode = "Blocking";
        } else {
            mode = "Non-blocking";
        }

        return BuilderUtils.appendStringAndChar(builder, mode, ']');
    }
}
