/*
 * A single-line, centred tab title for the MagicIndicator common navigator, which calls onSelected
 * and onDeselected as tabs change. Colours and sizes sit in fields set beforehand through the
 * setters and are applied only on those calls.
 */
package com.rs.dhb.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * 指示器标题：选中时用 selectedColor、mSelectedSize（px）并加粗，未选中用 normalColor、mNormalSize
 */
public class CustomPagerTitleView extends AppCompatTextView implements IPagerTitleView {
    /**
     * Colours stay 0, a fully transparent colour, until the setters are called.
     */
    private int selectedColor;
    private int normalColor;
    private float mSelectedSize;
    private float mNormalSize;

    public CustomPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
        if (mSelectedSize > 0) setTextSize(TypedValue.COMPLEX_UNIT_PX, mSelectedSize);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
        if (mNormalSize > 0) setTextSize(TypedValue.COMPLEX_UNIT_PX, mNormalSize);
        setTypeface(Typeface.DEFAULT);
    }

    /**
     * New values take effect at the next selection change, not at once.
     */
    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public float getMSelectedSize() {
        return mSelectedSize;
    }

    public void setMSelectedSize(float mSelectedSize) {
        this.mSelectedSize = mSelectedSize;
    }

    public float getMNormalSize() {
        return mNormalSize;
    }

    public void setMNormalSize(float mNormalSize) {
        this.mNormalSize = mNormalSize;
    }
}
