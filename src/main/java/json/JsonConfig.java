package json;

import java.util.Map;
import java.util.function.Function;

/**
 * Object encoders turn a value into its named fields (a Map), value encoders into a plain value;
 * the fallback (may be null) serves classes with neither.
 */
public final class JsonConfig {
    public final Map<Class<?>, Function<Object, Map<String, ?>>> objectEncoders;
    public final Map<Class<?>, Function<Object, ?>> valueEncoders;
    public final Function<Object, ?> fallbackEncoder;
    public final boolean ignoreNullValues;

    public JsonConfig(Map<Class<?>, Function<Object, Map<String, ?>>> objectEncoders,
            Map<Class<?>, Function<Object, ?>> valueEncoders, Function<Object, ?> fallbackEncoder,
            boolean ignoreNullValues) {
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }
}
