package collections;

import java.util.Collections;
import java.util.List;

public final class Lists {
    private Lists() {
    }

    public static <T> List<T> toList(List<T> list) {
        return Collections.unmodifiableList(list);
    }
}
