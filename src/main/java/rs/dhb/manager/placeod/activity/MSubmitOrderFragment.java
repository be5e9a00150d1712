/*
 * Drives the confirmation step of placing an order or a return for a client from the cart held in
 * MHomeActivity.cartGoodsMap, then sends it to the server or saves it as a pending local order. On
 * creation it loads the client, the client's addresses, the last invoice, the last order's address
 * and shipping method, and the distribution modes, and fills the form as each reply arrives.
 * Freight is worked out in two steps: a free-goods request (tag 2027) fills freeGoodsIds, then a
 * freight request (tag 2016) sends the order total less the free goods' value. Server replies come
 * back through networkSuccess, matched by the integer tag given to
 * ZenviDexNet.doPostWithHandleError. A ReentrantLock marks a freight lookup in progress and is
 * released on each exit path. MOrderValetActivity.isOrder chooses between order mode and return
 * mode throughout.
 */
package rs.dhb.manager.placeod.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.orhanobut.logger.Logger;
import com.rs.dhb.R;
import com.rs.dhb.base.activity.DHBFragment;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.web.js.ResultCallback;
import com.rs.dhb.config.C;
import com.rs.dhb.config.ConfigHelper;
import com.rs.dhb.shoppingcar.model.DistributionMode;
import com.rs.dhb.shoppingcar.model.FreightBean;
import com.rs.dhb.shoppingcar.model.NeedFareGoodsResult;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.rs.dhb.utils.AppUtils;
import com.rs.dhb.utils.CommonUtil;
import com.rs.dhb.utils.OrderSyncApi;
import com.rs.dhb.utils.ResultObserver;
import com.rs.dhb.view.DeliveryTimeDialog;
import com.rs.dhb.view.SendMethodDialog;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.callback.CallbackUtils;
import com.zenvidex.dhbplugin.collection.CollectionUtils;
import com.zenvidex.dhbplugin.date.DateUtils;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.number.NumberFormatUtils;
import com.zenvidex.dhbplugin.text.StringUtils;
import com.zenvidex.dhbplugin.util.DeviceInfo;
import com.zenvidex.dhbplugin.util.PreferenceUtils;
import com.zenvidex.dhbplugin.util.ToastUtil;
import com.zenvidex.dhbplugin.view.ClearEditText;
import com.zenvidex.dhbplugin.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import data.dhb.db.BaseClient;
import data.dhb.db.CommonAddress;
import data.dhb.db.MCartMark;
import data.dhb.db.MOrderLocalBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

import module.app.core.cart.error.CartErrorHelper;
import module.app.core.distribution.presenter.DistributionPresenter;
import app.session.SessionState;
import rs.dhb.manager.Utils.DeviceUtils;
import rs.dhb.manager.Utils.PermissionUtils;
import rs.dhb.manager.home.activity.MHomeActivity;
import rs.dhb.manager.log.DHBCustomExceptionUtils;
import rs.dhb.manager.me.activity.MReceiveAddrListActivityNew;
import rs.dhb.manager.order.activity.MInvoiceChoiceActivity;
import rs.dhb.manager.order.activity.MOrderValetActivity;
import rs.dhb.manager.order.activity.MReturnOrderAddrEditActivity;
import rs.dhb.manager.order.model.GetLastOrderInfoBean;
import rs.dhb.manager.order.model.MLastInvoiceResult;
import rs.dhb.manager.order.model.MOrderDetailResult;
import rs.dhb.manager.order.model.MReturnOrderAddrModel;
import rs.dhb.manager.order.model.MSubmitReturnModel;
import rs.dhb.manager.order.view.DistributionView;
import rs.dhb.manager.placeod.model.MCartOfflineGoodsModel;
import rs.dhb.manager.placeod.model.MCartOfflineOptionsModel;
import rs.dhb.manager.placeod.model.MCheckCartErrorModel;
import rs.dhb.manager.placeod.model.MSubnitItem;

import store.cart.CartCache;

/**
 * Description : 提交订单界面
 */

public class MSubmitOrderFragment extends DHBFragment implements NetworkCallback,
        DistributionView, CartErrorHelper.Callback {

   /**
    * Page name sent with the analytics page-start and page-end events in onResume and onPause.
    */
   private static final String PAGE_NAME = "MSubmitOrderActivity";
   /**
    * Preference keys under which the last chosen shipping method and delivery date are stored.
    */
   private final String sendMethodKey = "str_sendMethod";
   private final String sendTimeKey = "str_sendTime";
   /**
    * CLOSE_DIALOG_RESULT, SEND_TIME_RESULT and SEND_METHOD_RESULT are the positions the dialogs
    * pass to callback. ADDRESS_RESULT and INVOICE_RESULT are matched against the result code, not
    * the request code, in onActivityResult.
    */
   public static final int CLOSE_DIALOG_RESULT = 1;
   public static final int SEND_TIME_RESULT = 2;
   public static final int SEND_METHOD_RESULT = 3;
   public static final int ADDRESS_RESULT = 4;
   public static final int INVOICE_RESULT = 5;
   @BindView(R.id.addod_gds_tax) TextView mAddodGdsTax;
   @BindView(R.id.order_taxes) TextView mOrderTaxes;
   @BindView(R.id.order_total_price) TextView mOrderTotalPrice;
   @BindView(R.id.addod_all_price_price) TextView mRealTotalPrice;
   @BindView(R.id.task_method) TextView taskMethodV;
   @BindView(R.id.task_content) TextView taskContent;
   @BindView(R.id.task_method_layout) RelativeLayout taskMethodLayout;
   @BindView(R.id.work_task_container_layout) LinearLayout srLayout;
   @BindView(R.id.shouru_edt) EditText ssEdt;
   @BindView(R.id.agent_shop) RelativeLayout agentShopLayout;
   @BindView(R.id.btn_layout) LinearLayout mBtnLayout;
   @BindView(R.id.line_communication) RelativeLayout mLineCommunication;
   @BindView(R.id.communication_info) ClearEditText mCommunicationInfo;
   @BindView(R.id.communication_info_title) TextView mCommunicationInfoTitle;
   @BindView(R.id.extra_info) ClearEditText mExtraInfo;
   @BindView(R.id.tv_client_name) TextView mTvClientName;
   @BindView(R.id.tv_pay_method) TextView mTvPayMethod;
   @BindView(R.id.extra_info_title) TextView mExtraInfoTitle;
   @BindView(R.id.delivery_time) TextView mDeliveryTime;
   @BindView(R.id.send_method) TextView mSendMethod;
   @BindView(R.id.delivery_time_txt) TextView deliveryTimeTxt;
   @BindView(R.id.addod_gds_rcv_addr) TextView mAddodGdsRcvAddr;
   @BindView(R.id.addressPersonNameTv) TextView mAddodRcvPersonName;
   @BindView(R.id.addressPersonPhoneTv) TextView mAddodRcvPersonPhone;
   @BindView(R.id.addod_rcv_add) TextView mAddodRcvAdd;
   @BindView(R.id.order_invoice) RelativeLayout mOrderInvoice;
   @BindView(R.id.order_dispatch) RelativeLayout mOrderDispatch;
   @BindView(R.id.order_delivery) RelativeLayout mOrderDelivery;
   @BindView(R.id.tv_list_number) TextView mTvListNumber;
   @BindView(R.id.ll_buy_info) LinearLayout mLlBuyInfo;
   @BindView(R.id.tv_addr_title) TextView mTvAddrTitle;
   @BindView(R.id.ll_list_number) LinearLayout mLlListNumber;
   @BindView(R.id.order_addr) RelativeLayout mOrderAddr;
   @BindView(R.id.maoll) TextView mmlV;
   @BindView(R.id.ll_list) LinearLayout mLlList;
   @BindView(R.id.order_list) RelativeLayout mOrderList;
   @BindView(R.id.img_container) LinearLayout mImgContainer;
   @BindView(R.id.ll_show_more) LinearLayout mLlShowMore;
   @BindView(R.id.addBtn) Button mAddBtn;
   @BindView(R.id.addLocalBtn) Button mAddLocalBtn;
   @BindView(R.id.shoppingcar_f_layout) ScrollView mShoppingcarFLayout;
   @BindView(R.id.rl_taxes) RelativeLayout mRlTaxes;
   @BindView(R.id.rl_freight) RelativeLayout mRlFreight;
   @BindView(R.id.et_freight) EditText mEtFreight;
   @BindView(R.id.iv_freight_edit) TextView mIvFreightEdit;
   @BindView(R.id.rl_fare_un_free_goods) RelativeLayout needFareGoodsListLayout;
   @BindView(R.id.tipsTv) TextView tipsTv;
   @BindView(R.id.feeTipsLl) View feeTipsLl;
   @BindView(R.id.feeTipsTv) TextView feeTipsTv;
   @BindView(R.id.shop_method) TextView shopMethodV;
   @BindView(R.id.shop_method2) TextView shopMethodV2;
    private CartErrorHelper cartErrorHelper;
   private SendMethodDialog sendMethodDialog;
   private DeliveryTimeDialog sendTimeDialog;
   /**
    * Shipping methods the user can pick from. They start as the names listed in the order settings
    * and are replaced by showDistributionItems when the presenter replies. isValidSendMethod
    * accepts a name only if it is in this list.
    */
   private ArrayList<DistributionMode.DistributionItemMode> distributionModes;
   /**
    * Currently chosen shipping method. Its id is sent as distribution_mode_id, and an empty id is
    * sent when this is null.
    */
   private DistributionMode.DistributionItemMode distributionMode;
   /**
    * Local order number passed in when an already saved local order is reopened. It is used only
    * when uuid is also present.
    */
   private String localOrdersNumber;
   /**
    * Id of the saved local order. A non-null value means a stored order is being edited, and
    * deleteLocalOrder removes that record once the server accepts it.
    */
   private String uuid;
   /**
    * Key that groups the cart's goods remarks. It is passed to CartCache.queryMarks and stored
    * with local orders.
    */
   private String markUuid;
   private BaseClient client;
   /**
    * Milliseconds at view creation, used as the suffix of the local order number for orders sent
    * straight to the server.
    */
   private String timestamp;
   private String clientId;
   private String staffId;
   private String orderId;
   /**
    * Delivery address that is shown and submitted. getSelectedAddress fills it lazily from
    * addressList, and the address picker or the last order's address can replace it.
    */
   private CommonAddress address;
   /**
    * Invoice settings keyed by invoicetype, point, invoice_title and similar names.
    * updateInvoiceView replaces null or type F with a map that holds only invoicetype F.
    */
   private HashMap<String, String> invoiceParam;
   /**
    * Client addresses from the local store, plus any received through the addressAddrList
    * broadcast. It is passed to the address picker.
    */
   private ArrayList<CommonAddress> addressList = new ArrayList<>();
   private BroadcastReceiver addressReceiver;
   private double taxRate;
   /**
    * Comma-joined goods ids and quantities in base units, built by buildGoodsIdsAndNums. They are
    * sent with the freight requests and passed to the need-fare goods screen.
    */
   private String goodsIds;
   private String goodsNums;
   private MReturnOrderAddrModel returnAddr;
   /**
    * Remark text keyed by goods id, and by goods id plus _GIFT for gifts. It is filled from the
    * cart marks on each buildCartJson call and never cleared.
    */
   private Map<String, String> remarkMap = new HashMap<>();
   /**
    * Goods ids that the 2027 reply marks as free of freight. Once this list is non-empty,
    * loadFreightFreeGoods skips the request.
    */
   private ArrayList<String> freeGoodsIds = new ArrayList<>();
   /**
    * Serves as a busy flag for freight lookups rather than as a guard around a block. checkAndLock
    * takes it, and the lookup paths release it when they finish, fail, or return early.
    */
   private ReentrantLock lock = new ReentrantLock();
   private String clientName;
   /**
    * False when the pick-up-in-person method is chosen. The address check and address_id are then
    * skipped on submit.
    */
   boolean needAddress = true;

   /**
    * Opens a new date or shipping-method dialog for the tapped row each time. Both dialogs report
    * back through callback, and the method dialog gets the current distributionModes list.
    */
   private void showPickerDialog(int viewId) {
      switch (viewId) {
         case R.id.order_delivery:
            sendTimeDialog = new DeliveryTimeDialog(getContext(), R.style.Translucent_NoTitle, callback, null, 0);
            sendTimeDialog.setAnimation(R.style.dialog_up_anim);
            sendTimeDialog.show();
            break;
         case R.id.order_dispatch:
            sendMethodDialog =
                    new SendMethodDialog(getContext(), R.style.Translucent_NoTitle, callback, distributionModes, 0);
            sendMethodDialog.setAnimation(R.style.dialog_up_anim);
            sendMethodDialog.show();
            break;
      }
   }

   /**
    * Receives choices from the two picker dialogs. The position argument says which dialog
    * answered and what s holds: a date string or a DistributionItemMode.
    */
   private ResultCallback callback = new ResultCallback() {
      @Override public void callBack(int position, Object s) {
         switch (position) {
            case CLOSE_DIALOG_RESULT:
               sendTimeDialog.dismiss();
               break;
            case SEND_TIME_RESULT:
               String result = (String) s;
               // 不能选择今天以前的日期
               boolean flag = DateUtils.compare(result, DateUtils.formatNow("yyyy-MM-dd")) == -1;
               // A date earlier than today (compare gives -1 against today's yyyy-MM-dd) is
               // rejected with a toast. The dialog stays open and nothing is stored.
               if (flag) {
                  ToastUtil.show(getHostActivity(), getString(R.string.jiaohuori_i3o));
               } else {
                  // A null, empty or "ok" result leaves the shown date unchanged, but the dialog
                  // still closes and the raw result is still stored under sendTimeKey.
                  if (result != null && !result.equals("") && !result.equals("ok")) {
                     mDeliveryTime.setText(result);
                  }
                  sendTimeDialog.dismiss();
                  PreferenceUtils.putString(getHostActivity(), sendTimeKey, result);
               }
               break;
            case SEND_METHOD_RESULT:
               // The mode is stored before setSendMethod runs, so the id that setSendMethod saves
               // as default_send_method_id belongs to this new choice.
               distributionMode = (DistributionMode.DistributionItemMode) s;
               setSendMethod(distributionMode.getName());
               break;

         }
      }
   };


    /**
     * 提交订单
     *
     * @param item 提交订单子项
     */
   private void submitOrder(MSubnitItem item, boolean isReturn, boolean isLocal) {
      // buildSubmitItem returns null when a required delivery date is missing; it has already
      // shown its own toast in that case.
      if (item == null) {
         return;
      }
      if (MHomeActivity.cartGoodsMap == null || MHomeActivity.cartGoodsMap.size() == 0) {
         ToastUtil.show(getContext(), getString(R.string.gouwuche_eeo));
         return;
      }
      String url = C.BaseUrl;
//            拼装网络请求参数
      HashMap<String, String> params = new HashMap<String, String>();
      String targetGoodsIds = "0";
      Map<String, String> targetWorkTask = null;
      // In purchase-agent mode, one of the two purchase choices and a work task must be picked.
      // shop_method maps is_passthrough to "1" and shop_method2 to "0". The task map stored as the
      // tag by onActivityResult supplies job_task_id.
      if (AppConfig.isPurchaseAgent()) {
            if (shopMethodV.isSelected() || shopMethodV2.isSelected()) {
            targetGoodsIds =  "0";
            if (shopMethodV.isSelected()) {
               targetGoodsIds =  "1";
            }
            }else {
               ToastUtil.show(getHostActivity(),"请选择是否代购");
               return;
            }
            if (taskMethodV.getTag()==null) {
               ToastUtil.show(getHostActivity(),"请选择工作任务");
               return;
            }else {
               targetWorkTask = (Map<String,String>)taskMethodV.getTag();
            }
      }
      params.put("skey", AppConfig.skey);
      params.put("cart", buildCartJson());
      params.put("client_id", clientId);
      params.put("client_name",clientName);
      params.put("staff_id", staffId);
      params.put("remark", item.getRemark());
      // source_device 用来给后台标识pda
      if ("kaicomK7".equals(DeviceInfo.getManufacturer() + DeviceInfo.getModel())) {
         params.put("source_device", "android_pda");
      } else {
               params.put("source_device", "android");
            }

      // Return mode sends the return contact, phone and address from returnAddr and none of the
      // delivery, invoice or freight fields below.
      if (!MOrderValetActivity.isOrder) {
         params.put("returns_contact", returnAddr.getReturns_contact());
         params.put("returns_phone", returnAddr.getReturns_phone());
         params.put("returns_address", returnAddr.getReturns_address());
      } else {
         // 代表订单界面
                if (needAddress && StringUtils.isEmpty(item.getConsignee_address())) {
                    ToastUtil.show(getContext(), getString(R.string.shouhuodi_yai_check));
                    return;
                }

                // An empty shipping-method text, or text equal to the qingxuanze_l1b string,
                // counts as no method chosen and blocks the submit.
                String text = mSendMethod.getText().toString();
                String checkway =
                        this.getResources().getString(R.string.qingxuanze_l1b);
                if (TextUtils.isEmpty(text) || text.equals(checkway)) {
                    ToastUtil.show(getContext(), getString(R.string.sendmethod_yai_check));
                    return;
                }
         params.put("consignee", item.getConsignee());
         params.put("consignee_contact", item.getConsignee_contact());
         params.put("consignee_phone", item.getConsignee_phone());
         params.put("consignee_address", item.getConsignee_address());
         params.put("register_address", item.getRegister_address());
         params.put("register_tel", item.getRegister_tel());
         params.put("city_id", item.getCity_id());
         // address_id is left out when pick-up is chosen, because needAddress is then false.
         if (needAddress) {
            params.put("address_id", item.getAddress_id());
         }
         params.put("invoice_type", item.getInvoice_type());
         params.put("invoice_email", item.getInvoice_email());
         params.put("delivery_date", item.getDelivery_date());
         params.put("distrib_mode", item.getShips_type());
         params.put("distribution_mode_id", item.getDistribution_mode_id());
         params.put("invoice_title", item.getInvoice_title());
         params.put("invoice_content", item.getInvoice_content());
         params.put("bank", item.getBank());
         params.put("bank_account", item.getBank_account());
         params.put("account_name", item.getAccount_name());
         params.put("taxpayer_number", item.getTaxpayer_number());
         params.put("internal_comtion", item.getInnerCommun());
         params.put("freight", item.getSendFee());

         // Only a real submit sends is_submit_an_order=T. Local saves build the same params
         // without it.
         if (!isLocal) {
            // 提交订单
            params.put("is_submit_an_order", "T");
         }

         if (AppConfig.isPurchaseAgent()) {
            params.put("is_passthrough", targetGoodsIds);
            if (targetWorkTask!=null){
               params.put("job_task_id", targetWorkTask.get("id"));
            }
            params.put("income_with_tax", ssEdt.getText().toString());
         }
      }
      // The local order number is "dh" for orders or "th" for returns, followed by a saved or
      // fresh number. A value that already contains "h" is taken to carry its prefix and is not
      // prefixed again. For example, a stored "123" becomes "dh123", while "dh123" is kept as it
      // is.
      String localOrdersNumber = "";
      String timeStamp = DateUtils.formatNow("yyyyMMddHHmmss");
      try {

         // An edited stored order (uuid set) keeps its own number. Otherwise, a local save uses
         // the current yyyyMMddHHmmss time and a server submit uses the millisecond timestamp from
         // view creation.
         if (uuid != null) {
            if (this.localOrdersNumber != null) {
               if (!this.localOrdersNumber.contains("h")) {
                  localOrdersNumber = (MOrderValetActivity.isOrder ? "dh" : "th") + this.localOrdersNumber;
               } else {
                  localOrdersNumber = this.localOrdersNumber;
               }
            } else {
               localOrdersNumber = "";
            }
         } else {
            if (timestamp != null) {
               if (!timestamp.contains("h")) {
                  localOrdersNumber =
                          (MOrderValetActivity.isOrder ? "dh" : "th") + (isLocal ? timeStamp : timestamp);
               } else {
                  localOrdersNumber = isLocal ? timeStamp : timestamp;
               }
            } else {
               localOrdersNumber = "";
            }
         }
         // Only a number longer than two characters is sent, so an empty number is left out.
         if (localOrdersNumber.length() > 2) {
            params.put("local_orders_number", localOrdersNumber);
         }
      } catch (NullPointerException e) {
         e.printStackTrace();
      }

      if (orderId != null) {
         params.put("orders_id", orderId);
      }
      // The request envelope names the controller in c and the action in a, and carries the JSON
      // of params in val. The action is synReturns in return mode and synOrders otherwise.
      HashMap<String, String> map = new HashMap<>();
      map.put("c", "SynManager");
      if (!MOrderValetActivity.isOrder) {
         map.put("a", "synReturns");
      } else {
         map.put("a", "synOrders");
      }
      map.put("val", JsonUtils.toJson(params));
      LoadingDialog.show(getContext(), getString(R.string.tijiaozhong_u7e));
      // A local save stores the whole envelope, so it can be sent later exactly as built here,
      // along with display fields and the serialized cart.
      if (isLocal) {
         MOrderLocalBean localBean = new MOrderLocalBean();
         localBean.setLocal_orders_number(localOrdersNumber);
         localBean.setAccountId(MHomeActivity.managerSystemInfo.getAccounts_id());
         localBean.setParams(JsonUtils.toJson(map));

         localBean.setReturn(!MOrderValetActivity.isOrder);
         // A fresh UUID is kept in the field, so later saves or deletes from this fragment refer
         // to the same record.
         if (uuid == null) {
            uuid = UUID.randomUUID().toString();
         }
         localBean.setUUID(uuid);
         localBean.setMarkUuid(markUuid);
         localBean.setClientName(client.getClient_name());
         localBean.setOrderGoodsCount("" + MHomeActivity.cartGoodsMap.size());
         localBean.setOrderPrice(mRealTotalPrice.getText().toString());
         localBean.setClientId(clientId);
         localBean.setStatus(getString(R.string.daitongbu_cko));
         localBean.setDate(DateUtils.formatNow("yyyy-MM-dd HH:mm:ss"));
         localBean.setOrderName(timeStamp);
         // Complex map-key serialization makes Gson write the cart map as an array of key and
         // value pairs when keys are not plain strings.
         String jsonString = new GsonBuilder().enableComplexMapKeySerialization().create().toJson(MHomeActivity.cartGoodsMap);
         localBean.setCartOfflineGoodsMap(jsonString);
         saveLocalOrder(localBean, timeStamp);
      } else {
         // The reply comes back to networkSuccess under tag 411.
         ZenviDexNet.doPostWithHandleError(this, url, 411, map);
      }
   }

   /**
    * Sends the Android back key event (keycode 4) through a shell input command instead of calling
    * onBackPressed. IOException from exec is only printed.
    */
   private void sendBackKey() {
      Runtime runtime = Runtime.getRuntime();
      try {
         runtime.exec("input keyevent 4");
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * Builds a mode from a saved or server-given name and id. It never returns null, even when both
    * strings are null.
    */
   private DistributionMode.DistributionItemMode createDistributionMode(String defaultSendMethod,
                                                                        String defaultSendMethodId) {
      DistributionMode.DistributionItemMode mode = new DistributionMode.DistributionItemMode();
      mode.setName(defaultSendMethod);
      mode.setId(defaultSendMethodId);
      return mode;
   }

   /**
    * Return address values come from the manager's global order settings, not from the client.
    */
   private MReturnOrderAddrModel buildReturnAddrModel() {
      String contact = MHomeActivity.managerSystemInfo.getOrder_set().getReturns_contact();
      String phone = MHomeActivity.managerSystemInfo.getOrder_set().getReturns_phone();
      String addr = MHomeActivity.managerSystemInfo.getOrder_set().getReturns_address();
      MReturnOrderAddrModel model = new MReturnOrderAddrModel();
      model.setReturns_contact(contact);
      model.setReturns_phone(phone);
      model.setReturns_address(addr);
      return model;
   }

   /**
    * Asks the server for freight (tag 2016) on the order total less the value of the freight-free
    * goods. On a phone-number-free path it only releases the lock when offline; otherwise the lock
    * is released by the 2016 reply or by networkFailure.
    */
   private void requestFreight(ArrayList<String> freeCost) {
      // Resetting to "0" first fires the freight TextWatcher, so the shown total drops the old
      // freight while the request is pending.
      mEtFreight.setText("0");
      String sendMethodCode = mSendMethod.getText().toString();
      // Two shipping-method names are turned into the server codes kd and hy; any other name is
      // sent as its display text.
      if ("快递".equals(mSendMethod.getText().toString())) {
         sendMethodCode = "kd";
      } else if ("物流货运".equals(mSendMethod.getText().toString())) {
         sendMethodCode = "hy";
      }
      if (!ZenviDexNet.checkNetworkState(getContext())) {
         if (lock.isLocked()) {
            lock.unlock();
         }
         return;
      }
      String finalSendMethodCode = sendMethodCode;
      // The free-goods value is computed on an io thread because it walks the whole cart. The
      // request itself is built on the main thread, since it reads views.
      Observable.create(new ObservableOnSubscribe<String>() {
         @Override
         public void subscribe(@NonNull ObservableEmitter<String> emitter) {
            emitter.onNext(calcGoodsTotalPrice(freeCost));
         }
      })
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new ResultObserver<String>() {
                 @Override
                 public void onNext(String freePrice) {
                    String url = C.BaseUrl;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("skey", AppConfig.skey);
                    map.put("client_id", clientId);
                    map.put("city_id", getSelectedAddress() == null ?
                            "" : getSelectedAddress().getCity_id());
                    map.put("distrib_mode", finalSendMethodCode);
                    map.put("distribution_mode_id", getDistributionModeId());
                    // For example, a subtotal of 100 with a visible "+6" tax gives 106; with a
                    // free-goods value of "60.0" the total sent is 46.0.
                    double totalMoney =
                            getTotalPrice() - NumberFormatUtils.toDouble(freePrice).doubleValue();
                    map.put("total_orders_price", String.valueOf(totalMoney));
                    map.put("goods_id", goodsIds);
                    map.put("goods_num", goodsNums);
                    HashMap<String, String> newmap = new HashMap<>();
                    newmap.put("c", "OrderManager");
                    newmap.put("a", "getFreight");
                    newmap.put("val", JsonUtils.toJson(map));
                    ZenviDexNet.doPostWithHandleError(MSubmitOrderFragment.this, url, 2016, newmap);
                 }

                 @Override
                 public void onError(@NonNull Throwable e) {
                    e.printStackTrace();
                 }
              });
   }

   /**
    * Return mode hides delivery date, shipping method, invoice and buyer info and relabels the
    * button and remark title. Order mode shows them, and shows the delivery date only when the app
    * settings enable it.
    */
   private void updateLayoutByMode() {
      if (!MOrderValetActivity.isOrder) {
         // 退货
         mAddBtn.setText(getString(R.string.tijiaotui_dts));
         mExtraInfoTitle.setText(getString(R.string.tuihuobeizhu_w0c));
         mOrderDelivery.setVisibility(View.GONE);
         mOrderDispatch.setVisibility(View.GONE);
         mOrderInvoice.setVisibility(View.GONE);
         mLlBuyInfo.setVisibility(View.GONE);
      } else {
         mAddBtn.setText(getString(R.string.tijiaodingdan_woh));
         mExtraInfoTitle.setText(getString(R.string.dingdanbeizhu_de4));
         // 正常下单
         mOrderInvoice.setVisibility(View.VISIBLE);
         mOrderDispatch.setVisibility(View.VISIBLE);
         mLlBuyInfo.setVisibility(View.VISIBLE);
         if (AppUtils.isDeliveryDateEnabled()) {
            mOrderDelivery.setVisibility(View.VISIBLE);
         } else {
            mOrderDelivery.setVisibility(View.GONE);
         }
      }
   }

   /**
    * 已加锁时解锁并返回 true，否则尝试加锁并返回 false
    */
   private boolean checkAndLock() {
      // When the lock is already held, a lookup is assumed to be in progress: the call releases it
      // and tells the caller to give up. A second trigger during a lookup therefore cancels the
      // guard rather than queuing behind it.
      if (lock.isLocked()) {
         lock.unlock();
         return true;
      }
      try {
         // The result of tryLock is not checked, so the caller goes on even if the lock was not
         // taken within 5 seconds.
         lock.tryLock(5, TimeUnit.SECONDS);
      } catch (InterruptedException e) {
         e.printStackTrace();
      }
      return false;
   }

   private void setSendMethod(String name) {
      // If a freight lookup is in progress, the new method is not applied, and the earlier text
      // and saved defaults stay as they were.
      if (checkAndLock()) return;
      mSendMethod.setText(name);
      // The free-goods lookup started here releases the lock taken just above.
      loadFreightFreeGoods();
      PreferenceUtils.putString(getContext(), "default_send_method", name);
      // Both the name and the id are saved, so restoreDefaultSendMethod can rebuild the same mode
      // next time.
      PreferenceUtils.putString(getContext(), "default_send_method_id", getDistributionModeId());

      if (sendMethodDialog != null && sendMethodDialog.isShowing()) {
         sendMethodDialog.dismiss();
      }
      PreferenceUtils.putString(getHostActivity(), sendMethodKey, name);
      // Choosing pick-up hides the address row and turns off the address requirement on submit.
      updateAddrVisibility(name);
   }

   /**
    * Redraws the address before the lookup, because loadFreightFreeGoods reads the shown address
    * text and the selected address id.
    */
   private void refreshFreight() {
      updateAddressView();//更新收货地址
      loadFreightFreeGoods();
   }

   /**
    * Turns each delivery name in the order settings into a mode with an empty id. Missing settings
    * or any exception give an empty list.
    */
   private ArrayList<DistributionMode.DistributionItemMode> loadDeliveryModes() {

      ArrayList<DistributionMode.DistributionItemMode> modes =
              new ArrayList<DistributionMode.DistributionItemMode>();

      try {
         List<String> delivery =
                 MHomeActivity.managerSystemInfo.getOrder_set().getDelivery();
         if (delivery != null && delivery.size() > 0) {
            for (String item : delivery) {
               DistributionMode.DistributionItemMode mode = new DistributionMode.DistributionItemMode();
               mode.setName(item);
               mode.setId("");
               modes.add(mode);
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return modes;
   }

   /**
    * Finds the stored local order by uuid and deletes the first match. Failures of the query or
    * the delete are ignored.
    */
   private void deleteLocalOrder() {
      OrderSyncApi.query(MOrderLocalBean.class, new String[]{"uuid"}, uuid)
              .subscribe(new ResultObserver<List<MOrderLocalBean>>() {
                 @Override
                 public void onNext(@NonNull List<MOrderLocalBean> result) {
                    if (result != null && result.size() > 0) {
                       OrderSyncApi.delete(result.get(0))
                               .subscribe(new ResultObserver<Boolean>() {
                                  @Override
                                  public void onNext(@NonNull Boolean aBoolean) {
                                     Logger.e(getString(R.string.shanchuchenggong_g82));
                                  }

                                  @Override
                                  public void onError(@NonNull Throwable e) {

                                  }
                               });
                    }
                 }

                 @Override
                 public void onError(@NonNull Throwable e) {

                 }
              });
   }

   /**
    * 获取收货地址
    *
    * @param addressId 地址 id
    * @return 收货地址
    */
   private String getConsigneeAddress(String addressId) {
      // With an address id, the shown text is used, which updateAddressView builds as area plus
      // detail. Without one, only the selected address's detail is used, or "" if none exists.
      if (!TextUtils.isEmpty(addressId)) {
         return mAddodGdsRcvAddr.getText().toString();
      } else {
         return getSelectedAddress() != null? getSelectedAddress().getAddress_detail(): "";
      }
   }

    /**
     * 从待选地址中选择符合条件的`address`
     * @return 选中的`address`
     */
   private CommonAddress getSelectedAddress() {
      // As a side effect, the first call caches its choice in address. The address marked
      // is_default "T" wins, otherwise the first entry. For example, [A (F), B (T)] picks B, and
      // later calls return B even if the list changes.
      if (address != null) {
         return address;
      } else if (addressList != null && addressList.size() > 0) {
          for (CommonAddress item : addressList) {
              // does exist a default address item?
              if ("T".equals(item.getIs_default())) {
                  address = item;
                  return item;
              }
          }
          // 否则， 返回那个第一个的
          address = addressList.get(0);
          return address;
      } else {
         return null;
      }
   }

   private String getDistributionModeId() {
      String distributionModeId = "";
      if (distributionMode != null) {
         distributionModeId = distributionMode.getId();
      }

      return distributionModeId;
   }

   /**
    * 构建提交订单的 json
    *
    * @return json
    */
   private String buildCartJson() {
      // Each option of each cart goods becomes one JSON object. A goods with a base-unit line and
      // a middle-unit line gives two entries with the same goods_id.
      List<Map<String, String>> list = new ArrayList<Map<String, String>>();
      // Remarks saved for this client and mark group override earlier entries in remarkMap with
      // the same key.
      List<MCartMark> marks = CartCache.queryMarks(clientId, null, markUuid);
      if (!CollectionUtils.isEmpty(marks)) {
         for (MCartMark item : marks) {
            remarkMap.put(item.goodsId, item.content);
         }
      }
      for (String key : MHomeActivity.cartGoodsMap.keySet()) {
         MCartOfflineGoodsModel cartGoods = MHomeActivity.cartGoodsMap.get(key);
         for (MCartOfflineOptionsModel options : cartGoods.optionsList) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("price_id", options.price_id);
            params.put("goods_id", cartGoods.goods_id);
            params.put("number", options.options_count); //数量
            params.put("units", options.units);     //单位
            params.put("gift_number", options.zsNum);  //赠送数量
            params.put("gift_units", options.zsUnit);  //赠送单位
            // remarkMap is looked up by the cart map's key. For these remarks to match, that key
            // has to be the goods id.
            params.put("remark", remarkMap.get(key));
            params.put("gift_remark", remarkMap.get(key + "_GIFT"));

            // A special price of -1 means none was set. The price checked depends on the option's
            // unit, and update_price is left out when it is -1.
            if ("middle_units".equals(options.units)) {
               if (options.specialMiddlePrice != -1) {
                  params.put("update_price", String.valueOf(options.specialMiddlePrice));
               }
            } else if ("container_units".equals(options.units)) {
               if (options.specialBigPrice != -1) {
                  params.put("update_price", String.valueOf(options.specialBigPrice));
               }
            } else if (options.specialPrice != -1) {
               params.put("update_price", String.valueOf(options.specialPrice));
            }

            list.add(params);
         }
      }
      Gson gson = new Gson();
      return gson.toJson(list);
   }

   /**
    * Returns comma-joined ids and quantities in base units. A goods with 2 base units and 1 middle
    * unit at rate 6 counts 8. A gift of 1 base unit on the middle line adds its id again and "1.0"
    * before the goods' "8.0", giving ids "A,A" and nums "1.0,8.0".
    */
   private String[] buildGoodsIdsAndNums() {
      StringBuilder goodsIssBuilder = new StringBuilder();
      StringBuilder goodsNumsBuilder = new StringBuilder();
      for (String gidKey : MHomeActivity.cartGoodsMap.keySet()) {
         MCartOfflineGoodsModel imodel = MHomeActivity.cartGoodsMap.get(gidKey);
         if (imodel == null) continue;
         goodsIssBuilder.append(imodel.goods_id);
         goodsIssBuilder.append(",");
         double choseProdCount = 0;
         for (MCartOfflineOptionsModel model : imodel.optionsList) {
            if ("base_units".equals(model.units)) {
               choseProdCount += NumberFormatUtils.toDouble(model.options_count);
            } else if ("middle_units".equals(model.units)) {
               choseProdCount += (NumberFormatUtils.toDouble(model.options_count)) * (NumberFormatUtils
                       .toDouble(imodel.base2middle_unit_rate));
            } else {
               choseProdCount += (NumberFormatUtils.toDouble(model.options_count)) * (NumberFormatUtils
                       .toDouble(imodel.conversion_number));
            }

            // Each gift line adds another id entry and its own quantity entry, so the two lists
            // keep the same number of elements.
            if (!StringUtils.isEmpty(model.zsNum)) {
               goodsIssBuilder.append(imodel.goods_id);
               goodsIssBuilder.append(",");
               double zsCount = 0;
               if ("base_units".equals(model.zsUnit)) {
                  zsCount = (NumberFormatUtils.toDouble(model.zsNum));
               } else if ("middle_units".equals(model.zsUnit)) {
                  zsCount = (NumberFormatUtils.toDouble(model.zsNum)) * (NumberFormatUtils
                          .toDouble(imodel.base2middle_unit_rate));
               } else {
                  zsCount = (NumberFormatUtils.toDouble(model.zsNum)) * (NumberFormatUtils
                          .toDouble(imodel.conversion_number));
               }
               goodsNumsBuilder.append(zsCount + 0);
               goodsNumsBuilder.append(",");
            }
         }
         goodsNumsBuilder.append(choseProdCount);
         goodsNumsBuilder.append(",");
      }
      // Removes the trailing comma. With an empty cart both builders are empty and
      // deleteCharAt(-1) throws; the callers run this inside Observable.create, so the error
      // reaches their onError.
      goodsIssBuilder.deleteCharAt(goodsIssBuilder.length() - 1);
      goodsNumsBuilder.deleteCharAt(goodsNumsBuilder.length() - 1);
      return new String[]{goodsIssBuilder.toString(), goodsNumsBuilder.toString()};
   }

   /**
    * Adds up the value of the options whose goods id is in freeCost, turning middle and container
    * counts into base units. A special price replaces chosen_price when it is not -1. For example,
    * 2 middle units at rate 6 with chosen_price 5 add 5 × 12 = 60.
    */
   private String calcGoodsTotalPrice(ArrayList<String> freeCost) {
      double totalPrice = 0;
      for (String gidKey : MHomeActivity.cartGoodsMap.keySet()) {
         MCartOfflineGoodsModel imodel = MHomeActivity.cartGoodsMap.get(gidKey);
         if (imodel == null) continue;
         for (MCartOfflineOptionsModel model : imodel.optionsList) {
            if (freeCost.contains(imodel.goods_id)) {
               if ("base_units".equals(model.units)) {
                  double modelPrice =
                          model.specialPrice != -1 ? model.specialPrice : model.chosen_price;
                  totalPrice += modelPrice * NumberFormatUtils.toDouble(model.options_count);
               } else if ("middle_units".equals(model.units)) {
                  double modelPrice =
                          model.specialMiddlePrice != -1 ? model.specialMiddlePrice
                                  : model.chosen_price;
                  totalPrice += (modelPrice) * ((NumberFormatUtils.toDouble(model.options_count))
                          * (NumberFormatUtils.toDouble(imodel.base2middle_unit_rate)));
               } else {
                  double modelPrice =
                          model.specialBigPrice != -1 ? model.specialBigPrice : model.chosen_price;
                  totalPrice += (modelPrice) * ((NumberFormatUtils.toDouble(model.options_count))
                          * (NumberFormatUtils.toDouble(imodel.conversion_number)));
               }
            }
         }
      }
      return String.valueOf(totalPrice);
   }

   /**
    * Arguments are read back by initData. uuid and local_orders_number are set only when a stored
    * local order is reopened.
    */
   public static MSubmitOrderFragment newInstance(String clientID, String clientName, String staffId, String orderId, String uuid, String markUuid,
                                                  String localOrdersNumber) {
      MSubmitOrderFragment fragment = new MSubmitOrderFragment();
      Bundle bundle = new Bundle();
      bundle.putString("clientID", clientID);
      bundle.putString("staff_id", staffId);
      bundle.putString("uuid", uuid);
      bundle.putString("mark_uuid", markUuid);
      bundle.putString("orderId", orderId);
      bundle.putString("local_orders_number", localOrdersNumber);
      bundle.putString("client_name",clientName);
      fragment.setArguments(bundle);
      return fragment;
   }

   /**
    * 构造发票
    *
    * @return 发票信息
    */
   private HashMap<String, String> buildInvoiceMap(MOrderDetailResult.MInvoiceInfo newItem) {
      // Type F keeps only the type. P adds the title, content, email, taxpayer number and the
      // plain-invoice point. Any other type is treated as Z and adds the bank and registration
      // fields with the added-tax point. The point is "" when no order settings exist.
      HashMap<String, String> invMap = new HashMap<String, String>();
      if ("F".equals(newItem.getInvoice_type())) {
         invMap.put("invoicetype", "F");
      } else if ("P".equals(newItem.getInvoice_type())) {
         // 普票
         String plainPoint = MHomeActivity.managerSystemInfo.getOrder_set() != null ?
                 MHomeActivity.managerSystemInfo.getOrder_set().getPlain_invoice_point() : "";
         invMap.put("taxpayer_number", newItem.getTaxpayer_number());
         invMap.put("invoice_title", newItem.getInvoice_title());
         invMap.put("invoice_content", newItem.getInvoice_content());
         invMap.put("invoice_email", newItem.getInvoice_email());
         invMap.put("invoicetype", "P");
         invMap.put("point", plainPoint);
      } else {
         // 专票
         String zHtPoint = MHomeActivity.managerSystemInfo.getOrder_set() != null ?
                 MHomeActivity.managerSystemInfo.getOrder_set().getAdded_tax_invoice_point() : "";
         invMap.put("invoice_content", newItem.getInvoice_content());
         invMap.put("invoice_title", newItem.getInvoice_title());
         invMap.put("bank", newItem.getBank());
         invMap.put("bank_account", newItem.getBank_account());
         invMap.put("taxpayer_number", newItem.getTaxpayer_number());
         invMap.put("invoicetype", "Z");
         invMap.put("point", zHtPoint);
         invMap.put("register_tel", newItem.getRegister_tel());
         invMap.put("register_address", newItem.getRegister_address());
         invMap.put("invoice_email", newItem.getInvoice_email());
      }
      return invMap;
   }

   /**
    * Skipped without the addressSubmit permission on ClientManager. The reply (tag 2041) may fill
    * in the address and shipping method from the client's last order.
    */
   private void requestLastOrderInfo() {
      if (!PermissionUtils.hasPermission(SessionState.getAllPermissions(), "addressSubmit", "ClientManager")) {
         return;
      }
      LoadingDialog.show(getContext(), "");
      String url = C.BaseUrl;
      Map<String, String> params = new HashMap<>();
      params.put("skey", AppConfig.skey);
      params.put("client_id", clientId);

      Map<String, String> map = new HashMap<>();
      map.put("c", "SynManager");
      map.put("a", "getLastOrderInfo");
      map.put("val", JsonUtils.toJson(params));
      ZenviDexNet.doPostWithHandleError(this, url, 2041, map);
   }

   /**
    * Skipped when both invoice kinds are disabled. The reply (tag 591) fills invoiceParam from the
    * client's last invoice.
    */
   private void requestLastInvoice() {
      if (MInvoiceChoiceActivity.isPlainInvoiceDisabled() && MInvoiceChoiceActivity.isTaxInvoiceDisabled()) {
         return;
      }
      LoadingDialog.show(getContext(), "");
      String url = C.BaseUrl;
      Map<String, String> params = new HashMap<>();
      params.put("skey", AppConfig.skey);
      params.put("client_id", clientId);

      Map<String, String> map = new HashMap<>();
      map.put("c", "SynManager");
      map.put("a", "getLastOrderInvoice");
      map.put("val", JsonUtils.toJson(params));
      ZenviDexNet.doPostWithHandleError(this, url, 591, map);
   }

   /**
    * @return 总价
    */
   private double getTotalPrice() {
      // Subtotal plus tax, leaving out freight. The tax text is parsed after its first character,
      // which strips the "+" that updateInvoiceView writes.
      double tax = 0;
      if (mOrderTaxes.getText() != null) {
         if (mOrderTaxes.getVisibility() == View.VISIBLE) {
            tax = StringUtils.parseDouble((mOrderTaxes.getText().toString()).substring(1));
         }
      }
      return StringUtils.getDouble(mOrderTotalPrice, false) + tax;
   }


   /**
    * @return 提交订单内容
    */
   private MSubnitItem buildSubmitItem() {
      // The null check also fills address as a side effect, so address.getAddress_id() is safe on
      // the non-null branch.
      String addressId = getSelectedAddress() == null ? "" : address.getAddress_id();
      MSubnitItem pendingItem = new MSubnitItem();
      pendingItem.setInvoice_type(invoiceParam == null ? "F" : invoiceParam.get("invoicetype"));
      // Blocks only in order mode, and only when the settings turn the delivery date on and make
      // it required, and the field is empty or shows the unselected text.
      if (MHomeActivity.managerSystemInfo.getOrder_set().getDelivery_date().equals("T")
              && MHomeActivity.managerSystemInfo.getOrder_set().getDelivery_date_option().equals("required")
              && (StringUtils.isEmpty(mDeliveryTime.getText().toString())
              || getString(R.string.qingxuanze_l1b).equals(mDeliveryTime.getText().toString()))
              && MOrderValetActivity.isOrder) {
         ToastUtil.show(getContext(), getString(R.string.qingxuanze_hrx));
         return null;
      }
      pendingItem.setDelivery_date(mDeliveryTime.getText().toString());
      // With no address, the client's name and area id stand in for the consignee and city.
      pendingItem.setConsignee(address == null ?
              (client == null ? "" : client.getClient_name()) : address.getConsignee());
      pendingItem.setConsignee_contact(mAddodRcvPersonName.getText().toString());
      pendingItem.setConsignee_phone(mAddodRcvPersonPhone.getText().toString());
      pendingItem.setConsignee_address(getConsigneeAddress(addressId));
      pendingItem.setCity_id(address == null ?
              (client == null ? "" : client.getArea_id()) : address.getCity_id());
      pendingItem.setAddress_id(addressId);
      pendingItem.setRemark(mExtraInfo.getText().toString());
      pendingItem.setShips_type(mSendMethod.getText().toString());
      pendingItem.setDistribution_mode_id(getDistributionModeId());
      pendingItem.setInvoice_title(invoiceParam == null ? "" : invoiceParam.get("invoice_title"));
      pendingItem.setInvoice_content(invoiceParam == null ? "" :
              invoiceParam.get("invoice_content"));
      pendingItem.setInvoice_email(invoiceParam == null ? "" : invoiceParam.get("invoice_email"));
      pendingItem.setBank(invoiceParam == null ? "" : invoiceParam.get("bank"));
      pendingItem.setBank_account(invoiceParam == null ? "" : invoiceParam.get("bank_account"));
      pendingItem.setTaxpayer_number(invoiceParam == null ?
              "" : invoiceParam.get("taxpayer_number"));
      pendingItem.setRegister_address(invoiceParam == null ? "" :
              invoiceParam.get("register_address"));
      pendingItem.setRegister_tel(invoiceParam == null ? "" : invoiceParam.get("register_tel"));
      pendingItem.setSendFee(mEtFreight.getText().toString());
      pendingItem.setInnerCommun(mCommunicationInfo.getText().toString());
      return pendingItem;
   }

   /**
    * Addresses added on another screen arrive through the addressAddrList broadcast and are
    * appended without a redraw. The receiver is unregistered in onDestroyView.
    */
   private void registerAddressReceiver() {
      addressReceiver = new BroadcastReceiver() {
         @Override
         public void onReceive(Context context, Intent intent) {
            CommonAddress newItem = intent.getParcelableExtra("address");
            addressList.add(newItem);
         }
      };
      getContext().registerReceiver(addressReceiver, new IntentFilter("addressAddrList"));
   }

   /**
    * 界面初始化
    */
   private void initViews() {
      // The free-goods list needs both a shipping method and an address, so it refuses while
      // either row still shows the literal 请选择.
      needFareGoodsListLayout.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if ("请选择".equals(mSendMethod.getText().toString())
                    || "请选择".equals(mAddodGdsRcvAddr.getText().toString())) {
               ToastUtil.show(getContext(), getString(R.string.order_no_fare_goods_tip));
               return;
            }
            Intent intent = new Intent(getHostActivity(),
                    MNeedFareGoodsListActivity.class);
            intent.putExtra("address_id", (getSelectedAddress() == null) ? "" : getSelectedAddress().getAddress_id());
            intent.putExtra("distrib_mode", mSendMethod.getText().toString());
            intent.putExtra("total_orders_price", String.valueOf(getTotalPrice()));
            intent.putExtra("goods_id", goodsIds);
            intent.putExtra("goods_num", goodsNums);
            intent.putExtra("client_id", clientId);
            AppConfig.openActivity(intent, getHostActivity());
         }
      });

      // Runs only after the client has loaded, so client is non-null here and in the later steps
      // that read it.
      mTvClientName.setText(client.getClient_name());
      mTvPayMethod.setText(client.getClearing_form());

      updateLayoutByMode();
      updateGoodsCount();
      // 根据首选项还原配送方式
      restoreDefaultSendMethod();
      showGoodsPictures();
      if (!MOrderValetActivity.isOrder) {
         updateAddressView();
      }


      // Invoice and freight handling exist only in order mode. Returns carry no invoice and no
      // freight.
      if (MOrderValetActivity.isOrder) {
      updateInvoiceView();
      // 代表订单
      setupFreightListeners();
      }
      observeTotalPrice();
   }

    /**
     * Exact, case-sensitive match against the names in distributionModes. An empty name or an
     * empty list gives false.
     */
    private boolean isValidSendMethod(String defaultSendMethod) {
        try {
            if (TextUtils.isEmpty(defaultSendMethod) ||
                    distributionModes == null || distributionModes.size() <= 0) {
                return false;
            }

            for (DistributionMode.DistributionItemMode item : distributionModes) {
                String name = item.getName();
                if (TextUtils.isEmpty(name)) continue;

                // default send method
                if (defaultSendMethod.equals(name)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

   /**
    * Only a failed result that lists goods is applied back to the cart.
    */
   private void handleReturnErrors(MSubmitReturnModel.DataBean data) {
      try {
         if (!data.is_success() && data.getList() != null && data.getList().size() > 0) {
            applyMinOrderInfo(data.getList());
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * The client loads asynchronously, so initViews runs only when it arrives. On failure the form
    * stays unfilled and only a toast is shown.
    */
   private void initData() {
      Bundle arg = getArguments();
      clientId = arg.getString("clientID");
      staffId = arg.getString("staff_id");
      uuid = arg.getString("uuid");
      markUuid = arg.getString("mark_uuid");
      orderId = arg.getString("orderId");
      localOrdersNumber = arg.getString("local_orders_number");
      clientName =arg.getString("client_name");
      LoadingDialog.show(getContext(), "");
      // AutoDispose ties the subscription to the fragment's lifecycle, so a late reply after
      // destruction is dropped instead of touching dead views.
      OrderSyncApi.loadClient(clientId)
              .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
              .subscribe(new io.reactivex.rxjava3.core.Observer<BaseClient>() {
                 @Override
                 public void onSubscribe(io.reactivex.rxjava3.disposables.Disposable d) {
                 }

                 @Override
                 public void onNext(@NonNull BaseClient baseClient) {
                    client = baseClient;
                    initViews();
                    LoadingDialog.dismiss();
                 }

                 @Override
                 public void onError(@NonNull Throwable e) {
                    ToastUtil.show(getContext(), getString(R.string.jiazaishibai_gds));
                    LoadingDialog.dismiss();
                 }

                 @Override
                 public void onComplete() {
                 }
              });
      // Addresses are loaded only for orders, up to 100 of them, and the address view is redrawn
      // when they arrive.
      if (MOrderValetActivity.isOrder) {
         // 获取地址信息
         OrderSyncApi.loadAddresses(clientId, 100)
                 .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                 .subscribe(new io.reactivex.rxjava3.core.Observer<List<CommonAddress>>() {
                    @Override
                    public void onSubscribe(io.reactivex.rxjava3.disposables.Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull List<CommonAddress> addressList1) {
                       addressList.addAll(addressList1);
                       updateAddressView();//更新收货地址
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                 });
      }
      registerAddressReceiver();
      setupAgentView();
      // When orders are split, the freight row is hidden.
      if (ConfigHelper.needOrderSplit()) {
         mRlFreight.setVisibility(View.GONE);
      }
   }

   /**
    * The loading dialog opens on subscribe and closes on success or error. On success the host
    * switches to page 8 with the local number, the total and the client name.
    */
   private void saveLocalOrder(MOrderLocalBean localBean, String timeStamp) {
      OrderSyncApi.save(localBean).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
         @Override
         public void onSubscribe(@NonNull Disposable d) {
            LoadingDialog.show(getContext(), "");
         }

         @Override
         public void onNext(@NonNull Boolean isSuccess) {
            if (isSuccess) {
               LoadingDialog.dismiss();
               ((MCartActivity) getHostActivity()).pageSwitcher.showPage(8, 0, new String[]{
                       timeStamp, mRealTotalPrice.getText().toString(), client.getClient_name()});
            }
         }

         @Override
         public void onError(@NonNull Throwable e) {
            LoadingDialog.dismiss();
            ToastUtil.show(getContext(), getString(R.string.baocunshibai_fhv));
         }

         @Override
         public void onComplete() {

         }
      });
   }

   /**
    * 应用最新的地址信息
    * @param serverAddress addr
    */
   private void applyLastAddress(GetLastOrderInfoBean.ServerRetAddress serverAddress) {
      // The server address replaces the current one only when it has a consignee phone.
      // refreshFreight runs in either case.
      if (!TextUtils.isEmpty(serverAddress.getConsignee_phone())) {
         address = new CommonAddress();
         address.setContact(serverAddress.getConsignee_contact());
         address.setPhone(serverAddress.getConsignee_phone());
         address.setAddress(serverAddress.getCity_name());
         address.setAddress_detail(serverAddress.getConsignee_address());
         address.setCity_id(serverAddress.getCity_id());
         address.setConsignee(serverAddress.getConsignee());
         address.setAddress_id(serverAddress.getAddress_id());
      }
      refreshFreight();
   }

   /**
    * 更新收货地址 视图
    */
   private void updateAddressView() {
      // Return mode always shows the return address from the settings. Order mode shows the
      // selected address, or the add prompt when there is none.
      if (!MOrderValetActivity.isOrder) {
         mAddodRcvAdd.setVisibility(View.GONE);
         mTvAddrTitle.setText(getString(R.string.tuihuodizhi_f3s));
         returnAddr = buildReturnAddrModel();
         updateReturnAddrView();
      } else {


         CommonAddress item = getSelectedAddress();
         if (item != null) {
            mAddodRcvAdd.setVisibility(View.GONE);
            mAddodRcvPersonName.setVisibility(View.VISIBLE);
            mAddodRcvPersonPhone.setVisibility(View.VISIBLE);
            mAddodGdsRcvAddr.setVisibility(View.VISIBLE);
            mAddodRcvPersonName.setText(item.getContact());
            mAddodRcvPersonPhone.setText(item.getPhone());
            mAddodGdsRcvAddr.setText(item.getAddress() + item.getAddress_detail());
            mAddodGdsRcvAddr.setTag(item.getAddress_detail());
         } else {
            mAddodRcvAdd.setVisibility(View.VISIBLE);
            mAddodRcvPersonName.setVisibility(View.GONE);
            mAddodRcvPersonPhone.setVisibility(View.GONE);
            mAddodGdsRcvAddr.setVisibility(View.GONE);
         }
      }

   }

   /**
    * 添加运费监听
    */
   private void setupFreightListeners() {
      // Any freight edit, typed or set by a reply, recomputes the total.
      mEtFreight.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {

         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {

         }

         @Override
         public void afterTextChanged(Editable s) {
            updateTotalPrice();
         }
      });
      mIvFreightEdit.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            requestFreight(freeGoodsIds);
         }
      });
      // Takes the lock for the first free-goods lookup. loadFreightFreeGoods releases it, and
      // loadFreeGoods only recomputes the goods ids and counts.
      if (checkAndLock()) return;
      loadFreightFreeGoods();
      loadFreeGoods();
   }

   /**
    * Shows the number of kinds and the total quantity counted from the cart, rounded without
    * trailing zeros. The update is skipped if the fragment has been detached.
    */
   private void updateGoodsCount() {
      OrderSyncApi.countGoods(MHomeActivity.cartGoodsMap)
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new ResultObserver<double[]>() {
                 @Override
                 public void onNext(@NonNull double[] arr) {
                    if (getContext() == null) return;
                    mTvListNumber.setText(getString(R.string.gong_djc) + CommonUtil.roundBySystemNoZeroEnd("" + arr[0]) + "种商品 " + CommonUtil.roundBySystemNoZeroEnd("" + arr[1]) + getString(R.string.ge_e3c));
                 }

                 @Override
                 public void onError(@NonNull Throwable e) {
                    e.printStackTrace();
                 }
              });
   }

   /**
    * Fills goodsIds and goodsNums off the main thread. Both branches hide the need-fare goods row.
    */
   private void loadFreeGoods() {
      Observable.create(new ObservableOnSubscribe<String[]>() {
         @Override
         public void subscribe(@NonNull ObservableEmitter<String[]> emitter) {
            emitter.onNext(buildGoodsIdsAndNums());
         }
      }).subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new ResultObserver<String[]>() {
                 @Override
                 public void onNext(String[] ids_nums) {
                    goodsIds = ids_nums[0];
                    goodsNums = ids_nums[1];
                    if ("".equals(goodsIds)) {
                       needFareGoodsListLayout.setVisibility(View.GONE);
                    } else {
                       needFareGoodsListLayout.setVisibility(View.GONE);
                    }
                 }

                 @Override
                 public void onError(@NonNull Throwable e) {
                    if (lock.isLocked()) {
                       lock.unlock();
                    }
                    e.printStackTrace();
                 }
              });

   }

   private void showGoodsPictures() {

      // 初始化布局
      List<MCartOfflineGoodsModel> list = new ArrayList<>();
      list.addAll(MHomeActivity.cartGoodsMap.values());
      float dimen8 = CommonUtil.getDimens(R.dimen.dimen_8_dip);
      // Number of pictures that fit across the screen. For example, with a width of 1440, margins
      // of 60, a gap of 24 and a picture of 312: (1440 − 120 + 24) / 336 = 4.
      int viewCount = (int) ((int) (AppConfig.screenWidth - CommonUtil.getDimens(R.dimen.dimen_20_dip) * 2 + dimen8)
              / (CommonUtil.getDimens(R.dimen.dimen_104_dip) + dimen8));
      int pictureWidth = CommonUtil.getDimens(R.dimen.dimen_104_dip);
      int pictureHeight = pictureWidth;
      ViewGroup.LayoutParams imageNew = new ViewGroup.LayoutParams(pictureWidth, pictureHeight);
      // 两个商品分割之间的间距
      ViewGroup.LayoutParams imageMarginLayoutParams = new ViewGroup.LayoutParams(CommonUtil.getDimens(R.dimen.dimen_8_dip), pictureHeight);
      mImgContainer.removeAllViews();
      // With 4 slots, carts of 3 or more goods other than exactly 4 show the first 3 pictures, and
      // the show-more row keeps its default visibility. Carts of 0–2 goods, or exactly 4, show
      // every picture and hide the show-more row.
      if (list.size() >= viewCount - 1 && list.size() != viewCount) {
         for (int i = 0; i < viewCount - 1; i++) {
            SimpleDraweeView image = new SimpleDraweeView(getContext());
            image.setLayoutParams(imageNew);

            if (StringUtils.isEmpty(list.get(i).goods_picture)) {
               image.setImageResource(R.drawable.invalid);
            } else {
               image.setImageURI(Uri.parse(list.get(i).goods_picture));

            }
            mImgContainer.addView(image);
            View marginView = new View(getContext());
            marginView.setLayoutParams(imageMarginLayoutParams);
            marginView.setBackgroundColor(getResources().getColor(R.color.white));
            mImgContainer.addView(marginView);
         }
      } else {
         for (int i = 0; i < list.size(); i++) {
            SimpleDraweeView image = new SimpleDraweeView(getContext());
            image.setLayoutParams(imageNew);

            if (StringUtils.isEmpty(list.get(i).goods_picture)) {
               image.setImageResource(R.drawable.invalid2);
            } else {
               image.setImageURI(Uri.parse(list.get(i).goods_picture));
            }
            mImgContainer.addView(image);
            View marginView = new View(getContext());
            marginView.setLayoutParams(imageMarginLayoutParams);
            marginView.setBackgroundColor(getResources().getColor(R.color.white));
            mLlShowMore.setVisibility(View.GONE);
            mImgContainer.addView(marginView);

         }
      }

   }

   private void setupAgentView() {
      // 代购模式
      if (AppConfig.isPurchaseAgent()) {
         agentShopLayout.setVisibility(View.VISIBLE);
         taskMethodLayout.setVisibility(View.VISIBLE);
         srLayout.setVisibility(View.VISIBLE);
         // Income is capped at 10 characters. Each edit recomputes the markup as (income − real
         // total) / real total. For example, 120 against 100 gives 20%, and a zero total gives
         // Infinity or NaN from double division.
         ssEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
         ssEdt.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override public void afterTextChanged(Editable s) {
               if (s!=null&&!StringUtils.isEmpty(s.toString())){
                  double rate = (NumberFormatUtils.toDouble(s.toString())-NumberFormatUtils.toDouble(mRealTotalPrice.getText().toString()))/NumberFormatUtils.toDouble(mRealTotalPrice.getText().toString());
                  mmlV.setText(NumberFormatUtils.round(rate*100,2)+"%");
               }
            }
         });
      }

      // The purchase-agent mode and the expected-delivery setting both relabel the delivery date
      // row.
      if (AppConfig.isPurchaseAgent() || AppConfig.useExpectedDelivery()) {
         deliveryTimeTxt.setText(getString(R.string.qiwangdaohuo));
      }

   }

   /**
    * Writes the server's minimum-order and availability flags into the matching cart options,
    * found by goods id and price id. It changes the shared MHomeActivity.cartGoodsMap on an io
    * thread.
    */
   private void applyMinOrderInfo(List<MSubmitReturnModel.DataBean.ListBean> list) throws Exception {
      LoadingDialog.show(getContext(), "");
      Observable.create(new ObservableOnSubscribe<Boolean>() {
         @Override
         public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
            Boolean res = true;

            for (MSubmitReturnModel.DataBean.ListBean listBean : list) {
               List<MSubmitReturnModel.DataBean.ListBean.OptionDataBean> optionDataBeans
                       = listBean.getOption_data();

               for (MSubmitReturnModel.DataBean.ListBean.OptionDataBean optiondataBean : optionDataBeans) {//遍历商品
                  MCartOfflineGoodsModel container =
                          MHomeActivity.cartGoodsMap.get(optiondataBean.getGoods_id());

                  // Goods the server names that are not in the cart are skipped. res turns false
                  // as soon as any option is updated.
                  if (container != null) {
                     for (MCartOfflineOptionsModel options : container.optionsList) {
                        if (options != null
                                && options.price_id.equals(optiondataBean.getPrice_id())) {
                           options.min_ok = optiondataBean.getMin_ok();
                           container.min_order = listBean.getMin_order();
                           options.available_ok = optiondataBean.getAvailable_ok();
                           options.available_number = optiondataBean.getAvailable_number();
                           res = false;
                        }
                     }
                  }
               }
            }
            emitter.onNext(res);
            emitter.onComplete();
         }
      })
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new ResultObserver<Boolean>() {
                 @Override
                 public void onNext(@NonNull Boolean aBoolean) {
                    LoadingDialog.dismiss();
                    aBoolean.booleanValue();
                 }

                 @Override
                 public void onError(@NonNull Throwable e) {
                    LoadingDialog.dismiss();
                    ToastUtil.show(getContext(), getString(R.string.jiazaishibai_gds));
                 }
              });
   }

   /**
    * Real total = subtotal + freight + tax when the tax row is visible. For example, 100 + 10 +
    * "+6" gives 116.
    */
   private void updateTotalPrice() {
      /*包含发票费用*/
      double inv = mOrderTaxes.getText() != null ?
              (mOrderTaxes.getVisibility() == View.VISIBLE ?
                      StringUtils.parseDouble((mOrderTaxes.getText().toString()).substring(1)) :
                      0) : 0;

      double total =
              StringUtils.getDouble(mOrderTotalPrice, false) +
                      StringUtils.getDouble(mEtFreight, true) + inv;
      mRealTotalPrice.setText(CommonUtil.roundPriceBySystem(total));
   }

   /**
    * A null contact hides the name, and a null address hides the address. A null phone hides the
    * phone but shows the name row again.
    */
   private void updateReturnAddrView() {
      if (returnAddr.getReturns_contact() == null) {
         mAddodRcvPersonName.setVisibility(View.GONE);
      } else {
         mAddodRcvPersonName.setText(returnAddr.getReturns_contact());

      }
      String returns_address = returnAddr.getReturns_address();
      if (returns_address == null) {
         mAddodGdsRcvAddr.setVisibility(View.GONE);
      } else {
         mAddodGdsRcvAddr.setVisibility(View.VISIBLE);
         mAddodGdsRcvAddr.setText(returns_address);
      }
      if (returnAddr.getReturns_phone() == null) {
         mAddodRcvPersonName.setVisibility(View.VISIBLE);
         mAddodRcvPersonPhone.setVisibility(View.GONE);
      } else {
         mAddodRcvPersonPhone.setVisibility(View.VISIBLE);
         mAddodRcvPersonPhone.setText(returnAddr.getReturns_phone());
      }
      mAddodGdsRcvAddr.setTag(returns_address);
   }

   /**
    * 更新地址的可见性
    */
   private void updateAddrVisibility(String name) {
      // Only the exact literal 上门自取 turns off the address. Any other method name turns it back on.
      if ("上门自取".equals(name)) {
         mOrderAddr.setVisibility(View.GONE);
         needAddress = false;
      } else {
         mOrderAddr.setVisibility(View.VISIBLE);
         needAddress = true;
      }
   }

   /**
    * 还原默认提货方式
    */
   private void restoreDefaultSendMethod() {
      // The rebuilt mode is always stored, even when its name is not valid. The text and address
      // visibility are applied only for a valid name.
      DistributionMode.DistributionItemMode defaultMode = createDistributionMode(
              PreferenceUtils.getString(getContext(), "default_send_method"),
              PreferenceUtils.getString(getContext(), "default_send_method_id")
      );
      distributionMode = defaultMode;
      if (distributionMode != null) {
         String sendName = distributionMode.getName();
         if (!StringUtils.isEmpty(sendName) && isValidSendMethod(sendName)) {
            mSendMethod.setText(sendName);
            updateAddrVisibility(sendName);
         }
      }
   }

   /**
    * Return mode shows the goods sum as the final total. Order mode shows it as the subtotal, and
    * updateTotalPrice then adds freight and tax.
    */
   private void observeTotalPrice() {
      OrderSyncApi.sumPrice(MHomeActivity.cartGoodsMap)
              .subscribe(new ResultObserver<Double>() {
                 @Override public void onNext(@NonNull Double price) {
                    if (!MOrderValetActivity.isOrder) {
                       mRealTotalPrice.setText(CommonUtil.roundPriceBySystem(price.doubleValue()));
                    } else {
                       mOrderTotalPrice.setText(CommonUtil.roundPriceBySystem(price.doubleValue()));
                       updateTotalPrice();
                    }
                 }

                 @Override public void onError(@NonNull Throwable e) {
                    e.printStackTrace();
                 }
              });
   }

   /**
    * The free-freight notice is shown only when the reply has text, and hidden otherwise.
    */
   private void showFreightNotice(FreightBean.Freight data) {
      String notice = data.getNotice();
      if (!TextUtils.isEmpty(notice)) {
         feeTipsLl.setVisibility(View.VISIBLE);
         feeTipsTv.setText(notice);
      } else {
         feeTipsLl.setVisibility(View.GONE);
      }
   }

   /**
    * Setting the text fires the freight TextWatcher in order mode, which refreshes the total.
    */
   private void setFreight(Double freight) {
      mEtFreight.setText(CommonUtil.roundPriceBySystem(freight.doubleValue()));
   }

   /**
    * The presenter's list replaces the one from the settings. The last-order lookup follows, so
    * its shipping method is checked against this list. The same lookup also runs after
    * onDistributionItemsFailed.
    */
   @Override
   public void showDistributionItems(ArrayList<DistributionMode.DistributionItemMode> items) {
      this.distributionModes = items;
      requestLastOrderInfo();
   }

   @Override
   public void onBack() {
      if (getHostActivity() != null) getHostActivity().onBackPressed();
   }

   /**
    * Fetches the freight-free goods (tag 2027) for the current address and method. Every early
    * return and every failure releases the lock, and a successful request leaves it for the 2027
    * reply to release.
    */
   protected void loadFreightFreeGoods() {
      if (!ZenviDexNet.checkNetworkState(getContext())) {
         if (lock.isLocked()) {
            lock.unlock();
         }
         return;
      }
      // No request is made while the address still shows the literal 请选择.
      if ("请选择".equals(mAddodGdsRcvAddr.getText().toString())) {
         if (lock.isLocked()) {
            lock.unlock();
         }
         return;
      }
      // Once the free-goods ids are known they are not fetched again, so this returns without a
      // request and frees the lock taken by the caller.
      if (freeGoodsIds.size() > 0) {
         if ("".equals(goodsIds)) {
            needFareGoodsListLayout.setVisibility(View.GONE);
         } else {
            needFareGoodsListLayout.setVisibility(View.GONE);
         }
         if (lock.isLocked()) {
            lock.unlock();
         }
         return;
      }
      // The loading dialog opened here is not closed in this method.
      LoadingDialog.show(getHostActivity(), getString(R.string.loading));
      Observable.create(new ObservableOnSubscribe<String[]>() {
         @Override
         public void subscribe(@NonNull ObservableEmitter<String[]> emitter) {
            emitter.onNext(buildGoodsIdsAndNums());
         }
      }).subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new ResultObserver<String[]>() {
                 @Override
                 public void onNext(String[] ids_nums) {
                    goodsIds = ids_nums[0];
                    goodsNums = ids_nums[1];
                    if ("".equals(goodsIds)) {
                       needFareGoodsListLayout.setVisibility(View.GONE);
                    } else {
                       needFareGoodsListLayout.setVisibility(View.GONE);
                    }
                    String url = C.BaseUrl;
                    HashMap<String, String> map = new HashMap<>();
                    map.put("skey", AppConfig.skey);
                    map.put("client_id", clientId);
                    // source_device is always "android" here, unlike submitOrder, which can send
                    // another value.
                    map.put("address_id", getSelectedAddress() != null ? getSelectedAddress().getAddress_id() : "");
                    map.put("distrib_mode", mSendMethod.getText().toString());
                    map.put("distribution_mode_id", getDistributionModeId());
                    map.put("source_device", "android");
                    map.put("goods_id", goodsIds);
                    HashMap<String, String> newmap = new HashMap<>();
                    newmap.put("c", "OrderManager");
                    newmap.put("a", "getFreightFreeGoods");
                    newmap.put("val", JsonUtils.toJson(map));
                    ZenviDexNet.doPostWithHandleError(MSubmitOrderFragment.this, url, 2027, newmap);
                 }

                 @Override
                 public void onError(@NonNull Throwable e) {
                    if (lock.isLocked()) {
                       lock.unlock();
                    }
                    e.printStackTrace();
                 }
              });
   }

   @Override
   public void onDistributionItemsFailed(Object message) {
      requestLastOrderInfo();
   }

   /**
    * Freight and free-goods failures release the lock, so the next change of address, invoice or
    * method can start a lookup again.
    */
   @Override
   public void networkFailure(int what, Object tag) {
      switch (what) {
         case 2016:
            if (lock.isLocked()) {
               lock.unlock();
            }
            break;
         case 2027:
            if (lock.isLocked()) {
               lock.unlock();
            }
            break;
         default:
            break;
      }
   }

   @Override
   public void networkSuccess(int what, Object tag) {
      switch (what) {
         // Tag 591 is the last invoice: it is stored, the invoice row and total are redrawn, and a
         // free-goods lookup starts. An empty or unparsable reply changes nothing.
         case 591:
            try {
               if (!StringUtils.isEmpty(tag.toString())) {
                  MLastInvoiceResult localInvoice =
                          JsonUtils.fromJsonOrNull(tag.toString(), MLastInvoiceResult.class);
                  if (localInvoice != null && localInvoice.getData() != null) {
                     invoiceParam = buildInvoiceMap(localInvoice.getData());
                     updateInvoiceView();
                     updateTotalPrice();
                     loadFreightFreeGoods();
                  }
               }
               return;
            } catch (Exception e) {
               e.printStackTrace();
            }
            return;
         // Tag 2016 is the freight reply. The freight is written to the field, and the notice is
         // refreshed only when free is above zero. The lock is released unless parsing throws.
         case 2016:
            try {
               FreightBean bean = JsonUtils.fromJsonOrNull(tag.toString(), FreightBean.class);
               if (bean == null) {
                  if (lock.isLocked()) {
                     lock.unlock();
                  }
                  return;
               }
               FreightBean.Freight data = bean.getData();
               if (data != null) {
                  Double freight = data.getFreight();
                  if (data.getFree() > 0) {
                     showFreightNotice(data);
                     setFreight(freight);
                  } else {
                     setFreight(freight);
                  }
               }
               if (lock.isLocked()) {
                  lock.unlock();
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
            return;
         // Tag 411 is the submit reply. Order mode checks the result and return mode reads
         // returns_num and discount_total. If neither part returned or threw, the same reply is
         // then also parsed as a freight reply.
         case 411:
            try {
               if (MOrderValetActivity.isOrder) {
                  MSubmitReturnModel info =
                          JsonUtils.fromJsonOrNull(tag.toString(), MSubmitReturnModel.class);
                  if (info == null || info.getData() == null) {
                     //获取返回的自定义异常错误
                     String message = getString(R.string.tijiaoshibai_d9h);
                     try {
                        JSONObject json = new JSONObject(tag.toString());
                        message = json.getString("message");
                     } catch (JSONException e) {
                        e.printStackTrace();
                     }
                     if (message != null) {
                        ToastUtil.show(getContext(), message);
                     }
                     return;
                  }

                  MSubmitReturnModel.DataBean data = info.getData();

                  // Code 4012 with custom_type app_manager_submit_order carries per-goods cart
                  // errors: they are shown in the error dialog and the limits are written back to
                  // the cart.
                  if (info.getCode().equals("4012")) {
                     try {
                        JSONObject tagJsonObject = new JSONObject(tag.toString());
                        JSONObject dataJsonObject = tagJsonObject.getJSONObject("data");
                        if (dataJsonObject.getString("custom_type").equals("app_manager_submit_order")) {
                           ArrayList<MCheckCartErrorModel> errorModels = (ArrayList<MCheckCartErrorModel>)
                                   JSON.parseArray(dataJsonObject.getString("messages"), MCheckCartErrorModel.class);
                           cartErrorHelper.showErrors(errorModels);
                           handleReturnErrors(data);
                           return;
                        }
                     } catch (JSONException e) {
                        e.printStackTrace();
                     }
                  }
                  // When isEnough is false, a toast is shown and the order page stays open;
                  // otherwise the local copy is deleted and the host switches to page 8 with the
                  // count, the discounted total and the client name.
                  if (data.isEnough()) {
                     String orderCount = String.valueOf(data.getOrders_num());
                     String totalPrice = String.valueOf(data.getDiscount_total());

                     deleteLocalOrder();
                     ((MCartActivity) getHostActivity()).pageSwitcher
                             .showPage(8, 0,
                                     new String[]{orderCount, totalPrice, client.getClient_name()});
                  } else {
                     ToastUtil.show(getHostActivity(), getString(R.string.yucunkuan_d3b));
                  }
               } else {
                  // Returns delete the local copy only when one exists, which is when uuid is set.
                  DHBCustomExceptionUtils.INSTANCE.reportSynReturns();
                  try {
                     JSONObject json = new JSONObject(tag.toString());
                     JSONObject dataJson = json.getJSONObject("data");
                     String orderCount = dataJson.getString("returns_num");
                     String totalPrice = dataJson.getString("discount_total");
                     if (orderCount != null && totalPrice != null) {
                        if (uuid != null) {
                           deleteLocalOrder();
                        }
                        ((MCartActivity) getHostActivity()).pageSwitcher
                                .showPage(8, 0,
                                        new String[]{orderCount, totalPrice,client.getClient_name()});
                     }
                  } catch (JSONException e) {
                     e.printStackTrace();
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
               return;
            }
            // 随后按运费结果解析
            try {
               FreightBean bean = JsonUtils.fromJsonOrNull(tag.toString(), FreightBean.class);
               if (bean == null) {
                  if (lock.isLocked()) {
                     lock.unlock();
                  }
                  return;
               }
               FreightBean.Freight data = bean.getData();

               if (data != null) {
                  Double freight = data.getFreight();
                  if (data.getFree() > 0) {
                     showFreightNotice(data);
                     setFreight(freight);
                  } else {
                     setFreight(freight);
                  }
               }

               if (lock.isLocked()) {
                  lock.unlock();
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
            return;
         // Tag 2027 rebuilds freeGoodsIds from scratch, so a failed parse leaves it empty. The
         // lock is released whatever happened.
         case 2027:
            try {
               NeedFareGoodsResult fareResult =
                       JsonUtils.fromJsonOrNull(tag.toString(), NeedFareGoodsResult.class);
               freeGoodsIds = new ArrayList<>();
               if (fareResult != null && fareResult.getData() != null) {
                  for (NeedFareGoodsResult.DataBean.ChargeGoodsBean bean : fareResult.getData()
                          .getFreeGoods()) {
                     freeGoodsIds.add(bean.getGoods_id());
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
            if (lock.isLocked()) {
               lock.unlock();
            }
            return;
         // Tag 2041 is the last order: its address is applied, and its shipping method is reused
         // when it names a current mode. setSendMethod then goes through checkAndLock like a user
         // choice.
         case 2041:
            try {
               if (!StringUtils.isEmpty(tag.toString())) {
                  GetLastOrderInfoBean bean = JsonUtils.fromJsonOrNull(tag.toString(), GetLastOrderInfoBean.class);
                  if (bean != null && bean.getData() != null) {
                     GetLastOrderInfoBean.ServerRetAddress serverAddress = bean.getData().getAddress();
                     if (serverAddress != null) {
                        applyLastAddress(serverAddress);
                     }
                     String lastDistribMode = bean.getData().getDistrib_mode();
                     String lastDistribId = bean.getData().getDistribution_mode_id();
                     if (!TextUtils.isEmpty(lastDistribMode)
                             && isValidSendMethod(lastDistribMode)) {
                        DistributionMode.DistributionItemMode mDistribMode =
                                createDistributionMode(lastDistribMode, lastDistribId);
                        distributionMode = mDistribMode;
                        // 自动设定为上次选择的发货方式
                        setSendMethod(lastDistribMode);
                     }
                  }
               }
               return;
            } catch (Exception e) {
               e.printStackTrace();
            }
            return;
      }
   }

   /**
    * ADDRESS_RESULT and INVOICE_RESULT are checked against resultCode, because both pickers are
    * started with request code 0. Request codes 999 and 1001 belong to the work task picker and
    * the return address editor.
    */
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if (resultCode == ADDRESS_RESULT) {
         if (data == null || data.getParcelableExtra("addressmodel") == null) {
            return;
         }

         // If a freight lookup is in progress, the new address is dropped and the lock is
         // released.
         if (checkAndLock()) return;

         address = data.getParcelableExtra("addressmodel");
         refreshFreight();
      }
      if (resultCode == INVOICE_RESULT) {
         if (data == null || data.getSerializableExtra("invoiceParam") == null) return;

         if (checkAndLock()) return;

         // Applying the invoice changes the tax, so the total is redrawn before freight-free goods
         // are fetched again.
         invoiceParam = (HashMap<String, String>) data.getSerializableExtra("invoiceParam");
         updateInvoiceView();
         updateTotalPrice();
         loadFreightFreeGoods();
      }

      // The work task is shown as job and task numbers, then the name and an optional bill name.
      // Its id and tax flag are kept in the view's tag for submitOrder.
      if (requestCode == 999 && resultCode == Activity.RESULT_OK) {

         StringBuilder sb = new StringBuilder();
         sb.append(data.getStringExtra("job_no"));
         sb.append( "        ");
         sb.append(data.getStringExtra("task_no"));
         sb.append( "\n");
         sb.append(data.getStringExtra("job_task_name"));
         if (!StringUtils.isEmpty(data.getStringExtra("bill_name"))){
            sb.append( "\n");
            sb.append(data.getStringExtra("bill_name"));
         }

         taskMethodV.setText("");
         taskContent.setVisibility(View.VISIBLE);
         taskContent.setText(sb.toString());
         HashMap<String, String> hashMap = new HashMap<>();
         hashMap.put("id",data.getStringExtra("job_task_id"));
         hashMap.put("tax",data.getStringExtra("has_income_with_tax"));
         taskMethodV.setTag(hashMap);
      }

      // The edited return address replaces returnAddr and is redrawn, and it is sent on the next
      // return submit.
      if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
         returnAddr = (MReturnOrderAddrModel)
                 data.getSerializableExtra("COMMON_RESULT_KEY_COMMON_MANNGER_ADDR_ITEM");
         updateReturnAddrView();
      }

   }

   /**
    * Order of steps: the timestamp and the settings' delivery modes are set before initData, so
    * initViews and submitOrder can use them. The invoice and distribution requests start after the
    * views are bound, since their replies update them.
    */
   @Nullable @Override
   public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                            @Nullable Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fgm_m_submit_od, null);
      ButterKnife.bind(this, view);

      timestamp = String.valueOf(System.currentTimeMillis());
      distributionModes = loadDeliveryModes();
      initData();
      requestLastInvoice();
      new DistributionPresenter(
              this,  getHostActivity(),
              clientId
      ).load();
      // Created after the requests start but before any submit, whose 4012 reply uses it.
      cartErrorHelper = new CartErrorHelper(getContext(), this);
      return view;
   }

   /**
    * Pairs with registerAddressReceiver in initData, which runs on every onCreateView.
    */
   @Override
   public void onDestroyView() {
      super.onDestroyView();
      getContext().unregisterReceiver(addressReceiver);
   }

   @Override
   public void onPause() {
      super.onPause();
      MobclickAgent.onPageEnd(PAGE_NAME);
   }

   @Override
   public void onResume() {
      super.onResume();
      MobclickAgent.onPageStart(PAGE_NAME);
   }

   @OnClick({ R.id.addBtn, R.id.addLocalBtn, R.id.ll_list, R.id.order_addr,
           R.id.order_delivery, R.id.order_dispatch, R.id.order_invoice,
           R.id.order_list, R.id.shop_method, R.id.shop_method2,
           R.id.task_method_layout})
   public void onViewClicked(View view) {
      Intent intent;
      switch (view.getId()) {
            // The two purchase choices act as radio buttons; submitOrder requires one of them to
            // be selected.
            case R.id.shop_method:
               shopMethodV2.setSelected(false);
               shopMethodV.setSelected(true);
               break;
         case R.id.shop_method2:
               shopMethodV.setSelected(false);
               shopMethodV2.setSelected(true);
               break;
         // The current task id, if any, is passed so the picker can show it; the result returns
         // under request code 999.
         case R.id.task_method_layout:
            intent = new Intent(getContext(), MWorkTaskChoiseActivity.class);
            if (taskMethodV.getTag()!=null){
               Map<String, String> maps = (Map<String, String>) taskMethodV.getTag();
               intent.putExtra("job_task_id",  maps.get("id"));
            }
            intent.putExtra("client_id",  clientId);
            AppConfig.startActivityForResult(intent,this,999);
            break;
         case R.id.order_invoice:
            intent = new Intent(getHostActivity(), MInvoiceChoiceActivity.class);
            intent.putExtra("type", "");
            intent.putExtra("invoiceParam", invoiceParam);
            intent.putExtra("baseClient", client);
            intent.putExtra("client_id", clientId);
            startActivityForResult(intent, 0);
            break;
         case R.id.order_delivery:
            showPickerDialog(R.id.order_delivery);
            break;
         case R.id.order_dispatch:
            showPickerDialog(R.id.order_dispatch);
            break;
         // Returns edit the single return address. Orders open the address list in choose mode
         // with the loaded addresses, and the picked address comes back as ADDRESS_RESULT.
         case R.id.order_addr:
            if (!MOrderValetActivity.isOrder) {
               MReturnOrderAddrEditActivity.startForEdit(this, returnAddr);
            } else {
            /* 进入地址列表界面*/
               intent = (new Intent(getHostActivity(), MReceiveAddrListActivityNew.class));
               intent.putExtra("type", MReceiveAddrListActivityNew.AddrListMode.Choose);
               intent.putExtra("client_id", clientId);
               intent.putParcelableArrayListExtra("ADDRLIST", addressList);
               startActivityForResult(intent, 0);
            }
            break;
         // Both buttons ignore fast double taps. addLocalBtn saves the order on the device and
         // addBtn sends it to the server.
         case R.id.addLocalBtn:
            if (DeviceUtils.isFastDoubleClick()) {
               break;
            }
            submitOrder(buildSubmitItem(), !MOrderValetActivity.isOrder, true);
            break;
         case R.id.addBtn:
            if (DeviceUtils.isFastDoubleClick()) {
               break;
            }
            submitOrder(buildSubmitItem(), !MOrderValetActivity.isOrder, false);
            break;
         // Both list rows leave this page by sending the back key.
         case R.id.order_list:
         case R.id.ll_list:
            sendBackKey();
            break;
         default:
            break;
      }
   }

   /**
    * Type P or Z shows its point as a percentage, and the tax is the subtotal × point / 100. For
    * example, point 6 on 100 shows +6.
    */
   public void updateInvoiceView() {
      if (invoiceParam == null || "F".equals(invoiceParam.get("invoicetype"))) {
         invoiceParam = new HashMap<>();
         invoiceParam.put("invoicetype", "F");
         mAddodGdsTax.setText(getString(R.string.buxuyao_m25));
         mRlTaxes.setVisibility(View.GONE);
         taxRate = 0;
      } else {
         String strTax = null;
         if (invoiceParam.get("invoicetype").equals("F")) {
            strTax = getString(R.string.buxuyao_m25);
            taxRate = 0;
         } else if (invoiceParam.get("invoicetype").equals("P")) {
            strTax = getString(R.string.putongfa_e3o) + invoiceParam.get("point") + "%)";
            taxRate = NumberFormatUtils.toDouble(invoiceParam.get("point")) / 100.0;
         } else if (invoiceParam.get("invoicetype").equals("Z")) {
            strTax = getString(R.string.zengzhishui_mht) + invoiceParam.get("point") + "%)";
            taxRate = NumberFormatUtils.toDouble(invoiceParam.get("point")) / 100.0;
         }
         mAddodGdsTax.setText(strTax);
         mOrderTaxes.setText("+" + CommonUtil.roundPriceBySystem(StringUtils.getDouble(mOrderTotalPrice, true) * taxRate));
         mRlTaxes.setVisibility(View.VISIBLE);
      }

   }

   /**
    * Permission and exception callbacks are handed to the shared CallbackUtils handlers. Network
    * exceptions are reported there as failures.
    */
   @Override
   public void permissionDenied(JSONObject object, int code, String permission, String message) {
      CallbackUtils.handlePermissionDenied(this, object, code, permission, message);
   }

   @Override
   public void networkException(int what, Object tag, Exception e) {
      CallbackUtils.notifyNetworkFailure(this, what, tag, e);
   }

}
