package maps;

import java.util.LinkedHashMap;

/** A map that keeps insertion order. */
public final class IndexedMap extends LinkedHashMap<Object, Object> {
}
