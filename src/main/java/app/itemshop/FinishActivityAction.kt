package app.itemshop

/**
 * Finishes the fragment's activity when invoked, and does nothing if the fragment is detached.
 */
internal class FinishActivityAction(private val fragment: CouponFragment) : () -> Unit {
    override fun invoke() {
        val activity = fragment.activity
        activity?.finish()
    }
}
