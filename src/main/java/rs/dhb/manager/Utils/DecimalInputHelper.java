/*
 * Reads the quantity or price precision from the goods settings in
 * MHomeActivity.managerSystemInfo, using 0 when any link in that chain is null or the setting is
 * empty. It then uses that precision to cut extra decimal digits from strings or to install input
 * filters on EditText fields. Precision 0 switches a field to whole numbers of at most 7
 * characters; any other value installs DecimalInputFilter(acc).
 */
package rs.dhb.manager.Utils;

import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

import com.zenvidex.dhbplugin.text.StringUtils;
import com.zenvidex.dhbplugin.view.DecimalInputFilter;

import rs.dhb.manager.home.activity.MHomeActivity;

/**
 * desc   : 专门处理数量和价格的输入过滤
 */
public class DecimalInputHelper {

    /**
     * 根据现在的设置来去掉多余的位数
     */
    public String truncateDecimals(String string) {
        int acc = 0;
        //获得设置的位数
        if (MHomeActivity.managerSystemInfo != null && MHomeActivity.managerSystemInfo.getGoods_set() != null && !StringUtils.isEmpty(MHomeActivity.managerSystemInfo.getGoods_set().getQuantitative_accuracy())) {
            // This parse runs before the try, so a NumberFormatException from a non-numeric
            // setting reaches the caller.
            acc = Integer.parseInt(MHomeActivity.managerSystemInfo.getGoods_set().getQuantitative_accuracy());
        }
        try {
            if (string.contains(".")) {
                // split drops trailing empty parts, so "12." yields one part and is returned
                // unchanged, and "1.2.3" yields three parts and is also returned unchanged.
                String[] str = string.split("\\.");
                if (str != null && str.length == 2) {
                    String pre = str[0];
                    String fill = str[1];
                    if (fill.length() > acc) {
                        // Example: with acc 2, "12.3456" becomes "12.34". With acc 0 the fraction
                        // becomes empty and "12.3" returns "12.", keeping the dot.
                        fill = fill.substring(0, acc);
                    }
                    return pre + "." + fill;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }


    /**
     * 设置EditText数量位数的过滤器
     */
    public void setQuantityInputFilter(EditText filterEditText) {
        int acc = 0;
        //获得设置的数量位数
        if (MHomeActivity.managerSystemInfo != null && MHomeActivity.managerSystemInfo.getGoods_set() != null && !StringUtils.isEmpty(MHomeActivity.managerSystemInfo.getGoods_set().getQuantitative_accuracy())) {
            acc = Integer.parseInt(MHomeActivity.managerSystemInfo.getGoods_set().getQuantitative_accuracy());
        }

        if (acc == 0) {
            // TYPE_CLASS_NUMBER without the decimal flag hides the decimal point. setFilters
            // replaces any filters already on the field with the 7-character cap.
            filterEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            InputFilter[] filters = {new InputFilter.LengthFilter(7)};
            filterEditText.setFilters(filters);
        } else {
            // In this branch the input type is left as it was; only the filter list is replaced.
            filterEditText.setFilters(new InputFilter[]{new DecimalInputFilter(acc)});
        }
    }


    /**
     * 设置EditText价格的过滤器
     */
    public void setPriceInputFilter(EditText priceEdit) {
        int acc = 0;
        //获得设置的小数位数
        if (MHomeActivity.managerSystemInfo != null && MHomeActivity.managerSystemInfo.getGoods_set() != null && !StringUtils.isEmpty(MHomeActivity.managerSystemInfo.getGoods_set().getPrice_accuracy())) {
            // Price precision comes from price_accuracy, a setting separate from the quantity
            // precision, with the same fallback to 0.
            acc = Integer.parseInt(MHomeActivity.managerSystemInfo.getGoods_set().getPrice_accuracy());
        }

        if (acc == 0) {
            priceEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            InputFilter[] filters = {new InputFilter.LengthFilter(7)};
            priceEdit.setFilters(filters);
        } else {
            priceEdit.setFilters(new InputFilter[]{new DecimalInputFilter(acc)});
        }
    }
}
