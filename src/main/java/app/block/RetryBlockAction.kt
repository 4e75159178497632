/*
 * Holds a prepared request, its request code and callback; each invocation enqueues them again on
 * the loader with the force flag set.
 */
package app.block

import app.net.HttpRequest
import app.net.ImageLoader

class RetryBlockAction(
    private val loader: ImageLoader,
    private val requestCode: Int,
    private val request: HttpRequest,
    private val callback: BlockResultCallback?
) : () -> Unit {
    override fun invoke() {
        val requestCode = requestCode
        val request = request
        val force = true
        loader.enqueue(requestCode, request, callback, force)
    }
}
