/*
 * Runnable that passes its stored argument to its stored TaskHandler once per run.
 */
package unnamed;

public final class DispatchTask2 implements Runnable {
    public final TaskHandler target;

    public final TaskArgument argument;

    public final int kind;

    public DispatchTask2(TaskHandler target, TaskArgument argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    public final void run() {
        // Kind 0 falls through to the call after the switch, while 1 or any other value calls
        // handle inside it, so each run makes exactly one handle call.
        switch (this.kind) {
            case 1:
            default:
                this.target.handle(this.argument);
                return;
            case 0:
                break;
        }
        this.target.handle(this.argument);
    }
}
