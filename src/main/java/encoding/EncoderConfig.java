/*
 * Wraps a single JsonConfig in a final field.
 */
package encoding;

import json.JsonConfig;

public final class EncoderConfig {
    public final JsonConfig jsonConfig;

    public EncoderConfig(JsonConfig jsonConfig) {
        this.jsonConfig = jsonConfig;
    }
}
