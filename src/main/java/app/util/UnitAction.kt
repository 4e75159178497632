/*
 * Empty callback for dialog buttons that need no action whatsoever.
 */
package app.util

object UnitAction : () -> Unit {
    override operator fun invoke() = Unit
}
