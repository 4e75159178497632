/*
 * Joins the callable, expect and visibility contracts and adds a property type reference.
 */
package kotlin.metadata.descriptors

import metadata.types.TypeRef

interface MemberDescriptor : CallableDescriptor, ExpectDescriptor, VisibleDescriptor {
    val propertyType: TypeRef
}
