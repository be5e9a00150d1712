/*
 * Routes a manager user to the right order-entry screen for a customer. An order type string picks
 * mock online ordering, online ordering, online returns or offline valet ordering. The all type
 * builds a choice dialog from the order modes the config enables. The dialog's callback feeds the
 * chosen type back into commonJumpOpenOrderByType, so every path ends in one of the mock, online
 * or offline launches. The customer object is passed along unchanged on each path.
 */
package rs.dhb.manager.goods.present;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.rs.dhb.R;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.ConfigHelper;
import com.rs.dhb.view.OrderChooseDialog;
import com.zenvidex.dhbplugin.util.ToastUtil;

import java.util.ArrayList;

import rs.dhb.manager.Utils.ItemKeyHelper;
import rs.dhb.manager.home.model.CommonMCustom;
import rs.dhb.manager.order.activity.MOnLineCartActivity;
import rs.dhb.manager.order.activity.MOrderValetActivity;

import store.cart.CartCache;

public class MOpenOrderPresenter {

    /**
     * Bundle key under which onMockOrder passes the customer's client id to the routed screen.
     */
    public static final String MOCK_CLIENT_ID = "MOC_CLIENT_ID";
    private Activity context;

    /**
     * Types travel as strings made by toString(), which is the constant name. Both
     * commonJumpOpenOrderByType and getTitleByType compare them with equals.
     */
    public enum ORDER_TYPE{
        TYPE_ALL,   // 线上/线下
        TYPE_MOCK_ONLINE,   // 线上模拟
        TYPE_OFFLINE,   // 线下
        TYPE_ONLINE,        // 线上
        TYPE_ONLINE_RERURN  // 线上退货
    }

    public MOpenOrderPresenter(Activity context) {
        this.context = context;
    }

    /*公共跳转方法*/
    public void commonJumpOpenOrderByType(String type, CommonMCustom custom){
        // type must not be null, because equals is called on it. Any string that matches none of
        // the four checked types, TYPE_OFFLINE included, falls through to the offline branch.
        if(type.equals(ORDER_TYPE.TYPE_ALL.toString())){// 线上/线下
            showChooseOrderDialog(custom);
        } else if(type.equals(ORDER_TYPE.TYPE_MOCK_ONLINE.toString())){// 线上模拟
            onMockOrder(custom);
        } else if (type.equals(ORDER_TYPE.TYPE_ONLINE.toString())) {// 线上
            // The boolean picks ordering (true) or returns (false) on the same cart screen.
            MOnLineCartActivity.Companion.launchChecked(context, true, custom);
        } else if (type.equals(ORDER_TYPE.TYPE_ONLINE_RERURN.toString())) {// 线上退货
            MOnLineCartActivity.Companion.launchChecked(context, false, custom);
        } else {// 线下
            offLineOrder(custom);
        }
    }

    /**
     * 根据type返回标题
     */
    public String getTitleByType(String type){
        // Starts from the generic online title. Only the online and online-return types override
        // it, so null, empty or any other type keeps this default.
        String title = AppConfig.getString(R.string.string_online_title);
        if(!TextUtils.isEmpty(type)){
            if(type.equals(ORDER_TYPE.TYPE_ONLINE.toString())){
                title = AppConfig.getString(R.string.string_order_online);
            }
            if(type.equals(ORDER_TYPE.TYPE_ONLINE_RERURN.toString())){
                title = AppConfig.getString(R.string.string_order_online_return);
            }
        }

        return title;
    }

    /**
     * 线上模拟
     */
    public void onMockOrder(CommonMCustom custom){
        // Any exception, including one caused by a null customer, is caught and only printed, so
        // the navigation just does not happen.
        try {
            String clientID = custom.getClient_id();
            String clientName = custom.getClient_name();
            Bundle mBundle = new Bundle();
            mBundle.putString(MOCK_CLIENT_ID,clientID);
            ItemKeyHelper.navigate("/m/order/online/transition",mBundle);
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void offLineOrder(CommonMCustom custom) {
        // A null customer does nothing. Offline ordering opens only when CartCache holds a value
        // for this client id; otherwise a toast is shown.
        if (custom != null) {
            String clientID = custom.getClient_id();
            String clientName = custom.getClient_name();
            if (CartCache.hasValue(clientID)) {
                Intent intent = new Intent(context, MOrderValetActivity.class);
                intent.putExtra("client_id", clientID);
                intent.putExtra("client_name", clientName);
                AppConfig.openActivity(intent, context);
            } else {
                ToastUtil.show(context, context.getResources().getString(R.string.meiyougai_ihf));
            }
        }
    }

    /**
     * 开启订单选择弹窗（线上/线下）
     */
    public void showChooseOrderDialog(CommonMCustom custom){

        // Items are added in a fixed order (mock, offline, online, online return), each only if
        // its config check passes, and the dialog shows them in that order.
        ArrayList<OrderChooseDialog.Item> mAllData = new ArrayList<>();

        if (ConfigHelper.checkOrderMock()) {
            OrderChooseDialog.Item mDataItem = new OrderChooseDialog.Item();
            mDataItem.setType(ORDER_TYPE.TYPE_MOCK_ONLINE.toString());
            mDataItem.setName(context.getResources().getString(R.string.string_order_mock));
            mAllData.add(mDataItem);
        }

        if (ConfigHelper.checkOrderOffLine()) {
            OrderChooseDialog.Item mDataItem = new OrderChooseDialog.Item();
            mDataItem.setType(ORDER_TYPE.TYPE_OFFLINE.toString());
            mDataItem.setName(context.getResources().getString(R.string.string_order_offline));
            mAllData.add(mDataItem);
        }

        if (ConfigHelper.checkOrderOnLine()) {
            OrderChooseDialog.Item mDataItem = new OrderChooseDialog.Item();
            mDataItem.setType(ORDER_TYPE.TYPE_ONLINE.toString());
            mDataItem.setName(context.getResources().getString(R.string.string_order_online));
            mAllData.add(mDataItem);
        }


        if (ConfigHelper.checkOrderOnLineReturn()) {
            OrderChooseDialog.Item mDataItem = new OrderChooseDialog.Item();
            mDataItem.setType(ORDER_TYPE.TYPE_ONLINE_RERURN.toString());
            mDataItem.setName(context.getResources().getString(R.string.string_order_online_return));
            mAllData.add(mDataItem);
        }

        // With two or more enabled modes the user picks one. With one or none, the same checks are
        // tried again in the order mock, online, return, and offline is the fallback even when no
        // mode is enabled.
        if (mAllData.size() > 1) {
            new OrderChooseDialog(context, new OrderChooseDialog.Callback() {
                @Override
                public void callBack(String type) {
                    // Re-enters the dispatcher with the picked item's type; TYPE_OFFLINE reaches
                    // the offline branch through the final else.
                    commonJumpOpenOrderByType(type, custom);
                }
            }, mAllData).show();
        } else if (ConfigHelper.checkOrderMock()) {
            onMockOrder(custom);
        } else if (ConfigHelper.checkOrderOnLine()) {
            MOnLineCartActivity.Companion.launchChecked(context, true, custom);
        } else if (ConfigHelper.checkOrderOnLineReturn()) {
            MOnLineCartActivity.Companion.launchChecked(context, false, custom);
        } else {
            offLineOrder(custom);
        }

    }
}
