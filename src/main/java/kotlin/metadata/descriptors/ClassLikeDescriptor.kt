/*
 * Annotated class-like contract exposing a PostState id, a type reference and an untyped entries
 * list.
 */
package kotlin.metadata.descriptors

import metadata.types.TypeRef
import naming.PostState

interface ClassLikeDescriptor : Annotated {
    val classId: PostState
    val typeRef: TypeRef
    val entries: ArrayList<*>
}
