/*
 * Shows remote ward-round opinions, each row with author, time, text, a nested voice list, an
 * image grid and a handwritten image. Each bind splits the bean's attachments into voice (type 0),
 * image (type 1) and handwriting entries, and gives each kind its own adapter or loader. It then
 * starts downloading the attachments, refreshing the matching nested adapter as each one arrives.
 * Tapping an image opens the full-screen viewer with all image URLs; a long press on the row asks
 * the activity to confirm deleting the opinion.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.content.Intent;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.elviro.annetconsultation.activity.AttachmentImageAdapter;
import com.elviro.annetconsultation.activity.ChatBigImgActivity;
import com.elviro.annetconsultation.activity.remoterounds.RemoteRoundsActivity;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.RemoteRoundBean;
import com.elviro.annetconsultation.ui.AttachmentDownloader;
import com.elviro.annetconsultation.ui.LayoutUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 远程查房意见适配器
 */

public class RemoteRoundAdapter extends BaseListAdapter2<RemoteRoundBean> {


    /**
     * Host activity; the constructor cast requires the context to be a RemoteRoundsActivity.
     */
    private RemoteRoundsActivity activity;

    public RemoteRoundAdapter(Context context, List<RemoteRoundBean> items, int listItem) {
        super(context, items, listItem);
        activity = (RemoteRoundsActivity) context;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void bindView(CommonHolder holder, RemoteRoundBean bean) {
        ListView voiceListView = (ListView) holder.findView(R.id.lv_opinion_voice);
        GridView imageGridVIew = (GridView) holder.findView(R.id.gv_opinion_image);
        ImageView handwriteImage = (ImageView) holder.findView(R.id.iv_opinion_handwritten_image);
        // An empty name is written as "", so a recycled row does not keep another opinion's name.
        if (!StringUtils.isEmpty(bean.getName())) {
            holder.setText(R.id.tv_opinion_name, bean.getName());
        } else {
            holder.setText(R.id.tv_opinion_name, "");
        }
        holder.setText(R.id.tv_opinion_time, bean.getCreateDate());
        holder.setText(R.id.tv_opinion_context, bean.getContent());

        ArrayList<Attachment> attachments = AttachmentDownloader.fromRemoteAttachments(bean.getRemoteRoundAttachments());
        AttachmentDownloader downloader = new AttachmentDownloader();

        final ArrayList<Attachment> voiceAttachments = AttachmentDownloader.filterByType(attachments, 0);
        ArrayList<Attachment> imageAttachments = AttachmentDownloader.filterByType(attachments, 1);
        // Handwriting entries; only the first is loaded, and when there are none the handwriting
        // view is left untouched.
        ArrayList<Attachment> divertAttachments = AttachmentDownloader.filterImagesWithAttribute3(attachments, 3);
        final VoiceAdapter voiceAdapter = new VoiceAdapter(voiceAttachments);
        voiceListView.setAdapter(voiceAdapter);
        voiceListView.setOnItemClickListener(voiceAdapter);
        // Called after setAdapter, so the height is worked out from this row's voice items.
        LayoutUtils.setListViewHeight(voiceListView);
        if (voiceAttachments.size() == 0) {
            voiceListView.setVisibility(View.GONE);
        } else {
            voiceListView.setVisibility(View.VISIBLE);
        }
        final AttachmentImageAdapter imageAdapter = new AttachmentImageAdapter(activity, imageAttachments, R.layout.item_authorize_record_add_photo, "1");

        imageGridVIew.setAdapter(imageAdapter);
        // The URL list is rebuilt on each tap and sent with the tapped index under the keys
        // "imgUrl" and "position", so the viewer can start at the image that was tapped.
        imageGridVIew.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<String> list = new ArrayList<>();
            for (Attachment attachment : imageAttachments) {
                list.add(attachment.getAttachmentUrl());
            }
            Intent temp = new Intent(activity, ChatBigImgActivity.class);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("imgUrl", list);
            bundle.putInt("position", position);
            temp.putExtras(bundle);
            activity.startActivity(temp);
        });

        // The grid height is set from the image count; an empty grid is then hidden.
        LayoutUtils.setGridViewHeight(imageGridVIew, imageAttachments.size());
        if (imageAttachments.size() == 0) {
            imageGridVIew.setVisibility(View.GONE);
        } else {
            imageGridVIew.setVisibility(View.VISIBLE);
        }

        if (divertAttachments.size() != 0) {
            UiHelper.loadImage(divertAttachments.get(0).getAttachmentUrl(), handwriteImage);
        }

        // Downloads start at index 0. The callback works out which kind the finished attachment is
        // and refreshes that adapter only if the attachment is in this row's list for that kind.
        downloader.downloadAttachments(attachments, 0, attachment -> {
            int index;
            int typeIndex = AttachmentDownloader.getTypeIndex(attachment);
            if (typeIndex == 0) {
                index = voiceAttachments.indexOf(attachment);
                if (index != -1) {
                    // The voice refresh is posted to the list view's queue, so
                    // notifyDataSetChanged runs on the UI thread.
                    voiceListView.post(voiceAdapter::notifyDataSetChanged);
                }
            } else if (typeIndex == 1) {
                index = imageAttachments.indexOf(attachment);
                if (index != -1) {
                    imageAdapter.notifyDataSetChanged();
                }
            }
        });

        holder.getRootView().setOnLongClickListener(v -> {
            // Returning false reports the long press as not consumed.
            activity.confirmDelete(bean, new NoOpCallback());
            return false;
        });
    }
}
