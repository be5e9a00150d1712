/*
 * Maps the response that lists a goods item's options: a code, a message and an action time around
 * an NOptionsData payload. The payload holds the first-level options, a map from a first-level
 * options_id to its second-level NOptions, and the item's GoodsOrder. FirstOption.getOptionNum
 * uses that key to sum the numbers entered under one first-level option. NOptionsData scans the
 * whole map to flag errors and to build a total-count text. NumberPrice and OptionPromotion are
 * nested value types declared alongside.
 */
package com.rs.dhb.goods.model;

import android.text.TextUtils;

import com.rs.dhb.R;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.utils.CommonUtil;
import com.zenvidex.dhbplugin.number.NumberFormatUtils;
import com.zenvidex.dhbplugin.text.StringUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class NOptionsResult {
    private String code;

    private String message;

    private String action_time;

    private NOptionsData data;

    public String getAction_time() {
        return action_time;
    }

    public void setAction_time(String action_time) {
        this.action_time = action_time;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }

    public void setData(NOptionsData data) {
        this.data = data;
    }

    public NOptionsData getData() {
        return this.data;
    }

    public static class NOptionsData implements Serializable {
        private List<FirstOption> first_option;

        /**
         * Keyed by first-level options_id, since FirstOption.getOptionNum looks up its own id
         * here.
         */
        private Map<String, List<NOptions>> second_option;

        private GoodsOrder goods_order;

        public GoodsOrder getGoods_order() {
            return goods_order;
        }

        public void setGoods_order(GoodsOrder goods_order) {
            this.goods_order = goods_order;
        }

        public void setFirst_option(List<FirstOption> first_option) {
            this.first_option = first_option;
        }

        public List<FirstOption> getFirst_option() {
            return this.first_option;
        }

        public void setSecond_option(Map<String, List<NOptions>> second_option) {
            this.second_option = second_option;
        }

        public Map<String, List<NOptions>> getSecond_option() {
            return this.second_option;
        }

        /**
         * Returns true at the first second-level option whose getOptionErrorMsg() is non-empty,
         * searching every list in the map. An empty map gives false.
         */
        public boolean isExistErrorItem() {
            for (String key : getSecond_option().keySet()) {
                for (NOptions options : getSecond_option().get(key)) {
                    String msg = options.getOptionErrorMsg();
                    if (!TextUtils.isEmpty(msg)) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Builds the summary text from two totals over all second-level options: how many have a
         * number above zero, and the sum of those numbers. Example: numbers 2, 0 and 3.5 give a
         * count of 2 and a total of 5.5. The count fills the format string first and the total
         * second, both rounded by the system rule without trailing zeros.
         */
        public String getTotalCountTips() {
            double totalNumber = 0;
            double totalCount = 0;

            for (String key : second_option.keySet()) {
                for (NOptions options : second_option.get(key)) {
                    double number = NumberFormatUtils.toDouble(options.getNumber());
                    if (number > 0) {
                        totalNumber += number;
                        totalCount++;
                    }
                }
            }

            return String.format(AppConfig.appContext.getString(R.string.string_dialog_options_total_count)
                    , CommonUtil.roundBySystemNoZeroEnd(totalCount + "")
                    , CommonUtil.roundBySystemNoZeroEnd(totalNumber + ""));
        }
    }

    public static class FirstOption implements Serializable {
        private String options_id;

        private String options_name;

        private String options_num;

        private String goods_picture;

        /**
         * Whether this first-level option is the selected one; set by callers, not derived here.
         */
        private boolean select;

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        public void setOptions_id(String options_id) {
            this.options_id = options_id;
        }

        public String getOptions_id() {
            return this.options_id;
        }

        public void setOptions_name(String options_name) {
            this.options_name = options_name;
        }

        public String getOptions_name() {
            return this.options_name;
        }

        public void setOptions_num(String options_num) {
            this.options_num = options_num;
        }

        public String getOptions_num() {
            return this.options_num;
        }

        public String getGoods_picture() {
            return goods_picture;
        }

        public void setGoods_picture(String goods_picture) {
            this.goods_picture = goods_picture;
        }

        /**
         * 计算目前选中项目 child 已输入 number 的总和
         */
        public double getOptionNum(@Nullable NOptionsData data) {
            // Null data, a null map or no entry for this options_id each give 0. Entries with an
            // empty number are skipped, and the rest are added with NumberFormatUtils.add.
            // Example: numbers "1", "" and "2.5" give 3.5.
            double number = 0;
            if (data == null || data.getSecond_option() == null) {
                return number;
            }

            List<NOptions> seconds = data.getSecond_option().get(getOptions_id());
            if (seconds == null) {
                return number;
            }

            for (NOptions second : seconds) {
                if (StringUtils.isNotEmpty(second.getNumber())) {
                    number = NumberFormatUtils.add(number, (NumberFormatUtils.toDouble(second.getNumber())));
                }
            }
            return number;
        }
    }

    public static class NumberPrice implements Serializable {
        private String price;

        private String end;

        private String start;

        private String unit_price;

        public void setPrice(String price) {
            this.price = price;
        }

        /**
         * Each read with a non-empty price rounds it and writes the result back into the field.
         * The raw value from setPrice is therefore lost after the first read, and later reads
         * round a value that is already rounded.
         */
        public String getPrice() {
            if (StringUtils.isNotEmpty(price)) {
                price = CommonUtil.roundBySystemNoZeroEnd(price, 1);
            }
            return price;
        }

        public void setEnd(String end) {
            this.end = end;
        }

        public String getEnd() {
            return this.end;
        }

        public void setStart(String start) {
            this.start = start;
        }

        /**
         * Null reads as an empty string; end has no such default and can return null.
         */
        public String getStart() {
            if (start == null) {
                return "";
            }
            return this.start;
        }

        public void setUnit_price(String unit_price) {
            this.unit_price = unit_price;
        }

        public String getUnit_price() {
            return this.unit_price;
        }

    }

    public static class OptionPromotion implements Serializable {
        private String promotion_id;
        private String promotion_type;

        /**
         * Both promotion getters return an empty string for null, so comparisons on them need no
         * null check.
         */
        public String getPromotion_id() {
            if (promotion_id == null) {
                return "";
            }
            return promotion_id;
        }

        public void setPromotion_id(String promotion_id) {
            this.promotion_id = promotion_id;
        }

        public String getPromotion_type() {
            if (promotion_type == null) {
                return "";
            }
            return promotion_type;
        }

        public void setPromotion_type(String promotion_type) {
            this.promotion_type = promotion_type;
        }
    }
}
