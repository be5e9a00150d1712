/*
 * Adapts a lambda to interface g by passing each argument of a straight to it.
 */
package rs.dhb.manager.business.workbench.fragment

import com.zy.multistatepage.b
import com.zy.multistatepage.g

class MultiStateCallback(private val function: (multiState: b) -> Unit) :
    g {
    override fun a(multiState: b) {
        function(multiState)
    }
}
