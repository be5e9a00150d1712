/*
 * Builds short Material snackbars with custom colours and lifts them above an anchor view. show
 * makes the bar on tipsLayout with orange1 text on an orange4 background, then calls setMargins to
 * set the bottom margin to the anchor's height before showing. make and setMargins each return the
 * same Snackbar, so they can be chained or used separately.
 */
package com.rs.dhb.ui.snackbar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.rs.dhb.R;

/**
 * 弹窗内的提示条：浅色底、强调色文字，显示在确认按钮的上方。
 */
public class SnackbarHelper {

    public static Snackbar make(View view, String message, int textColor, int backgroundColor) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
        View snackView = snackbar.getView();
        snackView.setBackgroundColor(backgroundColor);
        // The text view is looked up by Material's own id; if it is missing, only the background
        // changes.
        TextView textView = snackView.findViewById(com.google.android.material.R.id.snackbar_text);
        if (textView != null) {
            textView.setTextColor(textColor);
        }
        return snackbar;
    }

    /**
     * 底边距取 anchor 的高度，使提示条不盖住 anchor
     */
    public static Snackbar setMargins(View anchor, int left, int top, int right, Snackbar snackbar) {
        View snackView = snackbar.getView();
        ViewGroup.LayoutParams params = snackView.getLayoutParams();
        // Other layout params types cannot hold margins, so in that case the bar is left where it
        // is.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(left, top, right, anchor.getHeight());
            snackView.setLayoutParams(params);
        }
        return snackbar;
    }

    public static void show(String message, View tipsLayout, View anchor) {
        Snackbar snackbar = make(tipsLayout, message,
                ContextCompat.getColor(tipsLayout.getContext(), R.color.orange1),
                ContextCompat.getColor(tipsLayout.getContext(), R.color.orange4));
        // Margins are applied before show, so the bar first appears in its lifted position.
        setMargins(anchor, 0, 0, 0, snackbar).show();
    }
}
