/*
 * Annotated descriptor exposing a visibility modifier and final, abstract and external flags.
 */
package kotlin.metadata.descriptors

import metadata.modifiers.VisibilityModifier

interface VisibleDescriptor : Annotated {
    val visibility: VisibilityModifier
    val isFinal: Boolean
    val isAbstract: Boolean
    val isExternal: Boolean
}
