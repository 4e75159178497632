package app.cache

/**
 * Holds one mutable insertion-ordered map that takes nullable keys and values.
 */
class LinkedMapHolderB {
    val map = LinkedHashMap<Any?, Any?>()
}
