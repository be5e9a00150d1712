/*
 * Shows at most maxCount of the given rows. Each row has a title, a content text, and an arrow
 * shown only when the row's arrow flag is set; rows reuse convertView.
 */
package com.rs.dhb.base.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rs.dhb.R;
import com.rs.dhb.goods.model.ExtraInfo;

import java.util.List;

/**
 * 商品附加信息行（型号、自定义字段等）：标题 + 内容，最多显示 maxCount 行。
 */
public class ExtraInfoAdapter extends BaseAdapter {
    private final List<ExtraInfo> infos;
    private final int maxCount;

    public ExtraInfoAdapter(List<ExtraInfo> infos, int maxCount) {
        this.infos = infos;
        this.maxCount = maxCount;
    }

    @Override
    public int getCount() {
        // Caps the visible rows: five infos with maxCount 3 show three, and a null list shows
        // none.
        return infos == null ? 0 : Math.min(infos.size(), maxCount);
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old views, so each bind sets all three of them again.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_extra_info, parent, false);
        }
        ExtraInfo info = infos.get(position);
        ((TextView) convertView.findViewById(R.id.extraInfoTitleTv)).setText(info.title);
        ((TextView) convertView.findViewById(R.id.extraInfoContentTv)).setText(info.content);
        convertView.findViewById(R.id.extraInfoArrowIv).setVisibility(info.arrow ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
