/*
 * Zero-argument adapter that calls the Boolean callback with true.
 */
package app.inapp

class SuccessNotifier(
    private val callback: (Boolean) -> Unit
) : () -> Unit {

    override fun invoke() {
        callback.invoke(true)
    }
}
