/*
 * Only on API 26 and 27, passes a coroutine exception to the thread's uncaught exception
 * pre-handler, which it finds by reflection. The getter lookup runs once and caches its Method in
 * _preHandler. If the method is missing or is not public and static, null is cached instead.
 */
package app.handler

import android.os.Build
import coroutinecontext.CoroutineContextHolder
import coroutinecontext.CoroutineExceptionHandlerBase
import coroutines.ExceptionHandlerElement
import java.lang.reflect.Method
import java.lang.reflect.Modifier

class UncaughtPreHandlerHandler : CoroutineExceptionHandlerBase(ExceptionHandlerElement.Key), ExceptionHandlerElement {
    @Volatile
    private var _preHandler: Any? = this // this means the pre-handler getter has not been looked up yet

    override fun handleException(context: CoroutineContextHolder, exception: Throwable) {
        if (Build.VERSION.SDK_INT in 26..27) {
            val current = _preHandler
            // When the getter is null or returns no handler, the exception is not forwarded at
            // all.
            val getter: Method? =
                if (current !== this) {
                    current as Method?
                } else {
                    val method =
                        try {
                            with(Thread::class.java.getDeclaredMethod("getUncaughtExceptionPreHandler")) {
                                takeIf { Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers) }
                            }
                        } catch (_: Throwable) {
                            null
                        }
                    // Null is cached as well, so a failed lookup is not retried. Threads that race
                    // on their first call may each perform the lookup.
                    _preHandler = method
                    method
                }
            (getter?.invoke(null) as? Thread.UncaughtExceptionHandler)
                ?.uncaughtException(Thread.currentThread(), exception)
        }
    }
}
