/*
 * Generic member whose fragments are given as parameter descriptors.
 */
package kotlin.metadata.descriptors

interface PackageDescriptor : GenericDescriptor, MemberDescriptor {
    val fragments: List<ParameterDescriptor>
}
