package a3

import kotlinx.coroutines.sync.Mutex

class r {
    @JvmField
    val m = Mutex()
}
