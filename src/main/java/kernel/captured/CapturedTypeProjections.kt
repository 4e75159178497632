/*
 * Groups a type parameter with the in and out projection types recorded for it.
 */
package kernel.captured

import descriptors.TypeParameterDescriptor
import types.KotlinType

internal class CapturedTypeProjections(
        val typeParameter: TypeParameterDescriptor,
        val inProjection: KotlinType,
        val outProjection: KotlinType
)
