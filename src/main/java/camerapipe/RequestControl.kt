package camerapipe

import kotlinx.coroutines.Deferred

/** Issues camera requests; each answer arrives through the returned deferred. */
interface RequestControl {
    fun requestMap(entries: Map<*, *>, config: RequestConfig, options: RequestOptions): Deferred<Any?>

    fun requestLists(first: List<*>, second: List<*>, third: List<*>): Deferred<Any?>
}
