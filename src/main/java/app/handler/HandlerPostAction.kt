/*
 * Runnable that, when run, dispatches its HandlerWrapper action with Unit through the handler it
 * was given at construction.
 */
package app.handler

import coroutines.HandlerDispatcher
import coroutines.HandlerTarget

class HandlerPostAction(
    handler: HandlerTarget<Unit>,
    val action: HandlerWrapper
) : Runnable {
    val handler: HandlerDispatcher<Unit> = handler
    override fun run() {
        handler.dispatch(action, Unit)
    }
}
