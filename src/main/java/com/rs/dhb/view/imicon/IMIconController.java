package com.rs.dhb.view.imicon;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rs.dhb.R;

/**
 * 页面上悬浮的在线客服（IM）图标：按给定坐标放在根布局中
 */
public class IMIconController {

    public final int iconSize;
    private final Activity activity;
    private ImageView iconView;

    public IMIconController(Activity activity) {
        this.activity = activity;
        this.iconSize = activity.getResources().getDimensionPixelSize(R.dimen.home_button_size);
    }

    public void showIcon(ViewGroup rootLayout, int x, int y) {
        if (iconView == null) {
            iconView = new ImageView(activity);
            iconView.setImageResource(R.drawable.icon_im);
            rootLayout.addView(iconView, new ViewGroup.LayoutParams(iconSize, iconSize));
        }
        iconView.setX(x);
        iconView.setY(y);
    }
}
