package app.reader

/**
 * Keys the reader module stores under.
 */
object PrefKeys {
    /**
     * Prefix of the "rebuild_preference" entries, one per downloaded chapter (member number + cid).
     */
    const val REBUILD_PREFIX = "rebuild_"
}
