package converters;

import java.util.Date;

/** Stored epoch milliseconds to a Date; null stays null. */
public final class LongConverter {
    public Date convert(Long millis) {
        return millis == null ? null : new Date(millis);
    }
}
