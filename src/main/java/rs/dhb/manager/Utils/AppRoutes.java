/*
 * ARouter path strings for the manager screens, grouped by feature in nested classes.
 * ItemKeyHelper.navigate hands a key to ARouter after permission checks and may rewrite it first.
 * CustomerHelper.handleOrderRoute compares three order paths as literal strings, so renaming a
 * value here means updating those places too.
 */
package rs.dhb.manager.Utils;

public class AppRoutes {
    /**
     * These are paths under the /m prefix; ARouter takes the first segment, m, as the route group.
     */
    public static class ManagerRoutes {
        /**
         * fragment 容器 参数fragmentid[Int]
         */
        public static final String FRAGMENT_CONTAINER = "/m/fragment/container";

        /**
         * 添加商品
         */
        public static final String GOODS_ADD = "/m/goods/add";

        /**
         * 盘点
         */
        public static final String STOCK_INVENTORY = "/m/stock/inventory";

        /**
         * 销售报表
         */
        public static final String SALES_STAFF_REPORT = "/m/report/sales/staff";

        public static final String GOODS_MANAGER = "/m/goods/manager";

        /**
         * navigate opens this only when AppConfig.accountType is coll_affiliate; otherwise it
         * shows a no-permission toast.
         */
        public static final String UNION_MANAGEMENT = "/m/union/managment";

        // 意见反馈
        @Deprecated
        public static final String SUGGESTION_FEEDBACK = "/m/suggestion/fadeback";

        /**
         * navigate requires the manager's is_salesman flag to be T, then keeps this key but adds a
         * url and a title to the bundle.
         */
        public static final String STAFF_COMMISSION = "/m/staff/commission"; // 我的提成

        public static final String CLIENT_KQHB = "/m/client/kqhb";   //回款卡券列表

        public static final String COMPANY_NOTICE = "/m/company/notice";

        /**
         * Unlike the other paths, this one ends with a slash.
         */
        public static final String CUSTOM_REPORT = "/m/report/custom/";

        public static class MessageRoutes {
            public static final String SYSTEM_DETAIL_MESSAGE = "/m/message/system_detail";
            public static final String COMPANY_PLACARD_MESSAGE = "/m/message/company_placard";
            public static final String SYSTEM_PLACARD_MESSAGE = "/m/message/system_placard";
            public static final String IM_MESSAGE = "/m/message/im";
        }

        public static class ClientRoutes {
            /**
             * navigate blocks this when the client-manager add_client setting is F.
             */
            public static final String CLIENT_ADD = "/m/client/add";
            public static final String CLIENT_INVITE = "/m/client/invite";
            public static final String CLIENT_MANAGER = "/m/client/manager";
        }

        public static class StockRoutes {
            /**
             * 入库
             */
            public static final String IN_STOCK_LIST = "/m/stock/inStockList";
            /**
             * 出库
             */
            public static final String OUT_WAREHOUSE = "/m/stock/outWarehouse";

        }

        public static class OrderRoutes {
            /**
             * 代客下单 [参数：scene[Int]]
             */
            public static final String VALET = "/m/order/valet";
            /**
             * navigate rewrites this to VALET with scene 1 (VALET itself gets scene 0), and
             * refuses both unless offline ordering is enabled.
             */
            public static final String VALET_RETURN = "/m/order/valet/return";
            /**
             * CustomerHelper may show a confirmation dialog, remembered in preferences, before
             * this path opens.
             */
            public static final String MOCK = "/m/order/mock";
            public static final String ONLINE_TRANSITION = "/m/order/online/transition";
            /**
             * navigate does not route this through ARouter; it starts the client chooser directly
             * for online orders.
             */
            public static final String OPEN_ORDER_ONLINE = "/m/order/openOrderOnline";
            public static final String RECEPTS = "/m/order/recepts";
            /**
             * navigate redirects this to FRAGMENT_CONTAINER with its own fragmentid, as it also
             * does for SALES_STAFF_REPORT and SUGGESTION_FEEDBACK.
             */
            public static final String STOCK_ORDER = "/m/order/stock";
            public static final String QUICK_BI_TOKEN = "/m/quick-bi/token";

            public static final String STOCK_OUT_LIST = "/m/stock/outlist";

            public static final String SHIPPING_LIST = "/m/stock/shippingList";

            public static final String PENDING_STATUS = "/m/order/orderlist/status/pending"; // 待处理
            public static final String STOCK_UP_STATUS = "/m/order/orderlist/status/stock_up";
            public static final String SHIPPED_STATUS = "/m/order/orderlist/status/shipped"; // 已发货

            public static final String WAIT_PAY_STATUS = "/m/order/orderlist/pay_status/wait";

            /**
             * 订单管理
             **/
            public static final String MANAGER = "/m/order/manager";
        }

    }

    public static class OtherRoutes {
        /**
         * These paths have no /m prefix; CLIENT_INVITE here differs from
         * ClientRoutes.CLIENT_INVITE only by that prefix.
         */
        public static class GoodsClientRoutes {
            public static final String GOODS_DETAIL = "/goods/detail";
            // 邀请客户
            public static final String CLIENT_INVITE = "/client/invite";
        }


    }

}
