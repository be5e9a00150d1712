/*
 * Type-use marker dropped by the compiler and kept only in source.
 */
package parcel.ext

@Target(AnnotationTarget.TYPE)
@Retention(AnnotationRetention.SOURCE)
annotation class SourceTypeMarker
