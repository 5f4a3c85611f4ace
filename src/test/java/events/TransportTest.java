package events;

import static org.junit.Assert.*;

import actions.TransportRequest;
import app.dispatch.DispatchHandler;
import app.platform.ChannelHandler;
import com.google.android.datatransport.cct.CctBackendFactory;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.util.*;
import java.util.zip.*;
import json.JsonConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import payload.EventPayload;
import transport.*;

@RunWith(RobolectricTestRunner.class)
public class TransportTest {
    private String received;
    private String apiKey;

    /**
     * Every call posts the same single event, with payload p1, to /log on the given port.
     */
    private static TransportResponse send(JsonConfig json, int port, String key) throws IOException {
        return new DispatchHandler(0, new TransportConfig(new encoding.EncoderConfig(json), 5000)).sendRequest(
                new TransportRequest(new URL("http://127.0.0.1:" + port + "/log"), key,
                        new EventPayload(List.of(new LoggedEvent("p1", Map.of())))));
    }

    /**
     * The encoders turn EventPayload into an events list and LoggedEvent into its payload, giving
     * {"events":[{"payload":"p1"}]}.
     */
    private final JsonConfig json = new JsonConfig(Map.of(
            EventPayload.class, p -> Map.of("events", ((EventPayload) p).events),
            LoggedEvent.class, e -> Map.of("payload", ((LoggedEvent) e).payload)), Map.of(), null, true);

    private HttpServer serve(int code, String location, byte[] reply) throws IOException {
        // Port 0 lets the system pick a free port, which getAddress() reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Reading through GZIPInputStream means the request body must arrive gzipped.
            received = new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes());
            apiKey = exchange.getRequestHeaders().getFirst("X-Goog-Api-Key");
            if (location != null) exchange.getResponseHeaders().add("Location", location);
            // Content-Encoding is only set when there is a reply body to decode.
            if (reply.length > 0) exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            // A length of -1 tells HttpServer there is no body, whereas 0 would mean chunked.
            exchange.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void okReplyGivesNextRequestDelay() throws IOException {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (OutputStream out = new GZIPOutputStream(zipped)) {
            // nextRequestWaitMillis is sent as a string next to an extra field, and the response
            // still yields 1500.
            out.write("{\"other\":[1],\"nextRequestWaitMillis\":\"1500\"}".getBytes());
        }
        HttpServer server = serve(200, null, zipped.toByteArray());
        TransportResponse response = send(json, server.getAddress().getPort(), "key");
        server.stop(0);
        assertEquals(200, response.code);
        assertEquals(1500, response.nextRequestMillis);
        assertEquals("{\"events\":[{\"payload\":\"p1\"}]}", received);
        assertEquals("key", apiKey);
    }

    @Test
    public void redirectErrorsAndNoServer() throws IOException {
        // Opening and closing a socket leaves a port with nothing listening, and the failed
        // connection maps to code 500.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        assertEquals(500, send(json, closed.getLocalPort(), null).code);

        HttpServer server = serve(302, "http://127.0.0.1:1/moved", new byte[0]);
        TransportResponse moved = send(json, server.getAddress().getPort(), null);
        server.stop(0);
        // A 302 reply keeps its Location value as the redirect.
        assertEquals("302 http://127.0.0.1:1/moved", moved.code + " " + moved.redirect);
        // The second request overwrote apiKey, and a null key sends no header.
        assertNull(apiKey);

        server = serve(500, null, new byte[0]);
        assertEquals(500, send(json, server.getAddress().getPort(), null).code);
        // No encoder for EventPayload: 400.
        assertEquals(400, send(new JsonConfig(Map.of(), Map.of(), null, false), server.getAddress().getPort(), null).code);
        server.stop(0);
    }

    @Test
    public void backendFromManifestAndConvertedClock() {
        // second holds the backend name to class name map, so cct gives a CctBackendFactory and
        // unknown names give null.
        ChannelHandler registry = new ChannelHandler(RuntimeEnvironment.getApplication(), 0, null);
        assertTrue(registry.backendFactory("cct") instanceof CctBackendFactory);
        assertNull(registry.backendFactory("other"));
        assertEquals(Map.of("cct", CctBackendFactory.class.getName()), registry.second);

        timing.TimeSource source = new timing.TimeSource() {
            public long time() { return 7; }
            public long uptime() { return 3; }
        };
        // The converter multiplies each reading by 1000, so time 7 gives 7000 and uptime 3 gives
        // 3000.
        ChannelHandler clock = new ChannelHandler((tasks.Converter) t -> (Long) t * 1000, 0, source);
        assertEquals(7000, clock.time());
        assertEquals(3000, clock.uptime());
    }
}
