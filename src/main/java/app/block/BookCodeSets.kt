package app.block

object BookCodeSets {

    /**
     * Both sets keep insertion order, and adding a code that is already present has no effect.
     */
    val blockedBookCodes: MutableSet<String> = LinkedHashSet<String>()
    val unblockedBookCodes: MutableSet<String> = LinkedHashSet<String>()

    fun isBlockedBook(bookCode: String): Boolean {
        return blockedBookCodes.contains(bookCode)
    }

    fun isUnblockedBook(bookCode: String): Boolean {
        return unblockedBookCodes.contains(bookCode)
    }

}
