/*
 * A runtime-retained marker annotation for value parameters only, with no members.
 */
package app.serialization

@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
internal annotation class ParameterAnnotation
