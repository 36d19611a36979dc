// Stand-in for the kotlin stdlib / kotlinx.coroutines types that EnumEntries.kt and
// SharingPolicy.kt name in package `unnamed`; the sharing policies hand on to
// kotlinx.coroutines' SharingStarted.
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow

/** A read-only list of an enum's constants (as kotlin.enums.EnumEntries, which is sealed). */
interface EnumEntries<E : Enum<E>> : List<E>

internal class EnumEntriesList<E : Enum<E>>(private val entries: Array<E>) : AbstractList<E>(), EnumEntries<E> {
    override val size: Int get() = entries.size
    override fun get(index: Int): E = entries[index]
}

/** kotlinx.coroutines' [SharingStarted.WhileSubscribed]. */
class WhileSubscribed(timeoutMillis: Long, replayMillis: Long) : SharingPolicy {
    /**
     * No defaults here; kotlinx.coroutines' WhileSubscribed defaults to 0 and Long.MAX_VALUE.
     */
    private val started = SharingStarted.WhileSubscribed(timeoutMillis, replayMillis)
    override fun ticks(subscriptionCount: StateFlow<Int>): Flow<SharingCommand> = started.command(subscriptionCount)
}

/** kotlinx.coroutines' [SharingStarted.Eagerly]. */
class Eagerly : SharingPolicy {
    override fun ticks(subscriptionCount: StateFlow<Int>): Flow<SharingCommand> = SharingStarted.Eagerly.command(subscriptionCount)
}

/** kotlinx.coroutines' [SharingStarted.Lazily]. */
class Lazily : SharingPolicy {
    override fun ticks(subscriptionCount: StateFlow<Int>): Flow<SharingCommand> = SharingStarted.Lazily.command(subscriptionCount)
}
