/*
 * Parsed manager order detail: data holds the order as strings and a few flags, with the client in
 * MClientInfo and the invoice in MInvoiceInfo. Readers go through getData() and then getters. Only
 * isAllPaid computes anything, turning account_notpaid into a paid flag. Price components and
 * order logs stay as lists of untyped maps, so their keys are set only by the answer and by the
 * code that reads them.
 */
package rs.dhb.manager.order.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Manager order detail. MOrderDetailData and MClientInfo are inner classes (callers build them
 * with result.new MOrderDetailData()), so the outer class is Serializable too: MOrderDetailData
 * travels in Bundles and inside MOrderEditBaseInfo. Java so that Kotlin callers get platform
 * types (data.client_info.client_name).
 */
public class MOrderDetailResult implements Serializable {
    /**
     * Null when the answer has no data object; getData then returns null and every detail lookup
     * must stop there.
     */
    private MOrderDetailData data;

    public MOrderDetailData getData() {
        return data;
    }

    public class MOrderDetailData implements Serializable {
        private String orders_id;
        private String orders_num;
        private String company_id;
        private String client_id;
        /**
         * Null when the answer omits client_info. Kotlin code reading data.client_info.client_name
         * gets no compiler null check here, so a missing client fails at run time.
         */
        private MClientInfo client_info;
        private String staff_id;
        private String staff_name;
        private String status;
        private String create_date;
        /**
         * Counts and money amounts are kept as the text the answer sends. Nothing in this class
         * parses them except account_notpaid in isAllPaid.
         */
        private String goods_count;
        private String orders_total;
        private String discount_total;
        private String settle_total;
        private String whole_price_status;
        private String account_paid;
        /**
         * Feeds isAllPaid; see the cases worked there.
         */
        private String account_notpaid;
        private String pend_receipt_price;
        private String apply_total;
        private String inventory_manage_mode;
        /** "1" or "0"; parsed as an int. */
        private String warehouse_model;
        private String shipscount;
        private String attcount;
        private String message;
        private String message_count;
        private String remark;
        private String internal_comtion;
        private String delivery_date;
        private String distrib_mode;
        private String consignee;
        private String consignee_contact;
        private String consignee_phone;
        private String consignee_address;
        /**
         * A primitive, so when the answer leaves can_change_consignee out it stays false and the
         * consignee counts as not changeable.
         */
        private boolean can_change_consignee;
        /**
         * Same type as MLastInvoiceResult.data, so a last-order invoice and an order's own invoice
         * can be handled by one piece of code.
         */
        private MInvoiceInfo invoice;
        private String invoice_tax;
        private String split_type;
        private String split_type_name;
        /**
         * Each entry is a map of whatever keys the answer gives, with no type check here. Readers
         * look values up by key and must cast each Object themselves.
         */
        private List<Map<String, Object>> orders_price_component;
        private List<Map<String, Object>> log_orders;

        public String getOrders_id() {
            return orders_id;
        }

        /**
         * Only this setter, setOrders_num, setClient_info and setDelivery_date can change a detail
         * after it is built. Every other field keeps the value the answer gave.
         */
        public void setOrders_id(String orders_id) {
            this.orders_id = orders_id;
        }

        public String getOrders_num() {
            return orders_num;
        }

        public void setOrders_num(String orders_num) {
            this.orders_num = orders_num;
        }

        public String getCompany_id() {
            return company_id;
        }

        public String getClient_id() {
            return client_id;
        }

        public MClientInfo getClient_info() {
            return client_info;
        }

        public void setClient_info(MClientInfo client_info) {
            this.client_info = client_info;
        }

        public String getStaff_id() {
            return staff_id;
        }

        public String getStaff_name() {
            return staff_name;
        }

        public String getStatus() {
            return status;
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getGoods_count() {
            return goods_count;
        }

        public String getOrders_total() {
            return orders_total;
        }

        public String getDiscount_total() {
            return discount_total;
        }

        public String getSettle_total() {
            return settle_total;
        }

        public String getWhole_price_status() {
            return whole_price_status;
        }

        public String getAccount_paid() {
            return account_paid;
        }

        public String getAccount_notpaid() {
            return account_notpaid;
        }

        /**
         * Fully paid when the unpaid amount is empty or zero, the rule the detail page uses for its
         * payment label. An unparsable amount counts as not paid.
         */
        public boolean isAllPaid() {
            // Worked cases: null, "" and "  " return true here before any parsing. "0", "0.00" and
            // "-0" parse to zero and return true. "12.5" and "-3" return false. "abc" throws
            // NumberFormatException and returns false.
            if (account_notpaid == null || account_notpaid.trim().isEmpty()) {
                return true;
            }
            try {
                // Exact comparison with zero, so even a small remainder such as "0.001" counts as
                // not paid.
                return Double.parseDouble(account_notpaid.trim()) == 0;
            } catch (NumberFormatException e) {
                return false;
            }
        }

        public String getPend_receipt_price() {
            return pend_receipt_price;
        }

        public String getApply_total() {
            return apply_total;
        }

        public String getInventory_manage_mode() {
            return inventory_manage_mode;
        }

        public String getWarehouse_model() {
            return warehouse_model;
        }

        public String getShipscount() {
            return shipscount;
        }

        public String getAttcount() {
            return attcount;
        }

        public String getMessage() {
            return message;
        }

        public String getMessage_count() {
            return message_count;
        }

        public String getRemark() {
            return remark;
        }

        public String getInternal_comtion() {
            return internal_comtion;
        }

        public String getDelivery_date() {
            return delivery_date;
        }

        public void setDelivery_date(String delivery_date) {
            this.delivery_date = delivery_date;
        }

        public String getDistrib_mode() {
            return distrib_mode;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getConsignee_contact() {
            return consignee_contact;
        }

        public String getConsignee_phone() {
            return consignee_phone;
        }

        public String getConsignee_address() {
            return consignee_address;
        }

        public boolean isCan_change_consignee() {
            return can_change_consignee;
        }

        public MInvoiceInfo getInvoice() {
            return invoice;
        }

        public String getInvoice_tax() {
            return invoice_tax;
        }

        public String getSplit_type() {
            return split_type;
        }

        public String getSplit_type_name() {
            return split_type_name;
        }

        public List<Map<String, Object>> getOrders_price_component() {
            return orders_price_component;
        }

        public List<Map<String, Object>> getLog_orders() {
            return log_orders;
        }
    }

    /**
     * Inner class like MOrderDetailData, so each client object holds its outer result. client_name
     * is the only field with a setter, so it is the one client value that can be replaced after
     * parsing.
     */
    public class MClientInfo implements Serializable {
        private String base_client_id;
        private String client_name;
        private String client_num;
        private String type_name;
        private String area_name;
        private String clearing_form;
        private String mobile;

        public String getBase_client_id() {
            return base_client_id;
        }

        public String getClient_name() {
            return client_name;
        }

        public void setClient_name(String client_name) {
            this.client_name = client_name;
        }

        public String getClient_num() {
            return client_num;
        }

        public String getType_name() {
            return type_name;
        }

        public String getArea_name() {
            return area_name;
        }

        public String getClearing_form() {
            return clearing_form;
        }

        public String getMobile() {
            return mobile;
        }
    }

    /**
     * invoice_type "F" none, "P" plain, otherwise VAT.
     */
    public static class MInvoiceInfo implements Serializable {
        /**
         * Unlike the other two nested types this one is static, so it needs no outer
         * MOrderDetailResult and can be built or serialized on its own.
         */
        private String invoice_type;
        private String invoice_title;
        private String invoice_content;
        private String invoice_email;
        private String taxpayer_number;
        private String bank;
        private String bank_account;
        private String register_address;
        private String register_tel;

        public String getInvoice_type() {
            return invoice_type;
        }

        public String getInvoice_title() {
            return invoice_title;
        }

        public String getInvoice_content() {
            return invoice_content;
        }

        public String getInvoice_email() {
            return invoice_email;
        }

        public String getTaxpayer_number() {
            return taxpayer_number;
        }

        public String getBank() {
            return bank;
        }

        public String getBank_account() {
            return bank_account;
        }

        public String getRegister_address() {
            return register_address;
        }

        public String getRegister_tel() {
            return register_tel;
        }
    }
}
