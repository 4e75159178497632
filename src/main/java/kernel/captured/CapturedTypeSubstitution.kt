/*
 * Substitution that replaces each CapturedType key with the projection it captured. Any other key
 * returns null, meaning no replacement.
 */
package kernel.captured

import capture.CapturedType
import types.CancellableTask
import types.TypeKey
import types.TypeProjection
import types.TypeProjectionImpl
import types.Variance

internal class CapturedTypeSubstitution : CancellableTask() {

    override fun getReplacement(key: TypeKey): TypeProjection? {
        val capturedType = key as? CapturedType ?: return null
        val projection = capturedType.projection
        // A star projection is rewritten as an out-projection of its own type, so the result
        // carries OUT variance.
        if (projection.isStarProjection()) {
            val variance = Variance.OUT_VARIANCE
            val type = projection.type
            return TypeProjectionImpl(type, variance)
        }
        return projection
    }

}
