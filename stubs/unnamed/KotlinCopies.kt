// Stand-in for the kotlin stdlib / kotlinx.coroutines types that the first commit's renamed copies
// EnumEntriesKt.kt and SharingPolicy.kt name in package `unnamed`.
package unnamed

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest

/** A read-only list of an enum's constants (as kotlin.enums.EnumEntries, which is sealed). */
interface EnumEntries<E : Enum<E>> : List<E>

internal class EnumEntriesList<E : Enum<E>>(private val entries: Array<E>) : AbstractList<E>(), EnumEntries<E> {
    override val size: Int get() = entries.size
    override fun get(index: Int): E = entries[index]
}

typealias SharingCommand = kotlinx.coroutines.flow.SharingCommand

/** START while subscribed; STOP [timeoutMillis] after the last one leaves, then a replay reset after [replayMillis]. */
class WhileSubscribed(private val timeoutMillis: Long, private val replayMillis: Long) : SharingPolicy {
    @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    override fun ticks(subscriptionCount: StateFlow<Int>): Flow<SharingCommand> = subscriptionCount
        .transformLatest { count ->
            if (count > 0) {
                emit(SharingCommand.START)
            } else {
                delay(timeoutMillis)
                if (replayMillis > 0) {
                    emit(SharingCommand.STOP)
                    delay(replayMillis)
                }
                emit(SharingCommand.STOP_AND_RESET_REPLAY_CACHE)
            }
        }
        .dropWhile { it != SharingCommand.START }
        .distinctUntilChanged()
}

/** START at once. */
class Eagerly : SharingPolicy {
    override fun ticks(subscriptionCount: StateFlow<Int>): Flow<SharingCommand> = flowOf(SharingCommand.START)
}

/** START once the first subscriber comes. */
class Lazily : SharingPolicy {
    override fun ticks(subscriptionCount: StateFlow<Int>): Flow<SharingCommand> = flow {
        subscriptionCount.first { it > 0 }
        emit(SharingCommand.START)
    }
}
