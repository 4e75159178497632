/*
 * Callable contract that adds annotation descriptors, deprecation marking and override lookup by
 * PostKey.
 */
package kotlin.metadata.descriptors

import post.state.PostKey

interface CallableDescriptor : Annotated {
    val annotations: Collection<ClassLikeDescriptor>
    fun markDeprecated()
    fun findOverride(key: PostKey): ClassLikeDescriptor?
}
