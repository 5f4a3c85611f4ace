/*
 * Owns one coroutine Mutex, created with each instance and never replaced.
 */
package camerapipe

import kotlinx.coroutines.sync.Mutex

class MutexOwner {
    @JvmField
    val mutex = Mutex()
}
