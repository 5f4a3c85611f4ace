package collections;

import java.util.Collection;

public final class Iterables {
    private Iterables() {
    }

    /** The size of a collection; for any other iterable, the given default. */
    public static int sizeOrDefault(Iterable<?> iterable, int defaultSize) {
        return iterable instanceof Collection ? ((Collection<?>) iterable).size() : defaultSize;
    }
}
