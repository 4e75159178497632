package app.settings

class TmpFunctionMapper(private val function: (Any?) -> Any?) : ib.b_2<Any?, eb.l_2<*>> {
    override fun apply(p1: Any?): eb.l_2<*> { 
        // A null result, or one of another type, throws at this cast.
        return function.invoke(p1) as eb.l_2<*>
    }
}
