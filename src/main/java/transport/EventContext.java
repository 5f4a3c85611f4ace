/*
 * A value that names a destination for stored events. equals and hashCode both cover all three
 * fields and agree with each other, so equal contexts act as one key in hash maps such as
 * FetchTask's schedule.
 */
package transport;

import common.ContextBuilder;
import java.util.Objects;
import priorities.Priority;

/** Where stored events go: backend name (target), priority and the backend's extras. */
public final class EventContext implements events.LogEvent {
    public final String target;
    public final Priority priority;
    public final String extras;

    public EventContext(String target, Priority priority, String extras) {
        this.target = target;
        this.priority = priority;
        this.extras = extras;
    }

    public static ContextBuilder builder() {
        return new ContextBuilder();
    }

    @Override
    public boolean equals(Object o) {
        // Priority compares by identity and extras may be null, but the context passed in needs a
        // non-null target.
        return o instanceof EventContext && ((EventContext) o).target.equals(target)
                && ((EventContext) o).priority == priority && Objects.equals(((EventContext) o).extras, extras);
    }

    @Override
    public int hashCode() {
        return Objects.hash(target, priority, extras);
    }
}
