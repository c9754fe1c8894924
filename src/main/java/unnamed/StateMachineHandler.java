/*
 * Transition listener with two modes chosen by the constructor. Kind 0, built with a target, runs
 * that owner's animators on exit and then detaches. Kind 1, built with no arguments, drives a
 * TransitionGroup: it starts the group on enter and ends it when pendingCount reaches zero. For
 * kind 1, owner must be set to a TransitionGroup before callbacks arrive, because the no-arg
 * constructor leaves it null.
 */
package unnamed;

public final class StateMachineHandler extends TransitionListenerBase {

    public final int kind;
    public AnimatedTransition owner;

	@Override
	public void onEnter(AnimatedTransition target) {
        switch (kind) {
        case 1: {
            TransitionGroup owner = (TransitionGroup) this.owner;
            // The started flag makes repeated enters call start only once, until the group ends
            // and clears the flag.
            if (!owner.started) {
                owner.start();
                owner.started = true;
            }
            return;
        }
        default:
        }
    }

	@Override
	public final void onExit(AnimatedTransition target) {
        switch (kind) {
        case 0: {
            this.owner.runAnimators();
            // Detaching makes each listener react to a single exit only.
            target.removeListener(this);
            return;
        }
        default: {
            TransitionGroup owner = (TransitionGroup) this.owner;
            // Each exit decrements pendingCount; e.g. with 3 pending, the third exit reaches 0,
            // clears started and ends the group.
            if (--owner.pendingCount == 0) {
                owner.started = false;
                owner.end();
            }
            target.removeListener(this);
            return;
        }
        }
	}

    public StateMachineHandler() {
        super();
        this.kind = 1;
    }

    public StateMachineHandler(AnimatedTransition target) {
        super();
        this.kind = 0;
        owner = target;
    }
}
