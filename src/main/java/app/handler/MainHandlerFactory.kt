package app.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import androidx.annotation.VisibleForTesting
import java.lang.reflect.Constructor

/**
 * Volatile so a value assigned on one thread is seen on others.
 */
@Volatile
private var choreographer: Choreographer? = null

// null when the handler for the main looper can't be created
private val main: ContextBase? =
    runCatching<ContextBase> { HandlerWrapper(createAsyncHandler(Looper.getMainLooper())) }.getOrNull()

// Builds an asynchronous Handler for the looper, falling back to a plain one
@VisibleForTesting
fun createAsyncHandler(looper: Looper): Handler {
    // Handler.createAsync exists from API 28 on and is called reflectively.
    if (Build.VERSION.SDK_INT >= 28) {
        return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
    }
    val declaredConstructor: Constructor<Handler> =
        try {
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
            )
        } catch (e: NoSuchMethodException) {
            // Without the three-argument constructor, a plain synchronous Handler is used.
            return Handler(looper)
        }
    // A null callback, and true sets the handler asynchronous.
    return declaredConstructor.newInstance(looper, null, true)
}
