/*
 * Fills one attachment row per OrderUploadBean from item_order_add_attachment; clicks on the
 * delete icon and the reupload text reach the adapter's child-click listener.
 */
package com.rs.dhb.order.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rs.dhb.R;
import com.rs.dhb.oss.upload.OrderUploadBean;

/**
 * 订单附件列表：文件名与上传状态（1 上传中，2 成功，3 失败，失败可重新上传），可删除
 */
public class OrderAddAttachmentAdapter extends BaseQuickAdapter<OrderUploadBean, BaseViewHolder> {

    public OrderAddAttachmentAdapter() {
        super(R.layout.item_order_add_attachment);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderUploadBean item) {
        helper.setText(R.id.tvFileName, item.getFileName());
        String status;
        // Any code other than 1 or 2 shows the failed text, but the reupload link appears only for
        // exactly 3; a 0 shows failure with no link.
        switch (item.getUploadStatus()) {
            case 1:
                status = "上传中";
                break;
            case 2:
                status = "上传成功";
                break;
            default:
                status = "上传失败";
                break;
        }
        helper.setText(R.id.tvUploadStatus, status);
        helper.setGone(R.id.tvReupload, item.getUploadStatus() == 3);
        helper.addOnClickListener(R.id.imgViewDelete, R.id.tvReupload);
    }
}
