/*
 * Wraps an ActionTarget as a no-argument function returning Unit: mode 1 calls reset, while mode 0
 * and any other mode call refresh.
 */
package unnamed;

public final class ZeroArgAction extends Lambda implements Function0 {
    public final ActionTarget target;
    public final int mode;

    public ZeroArgAction(ActionTarget target, int mode)
    {
        super(0);
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        // Mode is fixed at construction, so each instance performs the same action on every call.
        switch (this.mode) {
            default: {
                target.refresh();
                return Unit.INSTANCE;
            }

            case 0:
            {
                target.refresh();
                return Unit.INSTANCE;
            }

            case 1:
            {
                target.reset();
                return Unit.INSTANCE;
            }
        }


    }

}
