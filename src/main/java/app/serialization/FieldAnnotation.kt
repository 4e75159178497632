/*
 * A runtime-retained marker annotation for fields, with no members.
 */
package app.serialization

@Suppress("unused")
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
internal annotation class FieldAnnotation
