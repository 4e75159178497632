/*
 * Member descriptor for constructors with a type, a primary flag and markPrimary.
 */
package kotlin.metadata.descriptors

import metadata.types.KotlinType

interface ConstructorDescriptor : MemberDescriptor {
    val type: KotlinType
    val isPrimary: Boolean
    fun markPrimary()
}
