/*
 * Holds a mutable Holder reference, null until assigned.
 */
package pipeline;

import refs.Holder;

public final class PipelineNode {
    public Holder processorRef;
}
