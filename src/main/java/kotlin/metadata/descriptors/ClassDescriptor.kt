/*
 * Describes a class declaration by combining the generic, visibility and declaration contracts. It
 * exposes a supertype, a key, constructors, packages, modules and functions. It also carries data,
 * inline and expect flags and can be marked sealed.
 */
package kotlin.metadata.descriptors

import metadata.types.TypeRef
import naming.PostEvent
import post.state.PostKey

interface ClassDescriptor : GenericDescriptor, VisibleDescriptor, Declaration {
    val nestedClassNames: Collection<PostEvent>
    val superType: TypeRef
    val classKey: PostKey
    val constructors: Collection<ConstructorDescriptor>
    val packages: Collection<PackageDescriptor>
    val isData: Boolean
    val isInline: Boolean
    val isExpect: Boolean

    val modules: Collection<ModuleDescriptor>
    val functions: Collection<FunctionDescriptor>

    fun markSealed()
}
