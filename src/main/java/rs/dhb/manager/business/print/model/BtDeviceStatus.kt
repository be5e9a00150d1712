package rs.dhb.manager.business.print.model

/**
 * Connection state of a listed printer; code equals the ordinal, which PrinterConnectInfo stores.
 */
enum class BtDeviceStatus(val code: Int) {
    /**
     * These codes are compared with PrinterConnectInfo.status in BtDeviceListAdapter.
     */
    DIS_CONNECTED(0),
    CONNECTING(1),
    CONNECTED(2)
}
