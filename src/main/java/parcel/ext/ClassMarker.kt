/*
 * Class marker stored in compiled output, not visible to runtime reflection.
 */
package parcel.ext

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
annotation class ClassMarker
