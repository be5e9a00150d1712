/*
 * Gives the order list request report its own Throwable type for posting.
 */
package rs.dhb.manager.log

class MOrderListReqApiDHBLog(
    message: String?
) : DHBBuglyLog(message) {

}
