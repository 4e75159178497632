package app.settings

class TmpFunctionConsumer(private val function: (Any?) -> Any?) : ib.a_2<Any?> {
    /**
     * Whatever the function returns is discarded; only its side effects count.
     */
    override fun accept(p1: Any?) { function.invoke(p1) }
}
