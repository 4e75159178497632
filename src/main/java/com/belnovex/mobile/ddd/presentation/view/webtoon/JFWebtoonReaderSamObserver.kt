/*
 * Adapts a plain function into a LiveData Observer that passes each changed value to it. Equality
 * and hashing go through the wrapped function, so two wrappers around the same function compare
 * equal.
 */
package com.belnovex.mobile.ddd.presentation.view.webtoon

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class JFWebtoonReaderSamObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: Any?) {
        function(value)
    }
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate
    }
    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
