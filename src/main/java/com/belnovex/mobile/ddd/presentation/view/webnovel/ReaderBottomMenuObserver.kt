package com.belnovex.mobile.ddd.presentation.view.webnovel

import androidx.lifecycle.Observer

/**
 * Adapts a plain function to a LiveData Observer, passing each value through unchanged.
 */
class ReaderBottomMenuObserver(private val function: (value: Any?) -> Unit): Observer<Any?> {
    override fun onChanged(value: Any?) {
        function(value)
    }

    // Wrappers around the same function are equal, so an observer can be removed through a new wrapper
    override fun equals(other: Any?): Boolean {
        return other is ReaderBottomMenuObserver && function == other.function
    }

    /**
     * Hash comes from the wrapped function, matching equals, so hash-based observer sets behave.
     */
    override fun hashCode(): Int {
        return function.hashCode()
    }
}
