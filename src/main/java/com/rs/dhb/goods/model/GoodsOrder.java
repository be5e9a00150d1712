/*
 * Holds the ordering data for one goods item on top of GoodsItem and checks a typed quantity
 * against its minimum order and purchase limit. Each limit is stored in the unit named by
 * getOrder_units() or getLimit_units(). The two private helpers turn those limits into base units
 * with the middle rate or the container conversion number, and getErrorMsg compares the input
 * against the results. createMultiUnitButtons exposes the same factors as unit choices, so limits
 * and unit buttons agree on the rates. Several string getters return an empty string in place of
 * null.
 */
package com.rs.dhb.goods.model;

import android.text.TextUtils;

import com.rs.dhb.R;
import com.rs.dhb.base.app.AppConfig;
import com.rs.dhb.utils.CollaboratorUtil;

import java.util.ArrayList;
import java.util.List;

import rs.dhb.manager.placeod.model.MCartResult;

public class GoodsOrder extends GoodsItem {
	private String offer_price;

	private String big_unit_whole_price;
	private String middle_offer_price;
	private String middle_unit_whole_price;
	private List<NGoodsDetailResult.Promotion> promotion_list;

	private List<MCartResult.MCartoption> option_data;
	private boolean isShowOptions;

	private String subtitle;

	private boolean ignore_available;

	private boolean isPutAway;

	private String is_diff_price;

	/**
	 * Converts the purchase limit into base units. With limit_units "middle_units" it is
	 * multiplied by the base-to-middle rate, with "container_units" by the conversion number, and
	 * any other unit leaves it unchanged. Example: a limit of 3 with a middle rate of 12 gives 36.
	 */
	private double getBaseLimitNumber() {
		double limitNum = parseNumber(getLimit_order());

		if (getLimit_units().equals("middle_units")) {
			limitNum = limitNum * parseNumber(getBase2middle_unit_rate());
		} else if (getLimit_units().equals("container_units")) {
			limitNum = limitNum * parseNumber(getConversion_number());
		}

		return limitNum;
	}

	/**
	 * Same conversion as getBaseLimitNumber, but for the minimum order and its order unit.
	 * Example: a minimum of 2 in container units with a conversion number of 24 gives 48 base
	 * units.
	 */
	private double getBaseMinOrder() {
		double minNum = parseNumber(getMin_order());

		if (getOrder_units().equals("middle_units")) {
			minNum = minNum * parseNumber(getBase2middle_unit_rate());
		} else if (getOrder_units().equals("container_units")) {
			minNum = minNum * parseNumber(getConversion_number());
		}

		return minNum;
	}

	/**
	 * A null flag reads as "T", so callers never see null here.
	 */
	public String getIs_diff_price() {
		if (is_diff_price == null) {
			return "T";
		}
		return is_diff_price;
	}

	public void setIs_diff_price(String is_diff_price) {
		this.is_diff_price = is_diff_price;
	}

	public boolean isIgnore_available() {
		return ignore_available;
	}

	public void setIgnore_available(boolean ignore_available) {
		this.ignore_available = ignore_available;
	}

	public boolean isPutAway() {
		return isPutAway;
	}

	public void setPutAway(boolean putAway) {
		isPutAway = putAway;
	}

	public String getOffer_price() {
		return offer_price;
	}

	public void setOffer_price(String offer_price) {
		this.offer_price = offer_price;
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

	public void setMiddle_unit_whole_price(String middle_offer_whole_pice) {
		this.middle_unit_whole_price = middle_offer_whole_pice;
	}

	public boolean isShowOptions() {
		return isShowOptions;
	}

	public void setShowOptions(boolean showOptions) {
		isShowOptions = showOptions;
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

	/**
	 * Returns the message for the first rule the quantity breaks, or an empty string when it
	 * passes. The thresholds are in base units, so the input has to be a base-unit count.
	 */
	public String getErrorMsg(double inputNum) {
		if (inputNum <= 0) {
			//不提示
			return "";
		}

		// When CollaboratorUtil reports no check is needed, every positive input passes.
		if (!CollaboratorUtil.needCheckOrderLimit()) {
			return "";
		}

		// The minimum is tested before the limit, so only one message is returned. A raw limit of
		// 0 skips the upper test entirely; e.g. limit 0 with input 500 passes.
		if (inputNum < getBaseMinOrder()) {
			//不足起订量
			return AppConfig.appContext.getString(R.string.qidingliang_nzs);
		}

		//最大起订量
		if (parseNumber(getLimit_order()) != 0 && inputNum > getBaseLimitNumber()) {
			//大于限定量
			return AppConfig.appContext.getString(R.string.string_exceed_limit);
		}

		return "";
	}

	public List<NGoodsDetailResult.Promotion> getPromotion_list() {
		return promotion_list;
	}

	public void setPromotion_list(List<NGoodsDetailResult.Promotion> promotion_list) {
		this.promotion_list = promotion_list;
	}

	public void setOption_data(List<MCartResult.MCartoption> option_data) {
		this.option_data = option_data;
	}

	public List<MCartResult.MCartoption> getOption_data() {
		return option_data;
	}

	/**
	 * Builds the unit choices in the fixed order base, middle, container, skipping any unit whose
	 * name is empty. Each rate_number is the number of base units in one of that unit: "1" for
	 * base, then the middle rate, then the conversion number, the same factors the limit
	 * conversions multiply by.
	 */
	public List<MultiUnitsBean> createMultiUnitButtons() {
		List<MultiUnitsBean> list = new ArrayList<>();

		if (!TextUtils.isEmpty(getBase_units())) {
			MultiUnitsBean singleBean = new MultiUnitsBean();
			singleBean.setUnits_type("base_units");
			singleBean.setUnits_name(getBase_units());
			singleBean.setRate_number("1");
			list.add(singleBean);
		}

		if (!TextUtils.isEmpty(getMiddle_units())) {
			MultiUnitsBean middleBean = new MultiUnitsBean();
			middleBean.setUnits_type("middle_units");
			middleBean.setUnits_name(getMiddle_units());
			middleBean.setRate_number(getBase2middle_unit_rate());
			list.add(middleBean);
		}

		if (!TextUtils.isEmpty(getContainer_units())) {
			MultiUnitsBean middleBean = new MultiUnitsBean();
			middleBean.setUnits_type("container_units");
			middleBean.setUnits_name(getContainer_units());
			middleBean.setRate_number(getConversion_number());
			list.add(middleBean);
		}

		return list;
	}
}
