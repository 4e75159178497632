/*
 * A runtime-retained marker annotation with no members, for fields and value parameters.
 */
package app.serialization

@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
internal annotation class FieldOrParameterAnnotation
