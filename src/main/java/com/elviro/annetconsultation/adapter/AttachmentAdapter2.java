/*
 * Shows a grid or list of attachment thumbnails with a selection mark, one Attachment per row,
 * through BaseListAdapter2's bindView callback. Each row loads an image from the attachment's
 * local path when one is set and from its URL otherwise. The selection badge follows the
 * attachment's select flag.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class AttachmentAdapter2 extends BaseListAdapter2<Attachment> {

    public AttachmentAdapter2(Context context, List<Attachment> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void bindView(CommonHolder holder, Attachment data) {
        Boolean isSelect = data.getSelect();
        ImageView recordImg = (ImageView) holder.findView(R.id.iv_record_image);
        ImageView recordSelect = (ImageView) holder.findView(R.id.iv_record_image_select);
        // The local file wins over the remote URL, so an attachment that is already downloaded is
        // shown from disk. Either source uses the same empty-picture placeholder.
        if (StringUtils.isEmpty(data.getAttachmentLocal())) {
            UiHelper.loadImageWithPlaceholder(data.getAttachmentUrl(), recordImg, R.drawable.annet_global_empty_pic);
        } else {
            UiHelper.loadImageWithPlaceholder(data.getAttachmentLocal(), recordImg, R.drawable.annet_global_empty_pic);
        }
        // GONE removes the badge from layout, so unselected rows draw only the image.
        recordSelect.setVisibility(isSelect? View.VISIBLE : View.GONE);
    }
}
