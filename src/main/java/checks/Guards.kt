/*
 * Throws IllegalStateException with the message's text when the expression is false.
 */
package checks

object Guards {
    fun checkState(message: Any?, expression: Boolean) {
        if (!expression) throw IllegalStateException(message?.toString())
    }
}
