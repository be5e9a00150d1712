package parcel.ext

/**
 * Source-only marker for properties.
 */
@Target(AnnotationTarget.PROPERTY)
@Retention(AnnotationRetention.SOURCE)
annotation class ParcelAnnotation
