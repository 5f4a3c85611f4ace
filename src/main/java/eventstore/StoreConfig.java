package eventstore;

import persistence.LogLimits;

/** The store's limits under the name ChannelHandler uses. */
public final class StoreConfig extends LogLimits {
    public static final StoreConfig DEFAULT = new StoreConfig(200);

    public StoreConfig(int maxCount) {
        super(maxCount);
    }
}
