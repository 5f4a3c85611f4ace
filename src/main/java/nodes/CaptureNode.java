package nodes;

import android.content.Context;
import java.util.HashMap;
import java.util.Map;
import transport.LoggedEvent;

/**
 * Two uses share this class. Kind 0: builder of a LoggedEvent (source = the event copied,
 * entries = its metadata). Kind 1: component container (source = the app context, entries =
 * components by class).
 */
public class CaptureNode {
    public final int kind;
    public final Object source;
    public final Map<Object, Object> entries = new HashMap<>();

    public CaptureNode(int kind, Object source) {
        this.kind = kind;
        this.source = source;
        if (kind == 0) {
            entries.putAll(((LoggedEvent) source).metadata);
        } else {
            entries.put(Context.class, source);
        }
    }

    public CaptureNode put(String key, String value) {
        entries.put(key, value);
        return this;
    }

    public Object get(Class<?> type) {
        return entries.get(type);
    }

    @SuppressWarnings("unchecked")
    public LoggedEvent build() {
        return new LoggedEvent(((LoggedEvent) source).payload, new HashMap(entries));
    }
}
