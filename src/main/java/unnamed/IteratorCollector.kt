package unnamed

/**
 * Suspending receiver for single values and for all items of an iterator or sequence.
 */
abstract class IteratorCollector<T> {
    /**
     * Reads the sequence through one iterator, so subclasses only need to implement
     * collectIterator.
     */
    suspend fun collect(items: Sequence<T>) = collectIterator(items.iterator())
    abstract suspend fun collectIterator(items: Iterator<T>)
    abstract suspend fun emit(value: T)
}
