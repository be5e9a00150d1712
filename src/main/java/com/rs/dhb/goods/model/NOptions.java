/*
 * Models one second-level option of a goods item, adding cart, price and gift data to
 * DialogOptionModel. Gift quantities are turned into base units through the rate that
 * getUnitsBeanByUnit returns for the gift unit. The parent's stock ceiling is reduced by that gift
 * amount unless a caller asks for the raw value. Cart quantities come in two layers: car_num falls
 * back to getNumber() on its first read, and calculate_cart_num follows car_num whenever car_num
 * is set. managerSaveUpdatePrice files an edited price under the current sales unit, and both
 * stock checks give no result for presale items or when ConfigHelper.mInventoryControl() is true.
 */
package com.rs.dhb.goods.model;

import android.text.TextUtils;

import com.rs.dhb.R;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.config.ConfigHelper;
import com.rs.dhb.utils.CommonUtil;
import com.zenvidex.dhbplugin.number.NumberFormatUtils;
import com.zenvidex.dhbplugin.text.StringUtils;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

public class NOptions extends DialogOptionModel implements Serializable {
	private String options_barcode;

	private String show_price;

	private String unit_price;

	/**
	 * Cart quantity, filled from getNumber() by getCar_num unless canNotReadNum is set.
	 */
	private String car_num;

	private boolean isNotOK;

	private String offer_single_price;

	private String offer_whole_price;

	private String big_unit_whole_price;
	private String middle_unit_whole_price;
	private String middle_offer_price;

	private String selling_price;
	//库存
	private String inventory_control_name;
	private String offer_price;
	private String subtitle;
	private String show_number;//对应的展示数量
	private String cart_price;
	private String cart_big_price;
	private String cart_middle_price;

	private String zsNum;
	private String zsUnit;


	/**
	 * When true, getCar_num leaves a null car_num as null instead of copying the current number.
	 */
	private boolean canNotReadNum;
	/**
	 * 默认选中promotion
	 */
	private NOptionsResult.OptionPromotion default_promotion;
	/**
	 * 被重置赋值的number,车上留存的num
	 */
	private String calculate_cart_num;
	private String goods_picture;

	/**
	 * Gift quantity in base units, found by multiplying the gift number by the rate of the gift
	 * unit. The rate is 0 when no unit entry matches, so an unknown unit yields 0 rather than an
	 * exception. Example: a gift of 2 in a unit with rate 6 gives 12.
	 */
	public double getGiftBaseNumber() {
		double giftNumber = parseNumber(getGiftNumber());
		MultiUnitsBean unitsBeanByUnit = getUnitsBeanByUnit(getGiftUnits());
		double rate = unitsBeanByUnit == null ? 0.0 : NumberFormatUtils.toDouble(unitsBeanByUnit.getRate_number());
		return NumberFormatUtils.multiply(giftNumber, rate);
	}

	private boolean existGift() {
		return parseNumber(getGiftNumber()) > 0;
	}

	/**
	 * The default ceiling has the gift amount taken off, so quantities checked against it leave
	 * room for the gift.
	 */
	@Override
	protected double getMaxStock() {
		return getMaxStock(true);
	}

	/**
	 * Pass false to get the parent's stock unchanged, for callers that add the gift to the
	 * quantity themselves.
	 */
	protected double getMaxStock(boolean subGiftUnit) {
		double maxStock = super.getMaxStock();

		if (subGiftUnit && existGift()) {
			return getManagerMaxStockExcludeGift(maxStock);
		}
		return maxStock;
	}

	/**
	 * 9.9999999E7 is passed through unchanged and nothing is taken off it. The gift rate here is
	 * looked up by getGiftUnits(). A missing unit entry throws inside the try,
	 * and the full stock is then returned.
	 */
	private double getManagerMaxStockExcludeGift(double maxStock) {
		if (maxStock == 9.9999999E7) {
			return maxStock;
		}

		try {
			double giftBaseNumber = NumberFormatUtils.multiply(parseNumber(getGiftNumber()), NumberFormatUtils.toDouble(getUnitsBeanByUnit(getGiftUnits()).getRate_number()));
			return maxStock - giftBaseNumber;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return maxStock;
	}

	public String getBig_unit_whole_price() {
		if (big_unit_whole_price == null) {
			return "";
		}
		return big_unit_whole_price;
	}

	public void setBig_unit_whole_price(String offer_whole_price) {
		this.big_unit_whole_price = offer_whole_price;
	}

	public String getMiddle_barcode() {
		if (middle_barcode == null) {
			return "";
		}
		return middle_barcode;
	}

	public void setMiddle_barcode(String middle_barcode) {
		this.middle_barcode = middle_barcode;
	}

	public String getMiddle_offer_price() {
		if (middle_offer_price == null) {
			return "";
		}
		return middle_offer_price;
	}

	public void setMiddle_offer_price(String middle_offer_price) {
		this.middle_offer_price = middle_offer_price;
	}

	public String getMiddle_unit_whole_price() {
		if (middle_unit_whole_price == null) {
			return "";
		}
		return middle_unit_whole_price;
	}

	public void setMiddle_unit_whole_price(String middle_unit_whole_price) {
		this.middle_unit_whole_price = middle_unit_whole_price;
	}

	public String getSelling_price() {
		return selling_price;
	}

	public void setSelling_price(String selling_price) {
		this.selling_price = selling_price;
	}

	public String getInventory_control_name() {
		return inventory_control_name;
	}

	public void setInventory_control_name(String inventory_control_name) {
		this.inventory_control_name = inventory_control_name;
	}

	public String getOffer_price() {
		if (offer_price == null) {
			return "";
		}
		return offer_price;
	}

	public void setOffer_price(String offer_price) {
		this.offer_price = offer_price;
	}

	public String getSubtitle() {
		if (subtitle == null) {
			return "";
		}
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getShow_number() {
		return show_number;
	}

	public void setShow_number(String show_number) {
		this.show_number = show_number;
	}

	public boolean isCanNotReadNum() {
		return canNotReadNum;
	}

	public void setCanNotReadNum(boolean canNotReadNum) {
		this.canNotReadNum = canNotReadNum;
	}

	/**
	 * A non-empty car_num overwrites this value on every read, so a value from
	 * setCalculate_cart_num survives only while car_num is empty. It reads the car_num field
	 * directly, so getCar_num's fallback to getNumber() is not triggered here.
	 */
	public String getCalculate_cart_num() {
		if (StringUtils.isEmpty(calculate_cart_num)
				|| !StringUtils.isEmpty(car_num)) {
			calculate_cart_num = car_num;
		}
		return calculate_cart_num;
	}

	public void setCalculate_cart_num(String calculate_cart_num) {
		this.calculate_cart_num = calculate_cart_num;
	}

	/**
	 * On a read with car_num null, copies getNumber() into car_num and keeps it for later reads.
	 * With canNotReadNum set, null is returned instead.
	 */
	public String getCar_num() {
		if (car_num == null
				&& !canNotReadNum) {
			car_num = getNumber();
		}
		return car_num;
	}

	public void setCar_num(String car_num) {
		this.car_num = car_num;
	}

	public String getCart_price() {
		return cart_price;
	}

	public void setCart_price(String cart_price) {
		this.cart_price = cart_price;
	}

	public String getCart_big_price() {
		if (cart_big_price == null) {
			return "";
		}
		return cart_big_price;
	}

	public void setCart_big_price(String cart_big_price) {
		this.cart_big_price = cart_big_price;
	}

	public String getCart_middle_price() {
		if (cart_middle_price == null) {
			return "";
		}
		return cart_middle_price;
	}

	public void setCart_middle_price(String cart_middle_price) {
		this.cart_middle_price = cart_middle_price;
	}

	public String getOptions_name() {
		return options_name;
	}

	public void setOptions_name(String options_name) {
		this.options_name = options_name;
	}

	public String getUnit_price() {
		return unit_price;
	}

	public void setUnit_price(String unit_price) {
		this.unit_price = unit_price;
	}

	/**
	 * The raw value is kept and rounded by the system price rule on every read;
	 * getOffer_single_price works the same way.
	 */
	public String getShow_price() {
		return CommonUtil.roundPriceBySystem(show_price);
	}

	public void setShow_price(String show_price) {
		this.show_price = show_price;
	}

	public boolean isNotOK() {
		return isNotOK;
	}

	public String getOptions_barcode() {
		return options_barcode;
	}

	public void setOptions_barcode(String options_barcode) {
		this.options_barcode = options_barcode;
	}

	public String getOffer_single_price() {
		return CommonUtil.roundPriceBySystem(offer_single_price);
	}

	public void setOffer_single_price(String offer_single_price) {
		this.offer_single_price = offer_single_price;
	}

	public String getOffer_whole_price() {
		return offer_whole_price;
	}

	public void setOffer_whole_price(String offer_whole_price) {
		this.offer_whole_price = offer_whole_price;
	}

	public void setNotOK(boolean notOK) {
		isNotOK = notOK;
	}

	public String getZsNum() {
		return zsNum;
	}

	public void setZsNum(String zsNum) {
		this.zsNum = zsNum;
	}

	/**
	 * 赠送的单位
	 */
	public String getZsUnit() {
		return zsUnit;
	}

	public void setZsUnit(String zsUnit) {
		this.zsUnit = zsUnit;
	}

	/**
	 * Records a manually entered price for the current sales unit. Empty text, or text numerically
	 * equal to the SKU's common price, leaves all three targets null. Otherwise the unit picks the
	 * target, and any unit other than base or middle, null included, goes to the container price.
	 * Example: unit "middle_units", SKU price 10 and text "12" give "12" for middle and null for
	 * the other two.
	 */
	public void managerSaveUpdatePrice(@Nullable String textString) {
		String currentSellsUnit = getUnits();
		String currentSkuBasePrice = getCommonSKUPrice();

		String savePriceToBaseUnits = null;
		String savePriceToMiddleUnits = null;
		String savePriceToMarketUnits = null;

		if (TextUtils.isEmpty(textString)
				|| NumberFormatUtils.toDouble(textString) == StringUtils.parseDouble(currentSkuBasePrice)) {

		} else {
			if ("base_units".equals(currentSellsUnit)) {
				savePriceToBaseUnits = textString;
			} else if ("middle_units".equals(currentSellsUnit)) {
				savePriceToMiddleUnits = textString;
			} else {
				savePriceToMarketUnits = textString;
			}
		}

		// All three setters are called on every run, so each unit not chosen is passed null.
		setUpdateBasePrice(savePriceToBaseUnits);
		setUpdateMiddlePrice(savePriceToMiddleUnits);
		setUpdateContainerPrice(savePriceToMarketUnits);
	}

	public boolean managerNoneStock() {
		return !TranslationEnum.PRESALE.getCode().equals(getTranslation())
				&& !ConfigHelper.mInventoryControl()
				&& NumberFormatUtils.toDouble(getStock()) <= 0;
	}

	public NOptionsResult.OptionPromotion getDefault_promotion() {
		return default_promotion;
	}

	public void setDefault_promotion(NOptionsResult.OptionPromotion default_promotion) {
		this.default_promotion = default_promotion;
	}

	public void setGoods_picture(String goods_picture) {
		this.goods_picture = goods_picture;
	}

	public String getGoods_picture() {
		if (goods_picture == null) {
			return "";
		}
		return goods_picture;
	}

	/**
	 * Checks the quantity plus the gift against the limit first and the stock second, so breaking
	 * both reports the limit message. Presale items and a true mInventoryControl() produce no
	 * message.
	 */
	public String getStockAndLimitFillGiftErrorMsg() {
		if (TranslationEnum.PRESALE.getCode().equals(getTranslation())) {
			return "";
		}

		if (ConfigHelper.mInventoryControl()) {
			return "";
		}

		// The gift is already in this sum, so the stock test below uses getMaxStock(false); the
		// default would take the gift off a second time. Example: stock 100 with 90 ordered and 12
		// as gift gives 102, which returns the stock message.
		double baseNumberNew = getBaseUnitNum() + getGiftBaseNumber();

		if (baseNumberNew > getMaxLimit()) {
			return AppConfig.appContext.getString(R.string.string_exceed_limit);
		}

		if (baseNumberNew > getMaxStock(false)) {
			return AppConfig.appContext.getString(R.string.kucunbuzu_qn7);
		}

		return "";
	}
}
