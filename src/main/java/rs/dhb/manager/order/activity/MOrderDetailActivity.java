/*
 * Hosts the manager's order detail pages in order_detail_content. onCreate adds the first page
 * under tag TAG7 without a back stack entry: the detail fragment or, with a "pay_record" map
 * extra, a payment record page. Child pages call actionHandler.handleAction, which replaces the
 * content with a sub-page on the back stack, opens another activity, or starts a picker. Picker
 * results return to onActivityResult and are posted to OrderManager, and the detail page found by
 * tag is then reloaded. When the back stack empties, the title returns to 订单详情 and the edit button
 * is hidden.
 */
package rs.dhb.manager.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rs.dhb.R;
import com.google.gson.Gson;
import com.rs.dhb.base.activity.DHBActivity;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.order.activity.OrderUploadAttachmentActivity;
import com.rs.dhb.order.model.ExtraFileResult;
import com.rs.dhb.order.model.OrderDetailResult;
import com.rs.dhb.view.ConfirmDialog;
import com.rs.dhb.config.C;
import com.rs.dhb.order.activity.OrderStatusFragment;
import com.rs.dhb.order.activity.OrderUpdateFragment;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.rs.dhb.utils.OrderSyncApi;
import com.zenvidex.dhbplugin.json.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.order.action.OrderRecvConfirmHelper;
import data.dhb.db.CommonAddress;
import rs.dhb.manager.business.inboundOrder.activity.MInboundLogActivity;
import rs.dhb.manager.business.print.activity.MPrintPreviewActivity;
import rs.dhb.manager.me.activity.MReceiveAddrListActivityNew;
import rs.dhb.manager.order.model.MOrderAddressModel;
import rs.dhb.manager.order.model.MOrderDetailResult;
import rs.dhb.manager.placeod.activity.MSubmitOrderFragment;

/**
 * 管理端订单详情：承载订单详情页（MOrderDetailFragment），并按 actionHandler 收到的动作压入
 * 商品、收款记录、出库单、出库商品等子页面；返回时逐层退回。
 * 打开方式：extra "id"（订单 id），可带 "company_id"、"isUnion"；带 "pay_record"（Map）时直接打开收款记录。
 */
public class MOrderDetailActivity extends DHBActivity {

    /** 当前订单是否已取消 */
    public static boolean isOrderCancelled;
    /** 当前订单的仓库模式（warehouse_model） */
    public static int warehouseModel;
    /** 为 true 时收款记录页不显示“继续付款” */
    public static boolean hidePayButton;

    /**
     * ButterKnife.bind in onCreate fills these views, and it must run after setContentView; they
     * are null before that.
     */
    @BindView(R.id.home_title)
    TextView tvTitle;
    @BindView(R.id.home_right1)
    TextView btn1;
    @BindView(R.id.home_right2)
    TextView btn2;
    @BindView(com.rs.maitengtiyu.com.R.id.ibtn_back)
    ImageButton backbtn;
    @BindView(R.id.home_nav)
    RelativeLayout navgationBar;

    /**
     * Child pages reach this activity through this handler. As an inner class it reads orderId,
     * isUnion, clientId and wholePriceStatus as they are at the time of each action.
     */
    public final ActionHandler actionHandler = new ActionHandler();

    private String orderId;
    private String companyId;
    private boolean isUnion;
    /**
     * Supplied from outside through setClientId. The address action passes it to loadAddresses, so
     * it must be set before that action fires.
     */
    private String clientId;
    /**
     * Set through updateWholePriceStatus and forwarded to the outbound goods pages when they open;
     * pages already opened keep the value they were given.
     */
    private String wholePriceStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_order_detail);
        ButterKnife.bind(this);
        orderId = getIntent().getStringExtra("id");
        companyId = getIntent().getStringExtra("company_id");
        isUnion = getIntent().getBooleanExtra("isUnion", false);
        // Back goes through onBackPressed, so a pushed sub-page is popped before the activity
        // itself closes.
        backbtn.setOnClickListener(v -> onBackPressed());
        // 商品清单可编辑时（MOrderGoodsFragment 显示 btn2）：编辑订单
        btn2.setText(R.string.edit_order);
        // The button acts only while the goods list page is showing; on any other page a tap does
        // nothing.
        btn2.setOnClickListener(v -> {
            Fragment page = getSupportFragmentManager().findFragmentById(R.id.order_detail_content);
            if (page instanceof MOrderGoodsFragment) ((MOrderGoodsFragment) page).editOrder();
        });
        // Runs after every push and pop, but updateTitle only resets anything at the root page.
        getSupportFragmentManager().addOnBackStackChangedListener(this::updateTitle);

        Serializable payRecord = getIntent().getSerializableExtra("pay_record");
        Fragment first;
        // Any Map is accepted and cast unchecked to string keys and values, which is what the
        // payment record page takes.
        if (payRecord instanceof Map) {
            first = MPayRecordFragment.newInstance((Map<String, String>) payRecord);
        } else {
            first = MOrderDetailFragment.newInstance(orderId, companyId, isUnion);
        }
        // The first page is not on the back stack, so popping everything lands on it. It carries
        // TAG7 even in payment record mode, but findDetailFragment then returns null because the
        // type check fails, so the status and picker callbacks do nothing.
        getSupportFragmentManager().beginTransaction().add(R.id.order_detail_content, first, MOrderDetailFragment.TAG7).commit();
        tvTitle.setText(payRecord instanceof Map ? "收款记录" : "订单详情");
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void updateWholePriceStatus(String wholePriceStatus) {
        this.wholePriceStatus = wholePriceStatus;
    }

    /**
     * Shows the goods list title with the count in parentheses; a count of "3" appends "(3)".
     */
    public void setGoodsCount(String goodsCount) {
        tvTitle.setText(getString(R.string.shangpinqingdan_awi) + "(" + goodsCount + ")");
    }

    /**
     * 子页面改变了订单状态：刷新详情页的操作按钮；backToDetail 为 true 时退回详情页并重新加载订单
     */
    public void updateOrderStatus(String status, boolean backToDetail) {
        MOrderDetailFragment detailFragment = findDetailFragment();
        if (detailFragment == null) return;
        if (backToDetail) {
            // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every sub-page and
            // leaves the detail page, which then reloads.
            getSupportFragmentManager().popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
            detailFragment.loadOrderDetail(orderId);
        } else if (detailFragment.getOrderData() != null) {
            detailFragment.updateStatusButtons(status);
        }
    }

    /** 选中的收货地址存为订单的收货人，成功后详情页显示它并重新加载订单；选中的发票同样存到订单上 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The invoice picker result is handled first and returns. Anything else must be an address
        // picker result carrying data, or it is ignored.
        if (requestCode == MOrderDetailFragment.ACTION_INVOICE && resultCode == MSubmitOrderFragment.INVOICE_RESULT && data != null) {
            saveInvoice((HashMap<String, String>) data.getSerializableExtra("invoiceParam"));
            return;
        }
        if (requestCode != MOrderDetailFragment.ACTION_ADDRESS || resultCode != MSubmitOrderFragment.ADDRESS_RESULT || data == null) return;
        CommonAddress address = data.getParcelableExtra("addressmodel");
        MOrderAddressModel model = new MOrderAddressModel();
        model.setConsignee(address.getConsignee());
        model.setConsignee_contact(address.getContact());
        model.setConsignee_phone(address.getPhone());
        // Region and detail are joined with no separator, so "A district" and "5 Road" become "A
        // district5 Road".
        model.setConsignee_address(address.getAddress() + address.getAddress_detail());
        Map<String, String> param = new HashMap<>();
        param.put("skey", AppConfig.skey);
        param.put("orders_id", orderId);
        param.put("consignee", model.getConsignee());
        param.put("consignee_contact", model.getConsignee_contact());
        param.put("consignee_phone", model.getConsignee_phone());
        param.put("consignee_address", model.getConsignee_address());
        Map<String, String> params = new HashMap<>();
        params.put("c", "OrderManager");
        params.put("a", "updateOrderConsignee");
        // The inner map is sent as a JSON string under "val".
        params.put("val", JsonUtils.mapToJsonString(param));
        ZenviDexNet.doPostWithHandleError(this, (code, result) -> {
            // The detail page is looked up when the response arrives, since pages may have been
            // pushed or popped in the meantime; the result body is not read.
            MOrderDetailFragment detailFragment = findDetailFragment();
            if (detailFragment == null) return;
            detailFragment.setConsigneeInfo(model);
            detailFragment.loadOrderDetail(orderId);   // orderData (复制 reads it) takes the new consignee
        }, C.BaseUrl, requestCode, params);
    }

    private void saveInvoice(HashMap<String, String> invoice) {
        Map<String, String> param = new HashMap<>();
        param.put("skey", AppConfig.skey);
        param.put("orders_id", orderId);
        // Picker keys are renamed: "invoicetype" becomes invoice_type and "point" becomes
        // invoice_tax. A missing key gives a null entry.
        param.put("invoice_type", invoice.get("invoicetype"));
        param.put("invoice_tax", invoice.get("point"));
        Map<String, String> params = new HashMap<>();
        params.put("c", "OrderManager");
        params.put("a", "updateOrderInvoice");
        params.put("val", JsonUtils.mapToJsonString(param));
        ZenviDexNet.doPostWithHandleError(this, (code, result) -> {
            MOrderDetailFragment detailFragment = findDetailFragment();
            // Only a reload follows, so the invoice shown comes from the refreshed order.
            if (detailFragment != null) detailFragment.loadOrderDetail(orderId);
        }, C.BaseUrl, MOrderDetailFragment.ACTION_INVOICE, params);
    }

    /** 打印当前订单：进入打印预览 */
    public void printOrder() {
        Map<String, Object> params = new HashMap<>();
        params.put("orders_id", orderId);
        MPrintPreviewActivity.Companion.launchPreview(this, params, MPrintPreviewActivity.PrintScene.ORDER);
    }

    /** 详情页被子页面 replace 后仍在回退栈里，按 tag 找 */
    private MOrderDetailFragment findDetailFragment() {
        Fragment f = getSupportFragmentManager().findFragmentByTag(MOrderDetailFragment.TAG7);
        return f instanceof MOrderDetailFragment ? (MOrderDetailFragment) f : null;
    }

    private void updateTitle() {
        // At the root page the title is reset and btn2, which only the goods page uses, is hidden.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            tvTitle.setText("订单详情");
            btn2.setVisibility(android.view.View.GONE);
        }
    }

    /**
     * replace plus addToBackStack lets Back restore the previous page. The title is set here,
     * before the transaction commits.
     */
    private void push(Fragment fragment, String title) {
        tvTitle.setText(title);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.order_detail_content, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * 子页面的动作入口：action 为动作码（见 MOrderDetailFragment / MOutStoreFragment 的 ACTION_ 常量），
     * type 为仓库模式，data 为动作所需的数据
     */
    public class ActionHandler {

        /**
         * Each action casts data without checks, and a mismatched type throws ClassCastException.
         * The expected shapes are: maps for payments, status and attachment uploads; any object
         * turned into text with String.valueOf for outbound orders, attachments and messages;
         * order data for goods and invoice; arrays or ship rows for the shipping actions.
         */
        public void handleAction(int action, int type, Object data) {
            switch (action) {
                case MOrderDetailFragment.ACTION_PAY:
                    push(MPayRecordFragment.newInstance((Map<String, String>) data), "收款记录");
                    break;
                case MOrderDetailFragment.ACTION_OUT_STORE:
                    push(MOutStoreFragment.newInstance(String.valueOf(data), type, isUnion), getString(R.string.outbound_order));
                    break;
                case MOrderDetailFragment.ACTION_GOODS:
                    push(MOrderGoodsFragment.newInstance((MOrderDetailResult.MOrderDetailData) data, isUnion), getString(R.string.shangpinqingdan_awi));
                    break;
                case MOutStoreFragment.ACTION_SHIP_GOODS: {
                    // args[0] is an id string and args[1] an optional goods list. A null list
                    // opens the outbound goods page for that id; a list opens the goods page built
                    // from it.
                    Object[] args = (Object[]) data;
                    List<OrderDetailResult.OrderList> goods = (List<OrderDetailResult.OrderList>) args[1];
                    if (goods == null) {
                        push(MOutStoreGoodsFragment.newInstance((String) args[0], type, isUnion), getString(R.string.outbound_order));
                    } else {
                        push(MOrderOutGoodsFragment.newInstanceFromList((String) args[0], goods), getString(R.string.shangpinqingdan_awi));
                    }
                    break;
                }
                case MOutStoreFragment.ACTION_SHIP_DETAIL: {
                    OrderDetailResult.OrderShipsList ships = (OrderDetailResult.OrderShipsList) data;
                    // The ship id comes from the row, and the order id comes from this activity.
                    push(MOrderOutGoodsFragment.newInstance(orderId, ships.getShips_id(), isUnion, wholePriceStatus), getString(R.string.outbound_order));
                    break;
                }
                case MOutStoreFragment.ACTION_PARTIAL_RECEIPT: {
                    // ids[0] and ids[1] are passed in that order, so an array with fewer than two
                    // entries throws.
                    String[] ids = (String[]) data;
                    push(MOrderOutGoodsFragment.newInstanceWithPartial(ids[0], ids[1], isUnion, true, wholePriceStatus), getString(R.string.outbound_order));
                    break;
                }
                case MOutStoreFragment.ACTION_SHIP_CANCEL: {
                    // 出库单行：{订单 id, 出库单 id}，查看该出库单的商品
                    String[] ids = (String[]) data;
                    push(MOrderOutGoodsFragment.newInstance(ids[0], ids[1], isUnion, wholePriceStatus), getString(R.string.outbound_order));
                    break;
                }
                case MOutStoreFragment.ACTION_SHIP_EXTRA: {
                    // 出库单附件：补充上传，以出库单为附件的归属，已有的附件占去可上传的数量（同买家订单详情）
                    Map<String, Object> ships = (Map<String, Object>) data;
                    List<ExtraFileResult.EXtraFile> files = (List<ExtraFileResult.EXtraFile>) ships.get("exs");
                    Intent intent = new Intent(MOrderDetailActivity.this, OrderUploadAttachmentActivity.class);
                    intent.putExtra("order_id", (String) ships.get("id"));
                    // With two existing attachments allowUploadCount is 3; with none it is 5.
                    intent.putExtra("allowUploadCount", 5 - (files == null ? 0 : files.size()));
                    AppConfig.openActivity(intent, MOrderDetailActivity.this);
                    break;
                }
                case 3001: {
                    // 出库单确认收货（先经小程序收货检查），确认后由出库单页提交
                    OrderDetailResult.OrderShipsList ships = (OrderDetailResult.OrderShipsList) data;
                    Fragment page = getSupportFragmentManager().findFragmentById(R.id.order_detail_content);
                    // Acts only while the outbound order page is showing, because that page sends
                    // the confirmation.
                    if (!(page instanceof MOutStoreFragment)) break;
                    OrderRecvConfirmHelper.confirmReceive(MOrderDetailActivity.this, page, ships.getOrders_id(), ships.getShips_id(), () -> {
                        // The dialog opens only after confirmReceive calls back, and only the
                        // CONFIRM tag leads to confirmReceipt for this ship.
                        new ConfirmDialog(MOrderDetailActivity.this, R.style.MyDialog,
                                (tag, result) -> { if (tag == ConfirmDialog.CONFIRM) ((MOutStoreFragment) page).confirmReceipt(ships.getShips_id()); },
                                getString(R.string.querenshouhuo_vch), getString(R.string.querenshou_qos), null, true).show();
                        return null;
                    });
                    break;
                }
                case MOrderDetailFragment.ACTION_STATUS:
                    push(OrderStatusFragment.newInstance((Map<String, String>) data), "订单进度");
                    break;
                case MOrderDetailFragment.ACTION_LOG:
                    // The action data is serialized to JSON with Gson and handed over as the
                    // "data" extra.
                    startActivity(new Intent(MOrderDetailActivity.this, MInboundLogActivity.class).putExtra("data", new Gson().toJson(data)));
                    break;
                case MOrderDetailFragment.ACTION_INVOICE: {
                    MOrderDetailResult.MInvoiceInfo invoice = ((MOrderDetailResult.MOrderDetailData) data).getInvoice();
                    HashMap<String, String> param = new HashMap<>();
                    // When the order has no invoice, the picker starts from type "F".
                    param.put("invoicetype", invoice == null ? "F" : invoice.getInvoice_type());
                    // The picker answers through onActivityResult with this same request code, and
                    // saveInvoice then posts the choice.
                    startActivityForResult(new Intent(MOrderDetailActivity.this, MInvoiceChoiceActivity.class).putExtra("invoiceParam", param), MOrderDetailFragment.ACTION_INVOICE);
                    break;
                }
                case MOrderDetailFragment.ACTION_EXTRA:
                    push(OrderUpdateFragment.newInstance(0, String.valueOf(data)), "附件");
                    break;
                case MOrderDetailFragment.ACTION_ADDRESS:
                    // 收货人从同步到本机的该客户收货地址中选
                    OrderSyncApi.loadAddresses(clientId, 100).subscribe(addresses -> {
                        Intent intent = new Intent(MOrderDetailActivity.this, MReceiveAddrListActivityNew.class);
                        intent.putExtra("type", MReceiveAddrListActivityNew.AddrListMode.Choose);
                        intent.putParcelableArrayListExtra("ADDRLIST", new ArrayList<>(addresses));
                        startActivityForResult(intent, MOrderDetailFragment.ACTION_ADDRESS);
                    });
                    break;
                case MOrderDetailFragment.ACTION_MESSAGE:
                    push(MOrderMessageFragment.newInstance(String.valueOf(data)), "订单留言");
                    break;
                // Unknown action codes are ignored.
                default:
                    break;
            }
        }
    }
}
