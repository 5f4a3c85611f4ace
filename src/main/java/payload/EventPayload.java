package payload;

import java.util.List;
import transport.LoggedEvent;

/** The batch one request sends; the config's encoders write it. */
public final class EventPayload {
    public final List<LoggedEvent> events;

    public EventPayload(List<LoggedEvent> events) {
        this.events = events;
    }
}
