package encoder

import completers.Completer
import completers.FutureResolver

/** One request for an input buffer; the encoder completes it with an InputBuffer. */
class BufferRequest : FutureResolver {
    var completer: Completer? = null

    override fun attachCompleter(completer: Completer): Any {
        this.completer = completer
        return "acquireInputBuffer"
    }
}
