package app.sync

/**
 * Runs a block of work as one step; AppBarInsetsListener hands a WorkTask's work on as such a
 * block.
 */
object SyncGuard {
    interface Block {
        fun execute(): Any?
    }
}
