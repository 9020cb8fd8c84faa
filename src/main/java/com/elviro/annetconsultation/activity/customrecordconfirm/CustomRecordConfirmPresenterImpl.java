/*
 * Drives the confirm screen that sends a medical record into a discussion. It binds the views,
 * loads the record by id for display, and on Send either posts the record card to an existing
 * session or first creates an IM group and then posts to it. bindViews must run before initData,
 * because initData reads the Intent through the stored activity and the load callback writes into
 * the bound views. initData and the load callback fill selectMap, sessionId and medicalRecord, and
 * the click path reads them. A reply of OK/success ends the screen with result 1005 and the card,
 * session id and record as extras.
 */
package com.elviro.annetconsultation.activity.customrecordconfirm;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.RecordConfirmActivity;
import com.elviro.annetconsultation.bean.CustomRecordCardBean;
import com.elviro.annetconsultation.bean.ExpertBean;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.OrgFriendBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.database.GroupDao;
import com.elviro.annetconsultation.engine.MedicalRecordApi;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.tencent.TencentImManager;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;
import com.google.gson.reflect.TypeToken;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CustomRecordConfirmPresenterImpl extends BasePresenter<CustomRecordConfirmView>
        implements CustomRecordConfirmPresenter, View.OnClickListener {

    private CustomRecordConfirmActivity activity;
    /**
     * Set only by the loadMedicalRecord callback; used for the fallback title and returned as a
     * result extra.
     */
    private MedicalRecordBean medicalRecord;
    /**
     * Selected users keyed by string, copied from the selectMap extra. Values may be
     * OrgFriendBean, UserBaseInfoBean or ExpertBean. After a group is created it also holds the
     * current user under their user id.
     */
    private HashMap<String, Object> selectMap = new HashMap<String, Object>();
    /**
     * Empty or null means no discussion exists yet, so Send creates a group first.
     */
    private String sessionId;

    /**
     * Display names joined into the group title, with the current user's name added first.
     */
    private List<String> memberNames = new ArrayList<>();

    private TextView titleView;
    private TextView patientNameView;
    private TextView bedNumView;
    private ImageView genderView;
    private TextView ageView;
    private TextView deptView;
    private TextView inHospitalNoView;
    private TextView powerTimeView;
    private TextView cancelView;
    private TextView sendView;
    private LinearLayout admissionTimeLayout;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_record_cancel:
                activity.finish();
                break;
            case R.id.tv_record_send:
                // With no session id a group must be created and its new id used; otherwise the
                // card goes straight to the given session.
                if (StringUtils.isEmpty(sessionId)) {
                    createDiscussionGroup();
                } else {
                    sendRecordCard();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 讨论组名称默认为：讨论组 + 10位时间戳
     * 标题默认为成员名称拼接（超过8个字符截断），无成员时为患者姓名 + 病历讨论
     */
    private void createDiscussionGroup() {
        // Seconds since the epoch: a 13-digit millisecond value divided by 1000 gives a 10-digit
        // number, which is appended to the fixed prefix.
        String strName = "$RecordDiscussion$" + System.currentTimeMillis() / 1000L;
        String title = "";
        memberNames.clear();
        // Collects the user ids of the selected people; the current user goes only into the names,
        // not into this set.
        Set<String> setMembers = new HashSet<>();
        if (selectMap != null && selectMap.size() > 0) {
            String selfName = UserSession.getUserName();
            // If the current user name is empty, no selected member is read at all, so the title
            // falls back to the patient name below.
            if (!StringUtils.isEmpty(selfName)) {
                memberNames.add(selfName);
                Set<Map.Entry<String, Object>> entrySet = selectMap.entrySet();
                // Values of any other type are skipped and add neither a name nor an id.
                for (Map.Entry<String, Object> entry : entrySet) {
                    Object object = entry.getValue();
                    if (object instanceof OrgFriendBean) {
                        OrgFriendBean bean = (OrgFriendBean) object;
                        memberNames.add(bean.getName());
                        setMembers.add(bean.getUserId());
                    } else if (object instanceof UserBaseInfoBean) {
                        UserBaseInfoBean bean = (UserBaseInfoBean) object;
                        memberNames.add(bean.getName());
                        setMembers.add(bean.getUserId());
                    } else if (object instanceof ExpertBean) {
                        ExpertBean bean = (ExpertBean) object;
                        memberNames.add(bean.getName());
                        setMembers.add(bean.getUserId());
                    }
                }
            } else {
                Logger.logClassMessage(RecordConfirmActivity.class, "initData ---- StringUtil.StringisEmpty(selfOrgUserName)");
            }
        }
        if (memberNames != null && memberNames.size() >= 1) {
            for (int i = 0; i < memberNames.size(); i++) {
                // Each name gets the separator unless it is at the last index, so the
                // last name ends the title without one.
                String name = memberNames.get(i);
                title += i == memberNames.size() - 1 ? name : name + "、";
            }
            // Example: three 3-character names give "abc、def、ghi" (11 characters), which is cut to
            // "abc、def、" followed by six dots.
            if (title.length() > 8) {
                title = title.substring(0, 8) + "......";
            }
        } else {
            if (medicalRecord == null) {
                Logger.logClassMessage(CustomRecordConfirmPresenterImpl.class, "createDiscussionGroup ---- medicalRecord == null");
                return;
            }
            // Fallback title: the trimmed patient name plus the record_discussion text, with any
            // record_demo_str text removed. It reads medicalRecord, which the loadMedicalRecord
            // callback sets.
            String strTittle = medicalRecord.getPatientName().trim() + StringUtils.getStringResource(R.string.record_discussion);
            title = strTittle.replace(StringUtils.getStringResource(R.string.record_demo_str), "");
        }
        // Copied into a final local so the anonymous callback can read it.
        final String finalTitle = title;
        TencentImManager.createGroupWithCallback(strName, title, setMembers, new TIMValueCallBack<String>() {
            @Override
            public void onSuccess(String groupId) {
                // 保存讨论组id和名称
                GroupDao.saveGroupIdAndName(groupId, finalTitle);
                sessionId = groupId;
                // 为名片中的用户名称赋值
                addSelfToMembers(selectMap);
                // addSelfToMembers has just put the current user into selectMap, so the name cards
                // and the card's member list both include them.
                TencentImManager.setGroupNameCards(groupId, selectMap);
                CustomRecordCardBean customRecordCardBean = new CustomRecordCardBean();
                customRecordCardBean.setSendUserId(UserSession.getUserId());
                customRecordCardBean.setSessionId(groupId);
                customRecordCardBean.setMembers(selectMap, groupId);
                // The new group id becomes the session id of the submitted discussion.
                submitDiscussion(groupId, customRecordCardBean);
                Logger.logClassMessage(CustomRecordConfirmPresenterImpl.class, "createGroupSuccess " + groupId);
            }

            @Override
            public void onError(int i, String s) {
                // On failure only a log entry is written; no message is shown and the screen stays
                // open.
                Logger.logClassMessage(CustomRecordConfirmPresenterImpl.class, "错误码 = " + i + "描述 = " + s);
            }
        });
    }

    /**
     * Used when a session already exists: the card carries only the sender and the session id, and
     * no members are set on it.
     */
    private void sendRecordCard() {
        CustomRecordCardBean recordCardBean = new CustomRecordCardBean();
        recordCardBean.setSendUserId(UserSession.getUserId());
        recordCardBean.setSessionId(sessionId);
        submitDiscussion(sessionId, recordCardBean);
    }

    /**
     * Reads the session id, record and selection from the launching Intent, then starts the
     * asynchronous record load.
     */
    public void initData() {
        Intent intent = activity.getIntent();
        sessionId = intent.getStringExtra("sessionId");
        MedicalRecordBean medicalRecordBean = (MedicalRecordBean) intent.getSerializableExtra("medicalRecordBean");

        // 获得传递的用户数据
        HashMap<String, Object> mapExtra = (HashMap<String, Object>) intent.getSerializableExtra("selectMap");
        // The field is cleared and refilled rather than replaced, so it keeps its own HashMap
        // instance; when the extra is missing, the field keeps its initial empty map.
        if (mapExtra != null && mapExtra.size() >= 0) {
            selectMap.clear();
            selectMap.putAll(mapExtra);
        }

        // Only the id is taken from the passed record; the screen shows the server copy that is
        // loaded next.
        if (medicalRecordBean != null) {
            loadMedicalRecord(medicalRecordBean.getMedicalId());
        } else {
            Logger.logClassMessage(CustomRecordConfirmPresenterImpl.class, "initData ---- medicalRecordBean == null");
        }
    }

    /**
     * Stores the activity and looks up the views in the layout the activity has set, so it must be
     * called after setContentView.
     */
    public void bindViews(CustomRecordConfirmActivity activity) {
        this.activity = activity;
        titleView = (TextView) this.activity.findViewById(R.id.tv_tittle);
        patientNameView = (TextView) activity.findViewById(R.id.tv_record_name);
        bedNumView = (TextView) activity.findViewById(R.id.tv_record_bed_num);
        genderView = (ImageView) activity.findViewById(R.id.iv_record_gender);
        ageView = (TextView) activity.findViewById(R.id.tv_record_age);
        deptView = (TextView) activity.findViewById(R.id.tv_record_dept);
        inHospitalNoView = (TextView) activity.findViewById(R.id.tv_record_in_hospital_no);
        powerTimeView = (TextView) activity.findViewById(R.id.tv_power_time);
        cancelView = (TextView) activity.findViewById(R.id.tv_record_cancel);
        sendView = (TextView) activity.findViewById(R.id.tv_record_send);

        LinearLayout confirmRecordLayout = (LinearLayout) activity.findViewById(R.id.ll_confirm_record);
        admissionTimeLayout = (LinearLayout) activity.findViewById(R.id.ll_record_admission_time);
        ListView selectTimeLv = (ListView) activity.findViewById(R.id.lv_select_time);

        // Bed number, department and admission time are hidden on this screen.
        bedNumView.setVisibility(View.GONE);
        deptView.setVisibility(View.GONE);
        admissionTimeLayout.setVisibility(View.GONE);

        // The presenter itself handles both buttons through onClick.
        cancelView.setOnClickListener(this);
        sendView.setOnClickListener(this);

        // The send text, the power time text and the title background follow the current theme.
        int themeColor = ContextCompat.getColor(activity, ThemeResources.getHomeBackgroundColor());
        powerTimeView.setTextColor(themeColor);
        sendView.setTextColor(themeColor);
        titleView.setBackgroundResource(ThemeResources.getTopRectShape());
    }

    /**
     * Fetches the full record. Success arrives as a MedicalRecordBean through onResult(Object);
     * failure arrives as text through onResult(String).
     */
    private void loadMedicalRecord(String medicalId) {
        MedicalRecordApi.getInstance().getMedicalInfo(medicalId, new ResultCallback() {
            @Override
            public void onResult(Object object) {
                if (object instanceof MedicalRecordBean) {
                    medicalRecord = (MedicalRecordBean) object;
                    // A record with an empty medical id is stored but not shown.
                    if (!StringUtils.isEmpty(medicalRecord.getMedicalId())) {
                        UiHelper.setTextViewText(patientNameView, medicalRecord.getPatientName());
                        // Gender "1" is male, as the form stores it and the record list reads it;
                        // any other, null included, shows the female icon.
                        genderView.setImageResource("1".equals(medicalRecord.getPatientGender()) ? R.drawable.annet_list_male : R.drawable.annet_list_female);
                        UiHelper.setTextViewText(ageView, medicalRecord.getPatientAge());
                        UiHelper.setTextViewText(inHospitalNoView, "创建时间：" + medicalRecord.getCreateTime());
                    }
                }
            }

            // Failure text is both logged and shown as a short toast.
            @Override
            public void onResult(String msg) {
                Logger.logText(msg);
                ToastUtils.showShortToast(msg);
            }
        });
    }

    /**
     * Puts the current user's stored info into the given map under their user id, overwriting any
     * entry already under that key. It does nothing when the map or the stored info is null.
     */
    private void addSelfToMembers(HashMap<String, Object> selectMap) {
        if (selectMap == null) {
            Logger.logClassMessage(CustomRecordConfirmPresenterImpl.class, "selectMap == null");
            return;
        }
        UserBaseInfoBean selfBean = DataManager.getInstance().getUserInfoDao().getUser(UserSession.getUserId());
        if (selfBean == null) {
            Logger.logClassMessage(CustomRecordConfirmPresenterImpl.class, "selfBean == null");
            return;
        }
        // The name comes from the session and replaces the stored name on this bean.
        selfBean.setName(UserSession.getUserName());
        selectMap.put(UserSession.getUserId(), selfBean);
    }

    /**
     * Posts the sender, the session id and the card's members to the server. Only a reply whose
     * code is OK and whose message is success returns a result to the caller.
     */
    private void submitDiscussion(final String sessionId, final CustomRecordCardBean bean) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("sendUserId", UserSession.getUserId());
        map.put("sessionId", sessionId);
        map.put("members", bean.getMembers());
        NetworkClient.getInstance().postMap("https://app.consult.example/v3/discussion/createDiscussion", jsonObject -> {
            Logger.logText(jsonObject.toString());
            // The TypeToken subclass keeps the generic ResponseMessage<Object> type for the
            // parser.
            TypeToken<ResponseMessage<Object>> typeToken = new ConfirmRecordResponseType(this);
            ResponseMessage message = BeanJsonParser.parseResponseMessage(jsonObject, typeToken.getType());
            if (message.getCode().equals("OK") && message.getMessage().equals("success")) {
                Intent intent = new Intent();
                intent.putExtra("customCardBean", bean);
                intent.putExtra("from", "CustomRecordConfirmActivity");
                intent.putExtra("sessionId", sessionId);
                intent.putExtra("medicalRecordBean", medicalRecord);
                // Result code 1005 carries the card, the origin tag, the session id and the loaded
                // record back to the launching screen.
                activity.setResult(1005, intent);
                activity.finish();
            } else {
                // On a rejected request the server's message is shown and the screen stays open
                // for another try.
                ToastUtils.showShortToast(message.getMessage());
            }
        }, volleyError -> {
            // Network errors are only logged.
            Logger.parseNetworkError(CustomRecordConfirmPresenterImpl.class, volleyError);
        }, map);
    }
}
