package y

import kotlinx.coroutines.Deferred
import o0.r0_2

class s2_2(@JvmField val control: RequestControl) {
    companion object {
        /** An update is sent as a map request. */
        @JvmStatic
        fun m(owner: s2_2, config: h2_2, entries: Map<*, *>, options: r0_2): Deferred<Any?> =
            owner.control.f(entries, config, options)
    }
}
