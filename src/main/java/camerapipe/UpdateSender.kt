package camerapipe

import kotlinx.coroutines.Deferred

class UpdateSender(@JvmField val control: RequestControl) {
    companion object {
        /** An update is sent as a map request. */
        @JvmStatic
        fun update(owner: UpdateSender, config: RequestConfig, entries: Map<*, *>, options: RequestOptions): Deferred<Any?> =
            owner.control.requestMap(entries, config, options)
    }
}
