/*
 * Holds a named group with child groups in insertion order and looks children up by exact name
 * match.
 */
package app.group

class ItemGroup(val name: String) {

    val index: LinkedHashMap<String, ItemGroup> = LinkedHashMap()
    val items: ArrayList<ItemGroup> = ArrayList()
    var label: String = ""

    fun filterByName(targetName: String): ArrayList<ItemGroup>? {
        return try {
            items.filterTo(ArrayList()) { it.name == targetName }
        } catch (error: Exception) {
            null
        }
    }

    /**
     * first throws when no child matches, which the catch turns into null; with duplicate names
     * the earliest added child wins.
     */
    fun findByName(targetName: String): ItemGroup? {
        return try {
            items.first { it.name == targetName }
        } catch (error: Exception) {
            null
        }
    }

}
