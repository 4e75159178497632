/*
 * Callable that describes a parameter by name, type and vararg flag.
 */
package kotlin.metadata.descriptors

import metadata.types.KotlinType
import naming.PostEvent

interface ParameterDescriptor : CallableDescriptor {
    val name: PostEvent
    val type: KotlinType
    val isVararg: Boolean
}
