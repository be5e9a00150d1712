/*
 * Wraps cart data in a result with a default code of "200" and an empty message. The nested
 * CartErrorResponse holds the fields of a per-goods cart error.
 */
package com.rs.dhb.goods.model;

import com.rs.dhb.shoppingcar.model.NewCartResult;

import java.io.Serializable;

public class CartBaseInfoResult {

  public String code = "200";
  public NewCartResult.DataBean data;
  public String message = "";

  public CartBaseInfoResult(NewCartResult.DataBean dataBean) {
    data = dataBean;
  }

  public static class CartErrorResponse implements Serializable {

    public String code;
    public String goods_id;
    public Object metadata;
    public String message;
    public String price_id;
    public String promotion_id;
    public String promotion_type;
    public String type;
  }
}
