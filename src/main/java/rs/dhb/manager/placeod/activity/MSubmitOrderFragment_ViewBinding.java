/*
 * Binds MSubmitOrderFragment's views by id from the root view, and wires eleven clickable views to
 * the fragment's single onViewClicked, which receives the clicked view. Each clickable view is
 * also kept in a field here so unbind can remove its listener. unbind nulls every bound field on
 * the fragment, then detaches the listeners and drops the kept views. Calling unbind twice throws.
 */
package rs.dhb.manager.placeod.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.rs.dhb.R;
import com.zenvidex.dhbplugin.view.ClearEditText;

public class MSubmitOrderFragment_ViewBinding implements Unbinder {
  /**
   * This is null after unbind, which is how a second unbind is detected.
   */
  private MSubmitOrderFragment target;

  /**
   * These fields are kept only so unbind can detach the listener set on each view; the same holds
   * for the ten fields below.
   */
  private View viewAddBtn;
  private View viewAddLocalBtn;
  private View viewLlList;
  private View viewOrderAddr;
  private View viewOrderDelivery;
  private View viewOrderDispatch;
  private View viewOrderInvoice;
  private View viewOrderList;
  private View viewShopMethod;
  private View viewShopMethod2;
  private View viewTaskMethodLayout;

  /**
   * Every lookup and listener call touches views, so the binding is meant to be built on the main
   * thread.
   */
  @UiThread
  public MSubmitOrderFragment_ViewBinding(final MSubmitOrderFragment target, View source) {
    this.target = target;

    // This is a scratch reference reused for each clickable view. The view is looked up once, cast
    // into its field and remembered for unbind.
    View view;
    // findRequiredViewAsType throws when the id is absent or the view is not of the given type,
    // and the quoted field name goes into the message.
    target.mAddodGdsTax = Utils.findRequiredViewAsType(source, R.id.addod_gds_tax, "field 'mAddodGdsTax'", TextView.class);
    target.mOrderTaxes = Utils.findRequiredViewAsType(source, R.id.order_taxes, "field 'mOrderTaxes'", TextView.class);
    target.mOrderTotalPrice = Utils.findRequiredViewAsType(source, R.id.order_total_price, "field 'mOrderTotalPrice'", TextView.class);
    target.mRealTotalPrice = Utils.findRequiredViewAsType(source, R.id.addod_all_price_price, "field 'mRealTotalPrice'", TextView.class);
    target.taskMethodV = Utils.findRequiredViewAsType(source, R.id.task_method, "field 'taskMethodV'", TextView.class);
    target.taskContent = Utils.findRequiredViewAsType(source, R.id.task_content, "field 'taskContent'", TextView.class);
    // Lookup and cast are split so the same View object can also take the listener. The
    // description names both the field and onViewClicked for error messages.
    view = Utils.findRequiredView(source, R.id.task_method_layout, "field 'taskMethodLayout' and method 'onViewClicked'");
    target.taskMethodLayout = Utils.castView(view, R.id.task_method_layout, "field 'taskMethodLayout' and method 'onViewClicked'", RelativeLayout.class);
    viewTaskMethodLayout = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until shortly after the first
    // is handled, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view reaches the same onViewClicked, with itself as the argument.
        target.onViewClicked(p0);
      }
    });
    // The plain fields from here on get no listener; they are found and type-checked only.
    target.srLayout = Utils.findRequiredViewAsType(source, R.id.work_task_container_layout, "field 'srLayout'", LinearLayout.class);
    target.ssEdt = Utils.findRequiredViewAsType(source, R.id.shouru_edt, "field 'ssEdt'", EditText.class);
    target.agentShopLayout = Utils.findRequiredViewAsType(source, R.id.agent_shop, "field 'agentShopLayout'", RelativeLayout.class);
    target.mBtnLayout = Utils.findRequiredViewAsType(source, R.id.btn_layout, "field 'mBtnLayout'", LinearLayout.class);
    target.mLineCommunication = Utils.findRequiredViewAsType(source, R.id.line_communication, "field 'mLineCommunication'", RelativeLayout.class);
    // The view at communication_info must be a ClearEditText or a subclass, or the lookup throws;
    // extra_info below has the same rule.
    target.mCommunicationInfo = Utils.findRequiredViewAsType(source, R.id.communication_info, "field 'mCommunicationInfo'", ClearEditText.class);
    target.mCommunicationInfoTitle = Utils.findRequiredViewAsType(source, R.id.communication_info_title, "field 'mCommunicationInfoTitle'", TextView.class);
    target.mExtraInfo = Utils.findRequiredViewAsType(source, R.id.extra_info, "field 'mExtraInfo'", ClearEditText.class);
    target.mTvClientName = Utils.findRequiredViewAsType(source, R.id.tv_client_name, "field 'mTvClientName'", TextView.class);
    target.mTvPayMethod = Utils.findRequiredViewAsType(source, R.id.tv_pay_method, "field 'mTvPayMethod'", TextView.class);
    target.mExtraInfoTitle = Utils.findRequiredViewAsType(source, R.id.extra_info_title, "field 'mExtraInfoTitle'", TextView.class);
    target.mDeliveryTime = Utils.findRequiredViewAsType(source, R.id.delivery_time, "field 'mDeliveryTime'", TextView.class);
    target.mSendMethod = Utils.findRequiredViewAsType(source, R.id.send_method, "field 'mSendMethod'", TextView.class);
    target.deliveryTimeTxt = Utils.findRequiredViewAsType(source, R.id.delivery_time_txt, "field 'deliveryTimeTxt'", TextView.class);
    target.mAddodGdsRcvAddr = Utils.findRequiredViewAsType(source, R.id.addod_gds_rcv_addr, "field 'mAddodGdsRcvAddr'", TextView.class);
    target.mAddodRcvPersonName = Utils.findRequiredViewAsType(source, R.id.addressPersonNameTv, "field 'mAddodRcvPersonName'", TextView.class);
    target.mAddodRcvPersonPhone = Utils.findRequiredViewAsType(source, R.id.addressPersonPhoneTv, "field 'mAddodRcvPersonPhone'", TextView.class);
    target.mAddodRcvAdd = Utils.findRequiredViewAsType(source, R.id.addod_rcv_add, "field 'mAddodRcvAdd'", TextView.class);
    // The invoice, dispatch and delivery rows follow the same pattern: lookup, cast to
    // RelativeLayout, remember, then attach a debounced listener.
    view = Utils.findRequiredView(source, R.id.order_invoice, "field 'mOrderInvoice' and method 'onViewClicked'");
    target.mOrderInvoice = Utils.castView(view, R.id.order_invoice, "field 'mOrderInvoice' and method 'onViewClicked'", RelativeLayout.class);
    viewOrderInvoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_dispatch, "field 'mOrderDispatch' and method 'onViewClicked'");
    target.mOrderDispatch = Utils.castView(view, R.id.order_dispatch, "field 'mOrderDispatch' and method 'onViewClicked'", RelativeLayout.class);
    viewOrderDispatch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_delivery, "field 'mOrderDelivery' and method 'onViewClicked'");
    target.mOrderDelivery = Utils.castView(view, R.id.order_delivery, "field 'mOrderDelivery' and method 'onViewClicked'", RelativeLayout.class);
    viewOrderDelivery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvListNumber = Utils.findRequiredViewAsType(source, R.id.tv_list_number, "field 'mTvListNumber'", TextView.class);
    target.mLlBuyInfo = Utils.findRequiredViewAsType(source, R.id.ll_buy_info, "field 'mLlBuyInfo'", LinearLayout.class);
    target.mTvAddrTitle = Utils.findRequiredViewAsType(source, R.id.tv_addr_title, "field 'mTvAddrTitle'", TextView.class);
    target.mLlListNumber = Utils.findRequiredViewAsType(source, R.id.ll_list_number, "field 'mLlListNumber'", LinearLayout.class);
    // The address row is clickable like the rows above, while the labels around it are bound
    // without listeners.
    view = Utils.findRequiredView(source, R.id.order_addr, "field 'mOrderAddr' and method 'onViewClicked'");
    target.mOrderAddr = Utils.castView(view, R.id.order_addr, "field 'mOrderAddr' and method 'onViewClicked'", RelativeLayout.class);
    viewOrderAddr = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mmlV = Utils.findRequiredViewAsType(source, R.id.maoll, "field 'mmlV'", TextView.class);
    // ll_list is cast to a LinearLayout and order_list to a RelativeLayout, and either cast fails
    // if the layout changes that type.
    view = Utils.findRequiredView(source, R.id.ll_list, "field 'mLlList' and method 'onViewClicked'");
    target.mLlList = Utils.castView(view, R.id.ll_list, "field 'mLlList' and method 'onViewClicked'", LinearLayout.class);
    viewLlList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.order_list, "field 'mOrderList' and method 'onViewClicked'");
    target.mOrderList = Utils.castView(view, R.id.order_list, "field 'mOrderList' and method 'onViewClicked'", RelativeLayout.class);
    viewOrderList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mImgContainer = Utils.findRequiredViewAsType(source, R.id.img_container, "field 'mImgContainer'", LinearLayout.class);
    target.mLlShowMore = Utils.findRequiredViewAsType(source, R.id.ll_show_more, "field 'mLlShowMore'", LinearLayout.class);
    // addBtn and addLocalBtn are Buttons, and they share the one handler used by the rows.
    view = Utils.findRequiredView(source, R.id.addBtn, "field 'mAddBtn' and method 'onViewClicked'");
    target.mAddBtn = Utils.castView(view, R.id.addBtn, "field 'mAddBtn' and method 'onViewClicked'", Button.class);
    viewAddBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.addLocalBtn, "field 'mAddLocalBtn' and method 'onViewClicked'");
    target.mAddLocalBtn = Utils.castView(view, R.id.addLocalBtn, "field 'mAddLocalBtn' and method 'onViewClicked'", Button.class);
    viewAddLocalBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // shoppingcar_f_layout must be a ScrollView in the layout, or binding throws.
    target.mShoppingcarFLayout = Utils.findRequiredViewAsType(source, R.id.shoppingcar_f_layout, "field 'mShoppingcarFLayout'", ScrollView.class);
    target.mRlTaxes = Utils.findRequiredViewAsType(source, R.id.rl_taxes, "field 'mRlTaxes'", RelativeLayout.class);
    target.mRlFreight = Utils.findRequiredViewAsType(source, R.id.rl_freight, "field 'mRlFreight'", RelativeLayout.class);
    // The freight input is an EditText, while its edit marker is bound as a TextView.
    target.mEtFreight = Utils.findRequiredViewAsType(source, R.id.et_freight, "field 'mEtFreight'", EditText.class);
    target.mIvFreightEdit = Utils.findRequiredViewAsType(source, R.id.iv_freight_edit, "field 'mIvFreightEdit'", TextView.class);
    target.needFareGoodsListLayout = Utils.findRequiredViewAsType(source, R.id.rl_fare_un_free_goods, "field 'needFareGoodsListLayout'", RelativeLayout.class);
    target.tipsTv = Utils.findRequiredViewAsType(source, R.id.tipsTv, "field 'tipsTv'", TextView.class);
    // feeTipsLl is taken with findRequiredView and no cast, so any view type is accepted for that
    // id.
    target.feeTipsLl = Utils.findRequiredView(source, R.id.feeTipsLl, "field 'feeTipsLl'");
    target.feeTipsTv = Utils.findRequiredViewAsType(source, R.id.feeTipsTv, "field 'feeTipsTv'", TextView.class);
    // shop_method and shop_method2 are clickable TextViews, wired like the rows.
    view = Utils.findRequiredView(source, R.id.shop_method, "field 'shopMethodV' and method 'onViewClicked'");
    target.shopMethodV = Utils.castView(view, R.id.shop_method, "field 'shopMethodV' and method 'onViewClicked'", TextView.class);
    viewShopMethod = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shop_method2, "field 'shopMethodV2' and method 'onViewClicked'");
    target.shopMethodV2 = Utils.castView(view, R.id.shop_method2, "field 'shopMethodV2' and method 'onViewClicked'", TextView.class);
    viewShopMethod2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets target be nulled at once while the fields are still cleared through it.
    MSubmitOrderFragment target = this.target;
    // A second call throws, so unbind must run only once for each binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field the constructor set on the fragment is nulled, so the fragment keeps no view
    // from this layout.
    target.mAddodGdsTax = null;
    target.mOrderTaxes = null;
    target.mOrderTotalPrice = null;
    target.mRealTotalPrice = null;
    target.taskMethodV = null;
    target.taskContent = null;
    target.taskMethodLayout = null;
    target.srLayout = null;
    target.ssEdt = null;
    target.agentShopLayout = null;
    target.mBtnLayout = null;
    target.mLineCommunication = null;
    target.mCommunicationInfo = null;
    target.mCommunicationInfoTitle = null;
    target.mExtraInfo = null;
    target.mTvClientName = null;
    target.mTvPayMethod = null;
    target.mExtraInfoTitle = null;
    target.mDeliveryTime = null;
    target.mSendMethod = null;
    target.deliveryTimeTxt = null;
    target.mAddodGdsRcvAddr = null;
    target.mAddodRcvPersonName = null;
    target.mAddodRcvPersonPhone = null;
    target.mAddodRcvAdd = null;
    target.mOrderInvoice = null;
    target.mOrderDispatch = null;
    target.mOrderDelivery = null;
    target.mTvListNumber = null;
    target.mLlBuyInfo = null;
    target.mTvAddrTitle = null;
    target.mLlListNumber = null;
    target.mOrderAddr = null;
    target.mmlV = null;
    target.mLlList = null;
    target.mOrderList = null;
    target.mImgContainer = null;
    target.mLlShowMore = null;
    target.mAddBtn = null;
    target.mAddLocalBtn = null;
    target.mShoppingcarFLayout = null;
    target.mRlTaxes = null;
    target.mRlFreight = null;
    target.mEtFreight = null;
    target.mIvFreightEdit = null;
    target.needFareGoodsListLayout = null;
    target.tipsTv = null;
    target.feeTipsLl = null;
    target.feeTipsTv = null;
    target.shopMethodV = null;
    target.shopMethodV2 = null;

    // Listeners are removed through the remembered views, since the fragment's fields are already
    // null at this point.
    viewAddBtn.setOnClickListener(null);
    viewAddBtn = null;
    viewAddLocalBtn.setOnClickListener(null);
    viewAddLocalBtn = null;
    viewLlList.setOnClickListener(null);
    viewLlList = null;
    viewOrderAddr.setOnClickListener(null);
    viewOrderAddr = null;
    viewOrderDelivery.setOnClickListener(null);
    viewOrderDelivery = null;
    viewOrderDispatch.setOnClickListener(null);
    viewOrderDispatch = null;
    viewOrderInvoice.setOnClickListener(null);
    viewOrderInvoice = null;
    viewOrderList.setOnClickListener(null);
    viewOrderList = null;
    viewShopMethod.setOnClickListener(null);
    viewShopMethod = null;
    viewShopMethod2.setOnClickListener(null);
    viewShopMethod2 = null;
    viewTaskMethodLayout.setOnClickListener(null);
    // After this the binding holds neither the fragment nor any view, and it cannot be used again.
    viewTaskMethodLayout = null;
  }
}
