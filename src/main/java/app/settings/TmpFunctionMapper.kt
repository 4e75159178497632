/*
 * Wraps a Kotlin function as an RxJava mapper. The returned value is cast to SingleSource, and any
 * other result throws ClassCastException.
 */
package app.settings

class TmpFunctionMapper(private val function: (Any?) -> Any?) : io.reactivex.functions.Function<Any?, io.reactivex.SingleSource<*>> {
    override fun apply(p1: Any): io.reactivex.SingleSource<*> { 
        return function.invoke(p1) as io.reactivex.SingleSource<*>
    }
}
