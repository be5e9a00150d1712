// Stand-in for MultiStatePage (not served by the registry): only the members this app calls.
package com.zy.multistatepage;

/** The readable name of the state type; states extend this. */
public abstract class MultiState extends b {
}
