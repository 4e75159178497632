/*
 * Another shared no-op () -> Unit, usable as a default callback value.
 */
package app.inapp

val NoOpAction: () -> Unit = object : () -> Unit {
    override fun invoke() {}
}
