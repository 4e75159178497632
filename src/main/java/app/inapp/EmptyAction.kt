/*
 * Shared do-nothing () -> Unit instance, usable wherever a callback is required.
 */
package app.inapp

val EmptyAction: () -> Unit = object : () -> Unit {
    override fun invoke() {}
}
