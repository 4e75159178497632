/*
 * Named descriptor that adds a declared Visibility.
 */
package kotlin.metadata.descriptors

import metadata.types.Visibility

interface PropertyDescriptor : NamedDescriptor {
    val declaredVisibility: Visibility
}
