/*
 * Typed descriptor whose default KotlinType may be null.
 */
package kotlin.metadata.descriptors

import metadata.types.KotlinType

interface ValueParameterDescriptor : Typed {
    val defaultType: KotlinType?
}
