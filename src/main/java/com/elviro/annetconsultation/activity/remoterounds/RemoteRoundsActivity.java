/*
 * Shows the remote round records for the patient held in FocusPatientSession and lets the user add
 * or delete them. Every onResume reloads the list from the server, so records added in
 * AddRemoteRoundsActivity appear on return. Loaded beans are sorted by creation date into the
 * shared rounds list. RemoteRoundAdapter renders that list as child views of a plain LinearLayout
 * through UiHelper.addAllViews. The public confirmDelete checks that the current user owns the
 * round and asks for confirmation. After a successful deletion the list is reloaded.
 */
package com.elviro.annetconsultation.activity.remoterounds;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.elviro.annetconsultation.activity.addremoterounds.AddRemoteRoundsActivity;
import com.elviro.annetconsultation.adapter.RemoteRoundAdapter;
import com.elviro.annetconsultation.bean.RemoteRoundBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.engine.BigImageNavigator;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.session.FocusPatientSession;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.ReboundScrollView;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.yblxt.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RemoteRoundsActivity extends MVPBaseActivity<RemoteRoundsView, Object> implements RemoteRoundsView, View.OnClickListener {
    /**
     * Single list shared with the adapter; it is cleared and refilled in place, never replaced.
     */
    private List<RemoteRoundBean> rounds = new ArrayList<>();
    private RemoteRoundAdapter roundsAdapter;
    private LinearLayout lv_roundsDraft;
    private ReboundScrollView sv_round;
    private SwipeMenuRecyclerView swipeList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_rounds);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshRounds();
    }

    private void initViews() {
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_bg_gray);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(R.drawable.chat_input_add);
        rightIcon.setOnClickListener(this);
        // The usual title row is hidden and the patient summary header is shown instead, filled
        // with the name, bed number and age from FocusPatientSession.
        titleLayout.setVisibility(View.GONE);
        emrSummaryView.setVisibility(View.VISIBLE);

        UiHelper.setTextViewText(emrTitleText, StringUtils.getStringResource(R.string.remote_rounds));
        UiHelper.setTextViewText(patientNameText, FocusPatientSession.getPatientName());
        String bedNo = FocusPatientSession.getBedNo();
        UiHelper.setPatientBedText(patientBedIdText, bedNo);
        UiHelper.setTextViewText(patientAgeText, FocusPatientSession.getAge());
        backIcon.setOnClickListener(this);
        swipeList = (SwipeMenuRecyclerView) findViewById(R.id.swipe_rounds_draft);
        swipeList.setOnClickListener(this);
        lv_roundsDraft = (LinearLayout) findViewById(R.id.lv_rounds_draft);
        lv_roundsDraft.setOnClickListener(this);
        lv_roundsDraft.removeAllViews();
        lv_roundsDraft.setClickable(false);
        // The adapter is created once and bound to the rounds list, and its views are first added
        // from the still-empty list before any load.
        if (roundsAdapter == null) {
            roundsAdapter = new RemoteRoundAdapter(this, rounds, R.layout.item_remote_round);
        }
        UiHelper.addAllViews(lv_roundsDraft, roundsAdapter);
        sv_round = (ReboundScrollView) findViewById((R.id.scrollview_round));
        sv_round.setReboundEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            case R.id.iv_basehead_right:
                openAddRounds();
                break;
            default:
                break;
        }
    }

    /**
     * Posts to a URL built from the focused patient's org code and patientSno2 and closes the
     * progress dialog on both outcomes. It rebuilds the list only when the reply has code OK and
     * message success. The reply is read twice: once as ResponseMessage<Object> for the status,
     * then its raw data string is parsed into RemoteRoundBean objects.
     */
    private void loadRounds() {
        DialogUtils.showMessageProgressDialog(this, "正在获取查房记录");
        String url = "https://app.example/v3/remoteRound/getRemoteRoundList/" + FocusPatientSession.getOrgCode() + "/" + FocusPatientSession.getPatientSno2();
        NetworkClient.getInstance().postJson(url,
                jsonObject -> {
                    DialogUtils.dismissProgressDialog();
                    ResponseMessage<Object> message = BeanJsonParser.parseResponseMessage(jsonObject, new RoundsResponseType(this).getType());
                    if (message.getCode().equals("OK") && "success".equals(message.getMessage())) {
                        String roundsJsonStr = jsonObject.optString("data");
                        // An empty data string ends processing, so the current list is neither
                        // cleared nor redrawn.
                        if (StringUtils.isEmpty(roundsJsonStr)) {
                            return;
                        }
                        List<RemoteRoundBean> listBean = BeanJsonParser.parseBeanList(roundsJsonStr, RemoteRoundBean.class);
                        // Clearing before addAll means a null or empty parse shows an empty list
                        // rather than the earlier records.
                        rounds.clear();
                        if (listBean != null && listBean.size() > 0) {
                            StringUtils.sortRemoteRoundsByCreateDate(listBean);
                            rounds.addAll(listBean);
                        }
                        roundsAdapter.updateData(rounds);
                        // The rows reach lv_roundsDraft only through UiHelper.addAllViews, so the
                        // call is repeated after each data update.
                        UiHelper.addAllViews(lv_roundsDraft, roundsAdapter);
                    }
                },
                volleyError -> {
                    // Network errors are only logged; no message is shown to the user.
                    DialogUtils.dismissProgressDialog();
                    Logger.parseNetworkError(BigImageNavigator.class, volleyError);
                });
    }

    /**
     * Removes the drawn rows before reloading so the new result is not added after the old views.
     */
    private void refreshRounds() {
        lv_roundsDraft.removeAllViews();
        lv_roundsDraft.setClickable(false);
        loadRounds();
    }

    private void openAddRounds() {
        Intent intent = new Intent();
        intent.setClass(this, AddRemoteRoundsActivity.class);
        startActivity(intent);
    }

    /**
     * Only the author may delete: the round's userId must equal the session user id, and otherwise
     * a toast explains the refusal. The owner gets a confirm dialog whose OK button starts
     * deleteRound and then closes the dialog.
     */
    public void confirmDelete(RemoteRoundBean remoteRoundBean, ResultCallback resultCallback) {
        if (remoteRoundBean.getUserId().equals(UserSession.getUserId())) {
            CommonDialog.Builder builder = new CommonDialog.Builder(this);
            builder.setLayout(R.layout.view_base_dialog);
            builder.setPositiveButton(StringUtils.getStringResource(R.string.annet_ok), (dialog, which) -> {
                deleteRound(remoteRoundBean, resultCallback);
                dialog.dismiss();
            });
            builder.setNegativeButton(StringUtils.getStringResource(R.string.annet_cancel), (dialog, which) -> dialog.dismiss());
            builder.setTitle(StringUtils.getStringResource(R.string.annet_prompt));
            builder.setContent(StringUtils.getStringResource(R.string.delete_no_recover_remote));
            builder.createContentDialog().show();
        } else
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.delete_recover_remote_tip));
    }

    /**
     * Deletes by round id; on code OK with message success it clears the list and its views and
     * calls loadRounds, which opens its own progress dialog, while any other reply just closes the
     * dialog.
     */
    private void deleteRound(RemoteRoundBean remoteRoundBean, ResultCallback resultCallback) {
        DialogUtils.showMessageProgressDialog(this, "正在获取查房记录");
        String url = "https://app.example/v3/remoteRound/deleteRemoteRound/" + remoteRoundBean.getId();
        NetworkClient.getInstance().postJson(url,
                jsonObject -> {
                    DialogUtils.dismissProgressDialog();
                    ResponseMessage<Object> message = BeanJsonParser.parseResponseMessage(jsonObject, new DeleteRoundResponseType(this).getType());
                    if (message.getCode().equals("OK") && "success".equals(message.getMessage())) {
                        rounds.clear();
                        lv_roundsDraft.removeAllViews();
                        lv_roundsDraft.setClickable(false);
                        loadRounds();
                    } else {
                        DialogUtils.dismissProgressDialog();
                    }
                },
                volleyError -> {
                    DialogUtils.dismissProgressDialog();
                    Logger.parseNetworkError(BigImageNavigator.class, volleyError);
                });
    }
}
