/*
 * Adapts a plain lambda to a LiveData Observer, passing each emitted value on unchanged.
 */
package app.reader.listeners

import androidx.lifecycle.Observer

class ObserverCallback(val callback: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(obj : Any?) {
        callback.invoke(obj)
    }
}
