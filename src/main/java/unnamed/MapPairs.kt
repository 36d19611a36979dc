/*
 * Copies a map's entries, in iteration order, into a list of key-value pairs, with shortcuts for
 * empty and single-entry maps.
 */
package unnamed

fun <K, V> Map<out K, V>.toPairs(): List<Pair<K, V>> {
    if (size == 0) return listOf()
    val iterator = entries.iterator()
    if (!iterator.hasNext()) return listOf()
    val e = iterator.next()
    if (!iterator.hasNext()) return listOf(Pair(e.key, e.value))

    // Presized to the map's size, so the adds never have to grow the list.
    return ArrayList<Pair<K, V>>(size).apply {
        add(Pair(e.key, e.value))
        do {
            val nxt = iterator.next()
            add(Pair(nxt.key, nxt.value))
        } while (iterator.hasNext())
    }
}
