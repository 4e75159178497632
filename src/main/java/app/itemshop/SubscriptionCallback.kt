/*
 * Listener with separate methods for the confirm and cancel outcomes.
 */
package app.itemshop

interface SubscriptionCallback {
    fun onConfirm()
    fun onCancel()
}
