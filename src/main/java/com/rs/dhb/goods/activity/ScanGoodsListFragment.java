/*
 * Shows what a scanned barcode matches and lets the user add those goods to the cart. Creating the
 * view runs one barcode search, and its response comes back through networkSuccess with type 400.
 * A single match, or a response with a multi-option entry, opens the options dialog, and closing
 * that dialog reports finish to the host. Several matches are shown in a list, the host is told to
 * reveal its panel, and promotions for the listed ids are then fetched and merged in as type 466.
 * The host must call setBarcode and setListener before the view is created, because the search
 * starts in onCreateView.
 */
package com.rs.dhb.goods.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rs.dhb.R;
import com.rs.dhb.base.adapter.GoodsListBigImgAdapter;
import com.rs.dhb.base.adapter.GoodsListSmImgAdapter;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.common.helper.AdapterRegistrar;
import com.rs.dhb.common.helper.CartGoodsActionHelper;
import com.rs.dhb.config.C;
import com.rs.dhb.goods.model.BarcodeQuickSearchResult;
import com.rs.dhb.goods.model.CartRequest;
import com.rs.dhb.goods.model.EventAddCartNew;
import com.rs.dhb.goods.model.GoodsItem;
import com.rs.dhb.goods.model.GoodsListModel;
import com.rs.dhb.goods.model.NOptionsResult;
import com.rs.dhb.goods.model.OrgPromotionBean;
import com.rs.dhb.web.js.ResultCallback;
import com.rs.dhb.tools.net.ZenviDexNet;
import com.rs.dhb.utils.EventBusHelper;
import com.zenvidex.dhbplugin.callback.NetworkCallback;
import com.zenvidex.dhbplugin.callback.CallbackUtils;
import com.zenvidex.dhbplugin.collection.CollectionUtils;
import com.zenvidex.dhbplugin.json.JsonUtils;
import com.zenvidex.dhbplugin.number.NumberFormatUtils;
import com.zenvidex.dhbplugin.view.DHBLinearLayoutManager;
import com.zenvidex.dhbplugin.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import store.cart.CartCache;

public class ScanGoodsListFragment extends Fragment implements NetworkCallback, GoodsListBigImgAdapter.OnItemActionListener {

  @BindView(R.id.id_scan_goods_list_rv)
  protected RecyclerView goodsRV;
  protected String barcode;
  /**
   * Holds the same list the adapter shows, so that positions from adapter actions and promotion
   * updates point at the rows on screen.
   */
  private List<GoodsItem> goodsItems;
  private GoodsListSmImgAdapter smallImgAdapter;

  private CartCache cartManager = new CartCache();

  private Context context;
  protected ScanCallback listener;

  /**
   * True once a search returns more than one item, and it then stays true. It stops notifyFinish
   * from closing the list when an options dialog opened from a row is dismissed.
   */
  private boolean multiGoods;

  /**
   * Created in initData, so it is null until onCreateView has run, and showOptionsDialog must not
   * be called before then.
   */
  private CartGoodsActionHelper optionsDialog;
  private ResultCallback cartCallback = new ResultCallback() {
    @Override
    public void callBack(int requestCode, Object result) {
      if (requestCode == 9999) {
        if (smallImgAdapter != null) {
          smallImgAdapter.notifyDataSetChanged();
        }
      }
    }
  };

  /**
   * Routes the search response to one of four outcomes. A missing body or a count of 0 or less
   * fails, more than one item shows the list, a multi-option entry opens the dialog for its goods,
   * and a single item opens the dialog for that item. The multi-option entry is checked before the
   * item list, so it wins over a one-item list. A positive count with a null or empty list, and no
   * multi-option entry, falls through to the final failure branch.
   */
  private void handleSearchResult(Object result) {
    BarcodeQuickSearchResult searchResult = (BarcodeQuickSearchResult) JsonUtils
        .fromJson(result.toString(), BarcodeQuickSearchResult.class);

    if (searchResult == null || searchResult.data == null
        || NumberFormatUtils.toDouble(searchResult.data.count) <= 0) {
      if (listener != null) {
        listener.onSearchFailed(getString(R.string.wugaishang_gaz));
      }
      return;
    }

    List<GoodsItem> goodsItems = searchResult.data.list;
    NOptionsResult.NOptionsData multiOption = searchResult.data.multi;

    // Saved in the field because notifyFinish reads it later, after a dialog closes.
    multiGoods = hasMultipleGoods(goodsItems);

    if (multiGoods) {
      if (listener != null) {
        listener.onMultipleGoods();
      }
      // The list is set up before promotions are requested, so that applyPromotions finds
      // goodsItems filled in when the type 466 response arrives.
      setupGoodsList(goodsItems);
      loadPromotions(goodsItems);
    } else if (multiOption != null) {
      showOptionsDialog(multiOption.getGoods_order().getGoods_id());
    } else if (goodsItems != null && goodsItems.size() == 1) {
      showOptionsDialog(goodsItems.get(0).getGoods_id());
    } else {
      if (listener != null) {
        listener.onSearchFailed(getString(R.string.wugaishang_gaz));
      }
    }
  }

  private boolean hasMultipleGoods(List<GoodsItem> items) {
    return items != null && items.size() > 1;
  }

  /**
   * The goods id and the out-of-stock flag come from goodsItems at the given position, not from
   * data. A String in data is only passed on as the "name" extra.
   */
  private void openGoodsDetail(int position, Object data, View fly) {
    GoodsItem goodsItem = goodsItems.get(position);

    Intent intent = new Intent(getActivity(),
        NewGoodsDetailActivity.class);

    if (data instanceof String) {
      String goodsId = (String) data;
      intent.putExtra("name", goodsId);
    }

    // When the tapped view is an image, its drawing cache is kept in a shared static field so the
    // detail screen can use the same bitmap. Result code 100 is used when the detail screen is
    // opened.
    if (fly instanceof ImageView) {
      ImageView imageView = (ImageView) fly;
      imageView.setDrawingCacheEnabled(true);
      AppConfig.goodsImageCache = imageView.getDrawingCache();
    }
    intent.putExtra("goodsItemId", goodsItem.getGoods_id());
    intent.putExtra("isNoGoods", goodsItem.getIs_out_of_stock());
    AppConfig.startActivityForResult(intent,getActivity(), 100);
  }

  /**
   * Joins the goods ids into one comma-separated string, so ids 12 and 34 become "12,34". The
   * empty check guarantees at least one id has been appended, so removing the trailing comma never
   * runs on an empty builder.
   */
  private void loadPromotions(List<GoodsItem> items) {
    if (!CollectionUtils.isEmpty(items)) {
      StringBuilder ids = new StringBuilder();
      for (GoodsItem item : items) {
        ids.append(item.getGoods_id()).append(",");
      }
      ids.deleteCharAt(ids.length() - 1);

      new GoodsListModel().loadPromotion(getActivity(), ids.toString(), this);
    }
  }

  /**
   * Matches promotions to rows by goods id. An item with no entry in the map keeps whatever
   * promotion it already had, and the whole list is redrawn once after all updates.
   */
  private void applyPromotions(Map<String, GoodsItem.GoodsPromotion> promotions) {
    if (!CollectionUtils.isEmpty(goodsItems) && promotions != null) {
      for (GoodsItem item : goodsItems) {
        GoodsItem.GoodsPromotion promotion = promotions.get(item.getGoods_id());
        if (promotion != null) {
          item.setGoodsPromotion(promotion);
        }
      }
      if (smallImgAdapter != null) {
        smallImgAdapter.notifyDataSetChanged();
      }
    }
  }

  /**
   * Builds a new adapter on every call, so a later search result replaces the rows instead of
   * adding to them.
   */
  private void setupGoodsList(List<GoodsItem> items) {
    goodsItems = items;
    goodsRV.setBackgroundColor(Color.WHITE);
    goodsRV.setLayoutManager(new DHBLinearLayoutManager(context, RecyclerView.VERTICAL, false));

    smallImgAdapter = new GoodsListSmImgAdapter(items);
    smallImgAdapter.setEditMode(false);
    smallImgAdapter.setOnItemActionListener(this);

    goodsRV.setAdapter(smallImgAdapter);
  }

  /**
   * The dismiss listener is set every time, so each dismissal calls notifyFinish. For one scanned
   * item this tells the host to start scanning again.
   */
  private void showOptionsDialog(String goodsId) {
    optionsDialog.showOptions(goodsId, null);

    optionsDialog.setOnDismissListener(dialog -> notifyFinish());
  }

  /**
   * Runs on the main thread, so the adapter refresh after a cart add happens on the UI thread.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventAddCart(EventAddCartNew event) {
    AdapterRegistrar.refresh(smallImgAdapter);
  }

  /**
   * In list mode, closing a dialog leaves the list open. The host panel is then closed by the user
   * instead.
   */
  protected void notifyFinish() {
    if (multiGoods) {
      return;
    }
    if (listener != null) {
      listener.onFinish();
    }
  }

  /**
   * Request code 400 is what networkSuccess uses to send the reply to handleSearchResult. The
   * barcode must already be set, because it is read here during view creation.
   */
  protected void requestBarcodeSearch() {
    LoadingDialog.show(context, "加载中...");
    String url = C.BaseUrl;
    Map<String, Object> valueMap = new HashMap<>();
    valueMap.put("skey", AppConfig.skey);
    valueMap.put("barcode", barcode);

    Map<String, String> params = new HashMap<>();
    params.put("c", "DingHuo");
    params.put("a", "barcodeQuickSearch");
    params.put("val", JsonUtils.toJson(valueMap));

    ZenviDexNet.doPostWithHandleError(this, this, url, 400, params);
  }

  /**
   * Request codes from the adapter: 200 adds one CartRequest to the cart, 300 opens the detail
   * screen, and 201 or 100 open the options dialog. For 201 and 100, data may be a GoodsItem or
   * any value whose toString gives the goods id.
   */
  @Override
  public void onItemAction(int requestCode, int position, Object data, View v) {
    if (requestCode == 200) {
      if (data instanceof CartRequest) {
        CartRequest request = (CartRequest) data;
        List<CartRequest> requestList = new ArrayList<>();
        requestList.add(request);
        cartManager.addToCart(context, requestList);
      }
    } else if (requestCode == 300) {
      openGoodsDetail(position, data, v);
    } else if (requestCode == 201 || requestCode == 100) {
      String goodsId = data instanceof GoodsItem ? ((GoodsItem) data).getGoods_id() : data
          .toString();

      showOptionsDialog(goodsId);
    }
  }

  protected void initData() {
    optionsDialog = new CartGoodsActionHelper(getActivity());
  }

  public void setBarcode(String barcode) {
    this.barcode = barcode;
  }

  public void setListener(ScanCallback listener) {
    this.listener = listener;
  }

  /**
   * A failed search ends like a finished one, so the host starts scanning again unless the list is
   * already showing.
   */
  @Override
  public void networkFailure(int type, Object result) {
    notifyFinish();
  }

  /**
   * Type 400 is the barcode search and type 466 is the promotion lookup. Any other type is
   * ignored.
   */
  @Override
  public void networkSuccess(int type, Object result) {
    if (type == 400) {
      handleSearchResult(result);
    } else if (type == 466) {
      if (result != null) {
        OrgPromotionBean promotionBean = (OrgPromotionBean) JsonUtils
            .fromJson(result.toString(), OrgPromotionBean.class);
        if (promotionBean != null && promotionBean.getData() != null) {
          applyPromotions(promotionBean.getData());
        }
      }
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // The context is set, and initData is called, before requestBarcodeSearch because the loading
    // dialog needs the context and later dialog calls need optionsDialog.
    View root = inflater.inflate(R.layout.fragment_scan_goods_list, null);
    ButterKnife.bind(this, root);
    context = getActivity();

    EventBusHelper.register(this);

    initData();
    requestBarcodeSearch();

    return root;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unregisters the event subscription that was registered in onCreateView.
    EventBusHelper.unregister(this);
  }

  @Override
  public void permissionDenied(JSONObject jsonObject, int requestCode, String code, String message) {
    CallbackUtils.handlePermissionDenied(this, jsonObject, requestCode, code, message);
  }

  @Override
  public void networkException(int type, Object result, Exception exception) {
    CallbackUtils.notifyNetworkFailure(this, type, result, exception);
  }

  /**
   * Lets the fragment report to its host: the search failed, the work is finished, or several
   * goods were found and need the host panel.
   */
  public interface ScanCallback {

    void onSearchFailed(String message);

    void onFinish();

    void onMultipleGoods();

    void onClose();

  }
}
