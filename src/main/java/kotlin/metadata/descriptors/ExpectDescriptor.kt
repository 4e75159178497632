/*
 * Annotated descriptor that carries a PostEvent name.
 */
package kotlin.metadata.descriptors

import naming.PostEvent

interface ExpectDescriptor : Annotated {
    val name: PostEvent
}
