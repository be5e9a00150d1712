/*
 * Watches the activity's content view from construction and, on every global layout pass, emits
 * through a PublishSubject the fraction of the view's height that the visible window frame does
 * not reach. Subscribers only get values emitted after they subscribe. dispose completes the
 * stream and detaches the listener. The threshold constant is not used within this class.
 */
package rs.dhb.manager.Utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import io.reactivex.rxjava3.subjects.PublishSubject

class KeyboardHeightObserver(private val activity: Activity) {
    private val heightSubject: PublishSubject<Float>
    private val layoutListener: ViewTreeObserver.OnGlobalLayoutListener
    private val contentView: View

    init {
        heightSubject = PublishSubject.create<Float>()
        contentView = activity.findViewById(android.R.id.content)
        layoutListener =
            ViewTreeObserver.OnGlobalLayoutListener { publishKeyboardRatio() }
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener)
    }

    fun dispose() {
        heightSubject.onComplete()
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener)
    }

    fun getHeightSubject(): PublishSubject<Float> {
        return heightSubject
    }

    private fun publishKeyboardRatio() {
        val rect = Rect()
        contentView.getWindowVisibleDisplayFrame(rect)
        val screenHeight = contentView.getHeight()
        // The height below the visible frame's bottom: with a height of 2000 and a bottom of 1200,
        // 800 / 2000 gives 0.4. A zero height gives an infinite or NaN ratio, not an exception.
        val keyboardHeight: Int = screenHeight - rect.bottom
        val ratio = keyboardHeight.toFloat() / screenHeight
        heightSubject.onNext(ratio)
    }

    companion object {
        const val KEYBOARD_RATIO_THRESHOLD: Float = 0.15f
    }
}
