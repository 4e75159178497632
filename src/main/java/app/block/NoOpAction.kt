/*
 * A function object that does nothing when invoked.
 */
package app.block

object NoOpAction : () -> Unit {
    override fun invoke() {}
}
