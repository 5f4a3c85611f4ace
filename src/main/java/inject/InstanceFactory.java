/*
 * Supplies an object on each get call, as the implementation decides.
 */
package inject;

public interface InstanceFactory {
    Object get();
}
