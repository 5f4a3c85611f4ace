/*
 * Writes one value tree to the writer through an android JsonWriter. add recurses through maps and
 * iterables and returns this, so calls can be chained, and finish flushes what has been written.
 * Other classes are looked up by their exact class: object encoders first, then value encoders,
 * then the fallback. Whatever the encoder returns is passed back to add, so an object encoder's
 * Map comes out as a JSON object.
 */
package json;

import android.util.JsonWriter;
import errors.EncodeException;
import java.io.IOException;
import java.io.Writer;
import java.util.Map;
import java.util.function.Function;

/** Writes values as JSON: strings, numbers, booleans, maps, iterables, else through the encoders. */
public final class JsonWriterContext {
    public final Writer writer;
    private final JsonWriter json;
    private final Map<Class<?>, Function<Object, Map<String, ?>>> objectEncoders;
    private final Map<Class<?>, Function<Object, ?>> valueEncoders;
    private final Function<Object, ?> fallbackEncoder;
    private final boolean ignoreNullValues;

    public JsonWriterContext(Writer writer, Map<Class<?>, Function<Object, Map<String, ?>>> objectEncoders,
            Map<Class<?>, Function<Object, ?>> valueEncoders, Function<Object, ?> fallbackEncoder,
            boolean ignoreNullValues) {
        this.writer = writer;
        this.json = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    public JsonWriterContext add(Object value) throws IOException {
        if (value == null) {
            json.nullValue();
        } else if (value instanceof String) {
            json.value((String) value);
        } else if (value instanceof Boolean) {
            json.value((Boolean) value);
        } else if (value instanceof Number) {
            json.value((Number) value);
        } else if (value instanceof Map) {
            json.beginObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // With ignoreNullValues, {a=null, b=1} is written as {"b":1}; without it, as
                // {"a":null,"b":1}.
                if (entry.getValue() != null || !ignoreNullValues) {
                    // Keys go through String.valueOf, so key 1 becomes the name "1".
                    json.name(String.valueOf(entry.getKey()));
                    add(entry.getValue());
                }
            }
            json.endObject();
        } else if (value instanceof Iterable) {
            json.beginArray();
            for (Object item : (Iterable<?>) value) {
                add(item);
            }
            json.endArray();
        } else {
            Class<?> type = value.getClass();
            Function<Object, ?> encoder = objectEncoders.containsKey(type) ? objectEncoders.get(type)
                    : valueEncoders.getOrDefault(type, fallbackEncoder);
            // A class with no encoder and a null fallback stops the write with EncodeException.
            if (encoder == null) {
                throw new EncodeException("Couldn't find encoder for type " + type.getName());
            }
            add(encoder.apply(value));
        }
        return this;
    }

    public void finish() throws IOException {
        json.flush();
    }
}
