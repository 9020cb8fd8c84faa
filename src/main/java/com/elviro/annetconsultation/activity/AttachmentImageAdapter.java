/*
 * List adapter that shows attachments as display-only square image cells. Each bind sizes the
 * frame, hides the add-photo overlay, progress text and delete button, and loads the local file
 * when one exists, otherwise the remote URL.
 */
package com.elviro.annetconsultation.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.adapter.BaseListAdapter2;
import com.elviro.annetconsultation.adapter.CommonHolder;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.ui.LayoutUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class AttachmentImageAdapter extends BaseListAdapter2<Attachment> {
    /**
     * The trailing String argument is ignored; only the context, data list and layout id reach the
     * base adapter.
     */
    public AttachmentImageAdapter(Context context, List<Attachment> list, int i, String str) {
        super(context, list, i);
    }

    @Override
    public void bindView(CommonHolder commonHolder, Attachment attachment) {
        View findView = commonHolder.findView(R.id.fl_image);
        LayoutUtils.setSquareSize(this.context, findView, 3);
        ImageView imageView = (ImageView) commonHolder.findView(R.id.iv_item_record_add_photo);
        View findView2 = commonHolder.findView(R.id.fl_item_record_add_photo_shadow);
        TextView textView = (TextView) commonHolder.findView(R.id.tv_item_record_add_photo_progress);
        ImageView imageView2 = (ImageView) commonHolder.findView(R.id.iv_item_record_add_photo_delete);
        // These three views are hidden on every bind, so no cell shows them.
        findView2.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        imageView2.setVisibility(View.GONE);
        // A local path wins, so an attachment that has both shows the on-device copy; an empty
        // local path falls back to getAttachmentUrl.
        if (!StringUtils.isEmpty(attachment.getAttachmentLocal())) {
            UiHelper.loadImage(attachment.getAttachmentLocal(), imageView);
        } else {
            UiHelper.loadImage(attachment.getAttachmentUrl(), imageView);
        }
    }
}
