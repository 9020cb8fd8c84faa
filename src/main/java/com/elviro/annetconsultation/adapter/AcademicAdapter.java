/*
 * Each row binds one AcademicBean: creator, time, patient info, content and like count, with its
 * comments rendered by a nested AcademicCommentAdapter. Liking and commenting call AcademicService
 * with the session user id and, on success, change the bean in place and call notifyDataSetChanged
 * to redraw. The comment box is one layout owned by the screen and shared by every row: opening it
 * rebinds its send button to the row's bean, so a submitted comment always goes to the row opened
 * last.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.AcademicBean;
import com.elviro.annetconsultation.bean.AcademicCommentBean;
import com.elviro.annetconsultation.bean.LikesBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.engine.AcademicService;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

/**
 * 学术圈列表：每条显示发布人、内容、点赞数和评论；点赞、评论走 AcademicService，
 * 评论输入框是界面底部共用的 commentLayout。
 */
public class AcademicAdapter extends BaseListAdapter2<AcademicBean> {

    /**
     * Comment input panel owned by the hosting screen; passed down to each nested comment adapter
     * too.
     */
    private LinearLayout commentLayout;

    public AcademicAdapter(Context context, List<AcademicBean> dataList, int layoutId, LinearLayout commentLayout) {
        super(context, dataList, layoutId);
        this.commentLayout = commentLayout;
    }

    @Override
    public void bindView(CommonHolder holder, AcademicBean bean) {
        UiHelper.loadImage(bean.getCreatorLogoUrl(), (ImageView) holder.findView(R.id.iv_academic_creator_logo));
        holder.setText(R.id.tv_academic_creator_name, bean.getCreatorName())
                .setText(R.id.tv_academic_create_time, bean.getCreateTime())
                .setText(R.id.tv_academic_patient_info, bean.getPatientInfo())
                .setText(R.id.tv_academic_content, bean.getContent())
                .setText(R.id.tv_academic_likes, bean.getLikes());
        // Listeners are set again on every bind because rows are reused, so each click must
        // capture the bean now shown.
        holder.findView(R.id.iv_academic_like).setOnClickListener(v -> like(bean));
        holder.findView(R.id.iv_academic_comment).setOnClickListener(v -> showCommentInput(bean));
        LinearLayout commentList = holder.findView(R.id.ll_academic_comments);
        // Clearing first matters on reused rows; otherwise comments from the previously bound bean
        // would stay and the new ones would be appended after them.
        commentList.removeAllViews();
        UiHelper.addAllViews(commentList, new AcademicCommentAdapter(context, bean.getAcademicComments(), R.layout.item_academic_comment, commentLayout));
    }

    private void like(AcademicBean bean) {
        // On success the reply is a LikesBean with the new count and like state; the error
        // overload only shows the message.
        AcademicService.getInstance().likeAcademic(bean.getId(), UserSession.getUserId(), new ResultCallback() {
            @Override
            public void onResult(Object result) {
                LikesBean likesBean = (LikesBean) result;
                bean.setLikes(likesBean.getLikes());
                bean.setIsLike(likesBean.getIsLike());
                // Redraws all rows so the updated count reaches the like text view.
                notifyDataSetChanged();
            }

            @Override
            public void onResult(String message) {
                ToastUtils.showShortToast(message);
            }
        });
    }

    private void showCommentInput(AcademicBean bean) {
        commentLayout.setVisibility(View.VISIBLE);
        EditText editText = (EditText) commentLayout.findViewById(R.id.et_academic_comment);
        // Clears any hint left from an earlier opening of the shared box.
        editText.setHint("");
        // The keyboard is requested only when focus was actually gained.
        if (editText.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }
        TextView send = (TextView) commentLayout.findViewById(R.id.tv_send_academic_comment);
        // Replaces the previous listener on the shared send button, tying it to this bean.
        send.setOnClickListener(view -> submitComment(bean, editText));
    }

    private void submitComment(AcademicBean bean, EditText editText) {
        String text = editText.getText().toString();
        // Empty text stops here with a toast and no request.
        if (StringUtils.isEmpty(text)) {
            ToastUtils.showShortToast("评论不能为空");
            return;
        }
        AcademicCommentBean comment = new AcademicCommentBean();
        comment.setAcademicId(bean.getId());
        comment.setName(UserSession.getUserName());
        comment.setUserId(UserSession.getUserId());
        comment.setContent(text);
        AcademicService.getInstance().createAcademicComment(comment, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // The comment is appended locally rather than reloaded, so its fields are only
                // those set above.
                bean.getAcademicComments().add(comment);
                notifyDataSetChanged();
                UiHelper.setEditTextText(editText, "");
                // After success the box is cleared, hidden, the keyboard dismissed and focus
                // dropped, ready for the next row.
                commentLayout.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
                editText.clearFocus();
            }

            @Override
            public void onResult(String errorMessage) {
                Logger.logText(errorMessage);
                ToastUtils.showShortToast(errorMessage);
            }
        });
    }
}
