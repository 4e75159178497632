/*
 * Dialog button action that does nothing at all when invoked.
 */
package app.util

object NoOpDialogAction : () -> Unit {
    override operator fun invoke() = Unit
}
