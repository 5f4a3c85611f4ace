/*
 * A stored event loaded by LogStore.queryEvents: its _id, the context it was queried under, and an
 * event built from the payload column.
 */
package persistence;

import transport.EventContext;
import transport.LoggedEvent;

public final class EventRow {
    public final long id;
    public final EventContext context;
    public final LoggedEvent event;

    public EventRow(long id, EventContext context, LoggedEvent event) {
        this.id = id;
        this.context = context;
        this.event = event;
    }
}
