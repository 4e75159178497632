/*
 * Callable that records its source PostKey, can be marked as an override and accepts Callback2
 * annotations.
 */
package kotlin.metadata.descriptors

import metadata.callbacks.Callback2
import post.state.PostKey

interface MutableCallableDescriptor : CallableDescriptor, Annotated {
    val sourceClassId: PostKey
    fun markOverride()
    fun addAnnotation(annotation: Callback2)
}
