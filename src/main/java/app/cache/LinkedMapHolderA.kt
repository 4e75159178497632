/*
 * Holds one mutable insertion-ordered map that takes nullable keys and values.
 */
package app.cache

class LinkedMapHolderA {
    val map = LinkedHashMap<Any?, Any?>()
}
