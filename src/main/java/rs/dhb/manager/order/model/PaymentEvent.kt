package rs.dhb.manager.order.model

/**
 * EventBus event: the order at this list position is paid; -1 means no row.
 */
class PaymentEvent(@JvmField var position: Int = -1)
