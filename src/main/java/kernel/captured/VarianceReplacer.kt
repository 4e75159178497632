/*
 * Maps a variance to INVARIANT when it equals the captured type parameter's declared variance, and
 * otherwise returns it unchanged.
 */
package kernel.captured

import types.Variance

internal class VarianceReplacer(private val projections: CapturedTypeProjections) : (Variance) -> Variance {

    override fun invoke(variance: Variance): Variance {
        return if (variance == projections.typeParameter.variance) Variance.INVARIANT else variance
    }

}
