/*
 * Keeps two process-wide, insertion-ordered sets of book codes with lookups into them; adding a
 * code twice leaves one entry.
 */
package app.block

object BookCodeSets {

    @JvmField
    val blockedBookCodes: MutableSet<String> = LinkedHashSet<String>()
    @JvmField
    val unblockedBookCodes: MutableSet<String> = LinkedHashSet<String>()

    @JvmStatic
    fun isBlockedBook(bookCode: String): Boolean {
        return blockedBookCodes.contains(bookCode)
    }

    @JvmStatic
    fun isUnblockedBook(bookCode: String): Boolean {
        return unblockedBookCodes.contains(bookCode)
    }

}
