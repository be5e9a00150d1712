/*
 * Shows one row per product option in an order-entry list: name, prices, tiered quantity prices,
 * unit selector, quantity input, stock state and tips. getView inflates a row or reuses a recycled
 * one. It keeps a Holder and a per-row NumberTextWatcher as view tags, points the watcher at the
 * current position and then runs the bind helpers in a fixed order. Typing, the plus and minus
 * buttons and unit switches all write back into the NOptions objects of the shared optionsList and
 * rebind the affected views. Typing and name taps are reported through clickListener. Subclasses
 * hook in through the protected methods.
 */
package com.rs.dhb.base.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rs.dhb.R;
import com.rs.dhb.config.ConfigHelper;
import com.rs.dhb.web.js.AdapterClickListener;
import com.rs.dhb.goods.adapter.CommonNumberPriceAdapter;
import com.rs.dhb.goods.model.GoodsOrder;
import com.rs.dhb.goods.model.MultiUnitsBean;
import com.rs.dhb.goods.model.NOptions;
import com.rs.dhb.goods.model.NOptionsResult;
import com.rs.dhb.utils.CollaboratorUtil;
import com.rs.dhb.utils.CommonUtil;
import com.rs.dhb.view.ListAddView;
import com.rs.dhb.view.MultiUnitButton;
import com.rs.dhb.view.SaleView;
import com.rs.dhb.view.SingerDialogInputView;
import com.rs.dhb.view.VolatileInputView;
import com.zenvidex.dhbplugin.keyboard.DHBKeyBoardView;
import com.zenvidex.dhbplugin.number.NumberFormatUtils;
import com.zenvidex.dhbplugin.text.StringUtils;
import app.goods.units.UnitConverter;

import java.util.List;

public class NewAdd2SPCAdapter extends BaseAdapter {
    /**
     * This list is shared with the caller and mutated in place: quantity and unit edits call
     * setNumber and setUnits on its elements.
     */
    private List<NOptions> optionsList;
    private GoodsOrder goodsOrder;
    private AdapterClickListener clickListener;
    /**
     * Stays null until setKeyBoard is called. Each bind hands the current value to the row's input
     * view.
     */
    private DHBKeyBoardView keyBoard;
    protected NOptionsResult.FirstOption firstOption;

    public NewAdd2SPCAdapter(List<NOptions> optionsList, GoodsOrder goodsOrder,NOptionsResult.FirstOption firstOption, AdapterClickListener clickListener) {
        this.optionsList = optionsList;
        this.goodsOrder = goodsOrder;
        this.clickListener = clickListener;
        this.firstOption = firstOption;

    }
 /**
  * 是否开启辅助数量展示功能
  * @return true 展示辅助数量
  *         false 不展示
  */
 public boolean isHelpNumEnabled() {
     // Returns false here, so bindHelpNum returns at once unless a subclass overrides this method.
     return false;
 }

    @Override
    public int getCount() {
        return optionsList.size();
    }

    @Override
    public Object getItem(int position) {
        return optionsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are not stable if the list contents shift.
        return position;
    }

 @SuppressLint("SetTextI18n")
 @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        NumberTextWatcher watcher;
        final NOptions options = optionsList.get(position);

        // A fresh row gets one watcher, attached to the edit text only here, so recycled rows
        // never stack extra listeners.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_new_add_layout, parent, false);
            holder = new Holder(convertView);

            watcher = new NumberTextWatcher();
            getInputView(holder).getCenterEt().addTextChangedListener(watcher);

            convertView.setTag(holder);
            // The watcher is stored under the input view's id as the tag key, so a recycled row
            // can fetch it back next to the holder.
            convertView.setTag(getInputView(holder).getId(), watcher);

        } else {
            holder = (Holder) convertView.getTag();
            // Recycled row: the holder and watcher made when the row was first inflated are
            // reused.
            watcher = (NumberTextWatcher) convertView.getTag(getInputView(holder).getId());
        }

        // The watcher must point at the current holder and position before bindInputView sets the
        // text. Otherwise the text change it triggers would be written into the option this row
        // showed before.
        watcher.setHolder(holder);
        watcher.setPosition(position);
        bindOptionsName(holder,options);
        bindSalePrice(holder,options);
        bindNumberPrices(holder,convertView.getContext(), options, goodsOrder.getBase_units());
        bindOrderUnit(holder,options);
        bindInputView(holder,options);
        bindTips(options, holder);

        // A tap on the name reports the row position and the option's picture to clickListener.
        holder.optionsNameV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.adapterViewClicked(position, v, options.getGoods_picture());
            }

        });
     //订货提示
     StringBuilder orderTipsBuilder = buildOrderTips(options, !bindOutOfStock(holder, options));
     holder.orderTipsBuilder.setText(orderTipsBuilder);
        //可在子类中被使用
     onItemBound(options, holder);
     //填充辅助数量
     bindHelpNum(holder, options);
        return convertView;
    }

 /**
  * Hides the helper quantity when the number or units are empty, when the converter returns empty
  * text, or when it throws NumberFormatException. The null check covers layouts without tvHelpNum.
  */
 private void bindHelpNum(Holder holder, NOptions options) {
     if (!isHelpNumEnabled()) {
         return;
     }
     if (holder.tvHelpNum == null) {
         return;
     }
     String number = options.getNumber();
     String units = options.getUnits();
     if (TextUtils.isEmpty(number)||TextUtils.isEmpty(units)){
         holder.tvHelpNum.setVisibility(View.GONE);
         return;
     }
     try {
         String helpNumStr = UnitConverter.INSTANCE.getHelperQuantityText(options);
         if (TextUtils.isEmpty(helpNumStr)){
             holder.tvHelpNum.setVisibility(View.GONE);
         } else{
             holder.tvHelpNum.setText(helpNumStr);
             holder.tvHelpNum.setVisibility(View.VISIBLE);
         }
     } catch (NumberFormatException e) {
         holder.tvHelpNum.setVisibility(View.GONE);
     }


 }

 /**
  * Picks a discount price only when the option has no tiered prices. The first choice is the
  * current unit's discount if it is numeric and above 0. Otherwise, when the unit is "base_units",
  * the last units_list entry is used. Example: current discount "0", base units selected, last
  * entry discount "8.5" gives salePrice "8.5" with that entry's unit name.
  */
 private void bindSalePrice(Holder holder, NOptions options) {
     String salePrice = "";
     String unit = "";
     //当前订货单位对应的单位配置
     MultiUnitsBean unitsBean = options.getUnitsBeanByUnit();
     // Hidden first. When tiered prices exist, bindNumberPrices, which getView runs after this,
     // decides the tag's visibility.
     holder.tagV.setVisibility(View.GONE);
     //没有数量阶梯价时才处理
     if (options.getNumber_price()==null || options.getNumber_price().isEmpty()) {
         if (unitsBean != null && StringUtils.isNumeric(unitsBean.getDiscount_price()) && NumberFormatUtils.toDouble(unitsBean.getDiscount_price()) > 0) {
             //取出当前单位的优惠价格
             salePrice = unitsBean.getDiscount_price();
             unit = unitsBean.getUnits_name();
         } else if (unitsBean != null && "base_units".equals(options.getUnits())) {
             //基本单位时，取单位列表的最后一项
             MultiUnitsBean lastUnitsBean = options.getUnits_list().get(options.getUnits_list().size() - 1);
             if (StringUtils.isNumeric(lastUnitsBean.getDiscount_price()) && NumberFormatUtils.toDouble(lastUnitsBean.getDiscount_price()) > 0) {
                 salePrice = lastUnitsBean.getDiscount_price();
                 unit = lastUnitsBean.getUnits_name();
             }
         }
         final String product = options.getUnit_price();
         //有原价时显示标签
         if (!StringUtils.isEmpty(product)) {
             holder.tagV.setVisibility(View.VISIBLE);
         }
     }
     // With no qualifying discount, both strings stay empty when passed to showSalePrice.
     holder.saleView.showSalePrice(holder.saleView, salePrice, unit);
     bindPriceViews(unitsBean, holder.priceV, holder.oldPriceV, holder.unitV, options, goodsOrder);



 }

 /**
  * Shows the option's error message, or hides the tip as INVISIBLE so the row keeps its height.
  * Then it blocks the add button according to the option's current number.
  */
 protected void bindTips(NOptions options, Holder holder) {
        //设置错误提示
        String tip = options.getOptionErrorMsg();
        if (!TextUtils.isEmpty(tip)) {
            holder.tipsV.setText(tip);
            holder.tipsV.setVisibility(View.VISIBLE);
        } else {
            holder.tipsV.setVisibility(View.INVISIBLE);
        }
        getInputView(holder).setForbidAdd(options.forbidAdd(options.getNumber()));
    }

    /**
     * 绑定商品库存
     * @param holder  ViewHolder
     * @param options  商品选项
     * @return 是否缺货
     */
    protected boolean bindOutOfStock(Holder holder, NOptions options) {
        // "T" marks the option as out of stock. The input area is then replaced by the inventory
        // control name.
        boolean res = "T".equals(options.getIs_out_of_stock());
        if (res) {
            holder.inputLayout.setVisibility(View.GONE);
            holder.tipsV.setVisibility(View.INVISIBLE);
            holder.noGoodsV.setVisibility(View.VISIBLE);
            holder.noGoodsV.setText(options.getInventory_control_name());
        } else {
            holder.inputLayout.setVisibility(View.VISIBLE);
            holder.noGoodsV.setVisibility(View.GONE);
        }
        return res;
    }

    protected void bindOptionsName(Holder holder, NOptions options) {
        //设置商品款式名称
        holder.optionsNameV.setText(options.getOptions_name());
    }

    /**
     * Joins two parts. Order tips are added only for non-collaborators when the goods has
     * is_diff_price "T". A stock part is added when showNumber is set and a stock value exists.
     * Example: tips "A" and stock "20" give "A | 库存20"; with no tips, just "库存20".
     */
    private StringBuilder buildOrderTips(NOptions options, boolean showNumber) {
        StringBuilder number = new StringBuilder("");
        if (!CollaboratorUtil.isCollaborator() && "T".equals(goodsOrder.getIs_diff_price())) {
            number.append(options.getOrderTips());
        }
        if (showNumber && !StringUtils.isEmpty(getShowNumber(options))) {
            if (!TextUtils.isEmpty(number.toString())) {
                number.append(" | ");
            }
            number.append("库存" + getShowNumber(options));
        }
        return number;
    }

    /**
     * A hook so subclasses can change the stock value shown in the order tips.
     */
    protected String getShowNumber(NOptions options) {
        return options.getShow_number();
    }

    /**
     * 绑定数量阶梯价
     */
    private void bindNumberPrices(Holder holder,Context context, NOptions options, String json) {
        //处理价格
        int numsSize = options.getNumber_price()==null ? 0 : options.getNumber_price().size();
        if(numsSize > 0) {
            // Only the first tier's unit_price decides whether the tag is shown.
            NOptionsResult.NumberPrice price = options.getNumber_price().get(0);
            if (!StringUtils.isEmpty(price.getUnit_price())) {
                holder.tagV.setVisibility(View.VISIBLE);
            } else {
                holder.tagV.setVisibility(View.GONE);
            }
        }

        RecyclerView view = holder.numberPrice;
        List<NOptionsResult.NumberPrice> numberPrices = options.getNumber_price();
        if (numberPrices != null && numberPrices.size() > 0) {
            view.setVisibility(View.VISIBLE);
            // A new layout manager and adapter are set on every bind, because the recycled row may
            // have shown another option's tiers. The base units string arrives as the json
            // parameter.
            view.setLayoutManager(new LinearLayoutManager(context));
            view.setAdapter(new CommonNumberPriceAdapter(R.layout.item_number_price,numberPrices,json));
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void bindOrderUnit(Holder holder, NOptions options) {
        //设置订货单位
        //设置下拉切换默认值
        holder.orderUnitV.reset();
        holder.orderUnitV.getUnitText().setMaxLines(1);
        // Unit text is limited to one line and two characters.
        holder.orderUnitV.getUnitText().setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(2) });
        // The unit name is set only when the option resolves a unit bean for its current unit.
        holder.orderUnitV.setUnitsData(options.getUnits_list(),goodsOrder.getBase_units());
        MultiUnitsBean multiUnitsBean = options.getUnitsBeanByUnit();
        if (multiUnitsBean != null)
            holder.orderUnitV.setText(multiUnitsBean.getUnits_name());
        //仅有一个单位时 不显示单位切换
        if ((!goodsOrder.getBase_units().equals(goodsOrder.getContainer_units()))
                && (options.getUnits_list() != null ?
                options.getUnits_list().size() > 1 :
                (!StringUtils.isEmpty(goodsOrder.getContainer_units())//多个单位
                        && !goodsOrder.getOrder_units().equals("container_units")))) {
            showOrderUnit(holder);
            // Each bind installs a new listener tied to this row's current option and holder.
            holder.orderUnitV.setChangeListener(new UnitChangeListener(options, holder));

        } else {
            holder.orderUnitV.setVisibility(View.GONE);
        }
    }

    protected void showOrderUnit(Holder holder) {
        holder.orderUnitV.setVisibility(View.VISIBLE);
        holder.orderUnitV.setBackgroundProxy(R.drawable.btn_rect_orange_round);
    }

    private void bindInputView(Holder holder, final NOptions options) {
        // Filled before the click listener is set. The text change this causes goes through the
        // watcher already pointed at this position.
        bindNumber(holder, options);

        getInputView(holder).setDHBKeyBoardView(keyBoard);
        getInputView(holder).setOnViewClickListener(new ListAddView.OnViewClickListener() {
            @Override
            public String onMinus() {
                // Minus and plus compute the new quantity from the shown number through the
                // option's own rules, store it, and return it for the view to display.
                options.setNumber(options.minus(getInputView(holder).getNum()));
                return options.getNumber();
            }

            @Override
            public String onAdd() {
                options.setNumber(options.add(getInputView(holder).getNum()));
                return options.getNumber();
            }

            @Override
            public void onInputClick() {
                // Taps on the input box go to onOptionClicked, which does nothing in this class.
                onOptionClicked(options);
            }
        });
    }

    protected void onOptionClicked(NOptions options) {

    }
    /**
     * 绑定价格、原价和单位
     */
    private void bindPriceViews(MultiUnitsBean unitsBean,TextView priceView, TextView oldPriceView, TextView unitView,
                                  NOptions options, GoodsOrder goodsOrder) {
        //设置价格
        priceView.setText(CommonUtil.getSpanPrice(getWholePrice(unitsBean, options), R.dimen.dimen_22_dip));
        //设置订货单位
        unitView.setText(" /" + getPriceUnitName(unitsBean) + getPriceSuffix(options));
        // The crossed-out old price is shown only when getUnitPrice yields non-empty text.
        String unitPrice = getUnitPrice(unitsBean, options);
        if (!TextUtils.isEmpty(unitPrice)) {
            oldPriceView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            oldPriceView.setText(unitPrice);
            oldPriceView.setVisibility(View.VISIBLE);
        } else {
            oldPriceView.setVisibility(View.GONE);
        }
    }

 /**
  *  根据数量单位配置而定
  */
    protected String getWholePrice(MultiUnitsBean unitsBean, NOptions options) {
        // Uses the option's whole price unless the small-unit-price setting is off and a unit bean
        // exists. In that case the selected unit's whole price is used.
        String wholeprice = options.getWhole_price();
        if (!ConfigHelper.showSmallUnitPrice() && unitsBean != null) {
            wholeprice = unitsBean.getWhole_price();
        }
        return wholeprice;
    }
    /**
     * Scales the original price to the selected unit. For example, a unit price of 2.5 with a
     * unit rate of 12 gives 30, rounded by the system price rule. Non-numeric prices are returned
     * unchanged.
     */
    private String getUnitPrice(MultiUnitsBean unitsBean,NOptions options) {
        String unitPrice = options.getUnit_price();
        // With the small-unit-price setting on, or with no unit bean, the option's unit price is
        // also returned as is.
        if (ConfigHelper.showSmallUnitPrice() || unitsBean==null || !StringUtils.isNumeric(unitPrice)) {
            return unitPrice;
        } else {
            return CommonUtil.roundPriceBySystem(NumberFormatUtils.toDouble(unitPrice).doubleValue() * NumberFormatUtils.toDouble(unitsBean.getRate_number()).doubleValue());
        }
    }
    private String getPriceUnitName(MultiUnitsBean unitsBean) {
        // Falls back to the goods' base units name under the same condition that getWholePrice
        // uses.
        String vo = goodsOrder.getBase_units();
        if (!ConfigHelper.showSmallUnitPrice() && unitsBean != null) {
            vo = unitsBean.getUnits_name();
        }
        return vo;
    }
    protected String getPriceSuffix(NOptions options) {
        String vo = "";
        // A null option or an empty or missing tier list gives no suffix. Any tiers give " 起".
        if (options==null || options.getNumber_price()==null || options.getNumber_price().size()<=0) {
            return vo;
        } else{
            vo = " 起";
        }
        return vo;
    }
    protected void bindNumber(Holder holder, NOptions options) {
        String numberStr = options.getNumber();
        // A quantity of zero is shown as an empty input rather than "0".
        if (NumberFormatUtils.toDouble(numberStr).doubleValue() == 0) {
            getInputView(holder).setNum("");
        } else {
            getInputView(holder).setNum(numberStr);
        }
    }

    protected void onItemBound(NOptions options, Holder holder) {
    }

    /**
     * The editable input sits inside the VolatileInputView. Subclasses may return a different one.
     */
    protected SingerDialogInputView getInputView(Holder holder) {
        return holder.inputV.getInputView();
    }

    public List<NOptions> getOptionsList() {
        return optionsList;
    }

    /**
     * Takes effect for rows as they are next bound, since bindInputView reads this field at bind
     * time.
     */
    public void setKeyBoard(DHBKeyBoardView keyBoard) {
        this.keyBoard = keyBoard;
    }

    /**
     * The generated binding class fills these fields from the row view, including tvHelpNum
     * declared below the constructor.
     */
    public class Holder {
        @BindView(R.id.managerCheckIv)
        public ImageView managerCheckIv;
        @BindView(R.id.tag)
        TextView tagV;

        @BindView(R.id.name_v)
        public TextView optionsNameV;
        @BindView(R.id.tips_v)
        public TextView tipsV;
        @BindView(R.id.orderTipsBuilder)
        TextView orderTipsBuilder;
        @BindView(R.id.priceV)
        TextView priceV;
        @BindView(R.id.unitV)
        TextView unitV;
        @BindView(R.id.oldPrice)
        TextView oldPriceV;

        @BindView(R.id.goods_num_unit)
        public MultiUnitButton orderUnitV;
        @BindView(R.id.volatileInputView)
        public VolatileInputView inputV;
        @BindView(R.id.goods_no)
        public TextView noGoodsV;
        @BindView(R.id.input_layout)
        public View inputLayout;
        @BindView(R.id.saleView)
        SaleView saleView;

        @BindView(com.rs.maitengtiyu.com.R.id.numberPrice)
        RecyclerView numberPrice;

        public Holder(View convertView) {
            ButterKnife.bind(this, convertView);
        }

        /**
         * 辅助数量
         */
        @BindView(R.id.tvHelpNum)
        public TextView tvHelpNum;
    }

    private void setNumberAt(List<NOptions> optionsList, String num, int position) {
        if (position > optionsList.size()) {
            return;
        }
        // Stores the typed text on the option as its number, unchanged and unparsed.
        optionsList.get(position).setNumber(num);
    }

    /**
     * One instance lives per row view and is retargeted on every getView call, so the same
     * listener serves whichever option the row shows.
     */
    private class NumberTextWatcher implements TextWatcher {

        private Holder holder;
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            //初始化状况,直接返回
            if (getInputView(holder).getWidth() == 0) return;
            NOptions options = optionsList.get(position);
            setNumberAt(optionsList, s.toString(), position);
            // Rebinding tips refreshes the error message and the add-button block for the new
            // quantity.
            bindTips(options, holder);

            // Position -1 with an id and price id array separates this quantity event from name
            // taps, which send the real position and the picture.
            clickListener.adapterViewClicked(-1, getInputView(holder),
                    new String[]{options.getOptions_id(), options.getPrice_id()});
          //后续处理函数
          onItemBound(options, holder);
          //填充辅助数量
          bindHelpNum(holder, options);
        }

        public void setHolder(Holder holder) {
            this.holder = holder;
        }

    }

    /**
     * Reacts to a unit choice from the row's unit button and rebinds everything that depends on
     * the selected unit.
     */
    private class UnitChangeListener implements MultiUnitButton.OnUnitChangeListener {
        private NOptions options;
        private Holder holder;

        public UnitChangeListener( NOptions options, Holder holder) {
            this.options = options;
            this.holder = holder;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onUnitChanged(MultiUnitButton buttonView, String tag) {
            switch (buttonView.getId()) {

                // Only the order unit button is handled; other ids are ignored.
                case R.id.goods_num_unit:
                    // Unknown tags fall back to "base_units" and leave the button text unchanged.
                    String unit = "base_units";
                    if (tag.equals("base_units")) {
                        unit = "base_units";
                        buttonView.setText(goodsOrder.getBase_units());
                    } else if (tag.equals("container_units")) {
                        unit = "container_units";
                        buttonView.setText(goodsOrder.getContainer_units());
                    } else if (tag.equals("middle_units")) {
                        unit = "middle_units";
                        buttonView.setText(goodsOrder.getMiddle_units());
                    }
                    // The unit is stored before rebinding because tips, sale price and helper
                    // quantity all read the option's current unit.
                    options.setUnits(unit);
                    bindTips(options, holder);
                    bindSalePrice(holder, options);
                    bindHelpNum(holder, options);
                    break;
            }
        }

    }

}
