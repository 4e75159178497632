/*
 * Holds a lower and an upper value of the same type as an immutable pair with value equality, so
 * two bounds are equal, and hash alike, when both ends are equal.
 */
package kernel.captured

class ApproximationBounds<T>(val lower: T, val upper: T) {

    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other is ApproximationBounds<*>) {
                if (lower == other.lower && upper == other.upper) {
                    return true
                }
            }
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // A null end contributes 0, so bounds with two null ends hash to 0.
        val lowerHash = lower?.hashCode() ?: 0
        return lowerHash * 31 + (upper?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "ApproximationBounds(lower=" + lower + ", upper=" + upper + ')'
    }

}
