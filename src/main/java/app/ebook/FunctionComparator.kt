package app.ebook

import java.util.Comparator

/**
 * Bridges a Kotlin lambda to [Comparator].
 */
class FunctionComparator(val function: (Any?, Any?) -> Int) : Comparator<Any?> {
    /**
     * Sign and consistency rules come entirely from function.
     */
    override fun compare(o1: Any?, o2: Any?): Int = function(o1, o2)
}
