/*
 * Holds the fixed title text for inbound documents.
 */
package app.goods.units

/**
 * 入库模式配置类
 */
object InboundConfig {
    const val INBOUND_TITLE: String = "运营入库" //入库单标题
}
