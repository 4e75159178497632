/*
 * Multiplies an integer array's elements together at construction and sizes a float scratch buffer
 * to that product.
 */
package app.dispatch

class IntProductReducer(
    var values: IntArray
) {
    /**
     * Computed once, so later reassignment of values leaves it unchanged.
     */
    var product: Int = Reducer.reduceProduct(values)

    var scratch: FloatArray = FloatArray(product)

    companion object Reducer {
        fun reduceProduct(values: IntArray): Int {
            if (values.isEmpty()) throw UnsupportedOperationException("Empty array can't be reduced.")
            var result = values[0]
            for (index in 1..values.lastIndex) {
                result *= values[index]
            }
            return result
        }
    }
}
