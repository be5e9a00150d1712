package rs.dhb.manager.goods.model

/**
 * One choice of a filter: the shown name and the value sent to the server.
 */
class CommonKeyValueItem(
    var name: String? = null,
    var value: String? = null
)
