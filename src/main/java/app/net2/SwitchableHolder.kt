/*
 * Holds one untyped value whose meaning depends on type: the list constructor sets 4, and the
 * no-argument constructor uses an empty LinkedHashSet with 3. Each method casts value to the type
 * it needs, and toString prints a URL only for type 1.
 */
package app.net2

import android.content.Context
import com.google.android.play.core.appupdate.internal.zzaf
import okhttp3.Route
import java.net.URL

class SwitchableHolder(@JvmField val value: Any, @JvmField var type: Int) : zzaf {

    constructor(nodes: List<*> = ArrayList<Any?>()) : this(nodes, 4)

    constructor() : this(LinkedHashSet<Any?>(), 3)

    @Synchronized
    fun removeRoute(route: Route) {
        (value as MutableSet<Route>).remove(route)
    }

    override fun toString(): String {
        return when (type) {
            1 -> (value as URL).toString()
            else -> super.toString()
        }
    }

    override fun zza(): Any {
        // Builds an HttpServer from the CommonDialog holder's context; a null context throws.
        val context = (value as CommonDialog).holder.context as Context?
            ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        return HttpServer(context)
    }
}
