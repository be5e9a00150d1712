/*
 * List adapter that renders one row per pay type item: its name, an icon loaded asynchronously
 * from the item's URL, a selected or unselected check mark and, for one specific item name, an
 * extra icon and label. Rows are recycled through a ViewHolder kept in each row view's tag. Every
 * binding in getView must therefore set all of a row's views explicitly, including hiding the
 * extra views, or a row would show data left over from the item that used the view before.
 */
package com.evvinia.unifypay.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvinia.unifypay.sdk.data.model.PayTypeListResponse;
import com.evvinia.unifypay.sdk.data.model.ResultCallback;
import com.evvinia.unifypay.sdk.net.ImageLoader;

import java.util.List;

public class PayTypeAdapter extends BaseAdapter {
    private Activity activity;
    private List<PayTypeListResponse.PayTypeItem> items;

    private class ViewHolder {
        private ImageView bankIcon;
        private TextView bankNameText;
        private ImageView checkIcon;
        private ImageView unionIcon;
        private TextView unionText;
    }

    public PayTypeAdapter(List<PayTypeListResponse.PayTypeItem> list, Activity activity2) {
        this.items = list;
        this.activity = activity2;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, giving zero rows.
        List<PayTypeListResponse.PayTypeItem> list = this.items;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A fresh row is inflated without a parent and its child views are looked up once;
        // recycled rows reuse the holder stored in their tag.
        if (view == null) {
            view = LayoutInflater.from(this.activity).inflate(R.layout.bank_list_item, (ViewGroup) null);
            viewHolder = new ViewHolder();
            viewHolder.bankIcon = (ImageView) view.findViewById(R.id.iv_bank);
            viewHolder.checkIcon = (ImageView) view.findViewById(R.id.iv_check);
            viewHolder.unionIcon = (ImageView) view.findViewById(R.id.iv_union);
            viewHolder.unionText = (TextView) view.findViewById(R.id.tv_union);
            viewHolder.bankNameText = (TextView) view.findViewById(R.id.tv_bank_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final PayTypeListResponse.PayTypeItem payTypeItem = this.items.get(i);
        final ViewHolder viewHolder2 = viewHolder;
        // Only the item whose name equals this literal shows the extra icon and label. The icon is
        // loaded from PaymentLauncher's constant URL and falls back to the default pay image on
        // error.
        if ("云闪付".equals(payTypeItem.getName())) {
            viewHolder2.unionIcon.setVisibility(View.VISIBLE);
            viewHolder2.unionText.setVisibility(View.VISIBLE);
            ImageLoader.create(this.activity).loadWithCallback(PaymentLauncher.UNIONPAY_ICON_URL, new ResultCallback<Bitmap>() {
                @Override
                public void onError(int i, String str) {
                    viewHolder2.unionIcon.setImageResource(R.mipmap.tlsdk_pay_normal);
                }

                @Override
                public void onSuccess(Bitmap bitmap) {
                    viewHolder2.unionIcon.setImageBitmap(bitmap);
                }
            });
        } else {
            // Hiding both views is required because a recycled row may have shown them for the
            // matching item.
            viewHolder2.unionIcon.setVisibility(View.GONE);
            viewHolder2.unionText.setVisibility(View.GONE);
        }
        viewHolder2.bankNameText.setText(payTypeItem.getName());
        // The tag records which URL this icon is currently meant to show; onSuccess compares
        // against it.
        viewHolder2.bankIcon.setTag(payTypeItem.getIconUrl());
        ImageLoader.create(this.activity).loadWithCallback(payTypeItem.getIconUrl(), new ResultCallback<Bitmap>() {
            @Override
            public void onError(int i, String str) {
                viewHolder2.bankIcon.setImageResource(R.mipmap.tlsdk_pay_normal);
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                // By the time the image arrives, the view may have been rebound to another item.
                // The bitmap is applied only when the tag still equals this item's URL, and never
                // for an empty URL.
                String str = (String) viewHolder2.bankIcon.getTag();
                if (!TextUtils.isEmpty(payTypeItem.getIconUrl()) && payTypeItem.getIconUrl().equals(str)) {
                    viewHolder2.bankIcon.setImageBitmap(bitmap);
                }
            }
        });
        // Set in both cases, since a recycled row keeps the previous item's check image.
        if (payTypeItem.isSelected()) {
            viewHolder2.checkIcon.setImageResource(R.mipmap.tlsdk_icon_sel);
        } else {
            viewHolder2.checkIcon.setImageResource(R.mipmap.tlsdk_icon_unsel);
        }
        return view;
    }
}
