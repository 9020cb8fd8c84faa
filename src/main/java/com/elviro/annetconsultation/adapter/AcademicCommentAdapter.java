/*
 * Renders each academic comment as one styled line and lets the user reply to it through a shared
 * input panel passed in by the caller. Binding a row builds bold author text and makes the row
 * tappable. A tap runs replyTo, which opens the panel, focuses its input and rebinds the send
 * button to submitComment for that comment. A successful submit appends the new reply locally,
 * clears the input and hides the panel and keyboard.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.AcademicCommentBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.engine.AcademicService;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class AcademicCommentAdapter extends BaseListAdapter2<AcademicCommentBean> {

    /**
     * Reply panel owned by the hosting screen and shown or hidden by this adapter. Whenever its
     * input field is found by id, its send button must be found too, since the button is used
     * without a null check.
     */
    private LinearLayout commentLayout;

    public AcademicCommentAdapter(Context context, List<AcademicCommentBean> dataList, int layoutId, LinearLayout llViewLayout) {
        super(context, dataList, layoutId);
        this.commentLayout = llViewLayout;
    }

    @Override
    public void bindView(CommonHolder viewHolder, AcademicCommentBean bean) {
        String parentName = bean.getParentName();
        String parentUserid = bean.getParentUserId();
        String name = bean.getName();
        String content = bean.getContent();
        // Rows with no author name or no content return here without any text or click listener
        // being set.
        if (StringUtils.isEmpty(name) || StringUtils.isEmpty(content)) {
            return;
        }
        // 设置昵称字体加粗
        SpannableStringBuilder spannableStr = new SpannableStringBuilder();
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        StyleSpan styleSpan1 = new StyleSpan(Typeface.BOLD);
        ClickableSpan nameSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ToastUtils.showShortToast(bean.getName() + bean.getUserId());
            }
        };
        ClickableSpan parentNameSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ToastUtils.showShortToast(bean.getParentName() + bean.getParentUserId());
            }
        };
        // Without both a parent name and a parent user id the line is a top-level comment,
        // name：content. The bold span then covers the name plus the full-width colon, so for name
        // "Li" it covers characters 0 to 3.
        if (StringUtils.isEmpty(parentName) || StringUtils.isEmpty(parentUserid)) {
            spannableStr.append(name);
            spannableStr.append("：");
            spannableStr.append(content);
            spannableStr.setSpan(styleSpan, 0, name.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        } else {
            // Reply form is name回复parent：content, and the second bold span starts after the two
            // characters of 回复. For name "Li" and parent "Wang" the bold spans are 0 to 2 and 4 to
            // 8.
            spannableStr.append(name);
            spannableStr.append("回复");
            spannableStr.append(parentName);
            spannableStr.append("：");
            spannableStr.append(content);
            spannableStr.setSpan(styleSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableStr.setSpan(styleSpan1, 2 + name.length(), 2 + name.length() + parentName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        UiHelper.setTextViewText((TextView) viewHolder.findView(R.id.tv_academic_comment_content), spannableStr);
        // Tapping anywhere on the comment text starts a reply to this row's comment.
        viewHolder.findView(R.id.tv_academic_comment_content).setOnClickListener(view -> {
            replyTo(bean);
        });
    }

    /**
     * Shows the soft keyboard only if the field actually took focus; a null InputMethodManager is
     * skipped.
     */
    private void showKeyboard(EditText editText) {
        //设置可获得焦点
        boolean focusable = editText.requestFocus();
        if (focusable) {
            //获取InputMethodManager，显示软键盘
            InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * Prepares the shared panel for a reply to the given comment. The send listener is replaced on
     * every call, so a submit replies to the comment tapped last.
     */
    private void replyTo(AcademicCommentBean bean) {
        // 自己发布的评论，不再回复
        if (bean.getUserId().equals(UserSession.getUserId())) return;
        // Only a GONE panel is made visible; an INVISIBLE one stays as it is.
        if (commentLayout.getVisibility() != View.VISIBLE && View.GONE == commentLayout.getVisibility()) {
            commentLayout.setVisibility(View.VISIBLE);
        }
        EditText editText = (EditText) commentLayout.findViewById(R.id.et_academic_comment);
        if (editText != null) {
            showKeyboard(editText);
            editText.setHint("回复" + bean.getName() + "：");
            TextView send = (TextView) commentLayout.findViewById(R.id.tv_send_academic_comment);
            send.setOnClickListener(view -> submitComment(bean));
        }

    }

    /**
     * Builds a reply authored by the current session user, with the tapped comment's author as
     * parent and the same academic id, and sends it through AcademicService. A missing field or
     * empty input shows a toast and sends nothing.
     */
    private void submitComment(AcademicCommentBean bean) {
        EditText editText = (EditText) commentLayout.findViewById(R.id.et_academic_comment);
        if (editText == null) {
            ToastUtils.showShortToast("评论不能为空");
            return;
        }
        String text = editText.getText().toString();
        if (StringUtils.isEmpty(text)) {
            ToastUtils.showShortToast("评论不能为空");
            return;
        }
        AcademicCommentBean comment = new AcademicCommentBean();
        comment.setAcademicId(bean.getAcademicId());
        comment.setName(UserSession.getUserName());
        comment.setUserId(UserSession.getUserId());
        comment.setContent(text);
        comment.setParentName(bean.getName());
        comment.setParentUserId(bean.getUserId());
        AcademicService.getInstance().createAcademicComment(comment, new ResultCallback() {

            @Override
            public void onResult(Object result) {
                // On success the reply is appended to the adapter's items and shown at once,
                // without reloading the comment list.
                items.add(comment);
                notifyDataSetChanged();
                UiHelper.setEditTextText(editText, "");
                commentLayout.setVisibility(View.GONE);
                hideKeyboard(editText);
            }

            @Override
            public void onResult(String errorMessage) {
                Logger.logText(errorMessage);
                ToastUtils.showShortToast(errorMessage);
            }
        });
    }

    /**
     * Hides the keyboard using the field's window token, then clears focus from the field.
     */
    private void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        editText.clearFocus();
    }
}
