/*
 * Declares a producer of SharingCommand ticks driven by a subscriber-count flow, with companion
 * factories for timed, eager and lazy policies.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.StateFlow

interface SharingPolicy {
    /**
     * Ticks sharing commands according to a given [subscriptionCount].
     */
    fun ticks(subscriptionCount: StateFlow<Int>): Flow<SharingCommand>

    companion object {
        // Defaults mean no stop delay and a replay expiry of Long.MAX_VALUE.
        fun timed(timeoutMillis: Long = 0L,
                  replayMillis: Long = Long.MAX_VALUE
        ): SharingPolicy = WhileSubscribed(timeoutMillis, replayMillis)

        val eagerly: SharingPolicy = Eagerly()
        val lazily: SharingPolicy = Lazily()
    }
}
