/*
 * Shared no-argument callback that does nothing when invoked.
 */
package app.itemshop

object EmptyCallback : () -> Unit {
    override fun invoke() {
        // no-op
    }
}
