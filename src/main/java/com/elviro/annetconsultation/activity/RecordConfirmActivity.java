/*
 * Shows a patient summary and a share time limit, lets the user pick a limit from a list, and
 * sends the outcome back to the caller through setResult. onCreate finds the views in initViews
 * and then fills them from the launching intent in registerReceivers. The mode extra decides what
 * the send button does. Mode 100 hands back only the chosen label. Every other mode opens a long
 * connection and fetches a share token in the background: mode 300 returns the token, mode 200
 * uploads the user's own card, posts a discussion and creates an IM group before returning, and
 * any remaining mode returns the token with code 400. The members map and memberNames list are
 * shared by these steps, and both gain the user's own entry during mode 200.
 */
package com.elviro.annetconsultation.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.adapter.TimeSelectAdapter;
import com.elviro.annetconsultation.bean.CDSRequestResult;
import com.elviro.annetconsultation.bean.CustomRecordCardBean;
import com.elviro.annetconsultation.bean.FriendsBaseInfoBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.OrgFriendBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.session.CdsDataQuery;
import com.elviro.annetconsultation.session.ConsultationRemoteApi;
import com.elviro.annetconsultation.tencent.TencentImManager;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 传送病历成功确认目标人
 */
public class RecordConfirmActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener{

    /**
     * Patient and hospital come from the intent extras; they go into the token request and back
     * out in the result intents.
     */
    private PatientBean patient;
    private NewHospitalBean hospital;

    private LinearLayout confirmLayout;
    private TextView nameView;
    private TextView bedNoView;
    private ImageView genderView;
    private TextView ageView;
    private TextView deptView;
    private TextView hospitalNoView;

    private TextView timeView;
    private TextView cancelView;
    private TextView sendView;

    private ListView timeListView;
    private TimeSelectAdapter timeAdapter;
    /**
     * Backing list for timeAdapter. showTimeOptions refills this same instance in place, so the
     * adapter shows the new rows after notifyDataSetChanged, and onItemClick indexes into it by
     * row position.
     */
    private List<String> timeOptions = new ArrayList<>();

    //模式，100->选择时限，200->发起讨论，300->直接返回结果
    private int mode = -1;
    /**
     * Label of the chosen time limit, set by onItemClick and overwritten from timeView's text when
     * send is pressed.
     */
    private String selectedTime;
    /**
     * Session id passed in by the caller; only returnResult sends it back, while mode 200 builds
     * its own id.
     */
    private String sessionId = "";

    /**
     * Keys of the selected members map, handed to group creation as the group's member set.
     */
    private Set<String> selectedIds = new HashSet<>();
    /**
     * Display names used to build the group name; only values that are OrgFriendBean contribute,
     * and addSelfAndUpload appends the user's own name.
     */
    private List<String> memberNames = new ArrayList<>();

    /**
     * Selected members, keyed by the same strings that go into selectedIds; buildMembersJson casts
     * every value to OrgFriendBean.
     */
    HashMap<String,Object> members = new HashMap<>();

    /**
     * Reads the launching intent and fills the patient panel, so it must run after initViews has
     * found those views. A missing intent, patient or hospital stops it early, leaving mode at -1
     * and the panel empty.
     */
    private void registerReceivers() {

        Intent intent = this.getIntent();
        if (intent == null) return;

        patient = (PatientBean) intent.getSerializableExtra("selectPatient");

        if (patient == null) return;

        hospital = (NewHospitalBean) intent.getSerializableExtra("hospital");
        if (hospital == null) return;


        // The loop runs only for a non-empty map; a missing extra leaves members null.
        members = (HashMap<String, Object>) intent.getSerializableExtra("selectMap");
        if (members != null && members.size() > 0){
            for (Map.Entry<String, Object> hashMap : members.entrySet()) {
                selectedIds.add(hashMap.getKey());
                Object value = hashMap.getValue();
                if (value instanceof OrgFriendBean){
                    memberNames.add(((OrgFriendBean) hashMap.getValue()).getName());
                }
            }
        }

        // Mode defaults to -1 when the extra is absent, and the send path then treats it like any
        // mode other than 100, 200 or 300.
        mode = intent.getIntExtra("mMode", -1);
        sessionId = intent.getStringExtra("sessionId");

        String name = patient.getPatientName();
        String bedNo = patient.getBedNo();
        String age = patient.getAge();
        String gender = patient.getGender();
        String dept = patient.getDeptName();
        String inHospitalNo = patient.getPatientSno();
        // 优先展示住院号
        if (!StringUtils.isEmpty(patient.getPatientNo())){
            inHospitalNo = patient.getPatientNo();
        }

        UiHelper.setTextViewText(nameView, name);
        UiHelper.setPatientBedText(bedNoView, bedNo);
        // Only the string "1" selects the male icon; any other value, including null, shows the
        // female icon.
        if("1".equals(gender)){
            genderView.setImageResource(R.drawable.annet_list_male);
        }else {
            genderView.setImageResource(R.drawable.annet_list_female);
        }
        UiHelper.setTextViewText(ageView, age);
        UiHelper.setTextViewText(deptView, dept);
        // The label is the patient_sno_name resource followed by the number: the patient number
        // when it is set, and the sno otherwise.
        UiHelper.setTextViewText(hospitalNoView,StringUtils.getStringResource(R.string.patient_sno_name)+inHospitalNo);

        // In mode 100 the send button reads as confirm, the title changes, and the time view
        // starts with the label the caller passed in as selectedTime.
        if(100 == mode){
            sendView.setText(StringUtils.getStringResource(R.string.ok_str));
            ((TextView)findViewById(R.id.tv_tittle)).setText(StringUtils.getStringResource(R.string.select_time_tittle));

            String currentTimes = intent.getStringExtra("selectedTime");
            UiHelper.setTextViewText(timeView, currentTimes);
        }
    }



    /**
     * 初始化控件和事件
     */
    private void initViews() {

        // Every lookup here must come before registerReceivers, which writes into these views.
        confirmLayout = (LinearLayout) this.findViewById(R.id.ll_confirm_record);
        nameView = (TextView) this.findViewById(R.id.tv_record_name);
        bedNoView = (TextView) this.findViewById(R.id.tv_record_bed_num);
        genderView = (ImageView) this.findViewById(R.id.iv_record_gender);
        ageView = (TextView) this.findViewById(R.id.tv_record_age);
        deptView = (TextView) this.findViewById(R.id.tv_record_dept);
        hospitalNoView = (TextView) this.findViewById(R.id.tv_record_in_hospital_no);

        timeView = (TextView) this.findViewById(R.id.tv_power_time);
        cancelView = (TextView) this.findViewById(R.id.tv_record_cancel);
        sendView = (TextView) this.findViewById(R.id.tv_record_send);
        timeListView = (ListView) this.findViewById(R.id.lv_select_time);

        // The time view opens the option list; cancel and send are handled in onClick.
        timeView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        sendView.setOnClickListener(this);

        timeListView.setOnItemClickListener(this);
        // 皮肤
        timeView.setTextColor(ThemeResources.getThemeColor());
        timeView.setBackgroundResource(ThemeResources.getSolidStrokeShape());
        sendView.setTextColor(ThemeResources.getThemeColor());
        this.findViewById(R.id.tv_tittle).setBackgroundResource(ThemeResources.getHomeBackgroundColor());
    }

    /**
     * 显示时限的选项
     */
    private void showTimeOptions() {

        // The option list and the confirm panel swap places: the panel hides while the options
        // show, and onItemClick reverses this.
        if (View.GONE == timeListView.getVisibility()) {
            confirmLayout.setVisibility(View.GONE);
            timeListView.setVisibility(View.VISIBLE);
        }

        // The adapter is built once over timeOptions and reused on later calls.
        if (timeAdapter == null) {
            timeAdapter = new TimeSelectAdapter(this,timeOptions, R.layout.item_select_times);
        }

        // Rows are rebuilt on every call. Mode 100 gets an extra 30-day option at the top, so the
        // list has six rows there and five otherwise, with cancel always last.
        timeOptions.clear();
        if(100 == mode) {
            timeOptions.add(StringUtils.getStringResource(R.string.select_thirty_days));
        }

        timeOptions.add(StringUtils.getStringResource(R.string.select_seven_days));
        timeOptions.add(StringUtils.getStringResource(R.string.select_72_hours));
        timeOptions.add(StringUtils.getStringResource(R.string.select_48_hours));
        timeOptions.add(StringUtils.getStringResource(R.string.select_24_hours));
        timeOptions.add(StringUtils.getStringResource(R.string.cancel_strs));
        timeListView.setAdapter(timeAdapter);

        timeAdapter.notifyDataSetChanged();
    }

    /**
     * 带上分享token返回结果
     */
    private void returnResult(String token) {

        // Result code 1003 carries the token together with the mode, time label, patient, hospital
        // and sessionId.
        Intent intent = new Intent();
        intent.putExtra("mMode", mode);
        intent.putExtra("from", "RecordConfirmActivity");
        intent.putExtra("confirm", true);
        intent.putExtra("selectTime", selectedTime);
        intent.putExtra("shareRecordToken", token);
        intent.putExtra("hospital", hospital);
        intent.putExtra("patient", patient);
        intent.putExtra("sessionType", 1);
        intent.putExtra("sessionId", sessionId);

        setResult(1003, intent);
        finish();
    }

    /**
     * 创建病历讨论群组
     * @param sessionId 病历讨论的群编号
     */
    private void createGroupAndReturn(final String token, final String sessionId) {

        // An empty patient name logs and returns, so no group is created and the activity stays
        // open.
        String patientName = patient.getPatientName();
        if (StringUtils.isEmpty(patientName)){
            Logger.logText("createRecordGroup----patientName 为空");
            return;
        }

        // Joins member names with "、". For the names AAAA, BBBB and CCCC the result
        // "AAAA、BBBB、CCCC" has 14 characters, so it is cut to its first 8, "AAAA、BBB", followed by
        // "......".
        String discussionName = "";
        if (memberNames != null&& memberNames.size() >=1){
            for (int i = 0; i < memberNames.size(); i++) {
                String memberName = memberNames.get(i);
                // Only the entry at the last position gets no trailing separator.
                if (i == memberNames.size()-1){
                    discussionName += (memberName);
                }else {
                    discussionName += (memberName+"、");
                }
            }
            if (discussionName.length() > 8){
                discussionName = discussionName.substring(0,8)+"......";
            }
        }else {
            // With no member names, the name is the trimmed patient name plus the
            // record_discussion resource, with any record_demo_str text removed.
            discussionName = (patientName.trim()+ StringUtils.getStringResource(R.string.record_discussion)).replace(StringUtils.getStringResource(R.string.record_demo_str),"");
        }

        // The group id is the discussion session id, and its members are selectedIds.
        TencentImManager.createGroupWithListener(sessionId, discussionName, selectedIds, new TencentImManager.GroupCreateCallBack() {
            @Override
            public void onSuccess2(String s) {

                // Member name cards are set on the new group before the result goes out; the
                // result uses the same extras and code as returnResult, carrying this group's
                // session id.
                TencentImManager.setGroupNameCards(sessionId,members);
                Logger.logText("创建病历讨论群组成功日志：" + s);

                Intent intent = new Intent();
                intent.putExtra("mMode", mode);
                intent.putExtra("from", "RecordConfirmActivity");
                intent.putExtra("confirm", true);
                intent.putExtra("selectTime", selectedTime);
                intent.putExtra("shareRecordToken", token);
                intent.putExtra("hospital", hospital);
                intent.putExtra("patient", patient);
                intent.putExtra("sessionType", 1);
                intent.putExtra("sessionId", sessionId);

                setResult(1003, intent);
                finish();
            }

            @Override
            public void onError2(int code, String desc) {
                // On failure the activity stays open and a network error message is shown.
                Logger.logText("createGroup错误码 = " + code + "描述 = " + desc);
                ToastUtils.showShortToast(StringUtils.getStringResource(R.string.net_error));
            }
        });

    }

    @Override
    public void onClick(View v) {

        // This intent is used only by the cancel branch.
        Intent intent = new Intent();

        switch (v.getId()) {

            case R.id.tv_power_time:
                showTimeOptions();
                break;

            // Cancel returns code 400 with confirm false.
            case R.id.tv_record_cancel:
                ToastUtils.showShortToast("取消");
                intent.putExtra("confirm", false);
                setResult(400, intent);
                finish();
                break;

            case R.id.tv_record_send:
                // The label is read from timeView, so it can also be the value registerReceivers
                // placed there in mode 100, not only one picked from the list.
                selectedTime = timeView.getText().toString();
                long timeMillis = StringUtils.getRangeMillis(selectedTime);

                // Mode 100 returns only the label, with code 400, and asks for no token; every
                // other mode goes through requestTokenAndSend with the millisecond range.
                if(100 == mode){
                    Intent data = new Intent();
                    data.putExtra("confirm",true);
                    data.putExtra("selectTime", selectedTime);
                    setResult(400,data);
                    finish();
                }else {
                    requestTokenAndSend(timeMillis);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_record);
        initViews();
        registerReceivers();
    }


    @Override
    protected void onDestroy() {
        // Reopens the long connection for the hospital kept in the file store, since
        // requestTokenAndSend may have connected to this activity's hospital instead.
        super.onDestroy();

        Logger.logText("切换长连接");
        ConsultationRemoteApi.openLongConnectionForHospital(DbManager.getInstance().getFileStore().getHospital(),null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Any tap closes the list and shows the panel again, including a tap on the cancel row.
        confirmLayout.setVisibility(View.VISIBLE);
        timeListView.setVisibility(View.GONE);

        if(timeOptions == null || timeOptions.size() < 1){
            return;
        }

        // The last row is cancel, so it leaves the current selection unchanged.
        if(position == timeOptions.size() -1){
            return;
        }

        selectedTime = timeOptions.get(position);
        UiHelper.setTextViewText(timeView, selectedTime);
    }

    /**
     * 手势操作监听
     *
     * @param event 触摸事件，MotionEvent.ACTION_UP 屏幕区域外关闭当前页面
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // On an ACTION_UP outside the confirm panel's bounds, the page closes. Raw screen
        // coordinates are compared with the panel's position on screen.
        if (MotionEvent.ACTION_UP == event.getAction()) {

            // With the panel at left 100 and width 500, its right edge is 600. An ACTION_UP at raw
            // x 50 or 650 finishes the activity, while x 300 inside the vertical range does not.
            float touchX = event.getRawX();
            float touchY = event.getRawY();

            int[] location = new int[2];
            confirmLayout.getLocationOnScreen(location);
            float left = location[0];
            float top = location[1];
            int width = confirmLayout.getWidth();
            int height = confirmLayout.getHeight();
            float right = left + width;
            float bottom = top + height;

            if (touchX < left || touchX > right || touchY < top || touchY > bottom) {
                finish();
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * 成员列表变成json串
     * @return 群成员集合的json串
     */
    private String buildMembersJson(HashMap<String,Object> members) {

        // Every value in members must be an OrgFriendBean or the cast fails. The user's own card,
        // built from the locally stored base info for the session's org and user, is appended
        // last.
        List<OrgFriendBean> listMembers = new ArrayList<>();
        for (Map.Entry<String, Object> stringObjectEntry : members.entrySet()) {
            listMembers.add((OrgFriendBean) stringObjectEntry.getValue());
        }

        FriendsBaseInfoBean self = DataManager.getInstance().getExtraDao().getBaseInfoByOrgCodeAndUserId(UserSession.getOrgCode(), UserSession.getUserId());
        // 补上本人的名片信息
        OrgFriendBean orgSelf = new OrgFriendBean();
        orgSelf.setName(self.getName());
        orgSelf.setOrgCode(self.getOrgCode());
        orgSelf.setOrgName(self.getOrgName());
        orgSelf.setDeptCode(self.getOrgCode());
        orgSelf.setDeptName(self.getDepartmentName());
        orgSelf.setUserId(self.getUserId());

        listMembers.add(orgSelf);

        return BeanJsonParser.toJsonString(listMembers);
    }

    /**
     * 获取taoken，并向后台发起病历发起讨论
     */
    @SuppressLint("StaticFieldLeak")
    private void requestTokenAndSend(final long timeMillis) {
        // This callback runs once the long connection for this hospital opens. The token request
        // then runs on a background thread, and its result is handled on the main thread.
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onResult(Object o) {
                new AsyncTask<String,Object,CDSRequestResult>(){

                    @Override
                    protected CDSRequestResult doInBackground(String... strings) {
                        return CdsDataQuery.getInstance().createShareToken(hospital,patient,timeMillis);
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected void onPostExecute(CDSRequestResult result) {
                        // The waiting dialog shown before the connection request is dismissed here
                        // on every outcome.
                        DialogUtils.dismissProgressDialog();
                        // A null result, a non-zero code, an empty token, or a token that is not
                        // exactly 32 characters each log, show the network error toast, and keep
                        // the activity open.
                        if (result == null){
                            Logger.logText("hospital == null");
                            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.net_error));
                            return;
                        }

                        if (result.getCode() != 0){
                            Logger.logText(result.toString());
                            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.net_error));
                            return;
                        }

                        String token = result.getData();

                        if (StringUtils.isEmpty(token)){
                            Logger.logText("Token格式错误，Token为空！");
                            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.net_error));
                            return;
                        }

                        if (token.length() != 32){
                            Logger.logText("Token格式错误，长度不为32个字符！");
                            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.net_error));
                            return;
                        }

                        // Mode 200 builds a discussion id from the current time in seconds; for
                        // example, 1700000000123 ms gives "$RecordDiscussion$1700000000". It then
                        // continues with the card upload, while mode 300 returns at once with code
                        // 1003.
                        if (200 == mode) {
                            String sessionId = "$RecordDiscussion$" + (System.currentTimeMillis() / 1000);
                            // 上传自己的名片
                            uploadNameCard(members,sessionId,token);
                        }else if(300 == mode ){
                            returnResult(token);
                        }else {
                            // Any other mode returns code 400, whose selectTime extra is the
                            // millisecond range as a long rather than the label.
                            Intent intent = new Intent();
                            intent.putExtra("confirm", true);
                            intent.putExtra("selectTime", timeMillis);
                            intent.putExtra("shareRecordToken",token);
                            setResult(400, intent);
                            finish();
                        }
                    }
                }.execute();
            }
            @Override
            public void onResult(String errInfo) {
                // A failed connection only logs and closes the waiting dialog; no toast is shown.
                Logger.logText(errInfo);
                DialogUtils.dismissProgressDialog();
            }
        };
        // Both callback paths dismiss this dialog.
        DialogUtils.showWaitingDialog(this);

        ConsultationRemoteApi.openLongConnectionForHospital(hospital,resultCallback);
    }

    /**
     * 上传自己的名片
     */
    private void uploadNameCard(final HashMap<String,Object> members, final String sessionId, final String token) {

        Logger.logText("uploadNameCard ---- UserSession.getOrgCode()："+UserSession.getOrgCode());

        // 通过 OrgCode()和 UserId()获取自己的名片
        TencentImManager.getOrgContactDetail(UserSession.getOrgCode(), UserSession.getUserId(), new ResultCallback() {
            @Override
            public void onResult(final Object o) {
                OrgFriendBean orgFriendBean = (OrgFriendBean) o;
                addSelfAndUpload(orgFriendBean,members,sessionId,token);
            }
            @Override
            public void onResult(String errInfo) {
                Logger.logText("errInfo："+errInfo);

                UserBaseInfoBean userBaseInfoBean = DataManager.getInstance().getUserInfoDao().getUser(UserSession.getUserId());
                if (userBaseInfoBean != null){
                    OrgFriendBean orgFriendBean = new OrgFriendBean();
                    orgFriendBean.setName(userBaseInfoBean.getName());
                    orgFriendBean.setUserId(userBaseInfoBean.getUserId());
                    orgFriendBean.setHeadIconUrl(userBaseInfoBean.getHeadIconUrl());
                    orgFriendBean.setDeptName(userBaseInfoBean.getDepartmentName());
                    orgFriendBean.setOrgName(userBaseInfoBean.getOrgName());
                    addSelfAndUpload(orgFriendBean,members,sessionId,token);
                }
            }
        });
    }

    /**
     * 把自己的名片加入成员
     * @param orgFriendBean 自己的名片
     */
    private void addSelfAndUpload(final OrgFriendBean orgFriendBean, final HashMap<String,Object> members, final String sessionId, final String token) {
        // A null card stops the flow here, before any discussion or group is created.
        if (orgFriendBean == null) {
            Logger.logText("orgFriendBean == null");
            return;
        }

        // The user's own name joins memberNames, so the group name built later includes it. The
        // card is stored in members under the current user id, replacing any entry with that key.
        memberNames.add(orgFriendBean.getName());
        members.put(UserSession.getUserId(), orgFriendBean);

        String memberJSON = buildMembersJson(members);

        // An empty JSON string stops the flow before the discussion request.
        if (StringUtils.isEmpty(memberJSON)){
            Logger.logText("uploadNameCard----StringUtil.StringisEmpty(memberJSON)");
            return;
        }

        CustomRecordCardBean customRecordCardBean = new CustomRecordCardBean();
        customRecordCardBean.setSendUserId(UserSession.getUserId());
        customRecordCardBean.setSessionId(sessionId);
        // The card bean takes the members and the session id; its getMembers output is what
        // createDiscussion posts.
        customRecordCardBean.setMembers(members,sessionId);


        createDiscussion(sessionId, token, customRecordCardBean);
    }

    /**
     * 创建讨论
     */
    private void createDiscussion(final String sessionId, final String token, CustomRecordCardBean customRecordCardBean) {

        // The request body holds sendUserId, sessionId and the card bean's members.
        HashMap params = new HashMap<>();
        params.put("sendUserId", UserSession.getUserId());
        params.put("sessionId",sessionId);
        params.put("members",customRecordCardBean.getMembers());

        NetworkClient.getInstance().postMap("https://consult.example/v3/discussion/createDiscussion", o -> {
            Logger.logText(o.toString());

            Type type = new RecordConfirmTypeToken(RecordConfirmActivity.this).getType();
            ResponseMessage responseMessage = BeanJsonParser.parseResponseMessage(o, type);

            // Only code "OK" together with message "success" goes on to group creation. Any other
            // response shows the server's message and leaves the activity open, and request
            // failures go to Logger.logException.
            if (responseMessage.getCode().equals("OK") && responseMessage.getMessage().equals("success")){
                createGroupAndReturn(token, sessionId);
            }else {
                ToastUtils.showShortToast(responseMessage.getMessage());
            }
        }, Logger::logException,params);

    }
}
