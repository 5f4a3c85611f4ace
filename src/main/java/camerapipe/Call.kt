/*
 * A functional interface whose get call yields a value of type T.
 */
package camerapipe

fun interface Call<T> {
    fun get(): T
}
