/*
 * Typed descriptor with a parameter type and a nullability flag.
 */
package kotlin.metadata.descriptors

import metadata.types.KotlinType

interface ReceiverParameterDescriptor : Typed {
    val parameterType: KotlinType
    val isNullable: Boolean
}
