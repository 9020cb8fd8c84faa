/*
 * Builds one row per consultation member's opinion, filling name, organisation, date and text,
 * then a nested advice list, a report block, voice, image, video and handwritten attachments. Each
 * attachment group gets its own adapter and is hidden when it has no entries. After the views are
 * set up, an AttachmentDownloader fetches the member's attachments. Its callback sorts each
 * finished file by type index and posts a refresh of the matching voice list, image grid or video
 * thumbnail to that view. The context kept in the constructor is used to build the nested adapters
 * and to start the video and big-image activities.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.AttachmentImageAdapter;
import com.elviro.annetconsultation.activity.ChatBigImgActivity;
import com.elviro.annetconsultation.activity.VideoActivity;
import com.elviro.annetconsultation.bean.AdviceBean;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.ui.AttachmentDownloader;
import com.elviro.annetconsultation.ui.LayoutUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

public class ConsultationMemberAdapter3 extends BaseListAdapter2<ConsultationMember> {
	/**
	 * Kept separately so the nested adapters and the click handlers can start activities from the
	 * same context passed to the base adapter.
	 */
	private Context context3;

	public ConsultationMemberAdapter3(Context context, List<ConsultationMember> data, int layoutId) {
		super(context, data, layoutId);
		this.context3 = context;
	}

	@Override
	public void bindView(CommonHolder holder, ConsultationMember data) {
		// The name is shown if present, else the user id, else an empty string, so a recycled row
		// never keeps an earlier member's name.
		if (!StringUtils.isEmpty(data.getName())) {
			holder.setText(R.id.tv_opinion_name, data.getName());
		} else if (!StringUtils.isEmpty(data.getUserId())) {
			holder.setText(R.id.tv_opinion_name, data.getUserId());
		} else {
			holder.setText(R.id.tv_opinion_name, "");
		}

		// Organisation and department are joined with one space, e.g. "City Hospital Cardiology".
		holder.setText(R.id.tv_opinion_orgname, data.getOrgName() + " " + data.getDepartmentName());
		holder.setText(R.id.tv_opinion_time, StringUtils.formatDateOnly(data.getOpinionTime()));
		holder.setText(R.id.tv_opinion_context, data.getConsultationOpinion());
		ListView audioList = (ListView) holder.findView(R.id.lv_opinion_voice);
		GridView imgList = (GridView) holder.findView(R.id.gv_opinion_image);
		View videoRoot = holder.findView(R.id.rl_opinion_video);
		ImageView videoImage = (ImageView) holder.findView(R.id.iv_opinion_video_image);
		// 医嘱显示区域
		LinearLayout adviceLayout = (LinearLayout) holder.findView(R.id.ll_include_advices);
		final ListView adviceList = (ListView) holder.findView(R.id.lv_doctors_advice);

		List<AdviceBean> adviceBeans = data.getDoctorAdvice();
		// A fresh AdviceAdapter3 is built on each bind when the member has advice; otherwise both
		// the list and its enclosing layout are hidden.
		if (null != adviceBeans && adviceBeans.size() > 0) {
			adviceList.setVisibility(View.VISIBLE);
			adviceLayout.setVisibility(View.VISIBLE);
			final AdviceAdapter3 adviceAdapter3 = new AdviceAdapter3(context3, adviceBeans, R.layout.advice_item);
			adviceList.setAdapter(adviceAdapter3);
		} else {
			adviceList.setVisibility(View.GONE);
			adviceLayout.setVisibility(View.GONE);
		}

		// 报告诊断区域（Pacs模式）
		View reportLayout = holder.findView(R.id.ll_pacs_mode);
		TextView reportDiagnosisTV = (TextView) holder.findView(R.id.tv_pacs_conclusion);
		TextView reportTV = (TextView) holder.findView(R.id.tv_pacs_report);
		String reportDiagnosis = data.getExamConclusion();
		String report = data.getExamSight();

		// 可见性
		if (StringUtils.isEmpty(reportDiagnosis) || StringUtils.isEmpty(report)) {
			reportLayout.setVisibility(View.GONE);
		} else {
			reportLayout.setVisibility(View.VISIBLE);
			reportDiagnosisTV.setText(reportDiagnosis);
			reportTV.setText(report);
		}

		// 手写意见
		ImageView handImage = (ImageView) holder.findView(R.id.iv_opinion_handwritten_image);
		// 附件
		ArrayList<Attachment> imgAttachments = data.getImageAttachments();
		final ArrayList<Attachment> audioAttachments = data.getVoiceAttachments();
		final Attachment videoAttachment = data.getVideoAttachment();
		ArrayList<Attachment> attachments = data.getAttachments();
		// audio
		final VoiceAdapter audioAdapter = new VoiceAdapter(audioAttachments);
		audioList.setAdapter(audioAdapter);
		audioList.setOnItemClickListener(audioAdapter);
		LayoutUtils.setListViewHeight(audioList);
		if (audioAttachments.size() == 0) {
			audioList.setVisibility(View.GONE);
		} else {
			audioList.setVisibility(View.VISIBLE);
		}
		// video
		if (videoAttachment != null) {
			videoRoot.setVisibility(View.VISIBLE);
			String path = videoAttachment.getAttachmentLocal();
			if (!StringUtils.isEmpty(path)) {
				Bitmap bp = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
				videoImage.setImageBitmap(bp);
			}
			videoImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The local path is read again at click time, so a video whose download
					// finished after binding can still be opened; without a local file the tap
					// does nothing.
					if (!StringUtils.isEmpty(videoAttachment.getAttachmentLocal())) {
						String data = videoAttachment.getAttachmentLocal();
						Intent intent = new Intent(context3, VideoActivity.class);
						intent.putExtra("path", data);
						context3.startActivity(intent);
					}
				}
			});

		} else {
			videoRoot.setVisibility(View.GONE);
		}
		// image
		final AttachmentImageAdapter imageAdapter = new AttachmentImageAdapter(context3, imgAttachments, R.layout.item_authorize_record_add_photo, "1");
		imgList.setAdapter(imageAdapter);
		// Tapping an image opens the full-size viewer with every image URL of this member and the
		// tapped index, so the viewer can page through all of them from that one.
		imgList.setOnItemClickListener((parent, view, position, id) -> {
			ArrayList<String> list = new ArrayList<>();
			for (Attachment attachment : imgAttachments) {
				list.add(attachment.getAttachmentUrl());
			}

			Intent intent = new Intent(context3, ChatBigImgActivity.class);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("imgUrl", list);
			bundle.putInt("position", position);
			intent.putExtras(bundle);
			context3.startActivity(intent);
		});

		// The grid height is set from the image count so the nested grid lays out every image
		// inside the outer row.
		LayoutUtils.setGridViewHeight(imgList, imgAttachments.size());
		if (imgAttachments.size() == 0) {
			imgList.setVisibility(View.GONE);
		} else {
			imgList.setVisibility(View.VISIBLE);
		}

		// Rows are built fresh (UiHelper.addAllViews), so with no handwritten attachment the
		// ImageView stays empty.
		if (data.getHandWrittenAttachment() != null) {
			UiHelper.loadImage(data.getHandWrittenAttachment().getAttachmentUrl(), handImage);
		}


		// A new downloader is started on every bind over the full attachment list, beginning at
		// index 0.
		final AttachmentDownloader downloader = new AttachmentDownloader();
		downloader.downloadAttachments(attachments, 0, new AttachmentDownloader.AttachmentCallback() {
			@Override
			public void onDone(Attachment data) {
				// The type index sorts finished downloads: 0 voice, 1 image, 2 video; other values
				// are ignored.
				int i = AttachmentDownloader.getTypeIndex(data);
				switch (i) {
					case 0: // 语音
						// The voice list is refreshed only when the finished attachment belongs to
						// this member's voice list.
						int index = audioAttachments.indexOf(data);
						if (index != -1) {
							audioList.post(new Runnable() {
								@Override
								public void run() {
									audioAdapter.notifyDataSetChanged();
								}
							});
						}
						break;

					case 1: // 图片
						index = imgAttachments.indexOf(data);
						if (index != -1) {
							// As in the voice and video cases, this call is posted to the view.
							imgList.post(new Runnable() {
								@Override
								public void run() {
									imageAdapter.notifyDataSetChanged();
								}
							});
						}
						break;

					case 2: // 视频
						String s = data.getAttachmentLocal();
						if (!StringUtils.isEmpty(s)) {
							// The thumbnail is made in the callback and only the view update is
							// posted. For the video, the picture is set as the view's background,
							// not through setImageBitmap as at bind time.
							final Bitmap bp = ThumbnailUtils.createVideoThumbnail(s, MediaStore.Video.Thumbnails.MINI_KIND);
							videoImage.post(new Runnable() {
								@Override
								public void run() {
									Drawable drawable = new BitmapDrawable(bp);
									videoImage.setBackgroundDrawable(drawable);
								}
							});
						}
						break;
				}
			}
		});
	}
}
