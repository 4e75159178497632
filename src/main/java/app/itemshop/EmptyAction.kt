package app.itemshop

/**
 * Action that does nothing when invoked, for callers needing a no-op.
 */
internal class EmptyAction : () -> Unit {
    override fun invoke() {}
}
