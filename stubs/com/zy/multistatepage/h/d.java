// Stand-in for MultiStatePage (not served by the registry): only the members this app calls.
package com.zy.multistatepage.h;

import com.zy.multistatepage.state.SuccessState;

/** SuccessState under its obfuscated name. */
public class d extends SuccessState {
}
