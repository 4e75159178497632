/*
 * Generic member with a late-init flag, a return type and a list of parameter descriptors.
 */
package kotlin.metadata.descriptors

import metadata.types.KotlinType

interface ModuleDescriptor : GenericDescriptor, MemberDescriptor {
    val isLateInit: Boolean
    val returnType: KotlinType
    val parameters: List<ParameterDescriptor>
}
