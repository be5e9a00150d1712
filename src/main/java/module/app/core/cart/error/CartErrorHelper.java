/*
 * Turns the error list into one message, with one line per item, and shows it in a dialog. The
 * positive button calls the callback; the negative button only closes the dialog. Nothing is shown
 * for a null or empty list.
 */
package module.app.core.cart.error;

import android.app.AlertDialog;
import android.content.Context;

import com.zenvidex.dhbplugin.text.StringUtils;

import java.util.List;

import rs.dhb.manager.placeod.model.MCheckCartErrorModel;

/**
 * 提交订单被拒时列出有问题的购物车商品（商品、规格、原因）；选择“返回修改”交给 Callback.onBack
 */
public class CartErrorHelper {

    public interface Callback {
        void onBack();
    }

    private final Context context;
    private final Callback callback;

    public CartErrorHelper(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void showErrors(List<MCheckCartErrorModel> errors) {
        if (errors == null || errors.isEmpty()) return;
        StringBuilder sb = new StringBuilder();
        for (MCheckCartErrorModel error : errors) {
            if (sb.length() > 0) sb.append("\n");
            // Example: name "Tea", option "500g" and message "Sold out" give "Tea（500g）：Sold out";
            // an item with only a message starts with the colon.
            sb.append(StringUtils.isEmpty(error.getGoods_name()) ? "" : error.getGoods_name());
            if (!StringUtils.isEmpty(error.getOptions_name())) sb.append("（").append(error.getOptions_name()).append("）");
            if (!StringUtils.isEmpty(error.getMessage())) sb.append("：").append(error.getMessage());
        }
        new AlertDialog.Builder(context)
                .setTitle("以下商品无法提交")
                .setMessage(sb.toString())
                .setNegativeButton("知道了", null)
                .setPositiveButton("返回修改", (dialog, which) -> callback.onBack())
                .show();
    }
}
