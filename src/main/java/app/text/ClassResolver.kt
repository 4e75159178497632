/*
 * Finds the Kotlin class descriptor for a Java class through a lazy Java package fragment
 * provider. Nested classes are found by recursively resolving the outer class, then looking up the
 * simple name in its inner-class scope. Top-level classes are looked up in the first fragment of
 * their parent package.
 */
package app.text

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.incremental.components.NoLookupLocation
import kotlin.reflect.jvm.internal.impl.load.java.components.JavaResolverCache
import kotlin.reflect.jvm.internal.impl.load.java.lazy.LazyJavaPackageFragmentProvider
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClass

internal class ClassResolver(private val resolver : LazyJavaPackageFragmentProvider) {
	private val emptyValue : Any = JavaResolverCache.EMPTY
	
	fun resolveClass(g: JavaClass): ClassDescriptor? {
		val classId = g.fqName
		if (classId != null) {
			g.lightClassOriginKind
		}
		val outer = g.outerClass
		// This runs before the fqName null check, so a nested class without an fqName can still
		// resolve through its outer class.
		if (outer != null) {
			return resolveClass(outer)
				?.unsubstitutedInnerClassesScope
				?.getContributedClassifier(g.name, NoLookupLocation.FROM_JAVA_LOADER) as? ClassDescriptor
		}
		if (classId == null) {
			return null
		}
		val classData = resolver.getPackageFragments(classId.parent()).firstOrNull()
		if (classData != null) {
			return classData.`findClassifierByJavaClass$descriptors_jvm`(g)
		}
		
		return null
	}
}
