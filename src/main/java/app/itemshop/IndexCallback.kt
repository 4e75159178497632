/*
 * Listener with one method that takes the chosen index as an Int.
 */
package app.itemshop

interface IndexCallback {
    fun onIndexSelected(index: Int)
}
