package transport;

import java.util.Map;
import nodes.CaptureNode;

/** A stored event: its payload and metadata (name -> value). */
public final class LoggedEvent {
    public final String payload;
    public final Map<String, String> metadata;

    public LoggedEvent(String payload, Map<String, String> metadata) {
        this.payload = payload;
        this.metadata = metadata;
    }

    public CaptureNode toBuilder() {
        return new CaptureNode(0, this);
    }
}
