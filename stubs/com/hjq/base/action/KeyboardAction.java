// Stand-in for hjq base (not served by the registry): only the members this app calls.
package com.hjq.base.action;

public interface KeyboardAction {
}
