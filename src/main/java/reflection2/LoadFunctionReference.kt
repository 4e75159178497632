/*
 * Singleton function reference to MemberDeserializer.loadFunction, typed as a two-argument
 * function from a deserializer and a ProtoBuf function message. The name, owner and JVM signature
 * overrides supply the reflection metadata that FunctionReference reports for this reference.
 */
package reflection2

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer
import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.MemberDeserializer

/**
 * FunctionReference(2) declares arity two, matching invoke's deserializer plus ProtoBuf argument.
 */
object LoadFunctionReference : FunctionReference(2), (MemberDeserializer, ProtoBuf.Function) -> Any? {
	override val name: String
		get() = "loadFunction"

	override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(MemberDeserializer::class.java)

	override fun getSignature(): String =
		"loadFunction(Lorg/jetbrains/kotlin/metadata/ProtoBuf\$Function;)Lorg/jetbrains/kotlin/descriptors/SimpleFunctionDescriptor;"

	override fun invoke(p1: MemberDeserializer, p2: ProtoBuf.Function): Any? = p1.loadFunction(p2)
}
