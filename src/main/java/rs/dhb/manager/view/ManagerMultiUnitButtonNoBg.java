/*
 * A unit-switch button for the manager side, drawn on a transparent background. refreshView reads
 * two flags, switchHidden and giftMode, and sets the arrow's visibility, whether the button can be
 * clicked, and the unit text colour.
 */
package rs.dhb.manager.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.rs.dhb.R;
import com.rs.dhb.view.MultiUnitButton;

/**
 * 管理端商品弹窗里的单位切换按钮：无背景，单位不足两个时可隐藏切换箭头；赠品行用赠品色显示。
 */
public class ManagerMultiUnitButtonNoBg extends MultiUnitButton {
    private boolean giftMode;
    private boolean switchHidden;

    public ManagerMultiUnitButtonNoBg(Context context) {
        this(context, null);
    }

    public ManagerMultiUnitButtonNoBg(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ManagerMultiUnitButtonNoBg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 只剩一个单位时不可切换：隐藏箭头并不再响应点击
     */
    public void hideUnitSwitch() {
        // Nothing in this class clears this flag, so once hidden, the switch stays hidden for this
        // button.
        switchHidden = true;
        refreshView();
    }

    /**
     * This only sets the flag. The gift colour appears the next time refreshView runs.
     */
    public void enableGiftMode() {
        giftMode = true;
    }

    public void refreshView() {
        arrowView.setVisibility(switchHidden ? GONE : VISIBLE);
        setClickable(!switchHidden);
        unitText.setTextColor(ContextCompat.getColor(getContext(),
                giftMode ? R.color.orange1 : R.color.color_333333));
    }
}
