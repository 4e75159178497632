/*
 * Declaration whose upper bounds are given as function descriptors.
 */
package kotlin.metadata.descriptors

interface IntersectionTypeDescriptor : Declaration {
    val upperBounds: Collection<FunctionDescriptor>
}
