package rs.dhb.manager.business.scan

/**
 * What a scan adds goods to; passed to the scan screen by its enum name.
 */
enum class ScanScene {
    /**
     * Passed by enum name, so renaming a constant breaks any caller passing the old string.
     */
    INBOUND,
    OUTBOUND
}
