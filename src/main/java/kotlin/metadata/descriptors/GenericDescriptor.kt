/*
 * Annotated descriptor exposing its type parameters as an untyped list.
 */
package kotlin.metadata.descriptors

interface GenericDescriptor : Annotated {
    val typeParameters: ArrayList<*>
}
