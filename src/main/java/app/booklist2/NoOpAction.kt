/*
 * A single shared function object that does nothing and returns Unit.
 */
package app.booklist2

internal object NoOpAction : (() -> Unit) {
    override fun invoke() = Unit
}
