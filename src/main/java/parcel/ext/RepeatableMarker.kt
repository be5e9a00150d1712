/*
 * Source-only marker that can appear repeatedly on a class or property.
 */
package parcel.ext

@Target(AnnotationTarget.CLASS, AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.SOURCE)
@Repeatable
annotation class RepeatableMarker
