/*
 * Models the manager's system settings as one nested tree under data: a root with role, company
 * and order flags, plus child objects for company info, features, client management, goods,
 * inventory, orders, login and a server dialog. Fields are private and read through getters;
 * setCompany_union_id is the only setter. Other code reads the root through
 * MHomeActivity.managerSystemInfo, for example MMeActivity for the system and staff names and
 * MInvoiceChoiceActivity for the invoice switches and points. Any nested getter can return null,
 * so callers check each level before going deeper.
 */
package rs.dhb.manager.home.model;

import java.util.List;

/**
 * System settings of the logged-in manager (MHomeActivity.managerSystemInfo). Java so that Kotlin
 * callers can use both the getters (systemInfo.getDialog()) and property syntax
 * (managerSystemInfo?.dialog?.dialog_type).
 */
public class ManagerSystemInfoResult {
    /**
     * Nothing in the class fills this or supplies a fallback, so getData can return null and
     * callers must check it first.
     */
    private ManagerSystemInfo data;

    public ManagerSystemInfo getData() {
        return data;
    }

    /**
     * Root of the settings. Flag-like values such as place_order_online are Strings, not booleans,
     * so callers compare their text.
     */
    public static class ManagerSystemInfo {
        private String role;
        /**
         * Also a String; any test for a salesman is a text comparison in the caller.
         */
        private String is_salesman;
        private String accounts_id;
        private String company_id;
        private String company_union_id;
        private String company_logo;
        private String system_name;
        private String place_order_online;
        private String place_order_offline;
        private String place_admin_order_online;
        private String split_type_permission;
        private String app_manager_not_show_statement;
        /**
         * Each nested group can be absent and then stays null, independently of the others.
         */
        private CompanyInfo company_info;
        private CompanyFeature company_feature;
        private ClientManager client_manager;
        private GoodsSet goods_set;
        private InventorySet inventory_set;
        private OrderSet order_set;
        /**
         * MMeActivity reads login_info.staff_info.staff_name and checks both levels for null
         * first.
         */
        private LoginInfo login_info;
        /**
         * Stays null unless filled; its contents are described on DialogBean below.
         */
        private DialogBean dialog;

        public String getRole() {
            return role;
        }

        public String getIs_salesman() {
            return is_salesman;
        }

        public String getAccounts_id() {
            return accounts_id;
        }

        public String getCompany_id() {
            return company_id;
        }

        public String getCompany_union_id() {
            return company_union_id;
        }

        /**
         * The one setter in the whole tree, so company_union_id is the only value code can change
         * on this object after it is built.
         */
        public void setCompany_union_id(String company_union_id) {
            this.company_union_id = company_union_id;
        }

        public String getCompany_logo() {
            return company_logo;
        }

        public String getSystem_name() {
            return system_name;
        }

        public String getPlace_order_online() {
            return place_order_online;
        }

        public String getPlace_order_offline() {
            return place_order_offline;
        }

        public String getPlace_admin_order_online() {
            return place_admin_order_online;
        }

        public String getSplit_type_permission() {
            return split_type_permission;
        }

        public String getApp_manager_not_show_statement() {
            return app_manager_not_show_statement;
        }

        public CompanyInfo getCompany_info() {
            return company_info;
        }

        public CompanyFeature getCompany_feature() {
            return company_feature;
        }

        public ClientManager getClient_manager() {
            return client_manager;
        }

        public GoodsSet getGoods_set() {
            return goods_set;
        }

        public InventorySet getInventory_set() {
            return inventory_set;
        }

        public OrderSet getOrder_set() {
            return order_set;
        }

        public LoginInfo getLogin_info() {
            return login_info;
        }

        public DialogBean getDialog() {
            return dialog;
        }
    }

    /**
     * Has its own system_name, separate from the root's system_name; MMeActivity shows the root
     * one.
     */
    public static class CompanyInfo {
        /**
         * A primitive boolean, so it reads false when nothing sets it, whereas the String fields
         * stay null.
         */
        private boolean is_collaborate_ver;
        private String system_name;

        /**
         * The getter adds the is prefix to a field that already starts with is, giving
         * isIs_collaborate_ver.
         */
        public boolean isIs_collaborate_ver() {
            return is_collaborate_ver;
        }

        public String getSystem_name() {
            return system_name;
        }
    }

    public static class CompanyFeature {
        private String is_enabled_split_type;
        private String enabled_analyse_order;
        private String enabled_erp_delivery;
        /**
         * The only int in this group; it is 0 when nothing sets it, unlike the String fields
         * beside it.
         */
        private int order_sale_picture_limit;

        public String getIs_enabled_split_type() {
            return is_enabled_split_type;
        }

        public String getEnabled_analyse_order() {
            return enabled_analyse_order;
        }

        public String getEnabled_erp_delivery() {
            return enabled_erp_delivery;
        }

        public int getOrder_sale_picture_limit() {
            return order_sale_picture_limit;
        }
    }

    public static class ClientManager {
        private String add_client;

        public String getAdd_client() {
            return add_client;
        }
    }

    /**
     * Accuracy settings are kept as Strings; any conversion to a number happens in the caller.
     */
    public static class GoodsSet {
        private String goods_multi;
        private String setTypePrice;
        private String order_accuracy;
        private String price_accuracy;
        private String quantitative_accuracy;

        public String getGoods_multi() {
            return goods_multi;
        }

        public String getSetTypePrice() {
            return setTypePrice;
        }

        public String getOrder_accuracy() {
            return order_accuracy;
        }

        public String getPrice_accuracy() {
            return price_accuracy;
        }

        public String getQuantitative_accuracy() {
            return quantitative_accuracy;
        }
    }

    public static class InventorySet {
        private String inventory_control;

        public String getInventory_control() {
            return inventory_control;
        }
    }

    /**
     * Order rules; the plain and tax invoice fields here decide what MInvoiceChoiceActivity allows
     * and returns.
     */
    public static class OrderSet {
        private String order_rights;
        private String returns_rights;
        private String order_app_putaway;
        private String special_price;
        private String app_manager_allowed_min_order_quantity;
        /** Names of the delivery methods. */
        private List<String> delivery;
        private String delivery_date;
        private String delivery_date_option;
        /**
         * MInvoiceChoiceActivity disables plain invoices only when this is exactly "F". Any other
         * value, null included, leaves them enabled while the order set exists.
         */
        private String plain_invoice;
        /**
         * Copied into the "point" entry of the returned invoice map when a plain invoice is
         * confirmed.
         */
        private String plain_invoice_point;
        /**
         * Same rule as plain_invoice: exactly "F" disables the tax invoice in
         * MInvoiceChoiceActivity.
         */
        private String added_tax_invoice;
        /**
         * Copied into the "point" entry when a tax invoice is confirmed.
         */
        private String added_tax_invoice_point;
        private String returns_contact;
        private String returns_phone;
        private String returns_address;

        public String getOrder_rights() {
            return order_rights;
        }

        public String getReturns_rights() {
            return returns_rights;
        }

        public String getOrder_app_putaway() {
            return order_app_putaway;
        }

        public String getSpecial_price() {
            return special_price;
        }

        public String getApp_manager_allowed_min_order_quantity() {
            return app_manager_allowed_min_order_quantity;
        }

        /**
         * Returns the stored list itself, so a caller that changes it changes these settings.
         */
        public List<String> getDelivery() {
            return delivery;
        }

        public String getDelivery_date() {
            return delivery_date;
        }

        public String getDelivery_date_option() {
            return delivery_date_option;
        }

        public String getPlain_invoice() {
            return plain_invoice;
        }

        public String getPlain_invoice_point() {
            return plain_invoice_point;
        }

        public String getAdded_tax_invoice() {
            return added_tax_invoice;
        }

        public String getAdded_tax_invoice_point() {
            return added_tax_invoice_point;
        }

        public String getReturns_contact() {
            return returns_contact;
        }

        public String getReturns_phone() {
            return returns_phone;
        }

        public String getReturns_address() {
            return returns_address;
        }
    }

    public static class LoginInfo {
        private StaffInfo staff_info;

        /**
         * MMeActivity null-checks this before reading staff_name.
         */
        public StaffInfo getStaff_info() {
            return staff_info;
        }
    }

    public static class StaffInfo {
        private String staff_id;
        private String staff_name;

        public String getStaff_id() {
            return staff_id;
        }

        public String getStaff_name() {
            return staff_name;
        }
    }

    /**
     * A notice the server wants shown (dialog_type "expire": account expiry).
     */
    public static class DialogBean {
        private String dialog_type;
        private MessageBean message;
        /**
         * Buttons keep their list order; the field is null when not set.
         */
        private List<ButtonBean> button;

        public String getDialog_type() {
            return dialog_type;
        }

        public MessageBean getMessage() {
            return message;
        }

        public List<ButtonBean> getButton() {
            return button;
        }

        /** params: the part of content to highlight. */
        public static class MessageBean {
            private String title;
            private String content;
            private String params;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getParams() {
                return params;
            }
        }

        /** type "telephone" (value: the number) or "index". */
        public static class ButtonBean {
            private String type;
            private String name;
            private String value;

            public String getType() {
                return type;
            }

            public String getName() {
                return name;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
