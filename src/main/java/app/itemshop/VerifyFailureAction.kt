/*
 * Reports a failed purchase verification by passing false to the callback.
 */
package app.itemshop

/**
 * Verify subscription purchase failure.
 */
class VerifyFailureAction(
    private val callback: (Boolean) -> Unit,
) : () -> Unit {

    override fun invoke() {
        callback.invoke(false)
    }
}
