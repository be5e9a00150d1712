// Stand-in for fhl drag (not served by the registry): only the members this app calls.
package com.fhl.library.drag;

/** Where the drag button starts. */
public enum DragDirection {
    LEFT_BOTTOM
}
