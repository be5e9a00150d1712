/*
 * Builds a goods item's spec combinations from at most two option groups and prices them. The
 * model loads existing multis, group options and combination rows, and the results come back
 * through networkSuccess. Selecting or clearing a group rebuilds the row list from both groups.
 * Deleting a row trims the per-group id lists and clears a group once its ids run out. The shared
 * mOptionsList holds the rows that the view shows, that price flags are set on and that
 * saveMultiOptions sends. Sub-screens are launched for results with request codes 100 and 200
 * (group editing), 300 (one row's price) and 400 (all rows' prices).
 */
package rs.dhb.manager.goods.present;

import android.content.Intent;
import android.view.View;

import com.rs.dhb.R;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.web.js.AdapterClickListener;
import com.zenvidex.dhbplugin.callback.CallbackUtils;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.util.ToastUtil;
import com.zenvidex.dhbplugin.collection.CollectionUtils;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.text.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rs.dhb.manager.goods.activity.MOptionPriceSetActivity;
import rs.dhb.manager.goods.activity.MOptionsPriceAddActivity;
import rs.dhb.manager.goods.activity.MOptionsSetActivity;
import rs.dhb.manager.goods.model.MMultiPriceResult;
import rs.dhb.manager.goods.model.MOptionsPriceModel;
import rs.dhb.manager.goods.model.MOptionsResult;
import rs.dhb.manager.goods.model.MUnitSetResult;
import rs.dhb.manager.goods.view.MOptionsPriceView;

public class MOptionsPriceAddPresenter implements NetworkCallback {

    private MOptionsPriceAddActivity mActivity;
    private MOptionsPriceModel mModel;
    private String mGoodsId;
    /**
     * Multis returned by the load; only the first two are used, as group 1 and group 2.
     */
    private List<MMultiPriceResult.MMultiList> mMultiList;
    /**
     * Current combination rows. Each id is one option id, or two ids joined by a comma when both
     * groups are set.
     */
    private List<MMultiPriceResult.MOptionsList> mOptionsList;

    private List<MOptionsResult.MOptionsItem> mOptionsItems1;   // 规格值集合1
    private List<MOptionsResult.MOptionsItem> mOptionsItems2;   // 规格值集合2

    private MOptionsPriceView mView;

    /**
     * Multi id of each group, taken from its option items; it is null while the group is cleared.
     */
    private String mMultiId1;
    private String mMultiId2;
    private String mMultiName1;
    private String mMultiName2;
    private String mGoodsNum;

    /**
     * Selected option ids per group. Deletions can shorten these lists while mOptionsItems1 and
     * mOptionsItems2 stay as they were, which is why setMultiId1 and setMultiId2 also compare
     * these sizes.
     */
    private List<String> mOptionIds1 = new ArrayList<>();
    private List<String> mOptionIds2 = new ArrayList<>();

    private MUnitSetResult.DataBean mUnitData;
    private String mGoodsName;
    private boolean isEdit; // 是否为编辑状态


    /**
     * The activity serves both as the Android context for intents and as the MOptionsPriceView
     * that receives updates.
     */
    public MOptionsPriceAddPresenter(MOptionsPriceAddActivity context, String goodsId, boolean edit, MUnitSetResult.DataBean data) {
        mView = context;
        mGoodsId = goodsId;
        mActivity = context;
        mUnitData = data;
        mModel = new MOptionsPriceModel();
        isEdit = edit;
    }

    /**
     * 加载默认数据
     */
    public void loadDefaultData(String goodsName, String goodsNum) {
        // Keeps the base goods number for row numbering and the name for the price screens, then
        // asks the model to load; the reply arrives in networkSuccess.
        mGoodsNum = goodsNum;
        mGoodsName = goodsName;
        mModel.loadDefaultData(mActivity, mGoodsId, this);
    }

    public void saveMultiOptions() {
        // Sends the rows as they currently stand after grouping, deletions and price flags.
        mModel.saveMultiOptions(mActivity, mGoodsId, mOptionsList, this);
    }

    @Override
    public void networkSuccess(int type, Object result) {
        switch (type) {
            case 404:
                // Save reply: the view is only told whether the response counts as successful.
                if (JsonUtils.isResponseSuccess(result.toString())) {
                    mView.showSuccess(true);
                } else {
                    mView.showSuccess(false);

                }
                break;
            case 1027: {
                MMultiPriceResult mMultiResult = JsonUtils.fromJsonOrNull(result.toString(), MMultiPriceResult.class);
                // An unparseable reply, or one without data, leaves all state unchanged and shows
                // nothing.
                if (mMultiResult == null || mMultiResult.getData() == null) {
                    return;
                }

                mMultiList = mMultiResult.getData().getMulti_list();
                mOptionsList = mMultiResult.getData().getOptions_list();

                if (mMultiResult.getData().getMulti_options_list() != null &&
                        mMultiList != null && mMultiList.size() > 0) {
                    // multi_options_list maps a multi id to its option items. The first multi
                    // fills group 1 and the second fills group 2.
                    mOptionsItems1 = mMultiResult.getData().getMulti_options_list().get(mMultiList.get(0).getMulti_id());
                }

                if (mMultiResult.getData().getMulti_options_list() != null &&
                        mMultiList != null && mMultiList.size() > 1) {
                    mOptionsItems2 = mMultiResult.getData().getMulti_options_list().get(mMultiList.get(1).getMulti_id());
                }

                // Selections are seeded before display. The loaded rows are shown as returned, not
                // rebuilt from the groups.
                setDefaultSelectedOptions();
                // 初始化默认数据
                mView.showDefault(mMultiList);

                // 展示默认规格
                mView.showOptions(mOptionsList,mCallback);
            }
            break;
        }
    }

    /**
     * 设置默认选中的规格值
     */
    private void setDefaultSelectedOptions() {
        // Every loaded option counts as selected, and each group takes its multi id from its first
        // item.
        if (!CollectionUtils.isEmpty(mOptionsItems1)) {
            mMultiId1 = mOptionsItems1.get(0).getMulti_id();
            for (MOptionsResult.MOptionsItem item : mOptionsItems1) {
                mOptionIds1.add(item.getOptions_id());
            }
        }
        if (!CollectionUtils.isEmpty(mOptionsItems2)) {
            mMultiId2 = mOptionsItems2.get(0).getMulti_id();
            for (MOptionsResult.MOptionsItem item : mOptionsItems2) {
                mOptionIds2.add(item.getOptions_id());
            }
        }
    }

    @Override
    public void networkFailure(int type, Object result) {

    }

    @Override
    public void permissionDenied(JSONObject obj, int type, String method, String msg) {
        CallbackUtils.handlePermissionDenied(this, obj, type, method, msg);
    }

    @Override
    public void networkException(int type, Object result, Exception e) {
        CallbackUtils.notifyNetworkFailure(this, type, result, e);
    }

    /**
     * 设置多规格1
     */
    public void setMultiId1(List<MOptionsResult.MOptionsItem> itemList, String multiName) {

        // An empty selection clears group 1 and rebuilds the rows from group 2 alone.
        if (CollectionUtils.isEmpty(itemList)) {
            // 对集合清理
            mOptionIds1.clear();
            clearnMultiId1();
            groupOptions();
            return;
        } else if (CollectionUtils.isEmpty(mOptionsItems1) && !CollectionUtils.isEmpty(itemList)
                || !CollectionUtils.isEmpty(mOptionsItems1) && CollectionUtils.isEmpty(itemList)
                || mOptionsItems1.size() != itemList.size() || !allSame(mOptionsItems1, itemList)
                || mOptionIds1.size() != itemList.size()) {
            // Reached only when the new selection differs: there were no items before, the count
            // changed, an old id is missing from the new items, or deletions shortened the id
            // list. Otherwise the method returns without refreshing anything.
            mOptionIds1.clear();
            mOptionsItems1 = itemList;
            mMultiName1 = multiName;
            for (MOptionsResult.MOptionsItem item : itemList) {
                // Each item overwrites the multi id, so the value from the last item is kept.
                mMultiId1 = item.getMulti_id();
                mOptionIds1.add(item.getOptions_id());
            }
        } else return;

        mView.showMulti1(mMultiName1);
        groupOptions();
    }

    /**
     * 设置多规格2
     */
    public void setMultiId2(List<MOptionsResult.MOptionsItem> itemList, String multiName) {
        // Mirrors setMultiId1 for group 2: clear on empty, rebuild only on a changed selection.
        if (CollectionUtils.isEmpty(itemList)) {
            // 先做清理
            mOptionIds2.clear();
            clearnMultiId2();
            groupOptions();
            return;
        } else if (CollectionUtils.isEmpty(mOptionsItems2) && !CollectionUtils.isEmpty(itemList)
                || !CollectionUtils.isEmpty(mOptionsItems2) && CollectionUtils.isEmpty(itemList)
                || mOptionsItems2.size() != itemList.size() || !allSame(mOptionsItems2, itemList)
                || mOptionIds2.size() != itemList.size()) {
            mOptionIds2.clear();
            mOptionsItems2 = itemList;
            mMultiName2 = multiName;
            for (MOptionsResult.MOptionsItem item : itemList) {
                mMultiId2 = item.getMulti_id();
                mOptionIds2.add(item.getOptions_id());
            }
        } else return;

        mView.showMulti2(mMultiName2);
        groupOptions();
    }


    /**
     * 判断集合元素是否相同
     */
    private boolean allSame(List<MOptionsResult.MOptionsItem> list1, List<MOptionsResult.MOptionsItem> list2) {
        // True only when every item in list1 has a matching item in list2.
        for (MOptionsResult.MOptionsItem item1 : list1) {
            // Counts occurrences of item1's id in list2. The callers pair this with an equal-size
            // check.
            int j = 0;
            for (MOptionsResult.MOptionsItem item2 : list2) {
                if (item1.getOptions_id().equals(item2.getOptions_id())) {
                    j++;
                }
            }
            if (j == 0) {
                return false;
            }
        }

        return true;
    }


    private void groupOptions() {
        // The same list object is cleared and refilled rather than replaced.
        if (mOptionsList != null) {
            mOptionsList.clear();
        } else {
            mOptionsList = new ArrayList<>();
        }

        // With one group set, each option becomes one row numbered base-number-optionNum, e.g.
        // base A1 and option num R give A1-R. Every new row starts with price flag F.
        if (!CollectionUtils.isEmpty(mOptionsItems1) && CollectionUtils.isEmpty(mOptionsItems2)) {
            for (MOptionsResult.MOptionsItem item : mOptionsItems1) {
                String goodsNum = mGoodsNum + "-" + item.getOptions_num();
                mOptionsList.add(new MMultiPriceResult.MOptionsList(item.getOptions_id(), item.getOptions_name(), goodsNum,"F"));
            }

        } else if (!CollectionUtils.isEmpty(mOptionsItems2) && CollectionUtils.isEmpty(mOptionsItems1)) {
            for (MOptionsResult.MOptionsItem item : mOptionsItems2) {
                String goodsNum = mGoodsNum + "-" + item.getOptions_num();
                mOptionsList.add(new MMultiPriceResult.MOptionsList(item.getOptions_id(), item.getOptions_name(), goodsNum,"F"));
            }

        } else if (!CollectionUtils.isEmpty(mOptionsItems1) && !CollectionUtils.isEmpty(mOptionsItems2)) {

            // Both groups set gives the cross product. Group 1 r1 (num R) and r2 (num B) with
            // group 2 s1 (num S) yield ids r1,s1 and r2,s1, names joined the same way, and numbers
            // A1-R-S and A1-B-S.
            for (MOptionsResult.MOptionsItem item : mOptionsItems1) {
                String optionIdItem1 = item.getOptions_id();
                String optionNameItem1 = item.getOptions_name();
                String goodsNumItem1 = mGoodsNum + "-" + item.getOptions_num();

                for (MOptionsResult.MOptionsItem item2 : mOptionsItems2) {

                    String optionId = optionIdItem1 + "," + item2.getOptions_id();
                    String optionName = optionNameItem1 + "," + item2.getOptions_name();
                    String goodsNum = goodsNumItem1 + "-" + item2.getOptions_num();
                    mOptionsList.add(new MMultiPriceResult.MOptionsList(optionId, optionName, goodsNum,"F"));

                }

            }
        }

        mView.showOptions(mOptionsList,mCallback);
    }

    /**
     * 点击某个多规格组合响应的回调
     */
    private AdapterClickListener mCallback = new AdapterClickListener() {
        @Override
        public void adapterViewClicked(int position, View view, Object obj) {

            // A row object opens the price screen for that row. Anything else is read as a row id
            // string and deleted: r1,s1 gives deleteOptions(r1, s1) and r1 gives deleteOptions(r1,
            // null).
            if(obj instanceof MMultiPriceResult.MOptionsList){
                MMultiPriceResult.MOptionsList mMOptionsList = (MMultiPriceResult.MOptionsList) obj;
                jump2OptionsPriceSet(mMOptionsList.getOptions_id(),mMOptionsList.getOptions_name(),mMOptionsList.getOptions_goods_num());
            }else {
                String[] optionIds = obj.toString().split(",");
                if (optionIds.length == 2) {
                    deleteOptions(optionIds[0], optionIds[1]);
                } else {
                    deleteOptions(optionIds[0], null);
                }
            }
        }

        @Override
        public void valueChange(int position, Object obj) {

        }
    };

    /**
     * Also passes the null name to the view so the group-1 label resets.
     */
    private void clearnMultiId1() {
        mOptionsItems1 = null;
        mMultiName1 = null;
        mMultiId1 = null;

        mView.showMulti1(mMultiName1);
    }

    private void clearnMultiId2() {
        mOptionsItems2 = null;
        mMultiName2 = null;
        mMultiId2 = null;

        mView.showMulti2(mMultiName2);
    }

    /**
     * Tells whether any remaining row still holds optionId at position index of its comma-split
     * id; in r1,s1, index 0 is r1 and index 1 is s1.
     */
    private boolean isOptionUsed(String optionId, int index) {
        for (MMultiPriceResult.MOptionsList list : mOptionsList) {
            String[] ids = list.getOptions_id().split(",");
            if (ids.length > index && ids[index].equals(optionId)) {
                return true;
            }
        }
        return false;
    }

    public void deleteOptions(String optionIds1, String optionIds2) {
        String optionsId;
        // Rebuilds the row id the same way groupOptions builds it, so the exact row can be
        // matched.
        if (optionIds1 != null && optionIds2 != null) {
            optionsId = optionIds1 + "," + optionIds2;
        } else {
            optionsId = optionIds1;
        }
        // Only the first matching row is removed, and the loop stops right after the removal.
        for (MMultiPriceResult.MOptionsList list : mOptionsList) {
            if (list.getOptions_id().equals(optionsId)) {
                mOptionsList.remove(list);
                break;
            }
        }
        // 从规格索引中移除被删除的规格
        for (String optionId : mOptionIds1) {
            // optionIds1 must not be null here; optionIds2 may be null, in which case optionIds1
            // is checked against the spec 2 ids as well.
            if (optionIds1.equals(optionId) && !isOptionUsed(optionId, 0)) {
                mOptionIds1.remove(optionId);
                break;
            }
        }

        // With two ids, group 2 is checked at index 1. With one id the row came from a single
        // group, so that id is checked at index 0.
        for (String optionId : mOptionIds2) {
            if (optionId.equals(optionIds2 != null ? optionIds2 : optionIds1)
                    && !isOptionUsed(optionId, optionIds2 != null ? 1 : 0)) {
                mOptionIds2.remove(optionId);
                break;
            }
        }

        // 做规格协调判断，如果元素为空，则删除某一规格
        if (CollectionUtils.isEmpty(mOptionIds1)) {
            clearnMultiId1();
        }

        if (CollectionUtils.isEmpty(mOptionIds2)) {
            clearnMultiId2();
        }

        mView.showOptions(mOptionsList,mCallback);

    }

    /**
     * @param optionId 为100时设置规格1，否则设置规格2
     *                 <p>
     *                 跳转至规格设置界面
     */
    public void jump2OptionsSet(int optionId) {
        Intent intent = new Intent(mActivity, MOptionsSetActivity.class);
        intent.putExtra("goods_id", mGoodsId);
        // 100 edits group 1 and any other value edits group 2. That group's ids and multi id go as
        // the current selection, and the other group's multi id goes under cant_selected_multi_id.
        // The request code is 100 or 200 to match.
        intent.putExtra("options_id", (Serializable) (optionId == 100 ? mOptionIds1 : mOptionIds2));
        intent.putExtra("cant_selected_multi_id", (optionId == 100 ? mMultiId2 : mMultiId1));
        intent.putExtra("selected_multi_id", (optionId == 100 ? mMultiId1 : mMultiId2));
        AppConfig.startActivityForResult(intent, mActivity, optionId == 100 ? 100 : 200);
    }

    /**
     * 规格设价
     */
    public void setOptionPrice(String optionId) {
        // A non-empty id flags the first row with that id as priced (T); an empty or null id flags
        // every row. The view is told to refresh in place and gets no new list.
        if (!StringUtils.isEmpty(optionId)) {
            for (MMultiPriceResult.MOptionsList list : mOptionsList) {
                if (list.getOptions_id().equals(optionId)) {
                    list.setIs_set_type_price("T");
                    break;
                }
            }
        } else {
            for (MMultiPriceResult.MOptionsList list : mOptionsList) {
                list.setIs_set_type_price("T");
            }
        }
          mView.notifyOptions();
    }

    /**
     * 跳转至价格类型设置
     */
    public void jump2OptionsPriceSet() {

        // With no rows there is nothing to price, so a toast is shown first and nothing opens.
        if(CollectionUtils.isEmpty(mOptionsList)){
            ToastUtil.show(mActivity, AppConfig.appContext.getString(R.string.qingxianshe_aov));
            return;
        }

        StringBuffer allOption = new StringBuffer();

        for (MMultiPriceResult.MOptionsList list : mOptionsList) {
            allOption.append(list.getOptions_id()).append("|");
        }

        // Drops the trailing separator; the list is non-empty here, so the buffer is too. Rows
        // r1,s1 and r2,s1 give r1,s1|r2,s1.
        allOption.deleteCharAt(allOption.length()-1);

        Intent intent = new Intent(mActivity, MOptionPriceSetActivity.class);
        intent.putExtra("goods_id", mGoodsId);
        intent.putExtra("goods_name", mGoodsName);  // 传递商品名字
        intent.putExtra("option_ids", allOption.toString());
        intent.putExtra("unit_data",mUnitData);
        intent.putExtra("is_edit",isEdit);
        AppConfig.startActivityForResult(intent, mActivity,  400);
    }


    /**
     * 跳转至规格设置界面
     */
    public void jump2OptionsPriceSet(String optionId, String optionName, String goodsNum) {
        // Opens the price screen for one row with its id, name and number under request code 300,
        // where the all-rows version above uses 400.
        Intent intent = new Intent(mActivity, MOptionPriceSetActivity.class);
        intent.putExtra("goods_id", mGoodsId);
        intent.putExtra("options_id", optionId);
        intent.putExtra("goods_name", mGoodsName);  // 传递商品名字
        intent.putExtra("option_name", optionName);
        intent.putExtra("option_num", goodsNum);
        intent.putExtra("unit_data",mUnitData);
        intent.putExtra("is_edit",isEdit);
        AppConfig.startActivityForResult(intent, mActivity, 300);

    }
}
