/*
 * Named descriptor that adds the KotlinType of its value.
 */
package kotlin.metadata.descriptors

import metadata.types.KotlinType

interface ReceiverDescriptor : NamedDescriptor {
    val valueType: KotlinType
}
