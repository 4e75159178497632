/*
 * Typed descriptor that carries a TypeValue.
 */
package kotlin.metadata.descriptors

import metadata.values.TypeValue

interface TypeDescriptor : Typed {
    val type: TypeValue
}
