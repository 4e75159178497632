/*
 * Reports a failed token creation by passing false to the callback.
 */
package app.itemshop

/**
 * Create subscription token failure.
 */
class CreateTokenFailureAction(
    private val callback: (Boolean) -> Unit,
) : () -> Unit {

    override fun invoke() {
        callback.invoke(false)
    }
}
