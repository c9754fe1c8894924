/*
 * Callback that maps each event to a value and compares it, by reference, with the value held in
 * state. When they differ, it removes the old value's subscription from the scope registry, stores
 * the new value and subscribes it with a new ListenerAdapter. The same value changes nothing, and
 * every call returns UnitValue.INSTANCE.
 */
package unnamed;

public final class StateObserver extends LambdaBase implements Action {
    public final Mapper mapper;
    public final SuspendResult state;
    public final Scope scope;

    public StateObserver(Mapper mapper, SuspendResult state, Scope scope) {
        super(1);
        this.mapper = mapper;
        this.state = state;
        this.scope = scope;
    }

    @Override
    public final Object invoke(Object event) {
        EmptyMarker ad = (EmptyMarker) mapper.invoke(event);
        EmptyMarker adHolder = (EmptyMarker) state.value;
        // The comparison is by reference, so a distinct but equal object still triggers
        // resubscription.
        if (adHolder != ad) {
            if (adHolder != null) {
                Subscription wrapper = (Subscription) scope.registry.get(adHolder);
                if (wrapper != null) {
                    wrapper.node.remove(wrapper);
                }
            }

            state.value = ad;

            scope.subscribe(ad, new ListenerAdapter(new Dispatcher(scope, 3)));
        }
        return UnitValue.INSTANCE;
    }
}
