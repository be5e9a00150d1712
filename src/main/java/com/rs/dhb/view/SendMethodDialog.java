/*
 * A list dialog of delivery modes that shows each mode's name. A tap passes RESULT_METHOD and the
 * tapped mode object to the ResultCallback, and the dialog stays open. The cancel button only
 * dismisses, and setAnimation sets the window animation.
 */
package com.rs.dhb.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rs.dhb.R;
import com.rs.dhb.shoppingcar.model.DistributionMode;
import com.rs.dhb.web.js.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择配送方式：点一项以 callBack(3, 该配送方式) 交回；是否关闭由调用方决定
 */
public class SendMethodDialog extends Dialog {

    public static final int RESULT_METHOD = 3;

    private final ResultCallback callback;
    private final List<DistributionMode.DistributionItemMode> modes;

    public SendMethodDialog(Context context, int themeResId, ResultCallback callback, ArrayList<DistributionMode.DistributionItemMode> modes, int type) {
        super(context, themeResId);
        this.callback = callback;
        // A null list becomes empty, so onCreate builds an empty list instead of failing.
        this.modes = modes == null ? new ArrayList<>() : modes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_send_method);
        List<String> names = new ArrayList<>();
        for (DistributionMode.DistributionItemMode mode : modes) {
            names.add(mode.getName());
        }
        ListView listView = findViewById(R.id.lvSendMethod);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        // The row position indexes modes directly because names were built from it in the same
        // order.
        listView.setOnItemClickListener((parent, view, position, id) -> callback.callBack(RESULT_METHOD, modes.get(position)));
        findViewById(R.id.btnSendMethodCancel).setOnClickListener(v -> dismiss());
    }

    public void setAnimation(int animationStyle) {
        if (getWindow() != null) getWindow().setWindowAnimations(animationStyle);
    }
}
