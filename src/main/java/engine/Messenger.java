package engine;

import java.util.function.Consumer;
import messaging.MethodChannel;

// The engine's messenger as the app sees it: channels register here and send to the Dart side.
public interface Messenger {
    void setMessageHandler(String channel, MethodChannel handler);

    void send(String channel, byte[] message, Consumer<byte[]> reply);
}
