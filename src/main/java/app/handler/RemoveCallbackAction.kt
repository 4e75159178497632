/*
 * Completion callback that ignores the error it receives and always removes the stored runnable
 * from the wrapper's handler.
 */
package app.handler

class RemoveCallbackAction(
    val handlerWrapper: HandlerWrapper,
    runnable: HandlerPostAction
) : (Throwable?) -> Unit {
    val runnable: Runnable = runnable

    override fun invoke(error: Throwable?) {
        handlerWrapper.handler.removeCallbacks(runnable)
    }
}
