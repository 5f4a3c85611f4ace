package eventstore;

import clocks.WallClock;
import inject.Provider;
import persistence.LogStore;
import uptime.UptimeClock;

/** The store as ChannelHandler builds it; the uptime clock and package name are not read by it. */
public final class LocalEventStore extends LogStore {
    public LocalEventStore(WallClock clock, UptimeClock uptimeClock, StoreConfig config, SchemaManager schema,
            Provider packageName) {
        super(clock, config, schema);
    }
}
