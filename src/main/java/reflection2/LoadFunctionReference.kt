package reflection2

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Arity 2 matches the two invoke parameters. Name, owner and signature identify the referenced
 * loadFunction.
 */
object LoadFunctionReference : FunctionReference(2), (ee.t_2, nd.h_2) -> Any? {
	override val name: String
		get() = "loadFunction"

	override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(ee.t_2::class.java)

	override fun getSignature(): String =
		"loadFunction(Lorg/jetbrains/kotlin/metadata/ProtoBuf\$Function;)Lorg/jetbrains/kotlin/descriptors/SimpleFunctionDescriptor;"

	override fun invoke(p1: ee.t_2, p2: nd.h_2): Any? = p1.d(p2)
}
