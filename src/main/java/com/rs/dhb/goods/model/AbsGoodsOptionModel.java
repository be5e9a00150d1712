/*
 * Models one purchasable option of a product that can be bought in up to three units (base,
 * middle, container), each carrying a rate relative to the base unit, and converts quantities
 * typed in the current unit into base-unit amounts to check them against stock and purchase
 * limits. The quantity steppers (add, batchAdd, minus, adjustOptionNumber) first apply the minimum
 * order and double-sell rules, then compare the base-unit result with the lower of the stock cap
 * and the limit cap. Several answers depend on global state read at call time, such as
 * MOrderValetActivity.useOrderRules, whether a manager is logged in, and ConfigHelper and
 * CollaboratorUtil flags, so the same object can answer differently if those change. Prices come
 * from PriceHelper per unit, and manager-edited per-unit prices take precedence when set.
 * Subclasses supply the promotion id and type, which together with price_id key the cached cart
 * entry.
 */
package com.rs.dhb.goods.model;

import android.text.TextUtils;

import com.orhanobut.logger.d;
import com.rs.dhb.R;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.ConfigHelper;
import com.rs.dhb.kit.helper.PriceHelper;
import com.rs.dhb.kit.helper.UnitsResolver;
import com.rs.dhb.utils.CollaboratorUtil;
import com.rs.dhb.utils.CommonUtil;
import com.rs.dhb.utils.NumberCalc;
import com.zenvidex.dhbplugin.number.NumberFormatUtils;
import com.zenvidex.dhbplugin.text.StringUtils;
import com.zenvidex.dhbplugin.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import rs.dhb.manager.order.activity.MOrderValetActivity;

import store.cart.CartCache;

import vendor.app.api.data.type.GoodsTypeUtil;

/**
 * 商品规格模型
 *
 * 可以设置各单位的基础信息（中/基础/包装）
 * 每个单位的数量倍率 【以基础数量为单位，比如 100g,包装是 1袋，另外 1袋是 500g，设置基础数量是100g，倍率就是5】
 * 购买该商品选择的单位（基础单位/中单位/包装单位）
 * 最小购买数量，翻倍销售时只能是最小购买数量的倍数
 * 限购数量
 */
public abstract class AbsGoodsOptionModel implements Serializable {
    public String conversion_barcode;
    /**
     * Quantity price tiers handed to PriceHelper, both for the SKU price at the current quantity
     * and for the quantity range text in getQ.
     */
    private List<NOptionsResult.NumberPrice> number_price;
    public String base_barcode;
    private String gift_unique_id;
    /**
     * Combined with the promotion in getCartBeanByCache to build the key of the cached cart entry.
     */
    private String price_id;
    public String middle_barcode;
    public String purchase_price; //采购单价
    public String price_count_str;
    public String category_id;
    public String goods_weight;
    public String field_1;
    public String field_2;
    public String field_3;
    public String field_4;
    public String field_5;
    public String field_6;
    public List<GoodsTag> goods_tags;
    public String goods_category_first_name;
    public String goods_category_second_name;
    public String goods_category_min_name;
    public String brand_name;
    public String goods_allocation;
    private String errorMessage;

    //============选择单位的时候用到
    //主单位
    private String base_units;//基本单位
    /**
     * Also used as the rate_number of the middle unit in getAllMultiUnitsBean and passed to
     * PriceHelper with the unit price.
     */
    private String base2middle_unit_rate;//基本单位与中间单位换算比例
    //中间单位
    private String middle_units;//中间单位名称
    //包装单位
    private String container_units;//包装单位名称
    //基本单位与包装单位的换算比例
    private String conversion_number;//包装单位换算比例

    //当前购物车添加商品的类型：基本单位，包装单位，中单位
    private String units;


    //批量采购的数据
    //批量采购可选的单位
    private List<MultiUnitsBean> buy_units_list;
    //该单位的采购价格
    private String buy_price;
    //产品的购买的单位，其中存储的是type字段
    protected String buy_units;

    /**
     * Each entry's rate_number converts one of its units into base units; the first entry is the
     * fallback when a lookup by unit type finds no match, so order matters.
     */
    private List<MultiUnitsBean> units_list;//当前可供购买的单位列表

    /**
     * Counted in limit_units; the getter rewrites this field with the rounded text when it is
     * numeric.
     */
    private String limit_order;//限购数量（以限购单位计）
    private String limit_units;//限购数量的单位
    /**
     * Honoured only while order rules are on (see getMin_order); the getter rounds it in place.
     */
    private String min_order;//最小购买量
    /**
     * The minimum order and double-sell steps apply only while the current unit equals this one
     * (isBaseUnitsOrder).
     */
    private String order_units;//用户输入的购物车的数量是按照这个单位的数量来添加购物车的

    /**
     * Not read for manager logins; getStock returns the available number instead.
     */
    private String stock;//该商品的库存
    /**
     * Kept as text in the current unit; the minus path stores an empty string instead of zero.
     */
    private String number;//当前选择的数量（按当前单位）
    private String remark;//商品备注信息

    private String options_id;
    /**
     * Passed to GoodsTypeUtil.isStockHidden to decide whether the stock figure is shown in the
     * batch tips.
     */
    private String type;//价格类型

    /**
     * 以下字段用于商品缓存
     */
    private String goods_id;//商品id
    private String whole_price;//当前规格对应的价格
    private String unique_id;//唯一标识

    public String options_name;//商品的规格

    /**
     * 修改后的各单位价格
     */
    private String updateBasePrice;  //修改后基本单位价格
    private String updateMiddlePrice;
    private String updateContainerPrice;

    /**
     * Preferred over units_list by cartGiftUnitPrice, which then looks up buy_units instead of the
     * current unit.
     */
    private List<MultiUnitsBean> raw_units_list;//存的是初始状态下的值列表


    private String goods_type; //商品的类型

    /**
     * Compared with the DISALLOW_NEGATIVE code; only that value lets stock cap the input in
     * getMaxStock.
     */
    private String inventory_control; //库存控制方式

    private String putaway;//商品在服务端的上下架状态

    /**
     * "T" marks the option as out of stock; null reads as "F".
     */
    private String is_out_of_stock;//是否缺货

    /**
     * Compared with the PRESALE code; presale options are never capped by stock.
     */
    private String translation;//销售类型（如预售）

    private String available_number;//可售库存

    /**
     * "1" makes quantities step in multiples of the minimum order and be validated as such.
     */
    private String is_double_sell;//是否翻倍销售，1-是

    private String split_type;//拆包收费类型
    private String split_type_name;//拆包收费类型的名称

    private String giftNumber;//赠品数量
    private String giftUnits;//赠品单位
    private String giftRemark;//赠品备注
    private boolean is_gift;//是否是赠品,true-是赠品,false-不是赠品
    private boolean is_multi;//是否多规格

    /**
     * 商品规格ID
     */
    private String multi_id;

    public String getAvailable_number() {
        if (d.c && !TextUtils.isEmpty(available_number) && available_number.equals("available_number")) {
            return "99.99";
        } else return available_number;
    }

    public void setAvailable_number(String available_number) {
        this.available_number = available_number;
    }

    public String getSplit_type() {
        return split_type;
    }

    public void setSplit_type(String split_type) {
        this.split_type = split_type;
    }

    public String getSplit_type_name() {
        return split_type_name;
    }

    public void setSplit_type_name(String split_type_name) {
        this.split_type_name = split_type_name;
    }

    public List<MultiUnitsBean> getRaw_units_list() {
        return raw_units_list;
    }

    public void setRaw_units_list(List<MultiUnitsBean> raw_units_list) {
        this.raw_units_list = raw_units_list;
    }

    public String getUpdateBasePrice() {
        return updateBasePrice;
    }

    public void setUpdateBasePrice(String updateBasePrice) {
        this.updateBasePrice = updateBasePrice;
    }

    public String getUpdateMiddlePrice() {
        return updateMiddlePrice;
    }

    public void setUpdateMiddlePrice(String updateMiddlePrice) {
        this.updateMiddlePrice = updateMiddlePrice;
    }

    public String getUpdateContainerPrice() {
        return updateContainerPrice;
    }

    public void setUpdateContainerPrice(String updateContainerPrice) {
        this.updateContainerPrice = updateContainerPrice;
    }

    /**
     * Rounds on every read with the system price rounding; the stored value stays as set.
     */
    public String getWhole_price() {
        return CommonUtil.roundPriceBySystem(whole_price);
    }

    public void setWhole_price(String whole_price) {
        this.whole_price = whole_price;
    }

    /**
     * 获取基本单位与中间单位换算比例
     *
     * @return
     */
    public String getBase2middle_unit_rate() {
        return base2middle_unit_rate;
    }

    /**
     * 设置基本单位与中间单位换算比例
     */
    public void setBase2middle_unit_rate(String base2middle_unit_rate) {
        this.base2middle_unit_rate = base2middle_unit_rate;
    }

    public String getBase_units() {
        return base_units;
    }

    public void setBase_units(String base_units) {
        this.base_units = base_units;
    }

    public String getMiddle_units() {
        return middle_units;
    }

    public void setMiddle_units(String middle_units) {
        this.middle_units = middle_units;
    }

    public String getContainer_units() {
        return container_units;
    }

    public void setContainer_units(String container_units) {
        this.container_units = container_units;
    }

    public String getConversion_number() {
        return conversion_number;
    }

    public void setConversion_number(String conversion_number) {
        this.conversion_number = conversion_number;
    }

    /**
     * With order rules off this returns "base_units", so the minimum-order rules then apply only
     * while the current unit is the base unit.
     */
    public String getOrder_units() {
        if (MOrderValetActivity.useOrderRules) {
            return order_units;
        }
        return "base_units";
    }

    public void setOrder_units(String order_units) {
        this.order_units = order_units;
    }

    public List<NOptionsResult.NumberPrice> getNumber_price() {
        return number_price;
    }

    public void setNumber_price(List<NOptionsResult.NumberPrice> number_price) {
        this.number_price = number_price;
    }

    public String getGift_unique_id() {
        return gift_unique_id;
    }

    public void setGift_unique_id(String gift_unique_id) {
        this.gift_unique_id = gift_unique_id;
    }

    public String getOptions_id() {
        return options_id;
    }

    public void setOptions_id(String options_id) {
        this.options_id = options_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    /**
     * Null reads as an empty string.
     */
    public String getUnique_id() {
        return unique_id == null ? "" : unique_id;
    }

    public String getPrice_id() {
        return price_id;
    }

    public void setPrice_id(String price_id) {
        this.price_id = price_id;
    }

    public void setUnique_id(String unique_id) {
        this.unique_id = unique_id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    ///////////////////////////////////////////////////////////

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public boolean isShowUnitsChangeView() {
        // True for several units, or for a single unit whose type is not base_units; an unset list
        // yields false.
        return getUnits_list().size() > 1 || (getUnits_list().size() == 1 && !getUnits_list().get(0).getUnits_type().equals("base_units"));
    }

    public List<MultiUnitsBean> getUnits_list() {
        // A null field yields a new empty list on each call, so anything added to the returned
        // list is not kept.
        return units_list == null ? new ArrayList<>() : units_list;
    }

    public void setUnits_list(List<MultiUnitsBean> units_list) {
        this.units_list = units_list;
    }

    /**
     * 获取限购数量
     *
     * @return
     */
    public String getLimit_order() {
        // Numeric values are rounded with no decimals and written back into the field, so later
        // reads see the rounded text; null reads as an empty string.
        if (StringUtils.isNumeric(limit_order)) {
            limit_order = CommonUtil.roundBySystemNoZeroEnd(limit_order, 0);
        }
        return limit_order == null ? "" : limit_order;
    }

    /**
     * 设置限购数量
     *
     * @param limit_order
     */
    public void setLimit_order(String limit_order) {
        this.limit_order = limit_order;
    }

    /**
     * 获取限购单位
     *
     * @return
     */
    public String getLimit_units() {
        return limit_units == null ? "" : limit_units;
    }

    /**
     * 设置限购单位
     *
     * @param limit_units
     */
    public void setLimit_units(String limit_units) {
        this.limit_units = limit_units;
    }

    /**
     *
     * 用于购买时的单位
     * 获取最小购买数量
     *
     * @return
     */
    public String getMin_order() {
        // With order rules off "0" is returned, so the minimum counts as zero unless
        // allAppNotControlMinOrder later forces it to 1.
        if (MOrderValetActivity.useOrderRules) {
            if (StringUtils.isNumeric(min_order)) {
                min_order = CommonUtil.roundBySystemNoZeroEnd(min_order, 0);
            }
            return min_order;
        } else return "0";
    }

    /**
     *
     * 设置最小购买数量
     *
     * @param min_order
     */
    public void setMin_order(String min_order) {
        this.min_order = min_order;
    }

    /**
     * 获取商品
     * 的库存
     *
     * @return
     */
    public String getStock() {

        // Managers read the available number; other logins read the stock field, with null
        // returned as an empty string.
        if (ConfigHelper.isManngerLogin()) {
            if (d.c) {
                return "99";
            } else {
                return getAvailable_number();
            }
        }
        return stock == null ? "" : stock;
    }


    /**
     * 设置商品库存
     *
     * @param stock
     */
    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getUnits() {
        // The resolved unit drives the rate, the price, the unit name and whether the
        // minimum-order rules apply.
        return UnitsResolver.resolveUnits(units, order_units, units_list);
    }

    public void setUnits(String units) {
        this.units = units;
    }


    /**
     * 购物车内单位
     *
     * @return
     */
    public String getCacheCartUnits() {
        CartShowResult.CartShowBean bean = getCartBeanByCache();
        // Falls back to the order unit when the cart holds no entry for this option.
        return bean != null ? bean.units : getOrder_units();
    }


    /**
     * 购物车内选中数量
     *
     * @return
     */
    public String getCacheCartNumber() {
        CartShowResult.CartShowBean bean = getCartBeanByCache();
        return bean != null ? bean.quantity : getNumber();
    }

    /**
     * 从购物车内获取上次添加的Bean
     *
     * @return
     */
    public CartShowResult.CartShowBean getCartBeanByCache() {
        // The key is rebuilt from the subclass's promotion id and type plus price_id, so the
        // lookup finds the entry only if it was stored under the same promotion; the goods id then
        // selects the cached bean.
        GoodsItem.GoodsPromotion promotion = new GoodsItem.GoodsPromotion();
        promotion.setDefault_promotion(GoodsItem.DefaultPromotion.getInstance(getPromotionId(), getPromotionType()));
        String cartOptionId = CartCache.buildCartKey(getPrice_id(), promotion);
        return CartCache.getCartBean(getGoods_id(), cartOptionId);
    }

    /**
     * Supplied by subclasses; used with getPromotionId only to build the cart cache key.
     */
    public abstract String getPromotionType();

    public abstract String getPromotionId();

    /**
     * 获取当前单位的单位名称
     *
     * @return
     */
    public String getUnitName() {
        // Starts from the base name, so a blank current unit or any type other than
        // container_units and middle_units gives the base unit name.
        String baseUnits = getBase_units();
        if (!StringUtils.isBlank(getUnits())) {
            if ("container_units".equals(getUnits())) {
                baseUnits = getContainer_units();
            } else if ("middle_units".equals(getUnits())) {
                baseUnits = getMiddle_units();
            }
        }
        return baseUnits;
    }

    /**
     * 获取指定单位类型的单位名称
     *
     * @param unit_type
     * @return
     */
    public String getUnitName(String unit_type) {
        // Unlike the no-argument version, any non-blank type other than base_units and
        // middle_units yields the container name, e.g. "x" gives container_units' name.
        if (StringUtils.isBlank(unit_type)) return base_units;
        if ("base_units".equals(unit_type)) {
            return base_units;
        } else if ("middle_units".equals(unit_type)) {
            return middle_units;
        } else {
            return container_units;
        }
    }

    /**
     * base_units
     * middle_units
     * container_units
     * 符合上面的类型
     *
     * @param type
     * @return
     */
    public boolean existUnits(String type) {
        // Compares each entry's units_type exactly with the given key.
        List<MultiUnitsBean> list = getUnits_list();
        for (MultiUnitsBean b : list) {
            if (b.getUnits_type().equals(type)) return true;
        }
        return false;
    }


    /**
     * 库存上限（基础单位），不限制负库存时不封顶
     *
     * @return
     */
    protected double getMaxStock() {
        // Returns a very large cap for presale options, for any inventory control other than
        // disallow-negative, or for non-numeric stock; otherwise the stock in base units, e.g.
        // stock "30" with negative stock disallowed gives 30.
        boolean isPresale = TranslationEnum.PRESALE.getCode().equals(getTranslation());
        boolean isDisallowNegative = InventoryControlEnum.DISALLOW_NEGATIVE.getCode().equals(getInventory_control());
        return !isPresale && isDisallowNegative && StringUtils.isNumeric(getStock()) ? NumberFormatUtils.toDouble(getStock())
                : 99999999;
    }

    /**
     * 获取选中单位之后 基础数量
     *
     * @return
     */
    public double getBaseUnitNum() {
        // The stored number times the current unit's rate, e.g. 3 boxes at rate 12 give 36 base
        // units.
        return NumberFormatUtils.multiply(parseNumber(getNumber()), getRateNumber());
    }

    public double getBaseUnitNum(double value) {
        return NumberFormatUtils.multiply(value, getRateNumber());
    }


    /**
     * 获取限购数量转换成基础数量
     *
     * @return
     */
    private double getBaseLimitNumber() {
        // The limit times the rate of the limit unit, e.g. a limit of 2 in a container unit of
        // rate 10 gives 20 base units.
        return NumberFormatUtils.multiply(parseNumber(getLimit_order()),
                parseNumber(getUnitsBeanBygetLimitUnit().getRate_number()));
    }

    /**
     * 获取限购单位对应的单位信息
     *
     * @return
     */
    private MultiUnitsBean getUnitsBeanBygetLimitUnit() {
        // Falls back to the first unit when no unit matches the limit unit. getUnits_list returns
        // a new empty list when none is set; the limit is then read in base units (rate 1).
        if (getUnits_list().isEmpty()) {
            MultiUnitsBean baseBean = new MultiUnitsBean();
            baseBean.setRate_number("1");
            return baseBean;
        }
        MultiUnitsBean cUnitsBean = getUnits_list().get(0);
        for (MultiUnitsBean mt : getUnits_list()) {
            if (mt.getUnits_type().equals(getLimit_units())) {
                cUnitsBean = mt;
                break;
            }
        }
        return cUnitsBean;
    }

    /**
     * 获取当前单位对应的单位信息
     *
     * @return
     */
    public MultiUnitsBean getUnitsBeanByUnit() {
        // Returns null when the list is empty, which getRateNumber turns into rate 1; when the
        // current unit is not in the list the first entry is used.
        if (getUnits_list() != null && getUnits_list().size() != 0) {
            MultiUnitsBean cUnitsBean = getUnits_list().get(0);
            for (MultiUnitsBean mt : getUnits_list()) {
                if (mt.getUnits_type().equals(getUnits())) {
                    cUnitsBean = mt;
                    break;
                }
            }
            return cUnitsBean;
        }
        return null;
    }

    /**
     * 获取指定单位对应的单位信息，单位为空时取当前单位
     *
     * @param unitsType
     * @return
     */
    public MultiUnitsBean getUnitsBeanByUnit(String unitsType) {
        if (getUnits_list() != null && getUnits_list().size() != 0) {
            if (TextUtils.isEmpty(unitsType)) {
                // A blank argument is replaced by the current unit, so this matches the
                // no-argument version.
                unitsType = getUnits();
            }
            MultiUnitsBean cUnitsBean = getUnits_list().get(0);
            for (MultiUnitsBean mt : getUnits_list()) {
                if (mt.getUnits_type().equals(unitsType)) {
                    cUnitsBean = mt;
                    break;
                }
            }
            return cUnitsBean;
        }
        return null;
    }

    /**
     * 限购上限（基础单位）
     *
     * @return
     */
    public double getMaxLimit() {
        // Without a limit for this option the cap is effectively unbounded, so only stock can
        // restrict input.
        return isLimitByOption() ? getBaseLimitNumber() : 99999999;
    }

    /**
     * 获取可输入最大数量
     *
     * @return
     */
    public double getMaxInputNum() {
        // Both bounds are in base units, e.g. stock 30 and limit 20 give 20.
        return Math.min(getMaxStock(), getMaxLimit());
    }

    /**
     * 可输入最大数量换算成当前单位的数量
     *
     * @return
     */
    public String getAddMaxNum() {
        // Divides the base-unit maximum by the current rate, e.g. 20 base units at rate 6 give
        // about 3.33 before system rounding.
        double temp = NumberCalc.calculate(getMaxInputNum(), getRateNumber(), "divide");
        return CommonUtil.roundBySystemNoZeroEnd("" + temp);
    }

    /**
     * 当前数量是否已达到可输入上限
     *
     * @param currentnum 当前数量
     */

    public boolean forbidAdd(String currentnum) {

        // Reaching the maximum exactly also counts as forbidden, so adding stops at the cap rather
        // than past it.
        double baseCurrentNum = getBaseUnitNum(parseNumber(currentnum));
        return baseCurrentNum >= getMaxInputNum();
    }

    /**
     * 库存与限购检查
     *
     * @param value
     */
    private AddResult verifyNum(double value) {

        // A failed check carries 0 and the message; a passed one carries the value unchanged.
        String errorMsg = getStockAndLimitErrorMsg(value);

        if (!TextUtils.isEmpty(errorMsg)) {

            return new AddResult(0, errorMsg, false);
        } else {

            return new AddResult(value, null, true);
        }

    }

    /**
     * Computes the next quantity without checking stock or limit. For the order unit with minimum
     * 5: current 2 jumps to 5, current 5 becomes 10 under double sell and 6 otherwise. Other units
     * always step by 1.
     */
    private double realAdd(String number) {
        double current = parseNumber(number);
        double min = parseNumber(getMin_order());

        // When minimum order is not controlled the step base is 1, so an empty quantity jumps to 1
        // on the first tap.
        if (allAppNotControlMinOrder()) {
            min = 1;
        }
        double real = 0;
        if (isBaseUnitsOrder()) {
            if (current < min) { //小于最小
                real = min;
            } else if ("1".equals(getIs_double_sell())) { //翻倍销售
                real = NumberFormatUtils.add(current, min);
            } else {
                real = NumberFormatUtils.add(current, 1);
            }
        } else { //包装或者中包装
            real = NumberFormatUtils.add(current, 1);
        }
        return real;
    }


    /**
     * 增加数量并校验库存与限购
     *
     * @return
     */
    private String perfromAdd(String sourceValue, boolean showToast) {
        // On a failed check the source value is returned unchanged, so the caller's field stays as
        // it was.
        String finalValue = sourceValue;
        //支持最小采购量
        double prepareAdd = realAdd(sourceValue);
        AddResult addResult = verifyNum(prepareAdd);
        if (!addResult.isAddSuccess()) {
            if (showToast) {
                ToastUtil.show(addResult.getErrorMsg());
            }
        } else {
            finalValue = addResult.getNum() + "";
        }
        return finalValue;
    }

    public boolean adjustOptionNumber() {
        // Zero or negative quantities are left alone and report false; otherwise the number is
        // clamped and the return tells whether its text changed.
        String sourceNumber = getNumber();
        double currentNum = parseNumber(sourceNumber);
        if (currentNum <= 0) return false;
        String finalNum = commonHandlerAdjustOptionNumber(sourceNumber);
        setNumber(finalNum);
        return !Objects.equals(sourceNumber, finalNum);
    }

    /**
     * 增加，校验失败时提示
     *
     * @param sourceValue 上次的值
     */
    public String add(String sourceValue) {
        // Same as batchAdd but shows the stock or limit message as a toast on failure.
        return perfromAdd(sourceValue, true);
    }

    /**
     * 批量采购的增加，校验失败时不提示
     *
     * @param sourceValue 上次的值
     */
    public String batchAdd(String sourceValue) {
        return perfromAdd(sourceValue, false);
    }

    public boolean canAddToServer() {
        // True when either a purchase quantity or a gift quantity is present.
        return !TextUtils.isEmpty(getNumber()) || !TextUtils.isEmpty(getGiftNumber());
    }

    /**
     * 减
     *
     * @param sourceValue 上次的值
     */
    public String minus(String sourceValue) {
        // For the order unit: above the cap it clamps like adjustOptionNumber; at or below the
        // minimum it clears to empty unless minimum order is uncontrolled, where it steps down by
        // 1; under double sell it subtracts the minimum, e.g. 10 with minimum 5 gives 5; otherwise
        // it subtracts 1 above 1. Other units subtract 1 above 1, else clear.
        double target = 0;
        double current = parseNumber(sourceValue);
        double min = parseNumber(getMin_order());

        if (allAppNotControlMinOrder()) {
            min = 1;
        }
        if (isBaseUnitsOrder()) {
            if (getBaseUnitNum(current) > getMaxInputNum()) {
                target = parseNumber(commonHandlerAdjustOptionNumber(sourceValue));
            } else if (current <= min) {
                if (allAppNotControlMinOrder()) {
                    target = NumberFormatUtils.subtract(current, 1);
                }
            } else if ("1".equals(getIs_double_sell())) {       //翻倍销售
                target = NumberFormatUtils.subtract(current, min);
            } else if (current > 1) {
                target = NumberFormatUtils.subtract(current, 1);
            }
        } else if (current > 1) {
            target = NumberFormatUtils.subtract(current, 1);
        }

        // Clamping to zero makes numberToString return an empty string, which represents no
        // quantity.
        if (target < 0) //防止减完后小于0
            target = 0;
        return numberToString(target);
    }

    private String numberToString(double value) {
        // Zero becomes an empty string; other values use Java's double text, e.g. 4 becomes "4.0".
        return value != 0 ? "" + value : "";
    }


    /**
     * 管理员查看的价格：有修改后的价格时显示修改后的价格，否则显示当前单位的SKU价格
     *
     * @return
     */
    public String getManagerViewShowPrice() {
        // A non-empty edited price for the current unit wins; otherwise the computed SKU price is
        // shown.
        String updatePrice = isUpdatePrice();
        if (!TextUtils.isEmpty(updatePrice)) return updatePrice;
        return getCommonSKUPrice();
    }

    public String getCommonSKUPrice() {
        // Without a unit entry the rounded option price is returned; otherwise PriceHelper prices
        // the unit from its own price, the current quantity, the tiers and both rates.
        String whole_price = getWhole_price();
        final String value = getNumber();
        MultiUnitsBean mu = getUnitsBeanByUnit();
        if (mu != null) {
            whole_price = PriceHelper.calculatePrice(mu.getWhole_price(),
                    value, number_price, mu.getUnits_type(),
                    this.conversion_number, this.base2middle_unit_rate);
        }
        return whole_price;
    }

    public String getCommonSPUPrice() {
        // Multi-spec options show the option's own price; single-spec options show the manager
        // view price.
        String whole_price = getWhole_price();
        if (!isMultiple()) {
            return getManagerViewShowPrice();
        }
        return whole_price;
    }

    /**
     * 当前单位修改后的价格
     *
     * @return
     */
    public String isUpdatePrice() {
        // Returns a price string despite the name; any unit other than base or middle selects the
        // container price.
        String cunits = getUnits();
        if ("base_units".equals(cunits))
            return getUpdateBasePrice();
        else if ("middle_units".equals(cunits))
            return getUpdateMiddlePrice();
        else return getUpdateContainerPrice();
    }

    public void setBuy_units(String buy_units) {
        this.buy_units = buy_units;
    }

    /**
     * 采购商品购买的单位
     *
     * @return
     */
    public String getBuy_units() {
        return this.buy_units;
    }

    /**
     * 批量采购的商品
     *
     * @return
     */
    public List<MultiUnitsBean> getBuy_units_list() {
        return this.buy_units_list;
    }

    /**
     * 批量采购的商品
     *
     * @param buy_units_list
     */
    public void setBuy_units_list(List<MultiUnitsBean> buy_units_list) {
        this.buy_units_list = buy_units_list;
    }

    public void setBuy_price(String buy_price) {
        this.buy_price = buy_price;
    }

    public String getBuy_price() {
        return buy_price;
    }

    /**
     * 商品规格ID
     *
     * @return
     */
    public String getMulti_id() {
        // Null reads as "0", which isMultiple treats as having no spec id.
        return multi_id == null ? "0" : multi_id;
    }

    public void setMulti_id(String multi_id) {
        this.multi_id = multi_id;
    }

    public String getPutaway() {
        return putaway == null ? "" : putaway;
    }

    public void setPutaway(String putaway) {
        this.putaway = putaway;
    }


    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    /**
     * 是否缺货标识
     *
     * @return
     */
    public String getIs_out_of_stock() {
        return is_out_of_stock == null ? "F" : is_out_of_stock;
    }

    public void setIs_out_of_stock(String is_out_of_stock) {
        this.is_out_of_stock = is_out_of_stock;
    }

    /**
     * 是否有多规格
     */
    public boolean isMultiple() {
        // Multi-spec if a non-zero spec id is set or the is_multi flag is true.
        return !"0".equals(getMulti_id()) || getIs_multi();
    }

    public boolean getIs_multi() {
        return is_multi;
    }

    public boolean isIs_multi() {
        return is_multi;
    }

    public void setIs_multi(boolean is_multi) {
        this.is_multi = is_multi;
    }

    /**
     * 是否缺货
     *
     * @return
     */
    public boolean stockEmpty() {
        String stoutofstock = getIs_out_of_stock();
        // Only the exact value "T" counts as out of stock.
        if (!TextUtils.isEmpty(stoutofstock) && stoutofstock.equals("T")) return true;
        else return false;
    }


    /**
     * 获取提示信息
     *
     * @return
     */
    public String getOptionErrorMsg() {
        // Validates the stored quantity; the private overload accepts any quantity text.
        return getOptionErrorMsg(getNumber());
    }

    /**
     * 获取提示信息
     *
     * @return
     */
    private String getOptionErrorMsg(String number) {
        // Blank, non-numeric or zero quantities give no message. Otherwise the checks run in
        // order: stock (when ConfigHelper.mInventoryControl is false), minimum order, double-sell
        // multiple, then stock and limit together, and the first hit wins.
        if (!StringUtils.isNumeric(number) || StringUtils.isBlank(number)) return "";
        double num = Double.parseDouble(number);
        if (num == 0) return "";

        double value = parseNumber(number);
        double miniNum = parseNumber(getMin_order());
        boolean sNotControll = ConfigHelper.mInventoryControl();
        if (!sNotControll && getBaseUnitNum(value) > getMaxStock()) {
            return AppConfig.appContext.getString(R.string.kucunbuzu_qn7);
        }

        if (isBaseUnitsOrder() && !allAppNotControlMinOrder()) {
            if (value < miniNum) {
                return AppConfig.appContext.getString(R.string.qidingliang_nzs);
            }

            if (!CollaboratorUtil.isMinOrderUncontrolled()) {
                if ("1".equals(getIs_double_sell())) {
                    // Example: minimum 6 and value 8 leave remainder 2, so the message names "6.0"
                    // as the required multiple.
                    double _temp = NumberFormatUtils.remainder(value, miniNum);
                    if (_temp != 0) {
                        return AppConfig.appContext.getString(R.string.goods_need_double_num, miniNum + "");
                    }
                }
            }
        }

        return getStockAndLimitErrorMsg(value);
    }

    private String commonHandlerAdjustOptionNumber(String sourceNumber) {
        double currentNumber = parseNumber(sourceNumber);
        double finalNumber = 0.0;
        // Quantities in units other than the order unit are returned unchanged.
        if (!isBaseUnitsOrder()) return sourceNumber;
        double miniNum = getAdjustMinOrder();
        // The cap is converted back to the current unit with getAddMaxNum and trimmed before the
        // minimum rules run.
        if (getBaseUnitNum() > getMaxInputNum()) {
            sourceNumber = NumberFormatUtils.trimNumber(getAddMaxNum());
            currentNumber = parseNumber(sourceNumber);
        }
        // The double-sell and minimum steps use currentNumber, which holds the capped value when
        // the cap step applied, and each overwrites the result of the step before it. Example:
        // min 6 and current 14 leave a remainder of 2, so the result is 12.
        if ("1".equals(getIs_double_sell())) {
            double _temp = NumberFormatUtils.remainder(currentNumber, miniNum);
            if (_temp != 0) {
                finalNumber = NumberFormatUtils.subtract(currentNumber, _temp);
                sourceNumber = NumberFormatUtils.format(finalNumber);
            }
        }
        // Runs after the double-sell step, so a value trimmed to zero is lifted again, e.g.
        // minimum 6 and current 4 give 6.
        if ((currentNumber < miniNum)) {
            finalNumber = miniNum;
            sourceNumber = NumberFormatUtils.format(finalNumber);
        }
        return sourceNumber;
    }

    /**
     * 调整数量时使用的起订量：不控制起订量时管理员为0，客户为1
     *
     * @return
     */
    private double getAdjustMinOrder() {
        // With minimum order uncontrolled, managers get 0 and clients get 1; otherwise the parsed
        // minimum order is used.
        double miniNum = parseNumber(getMin_order());
        if (ConfigHelper.isManngerLogin()) {
            if (managerNotControlMinOrder()) {
                miniNum = 0;
            }
        } else if (clientNotControlMinOrder()) {
            miniNum = 1;
        }
        return miniNum;
    }

    private String getStockAndLimitErrorMsg(double value) {
        double baseNumber = getBaseUnitNum(value);
        double stockNumber = getMaxStock();
        double limitNumber = getMaxLimit();
        String errorMsg = "";
        // The stock message wins only while stock is the tighter bound, e.g. stock 10, limit 20
        // and 15 base units give the stock message, while stock 30, limit 20 and 25 give the limit
        // message.
        if (baseNumber > stockNumber && stockNumber <= limitNumber) {
            errorMsg = AppConfig.appContext.getString(R.string.kucunbuzu_qn7);
        } else if (baseNumber > limitNumber) {
            errorMsg = AppConfig.appContext.getString(R.string.string_exceed_limit);
        }
        return errorMsg;
    }


    /**
     * 批量采购的时候,获取输入框下的提示信息
     *
     * @return
     */
    public String getOrderTipsAll() {
        // Extends getOrderTips with the available number unless it is empty or the goods type
        // hides stock.
        StringBuilder sb = new StringBuilder(getOrderTips());
        String aNum = getAvailable_number();
        if (!TextUtils.isEmpty(aNum) && !GoodsTypeUtil.isStockHidden(getType()))
            sb.append(" | ").append("库存").append(aNum);
        return sb.toString();
    }

    /**
     * 批量采购默认提示条件
     *
     * @return
     */
    public String getOrderTips() {
        boolean isDoubleSell = "1".equals(getIs_double_sell());
        StringBuilder sb = new StringBuilder();
        // Minimum order followed by the order unit's name and a double-sell or plain minimum-order
        // label.
        sb.append(getMin_order())
                .append(getUnitName(getOrder_units()))
                .append(isDoubleSell ? AppConfig.appContext.getString(R.string.double_at_least_buy) : AppConfig.appContext.getString(R.string.qiding_zli));
        // The limit part is added only when the limit parses to a non-zero number.
        if (NumberFormatUtils.toDouble(getLimit_order()) != 0) {
            sb.append(" | " + "限购");
            sb.append(getLimit_order())
                    .append(getUnitName(getLimit_units()));
        }

        return sb.toString();
    }

    /**
     * 数量区间文字，多规格时显示"起"
     *
     * @param number
     * @return
     */
    public String getQ(String number) {
        // Multi-spec options show a fixed suffix instead of the tier-based quantity text.
        if (isMultiple()) {
            return " 起";
        }
        return PriceHelper.getQuantityText(number, getNumber_price());
    }

    /**
     * Protected so subclasses can change how every quantity in these rules is read.
     */
    protected double parseNumber(String content) {
        return NumberFormatUtils.toDouble(content);
    }

    private boolean allAppNotControlMinOrder() {
        // Managers follow the global setting; clients follow clientNotControlMinOrder.
        return ConfigHelper.isManngerLogin() ? managerNotControlMinOrder() : clientNotControlMinOrder();
    }

    private boolean managerNotControlMinOrder() {
        return ConfigHelper.isNotControlMinOrder();
    }

    public boolean clientNotControlMinOrder() {
        // Clients skip the minimum order only for multi-spec options with the collaborator flag
        // set.
        return isMultiple() && CollaboratorUtil.isMinOrderUncontrolled();
    }

    /**
     * 是否按规格限购
     *
     * @return boolean
     */
    private boolean isLimitByOption() {
        // Multi-spec options ignore the limit while the collaborator min-order flag is set;
        // otherwise any non-zero limit applies.
        if (isMultiple()) {
            if (!CollaboratorUtil.isMinOrderUncontrolled()) {
                return parseNumber(getLimit_order()) != 0;
            } else {
                return false;
            }
        } else {
            return parseNumber(getLimit_order()) != 0;
        }
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * 单位换算说明，例如 1箱=10个，1盒=5个
     *
     * @return
     */
    public String getUnitConversionString() {
        String unit1 = getBase_units();
        String unit2 = getMiddle_units();
        String unit3 = getContainer_units();
        String rate2 = getBase2middle_unit_rate();
        String rate3 = getConversion_number();
        // Without a base unit name no conversion can be described, so the result is empty.
        if (StringUtils.isBlank(unit1)) return "";
        StringBuilder sb = new StringBuilder();
        boolean b = false;
        // The container part needs both its name and its rate, and it comes before the middle
        // part.
        if (!(StringUtils.isBlank(unit3) || StringUtils.isBlank(rate3))) {
            sb.append("1").append(unit3).append("=").append(rate3).append(unit1);
            b = true;
        }

        if ((!(StringUtils.isBlank(unit2) || StringUtils.isBlank(rate2)))) {
            // A full-width comma separates the two parts only when both are present.
            if (b) {
                sb.append("，");
            }
            b = true;
            sb.append("1").append(unit2).append("=").append(rate2).append(unit1);
        }

        return b ? sb.toString() : "";
    }

    public String getIs_double_sell() {
        return is_double_sell == null ? "" : is_double_sell;
    }

    public void setIs_double_sell(String is_double_sell) {
        this.is_double_sell = is_double_sell;
    }

    public String getInventory_control() {
        return inventory_control == null ? "" : inventory_control;
    }

    public void setInventory_control(String inventory_control) {
        this.inventory_control = inventory_control;
    }

    /**
     * 是否是赠品
     *
     * @return
     */
    public boolean isIs_gift() {
        return is_gift;
    }



    public String getGiftNumber() {
        return giftNumber;
    }

    public void setGiftNumber(String giftNumber) {
        this.giftNumber = giftNumber;
    }

    public void setIs_gift(boolean is_gift) {
        this.is_gift = is_gift;
    }

    public String getGiftUnits() {
        // Copies the current unit into the field on the first read while empty, so later unit
        // changes no longer affect the gift unit.
        if (TextUtils.isEmpty(giftUnits))
            this.giftUnits = getUnits();
        return giftUnits;
    }

    public void setGiftUnits(String giftUnits) {
        this.giftUnits = giftUnits;
    }

    public String getGiftRemark() {
        return giftRemark;
    }

    public void setGiftRemark(String giftRemark) {
        this.giftRemark = giftRemark;
    }

    private boolean isBaseUnitsOrder() {
        // True while the current unit is the unit the minimum order is counted in; with order
        // rules off that is the base unit.
        return getUnits().equals(getOrder_units());
    }

    /**
     * 当前单位相对基础单位的倍率，取不到时为1
     *
     * @return
     */
    private double getRateNumber() {
        try {
            // Any failure, including a null unit bean, gives rate 1 so quantities are treated as
            // base units.
            return NumberFormatUtils.toDouble(getUnitsBeanByUnit().getRate_number());
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * 根据基础/中/包装单位生成单位列表
     *
     * @return
     */
    public List<MultiUnitsBean> getAllMultiUnitsBean() {
        // Entries are built from unit names only, in base, middle, container order; units with
        // empty names are skipped and the base rate is 1.
        List<MultiUnitsBean> newList = new ArrayList<>();
        String baseNames = getBase_units();
        String middleNames = getMiddle_units();
        String containerNames = getContainer_units();

        if (!TextUtils.isEmpty(baseNames)) {
            MultiUnitsBean mb = new MultiUnitsBean();
            mb.setUnits_type("base_units");
            mb.setUnits_name(getBase_units());
            mb.setRate_number("1");
            newList.add(mb);
        }
        if (!TextUtils.isEmpty(middleNames)) {
            MultiUnitsBean mb = new MultiUnitsBean();
            mb.setUnits_type("middle_units");
            mb.setUnits_name(getMiddle_units());
            mb.setRate_number(getBase2middle_unit_rate());
            newList.add(mb);
        }
        if (!TextUtils.isEmpty(containerNames)) {
            MultiUnitsBean mb = new MultiUnitsBean();
            mb.setUnits_type("container_units");
            mb.setUnits_name(getContainer_units());
            mb.setRate_number(getConversion_number());
            newList.add(mb);
        }

        return newList;
    }

    /**
     * 没有赠品数量时需要校验数量
     *
     * @return
     */
    public boolean isManagerAddCartValidateQuantity() {
        // Gift lines skip quantity validation.
        return TextUtils.isEmpty(getGiftNumber());
    }

    public String cartGiftUnitPrice() {
        // Looks up the unit price by unit type and joins it with the unit name; with no match the
        // price part is empty, giving " / " followed by the name.
        String items = "";
        String key = getUnits();
        List<MultiUnitsBean> units_list = getUnits_list();
        if (getRaw_units_list() != null && !getRaw_units_list().isEmpty()) {
            units_list = getRaw_units_list();
            key = getBuy_units();
        }
        if (units_list != null) {
            for (MultiUnitsBean cavalue : units_list) {
                if (Objects.equals(cavalue.getUnits_type(), key)) {
                    items = cavalue.getWhole_price();
                    break;
                }
            }
        }
        return items + " / " + getUnitName(key);
    }
}
