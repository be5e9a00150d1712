/*
 * Holds a paged order list response: the outer model carries a code, a message and a time string
 * plus one OrderData, which in turn carries paging fields, company fields, a DefaultFilter and a
 * list of OrderList rows. Setters store values as given, with no checks. A few getters substitute
 * fallbacks instead of returning stored nulls or rejected values: the count, the list, the whole
 * price status, the client id and the settle total. Every other getter can return null until its
 * setter is called.
 */
package rs.dhb.manager.order.model;

import com.zenvidex.dhbplugin.text.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Its getters return stored values unchanged, so getData is null until setData runs and callers
 * must check it before reading any OrderData field.
 */
public class OrderListModel {
    private String action_time;
    private String code;
    private OrderData data;
    private String message;

    public String getAction_time() {
        return this.action_time;
    }

    public String getCode() {
        return this.code;
    }

    public OrderData getData() {
        return this.data;
    }

    public String getMessage() {
        return this.message;
    }

    public void setAction_time(String action_time) {
        this.action_time = action_time;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(OrderData data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Non-static inner class: creating one with new outside OrderListModel needs an enclosing
     * instance, as in model.new OrderData(); the same holds for OrderList, while DefaultFilter is
     * static and needs none.
     */
    public class OrderData {
        private String company_count;
        private String company_id;
        private String company_name;
        private String count;
        private String cpage;
        private DefaultFilter default_filter;
        /**
         * A primitive int, so it reads as 0 when never set, unlike the String fields here, which
         * stay null.
         */
        private int hasNextPage;
        private String inventory_manage_mode;
        private String lastPageId;
        /**
         * May stay null; getList hides that from readers.
         */
        private List<OrderList> list;
        private String whole_price_status;

        public String getCompany_count() {
            return this.company_count;
        }

        public String getCompany_id() {
            return this.company_id;
        }

        public String getCompany_name() {
            return this.company_name;
        }

        public String getCount() {
            // Returns the stored text only when StringUtils.isNumeric accepts it; any value the
            // check rejects comes back as the string "0", so callers get a fallback instead of the
            // raw text.
            return StringUtils.isNumeric(this.count) ? this.count : "0";
        }

        public String getCpage() {
            return this.cpage;
        }

        public DefaultFilter getDefault_filter() {
            return this.default_filter;
        }

        public int getHasNextPage() {
            return this.hasNextPage;
        }

        public String getInventory_manage_mode() {
            return this.inventory_manage_mode;
        }

        public String getLastPageId() {
            return this.lastPageId;
        }

        public List<OrderList> getList() {
            // A null list yields a new empty ArrayList on every call, and that list is never
            // stored in the field, so items added to it are lost; use setList to attach rows. A
            // non-null list is returned as the same instance, so changes made through it show in
            // the model.
            return this.list == null ? new ArrayList<>() : this.list;
        }

        public String getWhole_price_status() {
            // Null becomes the empty string; any other value, including a blank one, passes
            // through unchanged.
            return this.whole_price_status == null ? "" : this.whole_price_status;
        }

        public void setCompany_count(String company_count) {
            this.company_count = company_count;
        }

        public void setCompany_id(String company_id) {
            this.company_id = company_id;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public void setCpage(String cpage) {
            this.cpage = cpage;
        }

        public void setDefault_filter(DefaultFilter default_filter) {
            this.default_filter = default_filter;
        }

        public void setHasNextPage(int hasNextPage) {
            this.hasNextPage = hasNextPage;
        }

        public void setInventory_manage_mode(String inventory_manage_mode) {
            this.inventory_manage_mode = inventory_manage_mode;
        }

        public void setLastPageId(String lastPageId) {
            this.lastPageId = lastPageId;
        }

        public void setList(List<OrderList> list) {
            // Stores the caller's list itself, so later changes the caller makes to it are seen
            // through getList.
            this.list = list;
        }

        public void setWhole_price_status(String whole_price_status) {
            this.whole_price_status = whole_price_status;
        }
    }

    /**
     * One row of the order list; most getters return null for unset fields, and only getClient_id
     * and getSettle_total fall back to the empty string.
     */
    public class OrderList {
        private String account_notpaid;
        private String account_paid;
        private String client_id;
        private String client_name;
        private String client_num;
        private String create_date;
        private String discount_total;
        private String goods_count;
        private String orders_id;
        private String orders_num;
        private String orders_type;
        private String pay_status;
        private String returns_details_count;
        private String returns_id;
        private String returns_num;
        private String settle_status;
        private String settle_total;
        private String status;

        public String getAccount_notpaid() {
            return this.account_notpaid;
        }

        public String getAccount_paid() {
            return this.account_paid;
        }

        public String getClient_id() {
            // Null maps to "", so callers can call equals or isEmpty on the result without a null
            // check.
            return this.client_id == null ? "" : this.client_id;
        }

        public String getClient_name() {
            return this.client_name;
        }

        public String getClient_num() {
            return this.client_num;
        }

        public String getCreate_date() {
            return this.create_date;
        }

        public String getDiscount_total() {
            return this.discount_total;
        }

        public String getGoods_count() {
            return this.goods_count;
        }

        public String getOrders_id() {
            return this.orders_id;
        }

        public String getOrders_num() {
            return this.orders_num;
        }

        public String getOrders_type() {
            return this.orders_type;
        }

        public String getPay_status() {
            return this.pay_status;
        }

        public String getReturns_details_count() {
            return this.returns_details_count;
        }

        public String getReturns_id() {
            return this.returns_id;
        }

        public String getReturns_num() {
            return this.returns_num;
        }

        public String getSettle_status() {
            return this.settle_status;
        }

        public String getSettle_total() {
            // Same null-to-empty fallback as getClient_id; an empty result means the total was
            // never set or was set to null, not that it was zero.
            return this.settle_total == null ? "" : this.settle_total;
        }

        public String getStatus() {
            return this.status;
        }

        public void setAccount_notpaid(String account_notpaid) {
            this.account_notpaid = account_notpaid;
        }

        public void setAccount_paid(String account_paid) {
            this.account_paid = account_paid;
        }

        public void setClient_id(String client_id) {
            this.client_id = client_id;
        }

        public void setClient_name(String client_name) {
            this.client_name = client_name;
        }

        public void setClient_num(String client_num) {
            this.client_num = client_num;
        }

        public void setCreate_date(String create_date) {
            this.create_date = create_date;
        }

        public void setDiscount_total(String discount_total) {
            this.discount_total = discount_total;
        }

        public void setGoods_count(String goods_count) {
            this.goods_count = goods_count;
        }

        public void setOrders_id(String orders_id) {
            this.orders_id = orders_id;
        }

        public void setOrders_num(String orders_num) {
            this.orders_num = orders_num;
        }

        public void setOrders_type(String orders_type) {
            this.orders_type = orders_type;
        }

        public void setPay_status(String pay_status) {
            this.pay_status = pay_status;
        }

        public void setReturns_details_count(String returns_details_count) {
            this.returns_details_count = returns_details_count;
        }

        public void setReturns_id(String returns_id) {
            this.returns_id = returns_id;
        }

        public void setReturns_num(String returns_num) {
            this.returns_num = returns_num;
        }

        public void setSettle_status(String settle_status) {
            this.settle_status = settle_status;
        }

        public void setSettle_total(String settle_total) {
            this.settle_total = settle_total;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * Static nested class, so it can be built without an OrderListModel; it holds one begin_date
     * string, returned as stored and possibly null.
     */
    public static class DefaultFilter {
        private String begin_date;

        public String getBegin_date() {
            return this.begin_date;
        }

        public void setBegin_date(String begin_date) {
            this.begin_date = begin_date;
        }
    }
}
