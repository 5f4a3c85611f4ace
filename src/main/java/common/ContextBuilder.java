/*
 * Collects a target, priority and extras, then builds an EventContext from them; only target has a
 * chained setter.
 */
package common;

import priorities.Priority;
import transport.EventContext;

public final class ContextBuilder {
    public String target;
    public Priority priority;
    public String extras;

    public ContextBuilder setTarget(String target) {
        this.target = target;
        return this;
    }

    public EventContext build() {
        return new EventContext(target, priority, extras);
    }
}
