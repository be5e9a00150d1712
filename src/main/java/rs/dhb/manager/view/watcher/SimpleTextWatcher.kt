/*
 * Implements all three TextWatcher callbacks as empty methods, so a subclass or anonymous object
 * overrides only the one it needs.
 */
package rs.dhb.manager.view.watcher

import android.text.Editable
import android.text.TextWatcher

/**
 * TextWatcher 的空实现，子类只覆写需要的方法
 */
abstract class SimpleTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
