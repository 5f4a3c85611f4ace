/*
 * Wraps a single binding object, fixed at construction.
 */
package pipeline;

public final class CaptureStage {
    public final Object binding;

    public CaptureStage(Object binding) {
        this.binding = binding;
    }
}
