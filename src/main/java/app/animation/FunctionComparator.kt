/*
 * Adapts a two-argument Kotlin function on nullable Ints into a java.util.Comparator.
 */
package app.animation

import java.util.Comparator

class FunctionComparator(val function: (Int?, Int?) -> Int) : Comparator<Int?> {

    override fun compare(o1: Int?, o2: Int?): Int {
        return function.invoke(o1, o2)
    }
}
