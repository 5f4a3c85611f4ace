/*
 * Pairs encoder settings with a read timeout; both fields are final, so a config never changes
 * after construction.
 */
package transport;

import encoding.EncoderConfig;

public final class TransportConfig {
    public final EncoderConfig encoderConfig;
    public final int readTimeout;

    public TransportConfig(EncoderConfig encoderConfig, int readTimeout) {
        this.encoderConfig = encoderConfig;
        this.readTimeout = readTimeout;
    }
}
