package messaging;

import java.util.Collections;
import java.util.List;

// Envelopes to bytes and back: a call is [method, args], a reply [result] or [code, message, details].
public interface MethodCodec {
    byte[] encode(List<?> envelope);

    List<?> decode(byte[] bytes);

    default MethodCall decodeCall(byte[] message) {
        List<?> call = decode(message);
        return new MethodCall((String) call.get(0), call.get(1));
    }

    default byte[] encodeSuccess(Object result) {
        return encode(Collections.singletonList(result));
    }
}
