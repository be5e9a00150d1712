/*
 * Sends the home screen's backend requests. Each method puts skey, plus any request-specific
 * values, into a map and encodes it as JSON under "val". That JSON sits next to a controller name
 * "c" and an action name "a", and the form is posted to C.BaseUrl through
 * ZenviDexNet.doPostWithHandleError. Every request passes the same fragment and NetworkCallback
 * given to the constructor, so the numeric code passed with each post is what sets one request
 * apart from another; all ten codes differ. skey is read from AppConfig at call time, so a call
 * sends whatever value it holds at that moment.
 */
package com.rs.dhb.home.model;

import android.os.RemoteException;

import androidx.fragment.app.Fragment;

import com.rs.dhb.PushCallbacks;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.C;
import com.rs.dhb.push.DataCleaner;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.text.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class HomeModel {
    /**
     * Both are fixed at construction and shared by every request; mFragment is also the source of
     * the activity in openPush.
     */
    private NetworkCallback mCallBack;
    private Fragment mFragment;

    public HomeModel(Fragment fragment,NetworkCallback callBack){
        this.mCallBack = callBack;
        this.mFragment = fragment;
    }

    /**
     * Uses the Coupon controller; most other requests here go to DingHuo.
     */
    public  void loadDiscounts() {

        String url = C.BaseUrl;
        Map<String,String> m = new HashMap<>();
        m.put("skey", AppConfig.skey);
        Map<String, String> map = new HashMap<>();
        map.put("c", "Coupon");
        map.put("a", "couponHome");
        // The inner map becomes a JSON object string with the key skey and its value, which the
        // outer form carries as a single field.
        map.put("val", JsonUtils.mapToJsonString(m));
        ZenviDexNet.doPostWithHandleError(mFragment,mCallBack, url, 2010, map);
    }

    public void loadHomeTopData(){
        String url = C.BaseUrl;
        Map<String,String> m = new HashMap<>();
        m.put("skey", AppConfig.skey);
        Map<String, String> map = new HashMap<>();
        map.put("c", "DingHuo");
        map.put("a", "getIndexPageTop");
        map.put("val", JsonUtils.mapToJsonString(m));
        ZenviDexNet.doPostWithHandleError(mFragment,mCallBack, url, 2021, map);
    }

    public void loadHomeMidData(){
        String url = C.BaseUrl;
        Map<String,String> m = new HashMap<>();
        m.put("skey", AppConfig.skey);
        Map<String, String> map = new HashMap<>();
        map.put("c", "DingHuo");
        map.put("a", "getIndexPageMiddle");
        map.put("val", JsonUtils.mapToJsonString(m));
        ZenviDexNet.doPostWithHandleError(mFragment,mCallBack, url, 2020, map);
    }

    /**
     * Pages are fixed at 20 items. Page 3 sends "page":"3" and "step":"20" inside val, both as
     * strings, and id is sent as topic_id without a check.
     */
    public void loadHomeBottomData(String id,int page){
        String url = C.BaseUrl;
        Map<String,String> m = new HashMap<>();
        m.put("skey", AppConfig.skey);
        m.put("topic_id",id);
        m.put("step","20");
        m.put("page",String.valueOf(page));
        Map<String, String> map = new HashMap<>();
        map.put("c", "DingHuo");
        map.put("a", "getIndexTopicGoods");
        map.put("val", JsonUtils.mapToJsonString(m));
        ZenviDexNet.doPostWithHandleError(mFragment,mCallBack, url, 2022, map);
    }

    /**
     * 获取版本信息
     */
    public void loadVersion(){

        String url = C.BaseUrl;
        Map<String,String> m = new HashMap<>();
        m.put("skey", AppConfig.skey);
        // Besides skey, sends the device type, the current version name and the app type, all read
        // at call time.
        m.put("device_type", C.getDeviceType());
        m.put("current_version",AppConfig.getVersionName());
        m.put("app_type",C.getAppType());
        Map<String, String> map = new HashMap<>();
        map.put("c", "DingHuo");
        map.put("a", "getUpgradeInfo");
        map.put("val", JsonUtils.mapToJsonString(m));
        ZenviDexNet.doPostWithHandleError(mFragment,mCallBack, url, 608, map);
    }

    public void loadSystemSet() {
        Map<String, String> m = new HashMap<>();
        m.put("skey", AppConfig.skey);
        Map<String, String> map = new HashMap<>();
        map.put("c", "DingHuo");
        map.put("a", "systemSet");
        map.put("val", JsonUtils.mapToJsonString(m));
        ZenviDexNet.doPostWithHandleError(mFragment, mCallBack, C.BaseUrl, 100, map);
    }

    public void openPush(){
        // Without an attached activity, nothing happens and no request is made.
        if(mFragment.getActivity()==null){
            return;
        }
        // The push id arrives later through this PushCallbacks.Stub, so the bind request is sent
        // from the callback, not from openPush itself.
        DataCleaner.getPushId(mFragment.getActivity(), new PushCallbacks.Stub() {

            @Override
            public void callback(String deviceOnly) throws RemoteException {
                // Skips binding when no device id came back.
                if(StringUtils.isEmpty(deviceOnly)){
                    return;
                }
                // skey is checked when the callback runs, not when openPush was called, so a
                // session ended in between stops the bind.
                if(StringUtils.isEmpty(AppConfig.skey)){
                    return;
                }
                String url = C.BaseUrl;
                Map<String,String> m = new HashMap<>();
                m.put("skey", AppConfig.skey);
                m.put("device_only",deviceOnly);
                Map<String, String> map = new HashMap<>();
                map.put("c", "DingHuo");
                map.put("a", "bindDevice");
                map.put("val", JsonUtils.mapToJsonString(m));
                ZenviDexNet.doPostWithHandleError(mFragment,mCallBack, url, 423, map);
            }

            // Required by the stub type and left empty.
            @Override
            public void basicTypes(int anInt, long aLong, boolean aBoolean,
                                   float aFloat, double aDouble, String aString) throws RemoteException {
            }
        });
    }


    public  void logout() {
        String url = C.BaseUrl;
        Map<String,String> m = new HashMap<>();
        m.put("skey", AppConfig.skey);
        Map<String, String> map = new HashMap<>();
        map.put("c", "DingHuo");
        map.put("a", "outLogin");
        map.put("val", JsonUtils.mapToJsonString(m));
        ZenviDexNet.doPostWithHandleError(mFragment,mCallBack, url, 902, map);
    }


	/**
 	 * 加载商品多规格
 	 */
	public void loadMultiOptions(String goods_id){
        String url = C.BaseUrl;
        Map<String,String> m = new HashMap<>();
        m.put("skey", AppConfig.skey);
        m.put("goods_id",goods_id);
        Map<String, String> map = new HashMap<>();
        map.put("c", "DingHuo");
        map.put("a", "goodsMultiOptions");
        map.put("val", JsonUtils.mapToJsonString(m));
        ZenviDexNet.doPostWithHandleError(mFragment,mCallBack, url, 404,map);
	}


    /**
     * 查询商品参加的活动
     * @param  goods_id
     */
    public void loadPromotion(String goods_id) {
        String url = C.BaseUrl;
        Map<String,String> m = new HashMap<>();
        m.put("skey", AppConfig.skey);
        m.put("goods_id",goods_id);
        Map<String, String> map = new HashMap<>();
        // Uses the Promotion controller with code 466; apart from controller, action and code, the
        // request has the same shape as loadMultiOptions.
        map.put("c", "Promotion");
        map.put("a", "goodsPromotion");
        map.put("val", JsonUtils.mapToJsonString(m));
        ZenviDexNet.doPostWithHandleError(mFragment,mCallBack, url, 466,map);

    }


}
