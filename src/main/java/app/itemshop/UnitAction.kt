/*
 * A callable action whose invoke does nothing and returns Unit.
 */
package app.itemshop

class UnitAction : () -> Unit {
    override fun invoke() {}
}
