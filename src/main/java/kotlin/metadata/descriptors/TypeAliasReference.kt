/*
 * Named reference that pairs an alias name with the PostState id it expands to.
 */
package kotlin.metadata.descriptors

import naming.PostEvent
import naming.PostState

interface TypeAliasReference : NamedDescriptor {
    val aliasName: PostEvent
    val expandedClassId: PostState
}
