/*
 * Contract for descriptors that expose a PostEvent name, which several descriptors here extend.
 */
package kotlin.metadata.descriptors

import naming.PostEvent

interface NamedDescriptor {
    val name: PostEvent
}
