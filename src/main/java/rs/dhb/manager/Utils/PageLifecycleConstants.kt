package rs.dhb.manager.Utils

/**
 * Page lifecycle logging constants.
 */
object PageLifecycleConstants {
    /**
     * Shared log tag, so page lifecycle lines can be filtered together.
     */
    const val TAG = "DHBPageLifecycle"
}
