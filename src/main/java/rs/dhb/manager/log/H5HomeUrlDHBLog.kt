/*
 * Gives the H5 home URL report its own Throwable type for postCatchedException.
 */
package rs.dhb.manager.log

class H5HomeUrlDHBLog(
    message: String?
) : DHBBuglyLog(message) {

}
