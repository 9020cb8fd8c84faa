/*
 * Shows attachment thumbnails in a list in which two marker entries, with attribute "addType" and
 * "editType", show fixed icons instead of an image. An edit mode switched by toggleEditMode shows
 * a delete icon on real attachments; tapping that icon removes the entry from the adapter's item
 * list and redraws the list.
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

/**
 * 描述：附件列表的适配器
 */
public class AttachmentAdapter3 extends BaseListAdapter2<Attachment> {

	/**
	 * Starts false, so delete icons stay hidden until toggleEditMode is first called.
	 */
	private boolean editMode = false;//编辑模式

	public AttachmentAdapter3(Context c, List<Attachment> attachments, int layoutId) {
		super(c, attachments, layoutId);
	}

	@Override
	public void bindView(CommonHolder holder, final Attachment item) {
		ImageView imageView = holder.findView(R.id.iv_record_image);
		String attachmentAttribute = item.getAttachmentAttribute();
		if ("addType".equals(attachmentAttribute)) {
			//添加按钮
			imageView.setImageResource(R.drawable.annet_chat_add_max);
			imageView.setScaleType(ImageView.ScaleType.CENTER);
		} else {
			if ("editType".equals(attachmentAttribute)) {
				imageView.setImageResource(R.drawable.annet_pencil_circle_grey);
				imageView.setScaleType(ImageView.ScaleType.CENTER);
			} else {
				// A local path wins over the URL: the network image is loaded only when
				// getAttachmentLocal is empty.
				if (StringUtils.isEmpty(item.getAttachmentLocal())) {
					//显示网络
					UiHelper.loadImageWithPlaceholder(item.getAttachmentUrl(), imageView, R.drawable.annet_global_empty_pic);
				} else {
					//显示本地
					UiHelper.loadImageWithPlaceholder(item.getAttachmentLocal(), imageView, R.drawable.annet_global_empty_pic);
				}
			}
		}
		ImageView deleteView = holder.findView(R.id.iv_delete);
		// Marker entries never get a delete icon, even in edit mode.
		if (editMode && !"addType".equals(attachmentAttribute) && !"editType".equals(attachmentAttribute)) {
			deleteView.setVisibility(View.VISIBLE);
		} else {
			deleteView.setVisibility(View.GONE);
		}
		// The listener is set again on every bind and replaces the previous one on a reused view;
		// it removes the item at the holder's position and then redraws the whole list.
		deleteView.setOnClickListener(v -> {
			items.remove(holder.getPosition());
			notifyDataSetChanged();
		});
	}

	public void toggleEditMode() {
		editMode = !editMode;
		notifyDataSetChanged();
	}
}
