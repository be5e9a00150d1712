/*
 * A list dialog that shows each Item's name in the order given. Tapping a row dismisses the dialog
 * and passes that Item's type to the Callback. The cancel button only dismisses, and the callback
 * is never called for it. Item is a plain holder of a type and a name.
 */
package com.rs.dhb.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rs.dhb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 代客下单方式选择（线上/线下/模拟/线上退货）：点一项关闭对话框并以 callBack(该项的 type) 交回
 */
public class OrderChooseDialog extends Dialog {

    public interface Callback {
        void callBack(String type);
    }

    public static class Item {
        private String type;
        private String name;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    private final Callback callback;
    private final List<Item> items;

    /**
     * items must be non-null before the dialog is shown, because onCreate iterates it. A null
     * callback would fail on the first row tap.
     */
    public OrderChooseDialog(Activity activity, Callback callback, ArrayList<Item> items) {
        super(activity, R.style.MyDialog);
        this.callback = callback;
        this.items = items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_choose);
        // Names are copied in list order, so a row position indexes the same entry in items.
        List<String> names = new ArrayList<>();
        for (Item item : items) {
            names.add(item.getName());
        }
        ListView listView = findViewById(R.id.lvOrderChoose);
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Dismissed before the callback runs, so the callback runs after this dialog has
            // started closing.
            dismiss();
            callback.callBack(items.get(position).getType());
        });
        findViewById(R.id.btnOrderChooseCancel).setOnClickListener(v -> dismiss());
    }
}
