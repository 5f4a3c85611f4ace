/*
 * Holds one CompletableFuture, created uncompleted together with the holder.
 */
package messaging;

import java.util.concurrent.CompletableFuture;

public final class ScheduleHolder {
    public final CompletableFuture<Object> resultSource = new CompletableFuture<>();
}
