package rs.dhb.manager.business.print.bt

/**
 * States reported by the Bluetooth print service; description is the text toasted to the user.
 */
enum class BtServStatus(val description: String) {
    /**
     * Emitted while a connect attempt runs in the background.
     */
    BLUETOOTH_LISTENING_CONNECTION("正在等待连接"),
    BLUETOOTH_CONNECTED("蓝牙连接成功"),
    BLUETOOTH_CONNECT_FAIL("蓝牙连接失败")
}
