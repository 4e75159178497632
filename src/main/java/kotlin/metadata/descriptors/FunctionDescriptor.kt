/*
 * Typed callable with an owning declaration, untyped parameters, signature text, a suspend flag
 * and an optional JVM name.
 */
package kotlin.metadata.descriptors

interface FunctionDescriptor : CallableDescriptor, Typed {
    val owner: Declaration
    val valueParameters: ArrayList<*>
    val signature: String
    val isSuspend: Boolean
    val jvmName: String?
}
