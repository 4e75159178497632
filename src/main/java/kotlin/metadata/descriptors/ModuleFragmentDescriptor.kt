/*
 * Named descriptor that holds its elements in an untyped list.
 */
package kotlin.metadata.descriptors

interface ModuleFragmentDescriptor : NamedDescriptor {
    val elements: ArrayList<*>
}
