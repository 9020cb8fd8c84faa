/*
 * Shows one medical record, picked by an id taken from the host activity's intent, as a tab screen
 * that can be mirrored between devices. loadMedicalRecord fills the patient fields, puts voice
 * attachments in a list, and groups image attachments into first-level tabs behind a leading
 * overview tab. Choosing a tab fills the second-level tabs, and choosing one of those loads its
 * image into a PhotoDrawView that can be doodled on. When the same-screen server is running, local
 * tab changes and doodles are sent as ScreenTasks, and ScreenTasks received through EventBus
 * replay the same changes here. Views must be bound in onCreateView before onActivityCreated reads
 * the intent, because both the intent handling and the load write to those views.
 */
package com.elviro.annetconsultation.fragment.customrecorddetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.BaseActivity_;
import com.elviro.annetconsultation.activity.ConsultationMedicalMainActivity;
import com.elviro.annetconsultation.adapter.AttachmentVoiceAdapter;
import com.elviro.annetconsultation.adapter.CustomRecordBottomTabAdapter;
import com.elviro.annetconsultation.adapter.CustomRecordTopTabAdapter;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.CustomRecordBottomBean;
import com.elviro.annetconsultation.bean.CustomRecordTopBean;
import com.elviro.annetconsultation.bean.DrawPoint;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.ScreenServiceInfoBean;
import com.elviro.annetconsultation.bean.ScreenTask;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.database.AppLogger;
import com.elviro.annetconsultation.engine.AttachmentHelper;
import com.elviro.annetconsultation.engine.MedicalRecordApi;
import com.elviro.annetconsultation.engine.ScreenServiceEngine;
import com.elviro.annetconsultation.engine.event.ObjectHolder;
import com.elviro.annetconsultation.engine.event.ObjectSlot;
import com.elviro.annetconsultation.samescreen.SameScreenServer;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.AttachmentDownloader;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.HorizontalListView;
import com.elviro.annetconsultation.view.NestListView;
import com.elviro.annetconsultation.view.PhotoDrawView;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the click listener for the tool buttons and the details switch, and as the item-click
 * listener for both horizontal tab lists.
 */
public class CustomRecordDetailFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View rootView;
    private CustomRecordTopTabAdapter topTabAdapter;
    private CustomRecordBottomTabAdapter bottomTabAdapter;
    private AttachmentVoiceAdapter attachmentAdapter;
    private PhotoDrawView photoDrawView;

    /**
     * Ratio returned by UiHelper.computeScale between the shown image's bounds and the view size.
     * Outgoing doodle points are divided by it and incoming ones are multiplied by it. Its
     * starting value of 1 passes points through unchanged until an image has loaded.
     */
    private float imageScale = 1;
    /**
     * PS：当前图片折算后的宽高
     */
    private float currentImageWidth = 1;
    /**
     * Set together with the width, both from the drawable bounds after an image loads and again
     * when a doodle is replayed. Both are sent as the fourth and fifth doodle parameters so that
     * the receiver can rescale.
     */
    private float currentImageHeight = 1;
    private TextView recordTimeText, diagnosisText, descriptionText;

    private TextView detailedDescriptionText;
    private NestListView voiceListView;
    /**
     * Backing list shared with attachmentAdapter. setAttachmentList refills this same list object
     * rather than replacing it, so the adapter keeps seeing it.
     */
    private ArrayList<Attachment> attachments = new ArrayList<>();
    private Context context;

    private ScrollView scrollView;
    /**
     * 1级
     */
    private HorizontalListView topTabView;
    /**
     * 2级
     */
    private HorizontalListView bottomTabView;
    /**
     * 综合信息中的返回按钮
     */
    private ImageView backButton;
    /**
     * 画笔和同屏开关
     */
    private LinearLayout doodleAndSameScreenLayout;
    /**
     * 画笔按钮
     */
    private LinearLayout doodleLayout;
    /**
     * 同屏按钮
     */
    private LinearLayout sameScreenLayout;
    /**
     * 同屏按钮图片
     */
    private ImageView sameScreenIcon;
    /**
     * 同屏按钮文字
     */
    private TextView sameScreenText;
    /**
     * 画笔按钮图标
     */
    private ImageView doodleIcon;
    /**
     * 详细信息块的展开/合并文字
     */
    private TextView caseDetailsSwitchTip;
    /**
     * 详细信息展开/合并开关布局
     */
    private LinearLayout caseDetailsSwitchLayout;
    /**
     * 详细信息展开、合并的布局
     */
    private LinearLayout caseDetailsLayout;


    /**
     * 病历基本信息
     */
    private TextView recordNameText, recordSexText, recordAgeText, recordHospitalText, recordDepartmentsText,
            recordTypeText, recordTimeLabel;


    /**
     * After a load, index 0 is the record-title entry, whose attachment list is null.
     * onTopTabClick, sendTopTabTask and loadBottomTabs all treat position 0 as the overview and
     * not as an image group.
     */
    private List<CustomRecordTopBean> topTabBeans = new ArrayList<>();
    /**
     * Rebuilt by loadBottomTabs whenever a group is opened. Its positions are the indices used by
     * the bottom adapter's selection and by the tasks that are sent and received.
     */
    private List<CustomRecordBottomBean> bottomTabBeans = new ArrayList<>();

    /**
     * 当前正在显示的底部图标信息
     */
    private CustomRecordBottomBean currentBottomBean;
    /**
     * Insertion-ordered map whose iteration order becomes the order of the top tabs: the title
     * entry first, then the image groups in the order AttachmentHelper returned them.
     */
    LinkedHashMap<String, List<Attachment>> groupedAttachments = new LinkedHashMap<>();
    /**
     * 病例信息Bean
     */
    private MedicalRecordBean medicalRecord;

    /**
     * 同屏开启
     */
    private boolean sameScreenOn = false;

    /**
     * 展开/合并案例详情
     */
    private void toggleCaseDetails() {
        // Flips the layout first and then picks the label from the new state: deploy when the
        // details are now visible, retract when they are now hidden.
        caseDetailsLayout.setVisibility(caseDetailsLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        UiHelper.setTextViewText(caseDetailsSwitchTip,
                StringUtils.getStringResource(caseDetailsLayout.getVisibility() == View.VISIBLE ? R.string.deploy : R.string.retract));
    }

    /**
     * 开启/关闭涂鸦
     */
    private void toggleDoodle() {
        // Reads the flag back after setting it so that the icon shows the new state. clearDrawing
        // then wipes the current strokes whether doodling was just turned on or off.
        photoDrawView.setCanDoodle(!photoDrawView.getCanDoodle());
        doodleIcon.setImageResource(photoDrawView.getCanDoodle() ? R.drawable.annet_image_mark_fill_red : R.drawable.annet_image_mark_line);
        photoDrawView.clearDrawing();
    }

    /**
     * 同屏开启关闭切换
     */
    private void toggleSameScreen() {
        // Decides from the server's running flag, not from sameScreenOn. Behaviour code 38 is
        // logged before stopping and 37 before starting.
        if (SameScreenServer.getInstance().getIsSameScreenServerIng()) {
            AppLogger.recordBehavior(38, "自定义病历");
            stopSameScreen();
        } else {
            AppLogger.recordBehavior(37, "自定义病历");
            startSameScreen();
        }
    }

    /**
     * 下载图片附件，并按附件地址回填附件Id
     */
    private void matchAttachmentIds() {

        // Reads the attachments from the medicalRecord field, so loadMedicalRecord must assign
        // that field before calling this method.
        ArrayList<Attachment> attachmentList = medicalRecord.getAttachments();
        AttachmentDownloader ad = new AttachmentDownloader();
        // An empty list skips the downloader entirely. Flag 1 is the same type value that
        // loadMedicalRecord later uses to filter image attachments.
        if (attachmentList.size() != 0) {
            // For each attachment the downloader hands back, every record entry with an equal URL
            // is scanned and its id is copied over. If several entries share a URL, the last one
            // scanned wins.
            ad.downloadAttachments(attachmentList, 1, attachment -> {
                for (int i = 0; i < attachmentList.size(); i++) {
                    if (attachment.getAttachmentUrl().equals(attachmentList.get(i).getAttachmentUrl())) {
                        attachment.setMedicalAttachmentId(attachmentList.get(i).getMedicalAttachmentId());
                    }
                }
            });
        }


    }

    /**
     * Runs from onActivityCreated, after initViews has bound backButton and the tool layout that
     * this method shows or hides.
     */
    private void readIntentExtras() {
        //  判断是否有参数需要
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // A Consultation extra takes priority over a MedicalRecordBean extra. Only the first one
        // found decides the id and the toolbar layout.
        Intent intent = activity.getIntent();

        Consultation consultation = (Consultation) intent.getSerializableExtra("consultation");
        MedicalRecordBean medicalRecordBean = (MedicalRecordBean) intent.getSerializableExtra("medicalRecordBean");

        // If neither extra is present, no view is changed and the request below still goes out
        // with this initial value.
        String sno = "";
        // Consultation mode hides the back button and shows the doodle and same-screen tools,
        // since sharing is only offered here.
        if (consultation != null) {
            sno = consultation.getPatientSno();
            // 返回按钮隐藏
            backButton.setVisibility(View.GONE);
            // 综合工具（画笔、同屏）显示
            doodleAndSameScreenLayout.setVisibility(View.VISIBLE);
        } else if (medicalRecordBean != null) {
            // Record mode hides the tools and leaves the back button as the layout defines it.
            sno = medicalRecordBean.getMedicalId();
            // 综合工具（画笔、同屏）隐藏
            doodleAndSameScreenLayout.setVisibility(View.GONE);
        }

        // Loads asynchronously; the tabs and fields fill in later from the callback.
        loadMedicalRecord(sno);

    }

    /**
     * Binds every view and wires the listeners. Several detail layouts are looked up only into
     * locals. It must run before any other method that touches the view fields.
     */
    private void initViews() {
        topTabView = rootView.findViewById(R.id.hlv_top_tab);
        photoDrawView = rootView.findViewById(R.id.iv_current_image);
        photoDrawView.setOnClickListener(this);
        bottomTabView = rootView.findViewById(R.id.hlv_bottom_tab);
        // 头部返回按钮
        backButton = rootView.findViewById(R.id.iv_custom_record_back);
        backButton.setOnClickListener(this);
        // 同屏和画笔
        doodleAndSameScreenLayout = rootView.findViewById(R.id.ll_custom_record_doodle_and_same_screen);
        doodleLayout = rootView.findViewById(R.id.ll_custom_record_doodle);
        doodleLayout.setOnClickListener(this);
        sameScreenLayout = rootView.findViewById(R.id.ll_custom_record_same_screen);
        sameScreenLayout.setOnClickListener(this);
        sameScreenIcon = rootView.findViewById(R.id.iv_custom_record_same_screen);
        sameScreenText = rootView.findViewById(R.id.tv_custom_record_same_screen);
        doodleIcon = rootView.findViewById(R.id.iv_custom_record_doodle);
        TextView doodleText = rootView.findViewById(R.id.tv_custom_record_doodle);

        topTabView.setOnItemClickListener(this);
        bottomTabView.setOnItemClickListener(this);

        // The adapters are created only once, over the field lists, so a view rebuilt for the same
        // fragment instance reuses them and their data.
        if (topTabAdapter == null) {
            topTabAdapter = new CustomRecordTopTabAdapter(getContext(), topTabBeans, R.layout.item_custom_record_top_tab);
        }
        topTabView.setAdapter(topTabAdapter);

        if (bottomTabAdapter == null) {
            bottomTabAdapter = new CustomRecordBottomTabAdapter(getContext(), bottomTabBeans, R.layout.item_custom_record_bottom_tab);
        }
        bottomTabView.setAdapter(bottomTabAdapter);

        /*
         * 详细信息字段
         */
        // 折叠信息开关
        caseDetailsSwitchTip = rootView.findViewById(R.id.tv_case_details_switch_tip);
        caseDetailsSwitchLayout = rootView.findViewById(R.id.ll_case_details_switch);
        caseDetailsSwitchLayout.setOnClickListener(this);

        // 详情信息
        caseDetailsLayout = rootView.findViewById(R.id.ll_case_details);
        // Starts hidden, so the first tap on the switch shows the details.
        caseDetailsLayout.setVisibility(View.GONE);

        recordNameText = rootView.findViewById(R.id.tv_record_name);
        recordSexText = rootView.findViewById(R.id.tv_record_sex);
        LinearLayout recordSexLayout = rootView.findViewById(R.id.ll_record_sex);
        recordAgeText = rootView.findViewById(R.id.tv_record_age);
        LinearLayout recordAgeLayout = rootView.findViewById(R.id.ll_record_age);
        recordHospitalText = rootView.findViewById(R.id.tv_record_hospital);
        LinearLayout recordHospitalLayout = rootView.findViewById(R.id.ll_record_hospital);
        recordDepartmentsText = rootView.findViewById(R.id.tv_record_departments);
        recordTypeText = rootView.findViewById(R.id.tv_record_type);
        LinearLayout recordTypeLayout = rootView.findViewById(R.id.ll_record_type);
        recordTimeLabel = rootView.findViewById(R.id.tv_record_time_text);
        recordTimeText = rootView.findViewById(R.id.tv_record_time);
        LinearLayout recordTimeLayout = rootView.findViewById(R.id.ll_record_time);
        TextView hospitalizationTimeLabel = rootView.findViewById(R.id.tv_record_hospitalization_text);
        TextView recordAdmissionTimeText = rootView.findViewById(R.id.tv_record_admission_time);
        LinearLayout recordAdmissionTimeLayout = rootView.findViewById(R.id.ll_record_admission_time);
        TextView recordDischargeTimeText = rootView.findViewById(R.id.tv_record_discharge_time);
        LinearLayout recordDischargeTimeLayout = rootView.findViewById(R.id.ll_record_discharge_time);
        LinearLayout recordHospitalizationTimeLayout = rootView.findViewById(R.id.ll_record_hospitalization_time);
        diagnosisText = rootView.findViewById(R.id.tv_record_diagnosis);
        descriptionText = rootView.findViewById(R.id.tv_record_description);
        voiceListView = rootView.findViewById(R.id.nlv_record_voice);
        LinearLayout currentMHLayout = rootView.findViewById(R.id.ll_current_medical_history);
        detailedDescriptionText = rootView.findViewById(R.id.tv_record_detailed_description);
        scrollView = rootView.findViewById(R.id.sv_current_medical_history);

        // The adapter is built over the attachments field and also handles clicks in the voice
        // list, so those clicks never reach onItemClick.
        if (attachmentAdapter == null) {
            attachmentAdapter = new AttachmentVoiceAdapter(getActivity(), attachments, R.layout.item_attachment_voece_new);
        }
        voiceListView.setAdapter(attachmentAdapter);
        // Voice-list item clicks are handled by the adapter itself.
        voiceListView.setOnItemClickListener(attachmentAdapter);

    }


    /**
     * A two-stage asynchronous start. First the server address is fetched for this app version;
     * then a background task connects and enters a room named after the medical id. The icon and
     * label change only in onPostExecute, once the outcome is known.
     */
    private void startSameScreen() {
        // The Object overload of the callback carries a ScreenServiceInfoBean; the String overload
        // reports a failure.
        ScreenServiceEngine.getInstance().getScreenServiceInfo(StringUtils.getAppVersionName(CCPApplication.getInstance()), new ResultCallback() {
            @Override
            @SuppressLint("StaticFieldLeak")
            public void onResult(Object object) {
                ScreenServiceInfoBean info = (ScreenServiceInfoBean) object;

                // The connect and room entry run off the main thread, and the waiting dialog
                // covers them.
                new AsyncTask<Void, Void, Integer>() {

                    @Override
                    protected Integer doInBackground(Void... voids) {
                        // Stays -1 when no record has been loaded yet or when the connection
                        // fails, and either case ends in the failure branch of onPostExecute.
                        Integer result = -1;// -1表示未能进入同屏房间
                        if (medicalRecord == null) {
                            return result;
                        }
                        String roomPassword = medicalRecord.getMedicalId();
                        SameScreenServer instance = SameScreenServer.getInstance();
                        // The port string is parsed with parseIntRounded. 30 and 1000 are passed
                        // through to startConnectServer as they stand.
                        boolean connect = instance.startConnectServer(info.getIp(),
                                StringUtils.parseIntRounded(info.getPort()), 30, 1000);
                        if (connect) {
                            // The medical id serves as the room name and in both of the other
                            // slots, with the user id second, so every device that opens the same
                            // record lands in the same room.
                            result = instance.EnterRemoteRoom(roomPassword, UserSession.getUserId(),
                                    roomPassword, roomPassword);
                            Logger.logClassMessage(ConsultationMedicalMainActivity.class, "EnterRemoteRoom = " + result);
                        }
                        return result;
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // context is assigned in onActivityCreated and must be a BaseActivity_ for
                        // the dialog calls to work.
                        DialogUtils.showWaitingDialog(((BaseActivity_) context));
                    }

                    @Override
                    protected void onPostExecute(Integer result) {
                        super.onPostExecute(result);
                        DialogUtils.dismissProgressDialog();
                        // Codes 0, 2 and 3 count as having entered the room. Any other value,
                        // including the -1 set above, leaves sharing off and shows the too-fast
                        // message.
                        if (result == 0 || 2 == result || 3 == result) {
                            sameScreenOn = true;
                            // These are the two states that stopSameScreen clears again.
                            Logger.logText("meetingState：" + SameScreenServer.getInstance().setMeetingState(true));
                            Logger.logText("responseState：" + SameScreenServer.getInstance().setResponseState(true));
                        } else {
                            sameScreenOn = false;
                            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.option_too_fast));
                            Logger.logText("EnterRemoteRoom 错误码：" + result);
                        }
                        // The icon and label follow the outcome whichever branch ran.
                        sameScreenIcon.setImageResource(sameScreenOn ? R.drawable.annet_display_on_switch_android : R.drawable.annet_display_off_switch_android);
                        UiHelper.setTextViewText(sameScreenText,
                                sameScreenOn ? "同屏开" : "同屏关");
                    }
                }.execute();
            }

            @Override
            public void onResult(String str) {
                // A failure to fetch the server info only logs and shows a toast; the switch UI is
                // left as it was.
                Logger.logText(str);
                ToastUtils.showShortToast("同屏服务启动失败，请稍后重试！！！");
            }
        });
    }

    /**
     * Clears the meeting and response states set on a successful start and resets the icon and
     * label to off. onDestroy calls it too, so leaving the screen ends sharing.
     */
    private void stopSameScreen() {
        Logger.logText("meetingState：" + SameScreenServer.getInstance().setMeetingState(false));
        Logger.logText("responseState：" + SameScreenServer.getInstance().setResponseState(false));
        sameScreenIcon.setImageResource(R.drawable.annet_display_off_switch_android);
        UiHelper.setTextViewText(sameScreenText, "同屏关");
    }


    /**
     * 根据点集位置构造字符串并发送
     *
     * @param pointList 已简化的点集信息
     */
    private void sendDoodlePoints(List<DrawPoint> pointList) {
        // Builds a flat string array for the receiver's handleDoodleSync: medical id, group code,
        // attachment id, image width, image height, then x and y for each point. For example, two
        // points (10,20) and (30,40) on an 800x600 image give nine strings: the three ids,
        // "800.0", "600.0", "10.0", "20.0", "30.0", "40.0".
        if (pointList == null) {
            return;
        }
        if (bottomTabBeans == null || bottomTabAdapter == null) {
            return;
        }
        // The image being drawn on is identified by the bottom adapter's selected index, not by
        // currentBottomBean.
        CustomRecordBottomBean bean = bottomTabBeans.get(bottomTabAdapter.getSelectedIndex());
        if (bean == null) {
            return;
        }
        // The receiver replays a task as a doodle only when its activity id is 102, its level 4,
        // its action 11 and it has more than five parameters. So an empty point list never reaches
        // that branch.
        List<String> paramsList = new ArrayList<>();
        // 病历id
        paramsList.add(medicalRecord.getMedicalId());
        // 找到当前显示图片附件id
        paramsList.add(bean.getGroupCode());
        paramsList.add(bean.getAttachment().getMedicalAttachmentId());
        // 当前图片宽高，用于后面两端比例折算
        paramsList.add(currentImageWidth + "");
        paramsList.add(currentImageHeight + "");

        // The coordinates have already been divided by imageScale, so they are in image pixels and
        // not view pixels.
        for (DrawPoint point : pointList) {
            paramsList.add(point.getX() + "");
            paramsList.add(point.getY() + "");
        }

        // 调用实际发送的接口
        sendScreenTask(new ScreenTask(11, 4, paramsList.toArray(new String[0]), 102, 11));
    }

    /**
     * Shows a waiting dialog and fetches the record. The success branch stores the record, fills
     * the fields and the voice list, and rebuilds the top tabs. The bottom tabs are left as they
     * were until a group is picked.
     */
    private void loadMedicalRecord(String sno) {
        DialogUtils.showWaitingDialog(((BaseActivity_) context));
        //病历id
        MedicalRecordApi.getInstance().getMedicalInfo(sno, new ResultCallback() {
            @Override
            public void onResult(Object medicalRecord) {
                // Dismissed before the type check, so an unexpected result type clears the dialog
                // and shows nothing.
                DialogUtils.dismissProgressDialog();
                // The callback parameter shadows the field, which is why the field is reached
                // through the outer-class reference.
                if (medicalRecord != null && medicalRecord instanceof MedicalRecordBean) {
                    // Assigned before the helpers that follow, because matchAttachmentIds reads
                    // the field and the same-screen tasks need its id.
                    CustomRecordDetailFragment.this.medicalRecord = (MedicalRecordBean) medicalRecord;
                    //匹配附件id
                    matchAttachmentIds();
                    showRecordDetail(CustomRecordDetailFragment.this.medicalRecord);
                    // 附件列表
                    ArrayList<Attachment> attachments = CustomRecordDetailFragment.this.medicalRecord.getAttachments();

                    //将图片附件与语音附件分开
                    ArrayList<Attachment> arrayList_image = AttachmentDownloader.filterByType(attachments, 1);
                    // Type 1 selects the image attachments and type 0 the voice attachments;
                    // images become tabs and voice goes to the list.
                    ArrayList<Attachment> arrayList_voice = AttachmentDownloader.filterByType(attachments, 0);

                    //设置语音附件列表
                    setAttachmentList(arrayList_voice);
                    //病历de详情
                    String recordTitle = CustomRecordDetailFragment.this.medicalRecord.getPatientName();
                    // An empty name gives a generic title. A name X gives X followed by the record
                    // suffix, and that string becomes the first tab's key.
                    recordTitle = StringUtils.isEmpty(recordTitle) ? "病历详情" : recordTitle + "的病历";
                    // Both collections are reset together, so they stay in step on a repeated
                    // load.
                    groupedAttachments.clear();
                    topTabBeans.clear();
                    // The null value marks the overview entry. Being inserted first, it becomes
                    // tab 0.
                    groupedAttachments.put(recordTitle, null);

                    // 分组
                    LinkedHashMap<String, List<Attachment>> groups = AttachmentHelper.groupAttachmentsByType(arrayList_image);
                    // A null or empty grouping leaves only the overview tab.
                    if (groups != null && groups.size() > 0) {
                        groupedAttachments.putAll(groups);
                    }

                    // Each map entry becomes one top tab, in insertion order.
                    for (Map.Entry<String, List<Attachment>> bean : groupedAttachments.entrySet()) {
                        String key = bean.getKey();
                        // The key is kept as the tab's group code, and its display name is looked
                        // up from it.
                        String value = StringUtils.getRecordTypeName(key);
                        List<Attachment> attachments1 = bean.getValue();
                        // The lists are cleared above, so a second load replaces the tabs.
                        topTabBeans.add(new CustomRecordTopBean(key, value, attachments1));
                    }
                    // 显示数据
                    topTabAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onResult(String str) {
                DialogUtils.dismissProgressDialog();
                Logger.logText(str);
                ToastUtils.showShortToast(str);
            }
        });
    }


    /**
     * Runs after onCreateView, so all the view fields are bound by now.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must come before readIntentExtras, because loadMedicalRecord casts context to
        // BaseActivity_ for the dialog.
        context = getActivity();
        readIntentExtras();
    }

    @Override
    public void onClick(View view) {
        // photoDrawView also registers this listener, but its id falls into the default branch and
        // does nothing here.
        switch (view.getId()) {
            case R.id.ll_custom_record_doodle:
                // 启动、禁止涂鸦
                toggleDoodle();
                break;
            case R.id.ll_custom_record_same_screen:
                // 同屏开启关闭切换
                toggleSameScreen();
                break;
            case R.id.ll_case_details_switch:
                // 更多详情切换
                toggleCaseDetails();
                break;
            case R.id.iv_custom_record_back:
                // Only reachable when the back button is visible, which readIntentExtras prevents
                // in consultation mode.
                getActivity().finish();
                break;
            default:
                break;

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy. Both handlers run on the main thread, so
        // they can touch views directly.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews reads from rootView, so rootView has to be assigned first.
        rootView = inflater.inflate(R.layout.custom_record_detail_fragment, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Ends sharing by clearing the server states, releases the voice adapter, then stops
        // receiving events.
        super.onDestroy();

        // 使用终止同屏
        stopSameScreen();
        // attachmentAdapter is created in initViews, so this assumes the view was created at least
        // once.
        attachmentAdapter.release();

        EventBus.getDefault().unregister(this);

    }

    /**
     * item点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Matched by reference, since the voice list goes to its own adapter listener; positions
        // here come from one of the two tab lists.
        if (bottomTabView == adapterView) {
            onBottomTabClick(position);
        } else if (topTabView == adapterView) {
            onTopTabClick(position);
        }

    }

    /**
     * 接收同屏发来的任务信息
     *
     * @param objectSlot 同屏任务，封装为 ScreenTask
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ObjectSlot objectSlot) {
        // Carries tasks received from the same-screen server. A null value, or any type other than
        // ScreenTask, is ignored.
        Object obj = objectSlot.getValue();
        if (obj == null) {
            return;
        }
        // The task is applied first and logged afterwards.
        if (obj instanceof ScreenTask) {
            ScreenTask screenTask = (ScreenTask) obj;

            handleScreenTask(screenTask);
            Logger.logText("EventBus 同屏任务：" + screenTask.toString());
        }

    }

    /**
     * Copies into the adapter's existing list. A null or empty argument leaves the list empty.
     */
    private void setAttachmentList(ArrayList<Attachment> attachments1) {
        // Cleared first, so a reload replaces the old voice entries instead of adding to them.
        attachments.clear();
        if (attachments1 != null && attachments1.size() > 0) {
            attachments.addAll(attachments1);
        }
        attachmentAdapter.notifyDataSetChanged();
        // Posted so that the scroll runs after the list has re-laid out, which brings the view
        // back to the top of the details.
        new Handler().post(() -> scrollView.smoothScrollTo(0, 0));
    }

    /**
     * 显示并记录当前图标
     *
     * @param position 2级工具栏位置
     */
    private void showBottomTabImage(int position) {
        // Positions outside the current bottom list are logged and ignored, so a stale remote
        // index cannot select anything.
        if (position < 0 || position >= bottomTabBeans.size()) {
            Logger.logText("position <= 0 || position >= bottomTabList.size()");
            return;
        }
        // 显示并记录当前图标
        loadCurrentImage(photoDrawView, bottomTabBeans.get(position));
        // 状态改变
        bottomTabAdapter.setSelectedIndex(position);
    }


    /**
     * 发送底部图标切换的任务
     *
     * @param position 2级工具栏位置
     */
    private void sendBottomTabTask(int position) {
        // Three parameters with activity 102 send the receiver into its three-length branch, which
        // opens the same group and attachment there.
        CustomRecordBottomBean customRecordBottomBean = bottomTabBeans.get(position);
        if (customRecordBottomBean == null) {
            Logger.logText("bottomBean == null");
            return;
        }
        // The order is medical id, group code, attachment id, which matches what
        // handleAttachmentSelect reads from indices 1 and 2.
        String[] params = new String[3];
        params[0] = medicalRecord.getMedicalId();
        params[1] = customRecordBottomBean.getGroupCode();
        params[2] = customRecordBottomBean.getAttachment().getMedicalAttachmentId();
        sendScreenTask(new ScreenTask(0, 3, params, 102, 10));
    }

    /**
     * 发送上方顶部工具栏切换的任务
     *
     * @param position 1级工具栏位置
     */
    private void sendTopTabTask(int position) {
        // Does nothing until a record has loaded, because every task carries its medical id.
        if (medicalRecord == null) {
            Logger.logText("medicalRecordBean == null");
            return;
        }
        // The overview is sent as activity 101 with only the id. The receiver then shows the
        // overview and selects its tab 0.
        if (position == 0) {
            String[] params = new String[1];
            params[0] = medicalRecord.getMedicalId();
            sendScreenTask(new ScreenTask(0, 2, params, 101, 0));
        } else {
            // Any other tab is sent as activity 102 with two parameters. The receiver matches it
            // by group code, not by position, so the tab order may differ between devices.
            CustomRecordTopBean customRecordTopBean = topTabBeans.get(position);
            if (customRecordTopBean == null) {
                Logger.logText("customRecordTopBean == null");
                return;
            }

            String[] params = new String[2];
            params[0] = medicalRecord.getMedicalId();
            params[1] = customRecordTopBean.getGroupCode();
            // The group code is the top tab's key, as built in loadMedicalRecord.
            sendScreenTask(new ScreenTask(0, 2, params, 102, 0));
        }
    }

    /**
     * 1级导航
     * 主要是起选中状态和设置显示
     *
     */
    private void onTopTabClick(int position) {
        //改变已选中临时状态
        topTabAdapter.setSelectedIndex(position);
        // 发送上方顶部工具栏切换的任务
        sendTopTabTask(position);
        // 显示总览界面，如果是0的话
        setPreviewVisible(position == 0);
        // 切换底部2级导航
        if (position > 0) {
            // Tab 0 only hides the image area, leaving the previous bottom tabs in the list; any
            // other tab rebuilds them and shows the first image.
            loadBottomTabs(position);
        }
    }

    /**
     * 1级导航切换到0.也就是当前病例界面
     *
     * @param isShowPreview 是否显示总览
     */
    private void setPreviewVisible(boolean isShowPreview) {
        // The overview and the image area, meaning the image together with its bottom tabs, are
        // mutually exclusive: one is shown and the other hidden.
        photoDrawView.setVisibility(isShowPreview ? View.GONE : View.VISIBLE);
        bottomTabView.setVisibility(isShowPreview ? View.GONE : View.VISIBLE);
        scrollView.setVisibility(isShowPreview ? View.VISIBLE : View.GONE);
    }

    /**
     * Position 0 is rejected because the overview entry has no attachments to turn into bottom
     * tabs.
     */
    private void loadBottomTabs(int position) {
        if (position <= 0 || position >= topTabBeans.size()) {
            Logger.logText("position <= 0 || position >= topTabList.size()");
            return;
        }

        // 根据1级分组生成2级导航
        List<CustomRecordBottomBean> bottomTabs = AttachmentHelper.toBottomBeans(topTabBeans.get(position));

        // 2级导航
        bottomTabBeans.clear();
        // A null or empty conversion leaves the bottom list empty.
        if (bottomTabs != null && bottomTabs.size() > 0) {
            bottomTabBeans.addAll(bottomTabs);
        }
        // 刷新显示
        bottomTabAdapter.updateData(bottomTabBeans);
        // 图标切换，默认选中第一个
        bottomTabAdapter.setSelectedIndex(0);

        // 显示并记录当前图标
        loadCurrentImage(photoDrawView, bottomTabBeans.get(0));
    }


    /**
     * Applies a remote task without sending anything back, so replayed changes do not echo.
     * Activity 101 shows the overview. Activity 102 is routed by parameter count: 2 means a group,
     * 3 means an attachment, and more than five with level 4 and action 11 means a doodle. For
     * example, a two-point doodle has nine parameters and takes only the doodle branch.
     */
    private void handleScreenTask(ScreenTask screenTask) {
        //根据 taskActivityID 切换总览或图片界面
        setPreviewVisible(101 == (screenTask.getTaskActivityID()));

        // Any activity id other than 101 still hides the overview through the call above, even if
        // neither branch matches.
        if (101 == screenTask.getTaskActivityID()) {
            topTabAdapter.setSelectedIndex(0);
        } else if (102 == screenTask.getTaskActivityID()) {


            // The parameter layout matches what sendTopTabTask, sendBottomTabTask and
            // sendDoodlePoints build.
            String[] params = screenTask.getParams();

            int length = params.length;
            // A doodle task has at least six parameters, so it never takes either of these
            // branches.
            if (2 == length) {
                //点击了总览分组
                selectTopTabByGroup(params[1]);
            } else if (3 == length) {
                //点击了子项分类
                handleAttachmentSelect(params[1], params[2]);
            }

            //涂鸦点集更新，被动
            if (screenTask.getTaskLevel() == 4
                    && screenTask.getMnAction() == 11
                    && params.length > 5) {
                // handleDoodleSync opens the attachment itself when none is current.
                handleDoodleSync(params);
            }
        }

    }

    /**
     * 显示病历详细信息
     *
     * @param bean 病历信息
     */
    private void showRecordDetail(MedicalRecordBean bean) {
        // Fields that are empty are skipped, so their views keep whatever text they already
        // showed.
        if (!StringUtils.isEmpty(bean.getPatientName())) {
            recordNameText.setText(bean.getPatientName());
        }
        if (!StringUtils.isEmpty(bean.getPatientGender())) {
            String gender = bean.getPatientGender();
            // Gender "1" and "2" are mapped to localized labels; any other non-empty value is
            // shown as received.
            if ("1".equals(gender)) {
                gender = StringUtils.getStringResource(R.string.gender_men);
            } else if ("2".equals(gender)) {
                gender = StringUtils.getStringResource(R.string.gender_women);
            }
            recordSexText.setText(gender);
        }
        if (!StringUtils.isEmpty(bean.getPatientAge())) {
            recordAgeText.setText(bean.getPatientAge());
        }
        // Hospital, department, time, diagnosis and note come from the nested detail, which may be
        // null; in that case all five are skipped.
        MedicalRecordBean.Detail detail = bean.getDetail();
        if (detail != null) {
            if (!StringUtils.isEmpty(detail.getTreatHospital())) {
                recordHospitalText.setText(detail.getTreatHospital());
            }
            if (!StringUtils.isEmpty(detail.getTreatDepart())) {
                recordDepartmentsText.setText(detail.getTreatDepart());
            }
            if (!StringUtils.isEmpty(detail.getTreatTime())) {
                recordTimeText.setText(detail.getTreatTime());
            }
            if (!StringUtils.isEmpty(detail.getDiagnosis())) {
                diagnosisText.setText(detail.getDiagnosis());
            }
            if (!StringUtils.isEmpty(detail.getSelfNote())) {
                descriptionText.setText(detail.getSelfNote());
            }
        }
        // 就诊类型：1 检查，2 住院，3 门诊
        if (!StringUtils.isEmpty(bean.getTreatType())) {
            // Besides naming the type, each case relabels the time field to match it. Any other
            // value leaves both views unchanged.
            if ("1".equals(bean.getTreatType())) {
                recordTypeText.setText(StringUtils.getStringResource(R.string.examine));
                recordTimeLabel.setText(StringUtils.getStringResource(R.string.examine_time));
            } else if ("2".equals(bean.getTreatType())) {
                recordTypeText.setText(StringUtils.getStringResource(R.string.hospitalized));
                recordTimeLabel.setText(StringUtils.getStringResource(R.string.in_hospital_days));
            } else if ("3".equals(bean.getTreatType())) {
                recordTypeText.setText(StringUtils.getStringResource(R.string.clinic));
                recordTimeLabel.setText(StringUtils.getStringResource(R.string.clinic_time));
            }
        }
        // The overview text goes into the detailed-description view inside the scrolling overview.
        if (!StringUtils.isEmpty(bean.getOverView())) {
            detailedDescriptionText.setText(bean.getOverView());
        }
    }

    /**
     * 根据分组code选中对应的分组项
     *
     * @param groupCode 分组code
     */
    private void selectTopTabByGroup(String groupCode) {
        // Scans every tab without stopping at the first match, so if several tabs share a code,
        // the last one ends up selected and loaded.
        for (int i = 0; i < topTabBeans.size(); i++) {
            CustomRecordTopBean first = topTabBeans.get(i);
            // groupCode is the receiver of equals, so it must be non-null; it comes from received
            // task parameters.
            if (groupCode.equals(first.getGroupCode())) {
                topTabAdapter.setSelectedIndex(i);
                loadBottomTabs(i);
            }
        }
    }

    /**
     * 同屏过来的底部图标
     *
     * @param groupCode  分类GroupName
     * @param attachment 附件id
     */
    private void handleAttachmentSelect(String groupCode, String attachment) {
        //  1、切换上导分组
        selectTopTabByGroup(groupCode);
        // 2、切换下导图标
        for (int j = 0; j < bottomTabBeans.size(); j++) {
            // The search runs over the bottom list that selectTopTabByGroup has just rebuilt, so
            // the attachment must belong to that group to be found.
            CustomRecordBottomBean bottomBean = bottomTabBeans.get(j);
            //  找到附件id
            if (attachment.equals(bottomBean.getAttachment().getMedicalAttachmentId())) {
                bottomTabAdapter.setSelectedIndex(j);
                // 展示 图片
                showBottomTabImage(j);
            }
        }
    }

    /**
     * 接收Holder更新涂鸦点集
     *
     * @param objectHolder 涂鸦点集
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ObjectHolder objectHolder) {
        // Carries the point list from local drawing. A null value or a value that is not a List is
        // ignored.
        Object obj = objectHolder.getValue();
        if (obj == null) {
            return;
        }
        // The elements are assumed to be DrawPoint.
        if (obj instanceof List) {
            List<DrawPoint> pointList = (List<DrawPoint>) obj;
            // 简化点集
            pointList = UiHelper.simplifyPoints(pointList);

            // The drawn points are cleared from the view once they have been captured for sending.
            photoDrawView.clearPoints();
            // The simplified points are changed in place from view coordinates back to image
            // coordinates. For example, with imageScale 0.5, a point at (100,50) becomes
            // (200,100).
            for (DrawPoint point : pointList) {
                point.setX(point.getX() / imageScale);
                point.setY(point.getY() / imageScale);
            }
            // 同屏发送涂鸦点信息
            sendDoodlePoints(pointList);
        }

    }


    /**
     * 发送同屏任务的公共方法
     * 调用 SameScreenServer 同屏服务
     *
     * @param screenTask 同屏任务
     */
    private void sendScreenTask(ScreenTask screenTask) {
        // Tasks are dropped without any log while the server does not report that it is running,
        // so local navigation works without a session.
        if (SameScreenServer.getInstance().getIsSameScreenServerIng()) {
            boolean sendSuccess = SameScreenServer.getInstance().SendSameScreenInfo(screenTask.getTaskLevel(),
                    screenTask.getTaskActivityID(), screenTask.getMnAction(), screenTask.getParams());
            Logger.logText("screenTask" + screenTask.toString() + (sendSuccess ? "发送成功" : "发送失败"));
        }
    }

    /**
     * 2级导航
     */
    private void onBottomTabClick(int position) {
        // 显示图片
        showBottomTabImage(position);
        // 发送底部图标切换的任务
        sendBottomTabTask(position);
    }

    /**
     * 加载当前图片并记录当前图标
     */
    private void loadCurrentImage(final ImageView imageView, final CustomRecordBottomBean tabBean) {
        // The target view and the bean must be non-null. Every caller here passes photoDrawView,
        // which the callback below uses directly.
        if (imageView == null) {
            return;
        }
        // currentBottomBean is updated before the image arrives, so it points at the new tab even
        // if the load later fails.
        if (tabBean == null) {
            return;
        }

        // 记录当前
        currentBottomBean = tabBean;

        // The placeholder resource is shown while the image loads; the real drawable arrives in
        // the callback.
        UiHelper.loadImageWithCallback(tabBean.getImageUrl(), imageView, R.drawable.annet_global_empty_pic,
                new ResultCallback() {
                    @Override
                    public void onResult(Object object) {
                        // Anything other than a Drawable is only logged, and the previous image
                        // and sizes stay in place.
                        if (object == null || !(object instanceof Drawable)) {
                            Logger.logText("图片加载显示错误！");
                        } else {
                            Drawable drawable = (Drawable) object;

                            // The drawable is set before its bounds are read, so the bounds below
                            // belong to the new image.
                            photoDrawView.setImageDrawable(drawable);
                            Drawable imageViewDrawable = photoDrawView.getDrawable();
                            Logger.logText("切换图像，清空涂鸦");
                            // Strokes belong to one image, so switching images wipes them.
                            photoDrawView.clearDrawing();


                            // These sizes are sent with every doodle so the receiver can rescale
                            // to its own image.
                            currentImageWidth = imageViewDrawable.getBounds().width();
                            currentImageHeight = imageViewDrawable.getBounds().height();
                            Logger.logText("currentImageWidth：" + currentImageWidth + "\t" + "currentImageHeight：" + currentImageHeight);

                            // 刷新宽高缩放
                            int viewWidth = photoDrawView.getWidth();
                            int viewHeight = photoDrawView.getHeight();
                            // Compares the image size with the view's current size, so the scale
                            // follows both the image and the layout at load time.
                            imageScale = UiHelper.computeScale(currentImageWidth,
                                    currentImageHeight, viewWidth, viewHeight);
                            Logger.logText("当前图像缩放参数：" + imageScale);


                            Logger.logText(imageViewDrawable.getBounds().toString());
                        }

                    }

                    // A failed load is only logged; currentBottomBean has already moved to the new
                    // tab.
                    @Override
                    public void onResult(String str) {
                        Logger.logText(str);
                    }
                }
        );
    }

    /**
     * 解析点字符串，并标注在图片上
     *
     * @param params 涂鸦同屏任务的参数
     */
    private void handleDoodleSync(String[] params) {

        // Reads the layout built by sendDoodlePoints: medical id, group code, attachment id,
        // width, height, then x,y pairs from index 5 on.
        String medicalID = params[0];

        String groupCode = params[1];
        String attachmentId = params[2];

        // 如果附件没打开，按参数打开对应附件
        if (currentBottomBean == null) {
            // When nothing is open yet, the attachment named in the task is opened before its
            // points are checked.
            handleAttachmentSelect(groupCode, attachmentId);
        }

        // 校验
        if (currentBottomBean == null
                || !currentBottomBean.getAttachment().getMedicalId().equals(medicalID)
                || !currentBottomBean.getGroupCode().equals(groupCode)
                || !currentBottomBean.getAttachment().getMedicalAttachmentId().equals(attachmentId)) {
            // A doodle aimed at a different record, group or attachment than the one shown is
            // logged and dropped rather than drawn on the wrong image.
            Logger.logText("涂鸦附件不一致！！！\n" + currentBottomBean);
            return;
        }

        // The sender's image size, used below to map its coordinates onto this image.
        final float oldImageWidth = StringUtils.parseFloatOrDefault(params[3]);
        final float oldImageHeight = StringUtils.parseFloatOrDefault(params[4]);

        // Deferred onto the view's queue. If no drawable is set by the time it runs, the points
        // are dropped.
        photoDrawView.post(() -> {
            Drawable imageViewDrawable = photoDrawView.getDrawable();
            // A missing drawable means there is no image to map the points onto.
            if (imageViewDrawable == null) {
                return;
            }

            // 获取当前 drawable 的宽高，用于计算点集缩放
            currentImageWidth = imageViewDrawable.getBounds().width();
            currentImageHeight = imageViewDrawable.getBounds().height();

            // 根据发送端图片宽高计算接收到的点集在当前UI的缩放
            float receiveScale = UiHelper.computeScale(oldImageWidth, oldImageHeight,
                    currentImageWidth, currentImageHeight);


            // Each coordinate is multiplied by the sender-to-local image ratio and by this view's
            // imageScale. For example, if the ratio is 0.5 and imageScale is 1, a sent point
            // (100,40) is drawn at (50,20).
            List<DrawPoint> drawPoints = new ArrayList<>();
            // 构造点集，从params[5]开始
            for (int i = 5; i < params.length; i += 2) {
                // Reads params[i] and params[i + 1] as one pair, so the parameters from index 5 on
                // must come in complete pairs.
                drawPoints.add(new DrawPoint(
                        StringUtils.parseFloatOrDefault(params[i]) * imageScale * receiveScale,
                        StringUtils.parseFloatOrDefault(params[i + 1]) * imageScale * receiveScale
                ));
            }

            // 加载点到绘制图层
            photoDrawView.loadPoints(drawPoints);

            // 主动改变为可涂鸦状态
            photoDrawView.setCanDoodle(true);
            // 修改涂鸦图标的点亮状态
            doodleIcon.setImageResource(photoDrawView.getCanDoodle() ? R.drawable.annet_image_mark_fill_red : R.drawable.annet_image_mark_line);
        });
    }


}
