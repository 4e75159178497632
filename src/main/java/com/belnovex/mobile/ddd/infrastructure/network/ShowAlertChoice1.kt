/*
 * Click callback for one alert choice: it stores the first label in the holder it shares with the
 * other choices and resumes the suspended caller.
 */
package com.belnovex.mobile.ddd.infrastructure.network

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

class ShowAlertChoice1(
    private val isResumed: Ref.BooleanRef,
    private val whichAction: Ref.ObjectRef<String>,
    private val first: String,
    private val continuation: Continuation<Unit>
) : () -> Unit {
    override fun invoke() {
        // Only the first choice made resumes the waiting alert.
        if (!isResumed.element) {
            whichAction.element = first
            // Set before resuming, because resuming a continuation twice throws.
            isResumed.element = true
            continuation.resume(Unit)
        }
    }
}
