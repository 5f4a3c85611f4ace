/*
 * Holder of one request's target URL, API key and event payload, all set once by the constructor.
 */
package actions;

import java.net.URL;
import payload.EventPayload;

public final class TransportRequest {
    public final URL url;
    public final String apiKey;
    public final EventPayload payload;

    public TransportRequest(URL url, String apiKey, EventPayload payload) {
        this.url = url;
        this.apiKey = apiKey;
        this.payload = payload;
    }
}
