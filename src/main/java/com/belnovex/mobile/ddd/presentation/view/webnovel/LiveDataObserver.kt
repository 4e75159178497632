/*
 * Wraps a function as a LiveData Observer that forwards each value to it. Equality and hash code
 * follow the wrapped function, so two wrappers of one function count as the same observer.
 */
package com.belnovex.mobile.ddd.presentation.view.webnovel

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * LiveData Observer를 위한 헬퍼 클래스
 */
internal class LiveDataObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Any Observer that is also a FunctionAdapter matches when its delegate is equal, not only
     * instances of this class.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            functionDelegate == other.functionDelegate
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
