/*
 * A callable action whose invoke does nothing and returns Unit.
 */
package app.itemshop

class EmptyAction2 : () -> Unit {
    override fun invoke() { }
}
