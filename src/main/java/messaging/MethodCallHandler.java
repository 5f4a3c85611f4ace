/*
 * Receives a call decoded by MethodChannel.onMessage and answers it through the given Result.
 */
package messaging;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Result result);
}
