/*
 * Wraps a Kotlin function as an RxJava Consumer, discarding its return value.
 */
package app.settings

class TmpFunctionConsumer(private val function: (Any?) -> Any?) : io.reactivex.functions.Consumer<Any?> {
    override fun accept(p1: Any?) { function.invoke(p1) }
}
