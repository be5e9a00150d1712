/*
 * Holds a result listing payment methods: PayMethodsResult wraps code, message and action_time
 * around a PayMethodsData, which holds an amount, a partial_payment string and the list of
 * PayMethods entries. All three are mutable holders with no validation. A caller reaches the
 * entries through getData().getPaytype() and must null-check each step. Only two getters do more
 * than return a field: getPayment_channel turns null into an empty string, and getService_person
 * converts stored text to a number.
 */
package com.rs.dhb.pay.model;

import com.zenvidex.dhbplugin.text.StringUtils;

import java.io.Serializable;
import java.util.List;

public class PayMethodsResult {
    private String action_time;

    private String code;

    /**
     * Stays null until setData is called, so getData() can return null even when code and message
     * are set.
     */
    private PayMethodsData data;

    private String message;

    public String getAction_time() {
        return action_time;
    }

    public String getCode() {
        return code;
    }

    public PayMethodsData getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public void setAction_time(String action_time) {
        this.action_time = action_time;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(PayMethodsData data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * An inner class, not static, so each instance needs an enclosing PayMethodsResult (built as
     * outer.new PayMethodsData()); code that creates objects with no outer instance cannot
     * construct it this way.
     */
    public class PayMethodsData {
        private String money;
        private String partial_payment;
        /**
         * The setter keeps the very list it is given, so later changes to that list show through
         * getPaytype(); the field is null until set.
         */
        private List<PayMethods> paytype;

        public String getMoney() {
            return money;
        }

        public String getPartial_payment() {
            return partial_payment;
        }

        public List<PayMethods> getPaytype() {
            return paytype;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setPartial_payment(String partial_payment) {
            this.partial_payment = partial_payment;
        }

        public void setPaytype(List<PayMethods> paytype) {
            this.paytype = paytype;
        }
    }

    /**
     * Static nested and Serializable, so it can be built and serialized without a
     * PayMethodsResult; serializing succeeds only if the object held in extras is itself
     * serializable at runtime, otherwise Java throws NotSerializableException.
     */
    public static class PayMethods implements Serializable {
        private String desc;
        private String paytype;
        private String paytype_value;

        private String service_do;
        private String max;
        private String min;

        /**
         * Stored as a float, unlike the String-typed amounts around it, so callers that mix it
         * with parsed strings work in float precision.
         */
        private float service_fee;      // 手续费
        private boolean hasHandlingFee;
        private String handlingFeeRate;
        private String shouldPay;
        private String ordersNum;  // 总订单笔数
        private String payment_channel; // 支付方式
        private String is_client;
        private String is_recom;
        private String app_id;
        private String mini_origin_id;
        private String service_person;
        /**
         * Typed as Object, so readers must cast it to whatever type the setter was given; nothing
         * here checks that type.
         */
        private Object extras; // 其他数据
        /**
         * A boxed Integer that is null until set; unboxing it into an int throws
         * NullPointerException.
         */
        private Integer classificationType; // 支付分类
        /**
         * A primitive int, so it reads 0 until setImgIcon is called, and 0 cannot be told apart
         * from an explicit 0.
         */
        private int imgIcon; // 支付方式图标
        private boolean selected;
        private String money;
        /**
         * Defaults to false, like selected and hasHandlingFee, so an entry is shown unless a
         * caller sets it.
         */
        private boolean need_gone;// 是否需要隐藏

        /**
         * Boxed and null until set; unboxing a null value throws NullPointerException.
         */
        private Integer mini_program_channel;
        private String is_manager;

        public String getApp_id() {
            return app_id;
        }

        public Integer getClassificationType() {
            return classificationType;
        }

        public String getDesc() {
            return desc;
        }

        public Object getExtras() {
            return extras;
        }

        public String getHandlingFeeRate() {
            return handlingFeeRate;
        }

        public int getImgIcon() {
            return imgIcon;
        }

        public String getIs_client() {
            return is_client;
        }

        public String getIs_manager() {
            return is_manager;
        }

        public String getIs_recom() {
            return is_recom;
        }

        public String getIs_service_fee() {
            return is_service_fee;
        }

        /**
         * Declared after its getter, which makes no difference in Java; getIs_service_fee returns
         * the raw string and may return null.
         */
        private String is_service_fee;

        public String getMax() {
            return max;
        }

        public String getMin() {
            return min;
        }

        public String getMini_origin_id() {
            return mini_origin_id;
        }

        public Integer getMini_program_channel() {
            return mini_program_channel;
        }

        public String getMoney() {
            return money;
        }

        public String getOrdersNum() {
            return ordersNum;
        }

        /**
         * Maps null to "", so callers can compare or call methods on the result without a null
         * check; a value set to "" reads the same as one never set.
         */
        public String getPayment_channel() {
            if (payment_channel == null)
                return "";
            return payment_channel;
        }

        public String getPaytype() {
            return paytype;
        }

        public String getPaytype_value() {
            return paytype_value;
        }

        public String getService_do() {
            return service_do;
        }

        public float getService_fee() {
            return service_fee;
        }

        /**
         * Parses only when StringUtils.isNumeric accepts the stored text, otherwise returns 0.0,
         * so rejected text gives zero instead of an exception; any text isNumeric accepts but
         * Double.parseDouble cannot read would still throw NumberFormatException. The getter
         * returns a double while the setter takes a String.
         */
        public double getService_person() {
            return StringUtils.isNumeric(service_person) ? Double.parseDouble(service_person) : 0;
        }

        public String getShouldPay() {
            return shouldPay;
        }

        public boolean isHasHandlingFee() {
            return hasHandlingFee;
        }

        public boolean isNeed_gone() {
            return need_gone;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }

        public void setClassificationType(Integer classificationType) {
            this.classificationType = classificationType;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setExtras(Object extras) {
            this.extras = extras;
        }

        public void setHandlingFeeRate(String handlingFeeRate) {
            this.handlingFeeRate = handlingFeeRate;
        }

        public void setHasHandlingFee(boolean hasHandlingFee) {
            this.hasHandlingFee = hasHandlingFee;
        }

        public void setImgIcon(int imgIcon) {
            this.imgIcon = imgIcon;
        }

        public void setIs_client(String is_client) {
            this.is_client = is_client;
        }

        public void setIs_manager(String is_manager) {
            this.is_manager = is_manager;
        }

        public void setIs_recom(String is_recom) {
            this.is_recom = is_recom;
        }

        public void setIs_service_fee(String is_service_fee) {
            this.is_service_fee = is_service_fee;
        }

        public void setMax(String max) {
            this.max = max;
        }

        public void setMin(String min) {
            this.min = min;
        }

        public void setMini_origin_id(String mini_origin_id) {
            this.mini_origin_id = mini_origin_id;
        }

        public void setMini_program_channel(Integer mini_program_channel) {
            this.mini_program_channel = mini_program_channel;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setNeed_gone(boolean need_gone) {
            this.need_gone = need_gone;
        }

        public void setOrdersNum(String ordersNum) {
            this.ordersNum = ordersNum;
        }

        public void setPayment_channel(String payment_channel) {
            this.payment_channel = payment_channel;
        }

        public void setPaytype(String paytype) {
            this.paytype = paytype;
        }

        public void setPaytype_value(String paytype_value) {
            this.paytype_value = paytype_value;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setService_do(String service_do) {
            this.service_do = service_do;
        }

        public void setService_fee(float service_fee) {
            this.service_fee = service_fee;
        }

        public void setService_person(String service_person) {
            this.service_person = service_person;
        }

        public void setShouldPay(String shouldPay) {
            this.shouldPay = shouldPay;
        }
    }
}
