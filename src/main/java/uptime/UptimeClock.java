package uptime;

/** The store's monotonic clock; passed to the store, which reads no uptime yet. */
public final class UptimeClock {
}
