/*
 * Handles a back event for a dispatcher, with behavior set by the mode fixed at construction. Both
 * modes walk the dispatcher's callback list from its end toward its start and stop at the first
 * enabled callback, so later entries take precedence over earlier ones. Mode 0 disposes any
 * callback already held in current and stores the found one, or null, in its place. Every other
 * mode searches only when current is null and never assigns current.
 */
package unnamed;

import java.util.ListIterator;

public final class BackEventHandler extends Lambda implements Function1 {

    public final ActionTarget dispatcher;
    public final int mode;

    public BackEventHandler(ActionTarget dispatcher, int mode) {
        super(1);
        this.mode = mode;
        this.dispatcher = dispatcher;
    }

    @Override
    public final Object invoke(Object object) {
        switch (this.mode) {
            case 0:
                BackEventCompat backEvent = (BackEventCompat) object;
                KotlinIntrinsics.checkNotNullParameter(backEvent, "backEvent");
                ActionTarget target = this.dispatcher;
                // Starting the iterator at the list size places it after the last element, so
                // previous() yields entries from last to first.
                ListIterator callbackIterator = target.callbacks.listIterator(target.callbacks.getSize());
                while (true) {
                    if (!callbackIterator.hasPrevious()) {
                        // No enabled callback was found, so current becomes null below.
                        object = null;
                        break;
                    }
                    object = callbackIterator.previous();
                    if (((BackPressCallbackBase) object).isEnabled()) {
                        break;
                    }
                }
                BackPressCallbackBase enabledCallback = (BackPressCallbackBase) object;
                // The previous current is disposed through the dispatcher before it is replaced,
                // so two callbacks are never held at once.
                if (target.current != null) {
                    target.dispose();
                }
                target.current = enabledCallback;
                return UnitValue.INSTANCE;
            default:
                backEvent = (BackEventCompat) object;
                KotlinIntrinsics.checkNotNullParameter(backEvent, "backEvent");
                ActionTarget dispatcher = this.dispatcher;
                // With a callback already current, this mode skips the search entirely.
                if (dispatcher.current == null) {
                    ListIterator iterator = dispatcher.callbacks.listIterator(dispatcher.callbacks.getSize());
                    while (true) {
                        if (!iterator.hasPrevious()) {
                            object = null;
                            break;
                        }
                        object = iterator.previous();
                        if (((BackPressCallbackBase) object).isEnabled()) {
                            break;
                        }
                    }
                    BackPressCallbackBase callback = (BackPressCallbackBase) object;
                }
                return UnitValue.INSTANCE;
        }
    }

}
