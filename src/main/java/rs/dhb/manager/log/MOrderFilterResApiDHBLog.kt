/*
 * Gives the order filter result report its own Throwable type for posting.
 */
package rs.dhb.manager.log

class MOrderFilterResApiDHBLog(
    message: String?
) : DHBBuglyLog(message) {

}
