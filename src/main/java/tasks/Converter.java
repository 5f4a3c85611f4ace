/*
 * Single-method function from one Object to another, through transform.
 */
package tasks;

public interface Converter {
    Object transform(Object input);
}
