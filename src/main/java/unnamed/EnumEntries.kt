/*
 * Wraps an enum constant array in an EnumEntriesList, returned as EnumEntries.
 */
package unnamed

public fun <E : Enum<E>> enumEntries(entries: Array<E>): EnumEntries<E> {
  return EnumEntriesList(entries)
}
