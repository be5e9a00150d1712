/*
 * Type-use marker kept in compiled output but invisible to reflection.
 */
package parcel.ext

@Target(AnnotationTarget.TYPE)
@Retention(AnnotationRetention.BINARY)
annotation class BinaryTypeMarker
