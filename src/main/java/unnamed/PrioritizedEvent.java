/*
 * Event value with a required payload and a priority, compared and hashed on those two fields.
 * toString prints null for the fields this type does not hold.
 */
package unnamed;

public final class PrioritizedEvent extends BaseEvent {
    public final Object payload;
    public final EventPriority priority;

    public PrioritizedEvent(Object payload, EventPriority priority) {
        if (payload == null) {
            throw new NullPointerException("Null payload");
        }
        this.payload = payload;
        // Unlike payload, priority is not null-checked here; if it is null, equals and hashCode
        // throw NullPointerException.
        this.priority = priority;
    }

    @Override
    public String toString() {
        return "Event{code=" + null + ", payload=" + payload + ", priority=" + priority + ", productData=" + null + ", eventContext=" + null + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof BaseEvent) {
            PrioritizedEvent that = (PrioritizedEvent) o;
            return this.payload.equals(that.payload)
                    && this.priority.equals(that.priority);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the payload and priority hashes by multiplying and XOR-ing, so equal events
        // always get equal hashes.
        int h = (1000003 * 1000003 ^ payload.hashCode()) * 1000003;
        return (priority.hashCode() ^ h) * -721379959;
    }
}
