/*
 * Builds lists of title and content rows from goods data, order data, column models and goods
 * detail data. Rows with an empty name or value are skipped. Each title except those from column
 * models gets a full-width colon added.
 */
package com.rs.dhb.goods.model;

import androidx.annotation.Nullable;

import com.zenvidex.dhbplugin.collection.CollectionUtils;
import com.zenvidex.dhbplugin.text.StringUtils;

import java.util.ArrayList;
import java.util.List;

import rs.dhb.manager.business.outstock.adapter.NestedColumnsAdapter;

public class ExtraInfo {

  public boolean arrow;
  public String arrowId;
  public String arrowType;
  public String content;
  public String title;

  /**
   * Rows come out in a fixed order: the model row, then the custom fields, then the collaborator
   * row. The item must not be null, because it is dereferenced without a check.
   */
  public static List<ExtraInfo> getList(GoodsItem item) {
    List<ExtraInfo> infos = new ArrayList<>();

    if (!StringUtils.isEmpty(item.getGoods_model())) {
      ExtraInfo info = new ExtraInfo();
      info.title = "型号：";
      info.content = item.getGoods_model();

      infos.add(info);
    }

    if (!CollectionUtils.isEmpty(item.getField_data())) {
      for (GoodsItem.CustomFiled filed : item.getField_data()) {
        String title = filed.getName();
        String content = filed.getValue();
        if (StringUtils.isEmpty(title) || StringUtils.isEmpty(content)) {
          continue;
        }

        ExtraInfo info = new ExtraInfo();
        info.title = filed.getName() + "：";
        info.content = filed.getValue();

        infos.add(info);
      }
    }
    // The collaborator row is added only when a name is present. It is marked with an arrow of
    // type "union" only when an id is present too, so a name without an id gives a plain row.
    if (item.getCollaborator() != null) {
      if (!StringUtils.isEmpty(item.getCollaborator().getCollaborator_name())) {

        ExtraInfo info = new ExtraInfo();
        info.title = "联营商：";
        info.content = item.getCollaborator().getCollaborator_name();

        if (!StringUtils.isEmpty(item.getCollaborator().getCollaborator_id())) {
          info.arrow = true;
          info.arrowType = "union";
          info.arrowId = item.getCollaborator().getCollaborator_id();
        }

        infos.add(info);
      }
    }

    return infos;
  }

  /**
   * Accepts null and returns an empty list. Titles are used exactly as given, with no colon added.
   */
  public static List<ExtraInfo> getList(@Nullable List<NestedColumnsAdapter.IColumnModel> dataBeans) {
    List<ExtraInfo> infos = new ArrayList<>();
    if (!CollectionUtils.isEmpty(dataBeans)) {
      for (NestedColumnsAdapter.IColumnModel filed : dataBeans) {
        String title = filed.fieldName();
        String content = filed.fieldValue();
        if (StringUtils.isEmpty(title) || StringUtils.isEmpty(content)) {
          continue;
        }

        ExtraInfo info = new ExtraInfo();
        info.title = title;
        info.content = content;

        infos.add(info);
      }
    }
    return infos;
  }

  /**
   * Walks the field data by index and skips any pair with an empty name or value. It adds no model
   * row or collaborator row.
   */
  public static List<ExtraInfo> getList(GoodsOrder order) {
    List<ExtraInfo> infos = new ArrayList<>();

    if (!CollectionUtils.isEmpty(order.getField_data())) {
      for (int i = 0; i < order.getField_data().size(); i++) {
        GoodsItem.CustomFiled filed = order.getField_data().get(i);
        String title = filed.getName();
        String content = filed.getValue();
        if (StringUtils.isEmpty(title) || StringUtils.isEmpty(content)) {
          continue;
        }

        ExtraInfo info = new ExtraInfo();
        info.title = title + "：";
        info.content = content;

        infos.add(info);
      }
    }
    return infos;
  }

  /**
   * Gives the same rows as the GoodsItem version, except that it has no model row.
   */
  public static List<ExtraInfo> getList(NGoodsDetailResult.NGoodsDetailData order) {
    List<ExtraInfo> infos = new ArrayList<>();
    if (!CollectionUtils.isEmpty(order.getField_data())) {
      for (GoodsDetail.FieldData filed : order.getField_data()) {
        String title = filed.getName();
        String content = filed.getValue();
        if (StringUtils.isEmpty(title) || StringUtils.isEmpty(content)) {
          continue;
        }

        ExtraInfo info = new ExtraInfo();
        info.title = filed.getName() + "：";
        info.content = filed.getValue();

        infos.add(info);
      }
    }

    if (order.getCollaborator() != null) {
      if (!StringUtils.isEmpty(order.getCollaborator().getCollaborator_name())) {

        ExtraInfo info = new ExtraInfo();
        info.title = "联营商：";
        info.content = order.getCollaborator().getCollaborator_name();

        if (!StringUtils.isEmpty(order.getCollaborator().getCollaborator_id())) {
          info.arrow = true;
          info.arrowType = "union";
          info.arrowId = order.getCollaborator().getCollaborator_id();
        }

        infos.add(info);
      }
    }
    return infos;
  }
}
