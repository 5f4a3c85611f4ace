/*
 * Suspends the caller for millis milliseconds through kotlinx delay. Progress is kept in a
 * SuspendContinuation frame, so a resumed call picks up where it stopped.
 */
package support;

import app.dispatch.SuspendContinuation;
import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.DelayKt;

public final class Delays {
    /** suspend delay(millis), written as its state machine: label 0 starts, 1 is the resume. */
    public static Object delay(Object owner, long millis, Continuation<Object> continuation) {
        SuspendContinuation frame;
        // A set sign bit on label marks a frame being resumed; clearing it leaves label at 1, so
        // the switch takes the resume branch.
        if (continuation instanceof SuspendContinuation
                && (((SuspendContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            frame = (SuspendContinuation) continuation;
            frame.label -= Integer.MIN_VALUE;
        } else {
            // On first entry, a fresh frame wraps the caller's continuation and starts with label
            // 0.
            frame = new SuspendContinuation(continuation);
        }
        switch (frame.label) {
            case 0: {
                ResultKt.throwOnFailure(frame.result);
                // The label is set before delay is called, so that if delay suspends, the resume
                // lands in case 1.
                frame.label = 1;
                Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
                // COROUTINE_SUSPENDED means delay parked, and returning it makes the caller
                // suspend too; any other value means the delay is already over.
                if (DelayKt.delay(millis, frame) == suspended) {
                    return suspended;
                }
                return Unit.INSTANCE;
            }
            case 1:
                // Rethrows a failure the delay resumed with, such as cancellation.
                ResultKt.throwOnFailure(frame.result);
                return Unit.INSTANCE;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }
}
