/*
 * Creates an instance on request through its single method.
 */
package instances;

public interface Producer {
    Object createInstance();
}
