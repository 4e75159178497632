package app.text

import yb.s_2

internal class ClassResolver(private val resolver : fd.f_2) {
	private val emptyValue : Any = dd.i_2.a
	
	fun resolveClass(g: jd.g_2): xc.e_2? {
		val classId = g.d()
		if (classId != null) {
			g.A()
		}
		// Nested classes are looked up by name in their resolved outer class, giving null if that
		// fails.
		val outer = g.j()
		if (outer != null) {
			val superType = resolveClass(outer)
			return superType
				?.m0()
				?.b(g.name, bd.c_2.FROM_JAVA_LOADER) as? xc.e_2
		}
		if (classId == null) {
			return null
		}
		val classData = s_2.l0(resolver.a(classId.c()))
		if (classData != null) {
			return classData.h.b.u(g.name, g)
		}
		
		return null
	}
}
