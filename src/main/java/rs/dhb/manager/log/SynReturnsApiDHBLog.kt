/*
 * Gives the return submission report its own Throwable type for posting.
 */
package rs.dhb.manager.log

class SynReturnsApiDHBLog(
    message: String?
) : DHBBuglyLog(message) {

}
