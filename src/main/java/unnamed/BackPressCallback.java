/*
 * Back-press handler that first flushes the controller's pending actions, then pops the
 * controller's back stack if its callback is enabled, otherwise forwarding the press to its
 * dispatcher.
 */
package unnamed;

public final class BackPressCallback extends BackPressCallbackBase {

    public final Controller controller;

    public BackPressCallback(Controller controller) {
        super(false);
        this.controller = controller;
    }

    @Override
    public final void handleOnBackPressed() {
        Controller controller = this.controller;
        controller.runPendingActions(true);

        if (controller.backCallback.isEnabled()) {
            controller.popBackStackNow();
        } else {
            controller.backDispatcher.onBackPressed();
        }
    }
}
