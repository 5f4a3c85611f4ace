/*
 * Option map keyed by string.
 */
package cameracore;

import java.util.HashMap;
import java.util.Map;

public final class CameraExtras {
    public final Map<String, Object> values = new HashMap<>();

    /**
     * A key mapped to null counts as missing and yields defaultValue.
     */
    public Object retrieve(String key, Object defaultValue) {
        Object value = values.get(key);
        return value != null ? value : defaultValue;
    }
}
