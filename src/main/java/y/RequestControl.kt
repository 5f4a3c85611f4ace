package y

import kotlinx.coroutines.Deferred
import o0.r0_2

/** Issues camera requests; each answer arrives through the returned deferred. */
interface RequestControl {
    fun f(entries: Map<*, *>, config: h2_2, options: r0_2): Deferred<Any?>

    fun e(first: List<*>, second: List<*>, third: List<*>): Deferred<Any?>
}
