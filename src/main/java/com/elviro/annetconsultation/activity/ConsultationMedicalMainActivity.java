/*
 * Shows a patient's clinical records (EMR, imaging, orders or prescriptions, lab, nursing
 * documents and an "other" page) as fragments in one content container. It runs either as a plain
 * viewer for the focused patient or inside a consultation, where page changes can be mirrored with
 * peers through a bound same-screen service. Intent extras pick the mode. openFragment starts a
 * transaction that hides every cached page and rebuilds the arguments, then one show method adds
 * or reveals its fragment, commits, and records currentPage, which drives the tab colours. In a
 * consultation, local page opens are posted through the service binder, and tasks broadcast back
 * are either mapped to a page id and opened without echo or handed to registered listeners.
 * Hospital config, VPN results, battery and screenshot values arrive through callbacks and
 * EventBus, and background loaders fill ClinicalRecordCache before a main-thread Handler opens the
 * page.
 */
package com.elviro.annetconsultation.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.ilvlive.ILVLiveActivity;
import com.elviro.annetconsultation.activity.confirmadvice.ConfirmAdviceActivity;
import com.elviro.annetconsultation.activity.writeopinion.WriteOpinionActivity;
import com.elviro.annetconsultation.bean.CDSRequestResult;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.ScreenServiceInfoBean;
import com.elviro.annetconsultation.bean.ScreenTask;
import com.elviro.annetconsultation.bean.ShortNumBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.database.AppLogger;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.engine.BatteryReceiver;
import com.elviro.annetconsultation.engine.ConsultationApi;
import com.elviro.annetconsultation.engine.HospitalRepository;
import com.elviro.annetconsultation.engine.ScreenServiceEngine;
import com.elviro.annetconsultation.engine.VpnManager;
import com.elviro.annetconsultation.engine.event.ObjectTray;
import com.elviro.annetconsultation.engine.event.ValueBox;
import com.elviro.annetconsultation.engine.event.ValueCell;
import com.elviro.annetconsultation.fragment.ConsultationMedicalBaseFragment;
import com.elviro.annetconsultation.fragment.FilterAdviceFragment;
import com.elviro.annetconsultation.fragment.HoloMedicalDoctorAdviceFragment;
import com.elviro.annetconsultation.fragment.HoloMedicalEmrFragment;
import com.elviro.annetconsultation.fragment.HoloMedicalEmrListFragment;
import com.elviro.annetconsultation.fragment.HoloMedicalEmrListPdfFragment;
import com.elviro.annetconsultation.fragment.HoloMedicalLisExamineFragment;
import com.elviro.annetconsultation.fragment.HoloMedicalPacsFragment;
import com.elviro.annetconsultation.fragment.LisExamineDetailFragment;
import com.elviro.annetconsultation.fragment.PrescriptionFragment;
import com.elviro.annetconsultation.fragment.customrecorddetail.CustomRecordDetailFragment;
import com.elviro.annetconsultation.fragment.holomedicalother.HoloMedicalOtherFragment;
import com.elviro.annetconsultation.http.RequestTask;
import com.elviro.annetconsultation.samescreen.SameScreenServer;
import com.elviro.annetconsultation.samescreen.SameScreenService;
import com.elviro.annetconsultation.session.CdsDataQuery;
import com.elviro.annetconsultation.session.ClinicalRecordCache;
import com.elviro.annetconsultation.session.ConsultationRemoteApi;
import com.elviro.annetconsultation.session.ConsultationSession;
import com.elviro.annetconsultation.session.FocusPatientSession;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.BatteryView;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.view.FloatButton;
import com.elviro.annetconsultation.view.popup.CustomPopupWindow;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the ScreenTaskListener given to the PACS and EMR fragments, so tasks they raise reach
 * onScreenTask and the service binder. It is also the FilterListener for the order filter dialog.
 */
@SuppressLint("NewApi")
public class ConsultationMedicalMainActivity extends BaseActivity
        implements View.OnClickListener, ConsultationMedicalBaseFragment.ScreenTaskListener,
        FilterAdviceFragment.FilterListener {

    /**
     * 病历类型
     */
    private int medicalType = 1001;

    /**
     * 医院实体
     */
    private NewHospitalBean hospitalBean;

    /**
     * 屏幕信息传递广播管理器
     */
    public LocalBroadcastManager localBroadcastManager;

    /**
     * Back arrow of the consultation header; its click leaves through exitToChat rather than
     * exitActivity.
     */
    private ImageView backImage;

    /**
     * Bottom tab buttons. onClick routes each one to a request method that may load data first and
     * then opens its page with isOpenAgain false, so a peer follows the change.
     */
    private LinearLayout emrTab;
    private LinearLayout imageTab;
    private LinearLayout medicineTab;
    private LinearLayout flaskTab;
    private LinearLayout otherTab;

    /**
     * Popup showing the short number returned by the server; showShortNum will not build a second
     * one while this one is showing.
     */
    private CustomPopupWindow shortNumPopup;
    /**
     * Float button that requests a short number; refreshOpinionButton sets it GONE in both of its
     * branches.
     */
    private FloatButton shortNumButton;

    /**
     * Anchor view for the short-number popup, which is shown at its bottom edge.
     */
    private LinearLayout medicalMainLayout;

    //tab
    private View emrTabBg;
    /**
     * Underline views of the tabs. updateTabBackground gives the one matching currentPage the
     * accent colour and the rest the header colour.
     */
    private View imageTabBg;
    private View medicineTabBg;
    private View flaskTabBg;
    private View otherTabBg;

    /**
     * 会诊模式
     */
    private int consultationMode = 0;

    /**
     * 获取的上个界面传来的会诊实体
     */
    private Consultation consultation = null;

    /**
     * 标记当前显示页面
     */
    private int currentPage = -1;
    /**
     * Re-read from getSupportFragmentManager in openFragment and several show methods. It stays
     * null until the first openFragment call, and isLisExamineDetailShowing and toggleExamineMode
     * branch on that.
     */
    private FragmentManager fragmentManager;
    /**
     * Pending transaction shared by openFragment and the show methods. openFragment begins it and
     * queues a hide for every page, and a show method adds or shows one fragment and commits
     * through commitTransaction. When a show method returns early, the queued hides are never
     * committed.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * Rebuilt on every openFragment call. A fragment receives only the bundle that is current when
     * it is first created; later openings do not reach it.
     */
    private Bundle fragmentArgs;
    /**
     * Each page fragment is created on first use and afterwards only hidden and shown.
     * hideAllFragments must list every one of these fields, or a page would stay visible under the
     * next one.
     */
    private HoloMedicalEmrFragment emrFragment;//电子病历
    private HoloMedicalEmrListFragment emrListFragment;//电子病历
    private HoloMedicalEmrListPdfFragment emrListPdfFragment;//电子病历
    public HoloMedicalPacsFragment pacsFragment;//PACS
    private HoloMedicalDoctorAdviceFragment doctorAdviceFragment;//医嘱
    private PrescriptionFragment prescriptionFragment;//处方
    private HoloMedicalLisExamineFragment lisExamineFragment;//检验
    private HoloMedicalEmrListPdfFragment emrPdfFragmentA;//PDF:检验结果
    private HoloMedicalEmrListPdfFragment emrPdfFragmentB;//PDF:护理文书
    private HoloMedicalOtherFragment otherFragment;//其他

    /**
     * 服务绑定链接
     */
    private SameScreenService.ScreenBinder screenBinder = null;

    /**
     * 是否已调用bindService
     */
    private boolean isScreenServiceBound = false;

    /**
     * 服务链接
     */
    private ServiceConnection screenServiceConnection = new ServiceConnection() {

        // Only logs. screenBinder keeps its last value and the task receiver stays registered
        // after a disconnect.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.logText("onServiceDisconnected" + name);
        }

        // Runs after bindService in startSameScreen succeeds. From here tasks flow both ways:
        // onScreenTask posts through this binder, and the receiver below takes tasks broadcast by
        // the service.
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.logText("ServiceConnection onServiceConnected");
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            screenBinder = (SameScreenService.ScreenBinder) service;

            // The receiver is registered only once the service is connected. onDestroy unregisters
            // it when isScreenServiceBound is set.
            IntentFilter intentFiter = new IntentFilter();
            intentFiter.addAction("SAMESCREEN.SAMESCREENCONTROL.TASKFROMSERVICE");
            localBroadcastManager.registerReceiver(taskReceiver, intentFiter);
            SameScreenServer.getInstance().setResponseState(true);
        }
    };

    /**
     * 屏幕传递指令广播
     */
    private BroadcastReceiver taskReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles only the service's task action. The task is read as a Serializable extra
            // under the key TASK.
            String action = intent.getAction();
            if (action != null && action.equals("SAMESCREEN.SAMESCREENCONTROL.TASKFROMSERVICE")) {
                ScreenTask screentask = (ScreenTask) intent.getSerializableExtra("TASK");
                Logger.logText("同屏服务接收处 SampleUser：" + screentask.toString());

                // While the lab detail page fills the content container, incoming tasks are
                // dropped so a remote switch cannot replace it. Tasks are also dropped before the
                // first openFragment, because the check then answers true.
                if (isLisExamineDetailShowing())
                    return;

                // Tasks up to level 2 are page switches that carry a page id; the id is remapped
                // to the page variant this device uses. For the first special org code, 2002
                // becomes 200202 and 2005 becomes 200702. For the second, 2002 becomes 200202.
                // Otherwise, with a consultation on CDS 2.0 or later, 2002 becomes 200201.
                if (screentask.getTaskLevel() <= 2) {
                    int activityID = screentask.getTaskActivityID();
                    if (hospitalBean != null && "455861990-H".equals(hospitalBean.getOrgCode())) {
                        if (activityID == 2002) {
                            activityID = 200202;
                        } else if (activityID == 2005) {
                            activityID = 200702;
                        }
                    } else if (hospitalBean != null && "455942045W".equals(hospitalBean.getOrgCode())) {
                        if (activityID == 2002) {
                            activityID = 200202;
                        }
                    } else if (consultation != null) {
                        if (cdsVersion >= 2.0) {
                            if (activityID == 2002) {
                                activityID = 200201;
                            }
                        }
                    }


                    // isOpenAgain is true, so a page opened for a remote task is not sent back
                    // out. Example on CDS 2.1: the id 2002 becomes 200201. currentPage 2002
                    // differs from it, so openFragment runs, but showEmrListFragment stops at its
                    // own 2002 guard without committing.
                    if (currentPage != activityID) {
                        openFragment(activityID, true);
                    }
                } else {
                    // Tasks above level 2 go to every registered listener in list order; an empty
                    // list means the task is ignored.
                    int size = screenTaskListeners.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            screenTaskListeners.get(i).onScreenTask(screentask);
                        }
                    }
                }
            }
        }
    };

    /**
     * Refers to this activity; the casts to ConsultationMedicalMainActivity for the waiting
     * dialogs rely on that.
     */
    private Context context = this;
    /**
     * Created and acquired once by acquireWakeLock and set back to null on release, so at most one
     * lock is held at a time.
     */
    private PowerManager.WakeLock wakeLock;
    private View exitAvView;
    private View resumeAvView;
    private BatteryView batteryView;
    private TextView powerNumText;
    /**
     * Registered only in the consultation layout of initViews; onDestroy unregisters it only when
     * it is not null.
     */
    private BatteryReceiver batteryReceiver = null;
    private FloatButton floatButton;
    private FloatButton screenCaptureButton;
    private ImageView emrRightImage;
    private TextView emrRightText;
    /**
     * CDS version, taken from the consultation, the stored hospital or applyHospitalConfig. 2.0
     * and above selects the EMR list page and list query; 2.1 and above selects the examine-list
     * query for lab data.
     */
    private double cdsVersion = 1.0;
    /**
     * Last filter chosen in FilterAdviceFragment. A newly created filter dialog receives it, so it
     * reopens with the previous condition.
     */
    private String filterKeyword = "";
    private String filterValue = "";
    private LinearLayout mainHeadLayout, baseHeadLayout;
    /**
     * true lists lab results by time and false by item. toggleExamineMode flips it, and
     * showLisExamineFragment sets it to false for one org code or app name.
     */
    private boolean examineOnTime = true;
    /**
     * Set when setOrientation requests landscape, and cleared by onConfigurationChanged once the
     * portrait configuration arrives. It is saved and restored across recreation together with
     * orientation.
     */
    private boolean fullScreenMode = false;

    /**
     * 当前横竖屏
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    /**
     * 是否是学术会议，不显示恢复三区按钮
     */
    private boolean isAcademic = false;

    /**
     * Implemented by whatever is added to screenTaskListeners; these receive service tasks above
     * level 2.
     */
    public interface ScreenTaskListener {
        void onScreenTask(ScreenTask task);
    }

    /**
     * Notified by setFontSize with a pixel size from the font dialog; entries are added through
     * addFontSizeListener.
     */
    private List<FontSizeListener> fontSizeListeners = new ArrayList<>();

    public interface FontSizeListener {
        void onFontSizeChanged(int fontSizePx);
    }

    /**
     * Public list that the task receiver walks by index on the main thread, where
     * LocalBroadcastManager delivers.
     */
    public List<ScreenTaskListener> screenTaskListeners = new ArrayList<>();

    /**
     * Re-applies the sync label and wake lock from the server's current state without changing
     * that state. onNewIntent uses this, whereas toggleScreenSync flips the state first.
     */
    private void setScreenSyncState() {
        if (Boolean.valueOf(SameScreenServer.getInstance().getIsSameScreenServerIng())) {
            // 恢复三区
            emrRightText.setText(StringUtils.getStringResource(R.string.screen_sync_state_open));
            emrRightText.setTextColor(getResources().getColor(ThemeResources.getHomeBackgroundColor()));
            acquireWakeLock();
        } else {
            // 禁止三区
            emrRightText.setText(StringUtils.getStringResource(R.string.screen_sync_state_close));
            emrRightText.setTextColor(getResources()
                    .getColor(R.color.common_font_gray));
            releaseWakeLock();
        }
    }

    /**
     * 锁屏唤醒
     */
    @SuppressLint({"InvalidWakeLockTag", "WakelockTimeout"})
    private void acquireWakeLock() {
        // Acquires with no timeout, so the lock lasts until releaseWakeLock; a call while a lock
        // is held does nothing. A missing PowerManager or lock returns quietly, and any exception
        // is only logged.
        try {
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) this.getSystemService(POWER_SERVICE);
                if (pm == null) {
                    return;
                }

                wakeLock = pm.newWakeLock(
                        PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.PARTIAL_WAKE_LOCK, this.getClass()
                                .getCanonicalName());
                if (wakeLock == null) {
                    return;
                }
                wakeLock.acquire();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(e);
        }
    }

    //释放设备锁
    private void releaseWakeLock() {
        // Nulling the field lets the next acquireWakeLock create a fresh lock. Called when sync is
        // turned off and in onDestroy.
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    // 打开处方单界面
    private void openConfirmAdvice() {
        // Opens the advice confirmation screen with the hospital and a flag that shows its
        // add-advice option.
        Intent intent = new Intent(ConsultationMedicalMainActivity.this, ConfirmAdviceActivity.class);
        intent.putExtra("hospitalBean", hospitalBean);
        intent.putExtra("showAddAdvice", true);

        startActivity(intent);
    }

    //退出会诊
    private void exitConsultation() {
        // With inSameScreen 3 the meeting ends without asking. While the call activity is active,
        // the user confirms through showExitDialog instead. setResponseState(false) runs in every
        // branch, even when that dialog is later cancelled.
        if (3 == consultation.getInSameScreen()) {
            SameScreenServer.getInstance().setMeetingState(false);
            finish();
        } else if (CCPApplication.getInstance().isCallActivityActive()) {
            showExitDialog();
        } else {
            finish();
        }
        SameScreenServer.getInstance().setResponseState(false);
    }

    private void toggleExamineMode() {
        //判断页面是否切换到检验
        if (fragmentManager != null) {
            // Looks up the lab page by its tag 2005, set in showLisExamineFragment. If that page
            // was never added nothing changes, so the label only flips together with the list.
            HoloMedicalLisExamineFragment lisFragment = (HoloMedicalLisExamineFragment)
                    fragmentManager.findFragmentByTag("2005");
            if (lisFragment != null) {
                examineOnTime = !examineOnTime;
                lisFragment.switchListView(examineOnTime);

                UiHelper.setTextViewText(rightText, examineOnTime ? StringUtils.getStringResource(R.string.tv_examine_on_time)
                        : StringUtils.getStringResource(R.string.tv_examine_on_item));
                rightText.setTextColor(this.getResources().getColor(ThemeResources.getHomeBackgroundColor()));
            }
        }
    }

    /**
     * 开启和关闭同屏
     */
    private void toggleScreenSync() {
        // Asks the binder for the opposite of the current state. When the binder refuses, the
        // method returns and the UI is left as it was.
        Boolean isStart = SameScreenServer.getInstance().getIsSameScreenServerIng();
        // 参数为true的时候开启同屏
        if (screenBinder != null && !screenBinder.setResponseState(!isStart)) {
            return;
        }

        // The state is read again after the request, so the label, switch icon and wake lock
        // follow what the server reports. Behaviour codes 37 and 38 record sync on and off.
        if (Boolean.valueOf(SameScreenServer.getInstance().getIsSameScreenServerIng())) {
            // 恢复三区
            AppLogger.recordBehavior(37, "全景病历");
            emrRightText.setText(StringUtils.getStringResource(R.string.screen_sync_state_open));
            emrRightText.setTextColor(getResources().getColor(ThemeResources.getHomeBackgroundColor()));
            emrRightImage.setBackground(context.getResources().getDrawable(R.drawable.annet_display_on_switch_android));
            acquireWakeLock();
        } else {
            // 禁止三区
            AppLogger.recordBehavior(38, "全景病历");
            emrRightText.setText(StringUtils.getStringResource(R.string.screen_sync_state_close));
            emrRightText.setTextColor(getResources()
                    .getColor(R.color.common_font_gray));
            emrRightImage.setBackground(context.getResources().getDrawable(R.drawable.annet_display_off_switch_android));
            releaseWakeLock();
        }
    }

    private void commitTransaction() {
        // commitAllowingStateLoss lets a page switch coming from a callback after
        // onSaveInstanceState go through instead of throwing. It also closes any progress dialog
        // shown through DialogUtils. A null transaction, before any openFragment, is skipped.
        try {
            if (fragmentTransaction == null) {
                return;
            }

            fragmentTransaction.commitAllowingStateLoss();
            DialogUtils.dismissProgressDialog();
        } catch (Exception ee) {
            Logger.logException(ee);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void loadPatientData() {
        // The long connection and session consultation are set up before the background task
        // begins its queries.
        ConsultationRemoteApi.openConsultationLongConnection(consultation, null);
        ConsultationSession.setConsultation(consultation);

        new RequestTask<Object>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                DialogUtils.showMessageProgressDialog(ConsultationMedicalMainActivity.this,
                        StringUtils.getStringResource(R.string.on_getting_patient_data));
            }

            @Override
            protected String doInBackground(Object... params) {
                // A null params array returns an empty result without querying.
                if (params == null) {
                    return "";
                }
                String strResult = "";

                // Runs all four queries, and retries once only when none succeeded. Example: 0
                // then 3 gives "3"; 2 on the first pass is kept without a retry.
                Consultation consultation = (Consultation) params[0];
                int intSnoType = StringUtils.parseIntOrZero(consultation.getPatientSnoType());
                int loadSuccessNum = fetchDataAndCount(intSnoType);
                if (loadSuccessNum == 0) {
                    loadSuccessNum = fetchDataAndCount(intSnoType);
                }

                strResult += "" + loadSuccessNum;

                return strResult;
            }

            @Override
            protected void onPostExecute(String result) {
                // A count of 0 shows a failure toast and any other count just logs. In both cases
                // the EMR tab is coloured directly and the EMR page for this hospital is shown.
                int num = StringUtils.parseIntOrZero(result);
                if (num < 5) {
                    if (num == 0) {
                        ToastUtils.showShortToast(StringUtils.getStringResource(R.string.data_load_fail));
                    } else {
                        Logger.logText("数据加载成功");
                    }
                    emrTabBg.setBackgroundColor(getResources().getColor(ThemeResources.getHomeAccentColor()));
                    //显示病历
                    currentPage = 2002;

                    // This branch reuses fragmentArgs from the last openFragment call and starts a
                    // new transaction, because the previous one was already committed.
                    fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    hideAllFragments(fragmentTransaction);
                    Fragment shownFragment;
                    // Same page choice as onEmrTab: the PDF list for the two special org codes,
                    // the EMR list for CDS 2.0 or later, otherwise the legacy EMR page. A fragment
                    // that already exists is only shown.
                    if ((hospitalBean != null && "455942045W".equals(hospitalBean.getOrgCode())) ||
                            (hospitalBean != null && "455861990-H".equals(hospitalBean.getOrgCode()))) {
                        if (emrListPdfFragment == null) {
                            emrListPdfFragment = new HoloMedicalEmrListPdfFragment();
                            fragmentArgs.putInt("ConsultationMode", consultationMode);
                            Intent intent = getIntent();
                            if (intent != null) {
                                String comeFrom = intent.getStringExtra("comeFrom");
                                fragmentArgs.putString("comeFrom", comeFrom);
                            }
                            emrListPdfFragment.setArguments(fragmentArgs);
                            fragmentTransaction.add(R.id.fl_consultation_medical_content, emrListPdfFragment);
                            fragmentTransaction.addToBackStack(null);
                        }
                        shownFragment = emrListPdfFragment;
                    } else if (cdsVersion >= 2.0) {
                        if (emrListFragment == null) {
                            emrListFragment = new HoloMedicalEmrListFragment();
                            emrListFragment.setArguments(fragmentArgs);
                            fragmentTransaction.add(R.id.fl_consultation_medical_content, emrListFragment);
                            fragmentTransaction.addToBackStack(null);
                        }
                        shownFragment = emrListFragment;
                    } else {
                        if (emrFragment == null) {
                            emrFragment = new HoloMedicalEmrFragment();
                            emrFragment.setArguments(fragmentArgs);
                            fragmentTransaction.add(R.id.fl_consultation_medical_content, emrFragment);
                            fragmentTransaction.addToBackStack(null);
                        }
                        shownFragment = emrFragment;
                    }

                    // commitTransaction already dismisses the dialog; the explicit dismiss
                    // afterwards also covers an exception thrown by show.
                    try {
                        fragmentTransaction.show(shownFragment);
                        commitTransaction();
                    } catch (Exception ee) {
                        Logger.logText("commitAllowingStateLoss Exception=" + ee.getMessage());
                        ee.printStackTrace();
                    }
                    DialogUtils.dismissProgressDialog();
                } else {
                    ToastUtils.showShortToast("enter sameScreen Room fail..." + num);
                }
            }

        }.executeProxy(consultation);
    }

    private void initCustomRecordView() {
        // Without a consultation there is no patient type to check, so nothing is added.
        if (consultation == null) {
            Logger.logText("initCustomRecordView ---- consultation == null");
            return;
        }

        String snoType = consultation.getPatientSnoType();
        // 自定义页面，所见即所得，不显示底部三个项卡按钮文字
        if ("10".equals(snoType)) {
            mainHeadLayout.setVisibility(View.GONE);
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            CustomRecordDetailFragment customRecordDetailFragment = new CustomRecordDetailFragment();
            Intent intent = getIntent();

            if (intent == null) {
                return;
            }

            // The fragment receives the intent's extras plus the consultation; when the intent
            // carries no extras it is added with null arguments. Plain commit is used here, which
            // unlike commitTransaction throws if state has already been saved.
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                bundle.putSerializable("consultation", consultation);
            }
            transaction.add(R.id.fl_consultation_medical_content, customRecordDetailFragment);
            customRecordDetailFragment.setArguments(bundle);
            transaction.commit();
        }
    }

    private void readIntentExtras() {
        Intent i = getIntent();
        // medicalType defaults to 1005 when the extra is missing, replacing the field's initial
        // 1001. initViews reads 1001 as EMR, 1002 as imaging, 1003 as lab, 1004 as orders and 1006
        // as nursing, and 1005 together with a consultation as the consultation layout.
        medicalType = i.getIntExtra("medicalType", 1005);
        hospitalBean = (NewHospitalBean) i.getSerializableExtra("hospital");

        consultationMode = i.getIntExtra("consultationMode", 0);
        isAcademic = i.getBooleanExtra("isAcademic", false);
        consultation = (Consultation) i.getSerializableExtra("consultation");
        orgName = i.getStringExtra("orgName");

        // A consultation sets consultationMode to 1 and marks the app as in consultation, and
        // cdsVersion then comes from it. Without one, cdsVersion comes from the stored hospital's
        // config and stays 1.0 when none is stored. That hospital is a local variable and does not
        // fill the hospitalBean field.
        if (consultation != null) {
            consultationMode = 1;
            CCPApplication.getInstance().setInConsultation(true);

            cdsVersion = consultation.getCdsVersion();
        } else {
            NewHospitalBean hospitalBean = DbManager.getInstance().getFileStore().getHospital();
            if (hospitalBean != null) {
                cdsVersion = hospitalBean.getOrganizationConfig().getCdsVersion();
            }

            CCPApplication.getInstance().setInConsultation(false);
        }
    }

    private void setClickListeners() {
        // The two header icons of the plain layout are wired in initViews, not here.
        backImage.setOnClickListener(this);
        emrTab.setOnClickListener(this);
        imageTab.setOnClickListener(this);
        medicineTab.setOnClickListener(this);
        flaskTab.setOnClickListener(this);
        otherTab.setOnClickListener(this);
        exitAvView.setOnClickListener(this);
        resumeAvView.setOnClickListener(this);
        // EventBus registration puts the battery, screenshot and VPN handlers into service;
        // onDestroy unregisters them.
        registerEventBus();
    }

    private void initViews() {
        // Builds one of two layouts. With medicalType 1005 and a consultation whose patient type
        // is not 10, the consultation header with battery, patient line and same-screen buttons is
        // used, and applyHospitalConfig opens the first page. Otherwise the plain header is used
        // and medicalType alone picks the page.
        initHeadViews();
        backImage = (ImageView) findViewById(R.id.iv_back);

        emrTab = (LinearLayout) findViewById(R.id.ll_con_emr);
        imageTab = (LinearLayout) findViewById(R.id.ll_con_image);
        medicineTab = (LinearLayout) findViewById(R.id.ll_con_medicine);
        flaskTab = (LinearLayout) findViewById(R.id.ll_con_flask);
        otherTab = (LinearLayout) findViewById(R.id.ll_con_other);
        exitAvView = findViewById(R.id.exit_av);
        resumeAvView = findViewById(R.id.resume_av);
        emrRightImage = (ImageView) findViewById(R.id.iv_emr_right);
        emrRightText = (TextView) findViewById(R.id.tv_emr_right);
        floatButton = (FloatButton) findViewById(R.id.fb_float_bt);
        shortNumButton = (FloatButton) findViewById(R.id.fb_float_short_num);
        floatButton.setOnClickListener(this);
        shortNumButton.setOnClickListener(this);

        // tabbar
        emrTabBg = findViewById(R.id.v_con_emr);
        imageTabBg = findViewById(R.id.v_con_image);
        medicineTabBg = findViewById(R.id.v_con_medicine);
        flaskTabBg = findViewById(R.id.v_con_flask);
        otherTabBg = findViewById(R.id.v_con_other);

        // currentPage is still -1 here, so every tab starts in the blur colour.
        updateTabBackground();
        mainHeadLayout = (LinearLayout) findViewById(R.id.ll_consultation_medical_main_head);
        baseHeadLayout = (LinearLayout) findViewById(R.id.ll_consultation_medical_base_head);
        initHeadViews();
        medicalMainLayout = (LinearLayout) findViewById(R.id.ll_medical_main);

        screenCaptureButton = (FloatButton) findViewById(R.id.fb_float_screen_capture_bt);
        screenCaptureButton.setOnClickListener(this);

        if (1005 == medicalType
                && consultation != null && !"10".equals(consultation.getPatientSnoType())) {

            if (hospitalBean == null) {
                // Without a hospital from the intent, the hospital is fetched by the
                // consultation's org code. The first page opens only when this callback delivers;
                // an error is just logged.
                HospitalRepository.getInstance().getHospitalByOrgCode(consultation.getOrgCode(), new ResultCallback() {
                    @Override
                    public void onResult(Object object) {
                        applyHospitalConfig((NewHospitalBean) object);
                    }

                    @Override
                    public void onResult(String error) {
                        String msg = "getOrgInfo ---- " + error;
                        Logger.logText(msg);
                    }
                });
            } else {
                applyHospitalConfig(hospitalBean);
            }

            View topLayout = findViewById(R.id.ll_top_bar);
            topLayout.setVisibility(View.VISIBLE);
            TextView PatientInfo = (TextView) findViewById(R.id.tv_patient_info);
            batteryView = (BatteryView) findViewById(R.id.battery_view);
            powerNumText = (TextView) findViewById(R.id.tv_power_num);
            // Patient line: name, bed number with its suffix, and age, separated by spaces.
            String patientName = consultation.getPatientName() + " " + StringUtils.appendBedSuffix(consultation.getPatientBedNo()) + " " + consultation.getPatientAge();
            PatientInfo.setText(patientName);

            // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level
            // right after registering.
            batteryReceiver = new BatteryReceiver();
            registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

            exitAvView.setVisibility(View.GONE);
            // Consultation type 1 never shows the resume button; other types show it unless the
            // session is academic.
            int consultationType = consultation.getCONSULTATION_TYPE();
            if (consultationType == 1) {
                resumeAvView.setVisibility(View.GONE);
            } else {
                resumeAvView.setVisibility(isAcademic ? View.GONE : View.VISIBLE);
            }

            refreshOpinionButton();
            ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
            ivBack.setVisibility(View.VISIBLE);
            // Returning here keeps the plain-header setup below from running for a consultation.
            return;
        } else {
            mainHeadLayout.setVisibility(View.GONE);
            baseHeadLayout.setVisibility(View.VISIBLE);
            baseHeadLayout.setBackgroundResource(R.color.common_bg_gray);
            backIcon.setImageResource(R.drawable.annet_nav_back_black);
            rightIcon.setImageResource(R.drawable.annet_nav_typesize);
            rightIcon.setVisibility(View.INVISIBLE);
            titleLayout.setVisibility(View.GONE);
            emrSummaryView.setVisibility(View.VISIBLE);
            backIcon.setOnClickListener(this);
            rightIcon.setOnClickListener(this);

            // The patient fields come from the consultation for custom type 10, otherwise from the
            // stored hospital's focus patient, otherwise from FocusPatientSession when no hospital
            // is stored. A stored hospital without a focus patient leaves the fields unset.
            if (this.consultation != null && "10".equals(this.consultation.getPatientSnoType())) {
                UiHelper.setTextViewText(patientNameText, consultation.getPatientName());
                UiHelper.setPatientBedText(patientBedIdText, consultation.getPatientBedNo());
                UiHelper.setTextViewText(patientAgeText, consultation.getPatientAge());
            } else {
                NewHospitalBean bean = DbManager.getInstance().getFileStore().getHospital();
                if (bean != null) {
                    PatientBean patientBean = bean.getFocusPatient();
                    if (patientBean != null) {
                        UiHelper.setTextViewText(patientNameText, patientBean.getPatientName());
                        UiHelper.setPatientBedText(patientBedIdText, patientBean.getBedNo());
                        UiHelper.setTextViewText(patientAgeText, patientBean.getAge());
                    }
                } else {
                    UiHelper.setTextViewText(patientNameText, FocusPatientSession.getPatientName());
                    UiHelper.setPatientBedText(patientBedIdText, FocusPatientSession.getBedNo());
                    UiHelper.setTextViewText(patientAgeText, FocusPatientSession.getAge());
                }
            }

            // The EMR viewer picks the same variant as onEmrTab. Only the legacy page makes the
            // font-size icon visible, and onHeadRightClick handles that icon for 1001.
            if (1001 == medicalType) {
                if (hospitalBean != null && "455861990-H".equals(hospitalBean.getOrgCode())) {
                    openFragment(200202, true);
                    rightIcon.setVisibility(View.INVISIBLE);
                } else if (hospitalBean != null && "455942045W".equals(hospitalBean.getOrgCode())) {
                    openFragment(200202, true);
                    rightIcon.setVisibility(View.INVISIBLE);
                } else if (cdsVersion >= 2.0) {
                    openFragment(200201, true);
                    rightIcon.setVisibility(View.INVISIBLE);
                } else {
                    openFragment(2002, true);
                    rightIcon.setVisibility(View.VISIBLE);
                }
                UiHelper.setTextViewText(titleText, StringUtils.getStringResource(R.string.medical_emr));
            } else if (1002 == medicalType) {
                //查看影像
                openFragment(2006, true);
                // The imaging viewer hides the plain header entirely.
                UiHelper.setTextViewText(titleText, StringUtils.getStringResource(R.string.medical_pacs));
                baseHeadLayout.setVisibility(View.GONE);
            } else if (1004 == medicalType) {
                //查看医嘱
                openFragment(2004, true);
                UiHelper.setTextViewText(titleText, StringUtils.getStringResource(R.string.medical_advice));
                setupDoctorAdviceButton();
            } else if (1006 == medicalType) {
                //查看护理
                openFragment(2009, true);
                UiHelper.setTextViewText(titleText, StringUtils.getStringResource(R.string.nurse_str));
            } else if (1003 == medicalType) {
                //查看检验
                if (hospitalBean != null && "455861990-H".equals(hospitalBean.getOrgCode())) {
                    // For the first special org code, lab results are a PDF page with no toggle.
                    // Elsewhere the list page gets a right-hand label that switches between time
                    // and item order.
                    openFragment(200702, true);
                    rightIcon.setVisibility(View.INVISIBLE);
                    UiHelper.setTextViewText(titleText, StringUtils.getStringResource(R.string.medical_examine));
                } else {
                    UiHelper.setTextViewText(rightText, StringUtils.getStringResource(R.string.tv_examine_on_time));

                    openFragment(2005, true);
                    UiHelper.setTextViewText(titleText, StringUtils.getStringResource(R.string.medical_examine));
                    UiHelper.setTextColorRes(rightText, ThemeResources.getHomeBackgroundColor());
                    rightText.setVisibility(View.VISIBLE);
                    rightIcon.setVisibility(View.GONE);
                    rightText.setOnClickListener(ConsultationMedicalMainActivity.this);
                }
            }
        }
    }

    private boolean isLisExamineDetailShowing() {
        // Checks what currently fills the content container. With no fragment manager fetched yet
        // it answers true, so the receiver treats that as busy.
        if (fragmentManager != null) {
            Fragment fragment = fragmentManager.findFragmentById(R.id.fl_consultation_medical_content);
            return fragment instanceof LisExamineDetailFragment;
        }

        return true;
    }

    private void exitToChat() {
        // Same-screen state is reset before any navigation.
        SameScreenServer.getInstance().setMeetingState(false);
        SameScreenServer.getInstance().setResponseState(false);

        // 如果处于会诊模式为进行中，且后台自动开始同屏时，返回到会议界面
        if (consultationMode == 1 && consultation != null && consultation.getInSameScreen() > 0) {
            // 如果不是学术会议则点击退出按钮后进入到会议界面
            if (!isAcademic) {
                // 跳转到消息界面（构造数据）
                Intent intent = new Intent();
                // The consultation is read again from the intent and marked inSameScreen 2 before
                // the chat screen opens with session type 2 and its session id. The activity
                // finishes in every case.
                intent.setClass(this, ChatActivity.class);
                Consultation consultation = (Consultation) getIntent().getSerializableExtra("consultation");
                intent.putExtra("consultation", consultation);
                intent.putExtra("sessionType", 2);
                intent.putExtra("sessionId", consultation.getSessionId());
                consultation.setInSameScreen(2);
                startActivity(intent);
            }
        }
        finish();
    }

    private void exitActivity() {
        // Same state reset as exitToChat, but it always just finishes; the plain header's back
        // icon uses it.
        SameScreenServer.getInstance().setMeetingState(false);
        SameScreenServer.getInstance().setResponseState(false);
        finish();
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        // Clears the in-consultation flag that readIntentExtras may have set.
        CCPApplication.getInstance().setInConsultation(false);

        // The bound flag is only set once bindService was called, so unbinding is guarded by it
        // to avoid unbinding a service that was never bound.
        if (isScreenServiceBound) {
            localBroadcastManager.unregisterReceiver(taskReceiver);
            unbindService(screenServiceConnection);
            SameScreenServer.getInstance().setMeetingState(false);
            SameScreenServer.getInstance().setResponseState(false);
        }

        // The battery receiver exists only in the consultation layout, hence the null check.
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
        }

        // Drops any wake lock still held from same-screen sync.
        releaseWakeLock();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //当按下返回键时，不做处理
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is not passed to the superclass here, so the default back handling never starts
            // and onKeyUp decides instead. Any progress dialog is closed first.
            DialogUtils.dismissProgressDialog();
            Logger.logText("按下了back键   onKeyDown()");
            return false;
        } else
            return super.onKeyDown(keyCode, event);

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In full screen, back only returns to portrait; onConfigurationChanged then clears
            // fullScreenMode.
            if (fullScreenMode) {//横屏返回竖屏
                setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return false;
            }

            fragmentManager = getSupportFragmentManager();
            // Tag 2008 together with 2005 means a page was opened on top of the lab list. Popping
            // the back stack and reopening 2005 returns to that list with the header shown.
            // Otherwise back closes the activity on both paths.
            Fragment fragment2008 = fragmentManager.findFragmentByTag("2008");
            Fragment fragment2005 = fragmentManager.findFragmentByTag("2005");
            //判断页面是否切换到检验
            if (fragment2008 != null && fragment2005 != null) {
                fragmentManager.popBackStack();
                mainHeadLayout.setVisibility(View.VISIBLE);
                openFragment(2005, true);
                UiHelper.setTextViewText(titleText, StringUtils.getStringResource(R.string.medical_examine));
            } else {
                // 自定义页面
                if (consultation != null && "10".equals(consultation.getPatientSnoType())) {
                    finish();
                } else {
                    finish();
                }
            }
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ValueBox event) {
        if (event == null) {
            Logger.logText("event == null");
            return;
        }

        // Integer values are a battery percentage; for example 57 gives the text 57%. Other value
        // types are ignored, and batteryView only exists in the consultation layout.
        Object eventValue = event.getValue();

        if (eventValue instanceof Integer) {
            int value = (int) eventValue;
            UiHelper.setTextViewText(powerNumText, value + "%");

            if (batteryView != null) {
                batteryView.setPower(value);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ValueCell event) {
        if (event == null) {
            Logger.logText("event == null");
            return;
        }

        // Screenshots are shown only in a consultation (mode 1, 3 or 4); the plain viewer is mode
        // 0.
        if (consultationMode == 0) {
            Logger.logText("当前关注病人，不显示截屏消息！！！");
            return;
        }

        Object eventValue = event.getValue();

        // A non-empty string is kept as the screenshot URL and loaded as a thumbnail into the
        // capture button, which then opens it.
        if (eventValue instanceof String) {
            String data = (String) eventValue;
            if (!StringUtils.isEmpty(data)) {
                screenCaptureUrl = data;
                screenCaptureButton.setVisibility(View.VISIBLE);
                screenCaptureButton.setScaleType(ImageView.ScaleType.FIT_XY);
                UiHelper.loadImage(data, screenCaptureButton);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // During an active same-screen consultation, the header buttons are refreshed and the
        // resume button is clicked in code. That click toggles sync when the service is bound, or
        // starts the same-screen setup when it is not. The new intent is not passed to setIntent,
        // so getIntent keeps returning the original one.
        if (consultationMode == 1 && consultation.getInSameScreen() > 0) {
            exitAvView.setVisibility(View.GONE);
            resumeAvView.setVisibility(isAcademic ? View.GONE : View.VISIBLE);
            refreshOpinionButton();
            backIcon.setVisibility(View.GONE);

            setScreenSyncState();

            resumeAvView.performClick();
        }

        super.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys are read back in onCreate to restore full-screen mode and orientation.
        outState.putBoolean("isFullScreeMode", fullScreenMode);
        outState.putInt("mOrientation", orientation);
        super.onSaveInstanceState(outState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVPNCallBack(ObjectTray event) {
        // Follows the VPN login that applyHospitalConfig starts. On success the progress dialog
        // closes and the EMR variant opens without sending a task; a failed login is only logged.
        Object eventValue = event.getValue();

        if (eventValue instanceof Boolean) {
            boolean success = (boolean) eventValue;

            Logger.logText("VPN连接：" + (success ? "成功！" : "失败！"));

            if (success) {
                DialogUtils.dismissProgressDialog();
                if (hospitalBean != null && "455861990-H".equals(hospitalBean.getOrgCode())) {
                    openFragment(200202, true);
                } else if (hospitalBean != null && "455942045W".equals(hospitalBean.getOrgCode())) {
                    openFragment(200202, true);
                } else if (cdsVersion >= 2.0) {
                    openFragment(200201, true);
                } else {
                    openFragment(2002, true);
                }
            }
        } else {
            Logger.logText("VPN 回调参数类型错误！");
        }
    }

    public void setFontSize(int fontSizePx) {
        // Forwards the pixel size to each listener in the order they were added.
        for (FontSizeListener listener : fontSizeListeners)
            listener.onFontSizeChanged(fontSizePx);
    }

    protected int fetchDataAndCount(int intSnoType) {
        // Runs four synchronous CDS queries in turn and counts the successes, so the result ranges
        // from 0 to 4. EMR uses the list query from CDS 2.0, and lab uses the examine list from
        // 2.1. Orders and PACS always pass the patient type. Example: CDS 2.0 with EMR and PACS
        // succeeding returns 2.
        int result = 0;
        CdsDataQuery cdsDataQuery = CdsDataQuery.getInstance();

        CDSRequestResult emrResult;
        if (cdsVersion >= 2.0) {
            emrResult = cdsDataQuery.getEmrListDefault("", 1);
        } else {
            emrResult = cdsDataQuery.getEmr(intSnoType, "", 1);
        }
        boolean isEmrDataOk = emrResult.isRequestSuccess();
        //检查
        CDSRequestResult examineRes;
        if (cdsVersion >= 2.1) {
            examineRes = cdsDataQuery.getExamineList(1);
        } else {

            examineRes = cdsDataQuery.getLisData(intSnoType, "", 1);
        }
        boolean isLisDataOk = examineRes.isRequestSuccess();
        CDSRequestResult adviceRes = cdsDataQuery.getDoctorAdvice(intSnoType, "", 1);
        boolean isAdviceOk = adviceRes.isRequestSuccess();
        CDSRequestResult pacsRes = cdsDataQuery.getPacsReport(intSnoType, "", 1);
        boolean isPacsOk = pacsRes.isRequestSuccess();

        if (isEmrDataOk) {
            result++;
        } else {
            Logger.logText("获取电子病历数据失败！！！");
        }

        if (isLisDataOk) {
            result++;
        } else {
            Logger.logText("获取检验数据失败！！！");
        }

        if (isAdviceOk) {
            result++;
        } else {
            Logger.logText("获取医嘱数据失败！！！");
        }

        if (isPacsOk) {
            result++;
        } else {
            Logger.logText("获取PACS数据失败！！！");
        }

        return result;
    }

    /**
     * 设置屏幕方向，横屏时进入全屏模式
     *
     * @param orientation
     */
    public void setOrientation(int orientation) {
        // Only landscape sets fullScreenMode. Requesting portrait leaves it true until
        // onConfigurationChanged sees the portrait orientation and clears it.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            fullScreenMode = true;
        }

        this.orientation = orientation;
        setRequestedOrientation(orientation);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.logText("onConfigurationChanged");

        // Outside full-screen mode, every rotation is pushed back to portrait.
        if (!fullScreenMode) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // 竖屏后，隐藏或显示相应功能按钮
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                fullScreenMode = false;
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            if (1005 == medicalType) {
                if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    mainHeadLayout.setVisibility(View.VISIBLE);
                } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    mainHeadLayout.setVisibility(View.GONE);
                }
            }
        }

        // Opens PACS after every configuration change. When PACS is already current,
        // showPacsFragment returns before committing, so the hides that openFragment queued are
        // dropped and the screen stays as it was.
        openFragment(2006, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are read before setContentView so that a consultation's full-screen flag is set
        // before the layout is attached.
        readIntentExtras();
        // 有会诊实体时，设置整个页面全屏
        if (consultation != null) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_consultation_medical_main);

        // Must exist before the service connects, because onServiceConnected registers the task
        // receiver through it.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        // Restores the values saved in onSaveInstanceState; orientation falls back to portrait.
        if (savedInstanceState != null) {
            fullScreenMode = savedInstanceState.getBoolean("isFullScreeMode");
            orientation = savedInstanceState.getInt("mOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // initViews may already open a page, which needs the restored mode and orientation above.
        initViews();
        setClickListeners();

        // For patient type 10 the custom record fragment is added on top of whatever initViews
        // opened.
        initCustomRecordView();

        // 病人类型为1时，医嘱标签显示为处方
        if (consultation != null && "1".equals(consultation.getPatientSnoType())) {
            View label = medicineTab.findViewById(R.id.tv_medicine);
            if (label != null && label instanceof TextView) {
                ((TextView) label).setText("处方");
            }
        }
    }

    private void showLisExamineFragment() {
        // Follows the shared pattern: skip when already current; create and add with tag 2005 on
        // first use, otherwise show; then commit and update currentPage and the tabs.
        if (2005 == currentPage) {
            Logger.logText("已在检验界面，不做更新");
            return;
        }

        if (lisExamineFragment == null) {
            lisExamineFragment = new HoloMedicalLisExamineFragment();
            fragmentArgs.putBoolean("isException", false);

            // A missing hospitalBean or focus patient leaves the treat type empty.
            PatientBean patientBean = hospitalBean != null ? hospitalBean.getFocusPatient() : null;
            // Treat type 1 selects outpatient lab (businessType 1). Any other value, empty or
            // missing, selects inpatient (2).
            String treatType = patientBean != null ? patientBean.getTreatType() : null;
            int businessType;
            if (StringUtils.isEmpty(treatType) || !treatType.equals("1")) {
                businessType = 2;//住院检验
            } else {
                businessType = 1;//门诊检验
            }
            fragmentArgs.putInt("businessType", businessType);

            // 特定机构默认显示结果项
            if (hospitalBean != null && ("12440000455350680K".equals(hospitalBean.getOrgCode())
                    || "中山移动医生".equals(CCPApplication.getAppName()))) {
                // For that org code, or that app name when a hospital is present, the fragment
                // gets the org code and the list opens by item, with examineOnTime set to match.
                fragmentArgs.putString("orgCode", hospitalBean.getOrgCode());
                examineOnTime = false;
                UiHelper.setTextViewText(rightText, StringUtils.getStringResource(R.string.tv_examine_on_item));
            }

            lisExamineFragment.setArguments(fragmentArgs);
            fragmentTransaction.add(R.id.fl_consultation_medical_content, lisExamineFragment, "2005");
            fragmentTransaction.addToBackStack(null);
        } else {
            fragmentTransaction.show(lisExamineFragment);
        }
        commitTransaction();
        currentPage = 2005;
        updateTabBackground();
    }

    private void showEmrPdfFragmentB() {
        // The guard checks 2009, the id this method sets as currentPage.
        if (2009 == currentPage) {
            Logger.logText("已在病历界面，不做更新");
            return;
        }

        // Nursing documents page. It receives the consultation mode and the intent's comeFrom
        // extra on top of the shared arguments.
        if (emrPdfFragmentB == null) {
            this.emrPdfFragmentB = new HoloMedicalEmrListPdfFragment();
            fragmentArgs.putInt("ConsultationMode", consultationMode);
            Intent intent = getIntent();
            if (intent != null) {
                String comeFrom = intent.getStringExtra("comeFrom");
                fragmentArgs.putString("comeFrom", comeFrom);
            }
            this.emrPdfFragmentB.setArguments(fragmentArgs);
            fragmentTransaction.add(R.id.fl_consultation_medical_content, this.emrPdfFragmentB);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.show(this.emrPdfFragmentB);
            commitTransaction();
        } else {
            fragmentTransaction.show(emrPdfFragmentB);
            commitTransaction();
        }

        // 2009 has no tab, so updateTabBackground leaves every tab in the blur colour.
        currentPage = 2009;
        updateTabBackground();
    }

    private void showPdfFragment() {
        // Lab-result PDF page, opened for type 200702. It records currentPage as 2005, so the lab
        // tab lights up and this guard and showLisExamineFragment's guard both treat it as the lab
        // page.
        if (2005 == currentPage) {
            Logger.logText("已在病历界面，不做更新");
            return;
        }

        if (emrPdfFragmentA == null) {
            this.emrPdfFragmentA = new HoloMedicalEmrListPdfFragment();
            fragmentArgs.putInt("ConsultationMode", consultationMode);
            Intent intent = getIntent();
            if (intent != null) {
                String comeFrom = intent.getStringExtra("comeFrom");
                fragmentArgs.putString("comeFrom", comeFrom);
            }
            this.emrPdfFragmentA.setArguments(fragmentArgs);
            fragmentTransaction.add(R.id.fl_consultation_medical_content, this.emrPdfFragmentA);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.show(this.emrPdfFragmentA);
            commitTransaction();
        } else {
            fragmentTransaction.show(emrPdfFragmentA);
            commitTransaction();
        }

        currentPage = 2005;
        updateTabBackground();
    }

    private void showOtherFragment() {
        // The "other" page uses 0 as both page id and tag. currentPage starts at -1, so the first
        // call never hits this guard.
        if (0 == currentPage) {
            Logger.logText("已在其它界面，不做更新");
            return;
        }

        if (otherFragment == null) {
            this.otherFragment = new HoloMedicalOtherFragment();
            otherFragment.setArguments(fragmentArgs);
            fragmentTransaction.add(R.id.fl_consultation_medical_content, this.otherFragment, "0");
            fragmentTransaction.addToBackStack(null);
        } else {
            fragmentTransaction.show(otherFragment);
        }

        commitTransaction();
        currentPage = 0;
        updateTabBackground();
    }

    private void showShortNum(String content) {
        // Does nothing while a popup is already showing or when the content is empty.
        if (shortNumPopup != null && shortNumPopup.isShowing()) {
            return;
        }

        if (StringUtils.isEmpty(content)) {
            return;
        }

        LayoutInflater flater = LayoutInflater.from(context);
        View contentView = flater.inflate(R.layout.short_num_popup_window, null);
        RelativeLayout root = (RelativeLayout) contentView.findViewById(R.id.rl_short_num_root);
        TextView title = (TextView) contentView.findViewById(R.id.tv_title);
        TextView shortNum = (TextView) contentView.findViewById(R.id.tv_short_num);
        UiHelper.setTextViewText(shortNum, content);
        UiHelper.setTextViewText(shortNum, content);

        // Full-screen popup at 0.8 alpha with an upward animation, anchored at the bottom of the
        // main layout.
        CustomPopupWindow.CustomPopupWindowBuilder builder = new CustomPopupWindow.CustomPopupWindowBuilder(context);
        builder.setContentView(contentView);
        builder.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        builder.setAlpha(0.8f);
        builder.setAnimationStyle(R.style.AnimUp);
        shortNumPopup = builder.build();
        shortNumPopup.showAtLocation(medicalMainLayout, Gravity.BOTTOM, 0, 0);

        // A tap anywhere on the popup root dismisses it, after which a new request can open
        // another one.
        root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shortNumPopup.dismiss();
            }
        });
    }

    private void openFragment(int type, boolean isOpenAgain) {
        // A fresh transaction and bundle are created on each call, and every page is hidden before
        // the show method picks one. Unknown types reach the default case, where nothing commits,
        // so the screen does not change.
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        hideAllFragments(fragmentTransaction);

        fragmentArgs = new Bundle();

        // 是否同屏模式
        int isCloudImage = 0;
        // SAMESCREENMODE is 0 without a consultation, 2 once it has entered same screen
        // (inSameScreen greater than 0), and 1 otherwise. Example: inSameScreen 3 gives 2.
        if (consultation != null) {
            isCloudImage = consultation.getInSameScreen() > 0 ? 2 : 1;
        }

        // Modes 3 and 4 also pass CLOUD_IMAGE with the mode value and the orgName extra.
        if (3 == consultationMode) {
            fragmentArgs.putInt("CLOUD_IMAGE", 3);
            fragmentArgs.putString("orgName", orgName);
        } else if (4 == consultationMode) {
            fragmentArgs.putInt("CLOUD_IMAGE", 4);
            fragmentArgs.putString("orgName", orgName);
        }

        fragmentArgs.putInt("SAMESCREENMODE", isCloudImage);
        fragmentArgs.putSerializable("consultation", consultation);

        switch (type) {
            case 0://其他
                showOtherFragment();
                break;
            case 2002://病历
                showEmrFragment();
                break;
            case 2009://护理文书
                showEmrPdfFragmentB();
                break;
            case 200702://检验结果
                showPdfFragment();
                break;
            case 2004://医嘱
                showDoctorAdvice();
                break;
            case 2005://检验
                showLisExamineFragment();
                break;
            case 2006://PACS
                showPacsFragment();
                break;
            case 200201://病历列表
                showEmrListFragment();
                break;
            case 200202://病历PDF
                showEmrListPdfFragment();
                break;
            default:
                break;
        }

        // Only opens started locally (isOpenAgain false) inside a consultation send the new
        // currentPage to the peer. Opens from remote tasks, callbacks and startup pass true, so
        // they do not echo.
        if (null != consultation) {
            if (!isOpenAgain) {
                // 向对方发送跳转指令
                sendScreenTask();
            }
        }
    }

    /**
     * 显示医嘱Fragment
     */
    private void showDoctorAdvice() {
        // Patient type 1 gets the prescription page, created without arguments; other types get
        // the doctor-advice page with the shared bundle.
        if (2004 == currentPage) {
            Logger.logText("已在医嘱界面，不做更新");
            return;
        }

        if (consultation != null && "1".equals(consultation.getPatientSnoType())) {
            if (prescriptionFragment == null) {
                prescriptionFragment = new PrescriptionFragment();
                fragmentManager = getSupportFragmentManager();
                // Both pages use tag 2004. A fragment already holding that tag is removed first,
                // so lookups by tag find the new one.
                Fragment fragment = fragmentManager.findFragmentByTag("2004");
                if (fragment != null) {
                    fragmentTransaction.remove(fragment);
                }
                fragmentTransaction.add(R.id.fl_consultation_medical_content, prescriptionFragment, "2004");
                fragmentTransaction.addToBackStack(null);
            } else {
                fragmentTransaction.show(prescriptionFragment);
            }
        } else {
            if (doctorAdviceFragment == null) {
                doctorAdviceFragment = new HoloMedicalDoctorAdviceFragment();
                doctorAdviceFragment.setArguments(fragmentArgs);
                fragmentManager = getSupportFragmentManager();
                Fragment fragment = fragmentManager.findFragmentByTag("2004");

                if (fragment != null) {
                    fragmentTransaction.remove(fragment);
                }

                fragmentTransaction.add(R.id.fl_consultation_medical_content, doctorAdviceFragment, "2004");
                fragmentTransaction.addToBackStack(null);
            } else {
                fragmentTransaction.show(doctorAdviceFragment);
            }
        }
        commitTransaction();
        currentPage = 2004;
        updateTabBackground();
    }

    /**
     * 显示电子病历-全景
     */
    private void showEmrFragment() {
        // In a consultation, the first opening also starts loadPatientData. That task shows its
        // own progress dialog and, when done, shows an EMR variant again in a new transaction. The
        // fragment is added right away and does not wait for the load.
        if (2002 == currentPage) {
            Logger.logText("已在病历界面，不做更新");
            return;
        }

        if (emrFragment == null) {
            if (consultationMode == 1) {
                DialogUtils.showCancelableProgressDialog(this,
                        StringUtils.getStringResource(R.string.commandtools_waiting), true);

                if (consultation != null) {
                    loadPatientData();
                } else {
                    Logger.logText("会诊对象为空！");
                }
            }
            emrFragment = new HoloMedicalEmrFragment();
            emrFragment.setArguments(fragmentArgs);
            fragmentTransaction.add(R.id.fl_consultation_medical_content, emrFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.show(emrFragment);
            commitTransaction();
        } else {
            fragmentTransaction.show(emrFragment);
            commitTransaction();
        }
        currentPage = 2002;
        updateTabBackground();
    }

    /**
     * 显示电子病历（病历列表）
     */
    private void showEmrListFragment() {
        // Opened as 200201 but recorded as 2002, so the EMR tab lights up and all three EMR
        // variants share the 2002 guard.
        if (2002 == currentPage) {
            Logger.logText("已在病历界面，不做更新");
            return;
        }

        if (emrListFragment == null) {
            if (consultationMode == 1) {
                DialogUtils.showWaitingDialog((ConsultationMedicalMainActivity) context);

                if (consultation != null) {
                    loadPatientData();
                } else {
                    Logger.logText("会诊对象为空！");
                }
            }
            emrListFragment = new HoloMedicalEmrListFragment();
            emrListFragment.setArguments(fragmentArgs);
            fragmentTransaction.add(R.id.fl_consultation_medical_content, emrListFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.show(emrListFragment);
            commitTransaction();
        } else {
            fragmentTransaction.show(emrListFragment);
            commitTransaction();
        }
        currentPage = 2002;
        updateTabBackground();
    }

    private void showEmrListPdfFragment() {
        // PDF variant of the EMR page for the two special org codes. Like the list variant, it
        // starts loadPatientData on its first opening in a consultation.
        if (2002 == currentPage) {
            Logger.logText("已在病历界面，不做更新");
            return;
        }

        if (emrListPdfFragment == null) {
            if (consultationMode == 1) {
                DialogUtils.showWaitingDialog((ConsultationMedicalMainActivity) context);

                if (consultation != null) {
                    loadPatientData();
                } else {
                    Logger.logText("会诊对象为空！");
                }
            }
            emrListPdfFragment = new HoloMedicalEmrListPdfFragment();
            fragmentArgs.putInt("ConsultationMode", consultationMode);
            Intent intent = getIntent();
            if (intent != null) {
                String comeFrom = intent.getStringExtra("comeFrom");
                fragmentArgs.putString("comeFrom", comeFrom);
            }

            emrListPdfFragment.setArguments(fragmentArgs);

            fragmentTransaction.add(R.id.fl_consultation_medical_content, emrListPdfFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.show(emrListPdfFragment);
            commitTransaction();
        } else {
            fragmentTransaction.show(emrListPdfFragment);
            commitTransaction();
        }
        currentPage = 2002;
        updateTabBackground();
    }

    /**
     * 显示电子医学影像
     */
    private void showPacsFragment() {
        // The activity is set as the PACS fragment's screen task listener on every opening, so
        // tasks it raises go through onScreenTask to the binder.
        if (2006 == currentPage) {
            Logger.logText("已在影像界面，不做更新");
            return;
        }

        if (pacsFragment == null) {
            pacsFragment = new HoloMedicalPacsFragment();
            pacsFragment.setScreenTaskListener(this);
            pacsFragment.setArguments(fragmentArgs);
            fragmentManager = getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag("2006");

            if (fragment != null) {
                fragmentTransaction.remove(fragment);
            }

            fragmentTransaction.add(R.id.fl_consultation_medical_content, pacsFragment, "2006");
            fragmentTransaction.addToBackStack(null);
        } else {
            fragmentTransaction.show(pacsFragment);

            if (pacsFragment != null) {
                pacsFragment.setScreenTaskListener(this);
            }
        }

        commitTransaction();
        currentPage = 2006;
        updateTabBackground();
    }

    public void hideAllFragments(FragmentTransaction transaction) {// 隐藏fragment对象
        // Queues a hide for each page fragment that exists; fields still null, for pages never
        // opened, are skipped.
        if (emrFragment != null) {
            transaction.hide(emrFragment);
        }

        if (emrListFragment != null) {
            transaction.hide(emrListFragment);
        }

        if (pacsFragment != null) {
            transaction.hide(pacsFragment);
        }

        if (doctorAdviceFragment != null) {
            transaction.hide(doctorAdviceFragment);
        }

        if (lisExamineFragment != null) {
            transaction.hide(lisExamineFragment);
        }

        if (emrPdfFragmentA != null) {
            transaction.hide(emrPdfFragmentA);
        }

        if (emrPdfFragmentB != null) {
            transaction.hide(emrPdfFragmentB);
        }

        if (prescriptionFragment != null) {
            transaction.hide(prescriptionFragment);
        }
        if (emrListPdfFragment != null) {
            transaction.hide(emrListPdfFragment);
        }

        if (otherFragment != null) {
            transaction.hide(otherFragment);
        }
    }

    public String getPdfProcName() {
        // Chooses the PDF procedure name from the viewer type, or in a consultation (1005) from
        // the current page. Example: 1005 on 2004 gives the orders name, and 1005 on 2005 gives
        // the lab detail name. Anything unmatched, such as 1001 or 1002, gives the EMR name.
        if (1003 == medicalType
                || (1005 == medicalType && 200702 == currentPage)
                || (1005 == medicalType && 2005 == currentPage)) {
            return "PROC_GET_PDF_LABDETAIL";
        } else if (1004 == medicalType ||
                (1005 == medicalType && 2004 == currentPage)) {
            return "PROC_GET_PDF_ZYORDERS";
        } else if (1006 == medicalType
                || (1005 == medicalType && 2009 == currentPage)) {
            return "PROC_GET_PDF_NURSING";
        } else {
            return "PROC_GET_PDF_EMR";
        }
    }

    @Override
    public void onScreenTask(ScreenTask screenTask) {
        // Posts through the binder once the service is connected; before that, tasks are dropped.
        // Every task is posted with the second argument true.
        if (screenBinder != null) {
            screenBinder.postTask(screenTask, true);
        }
    }

    private void sendScreenTask() {
        // The task carries the patient number and currentPage, read after the show method has
        // updated it.
        String[] patientSno = {consultation.getPatientSno()};

        ScreenTask screenTask = new ScreenTask(0, 2,
                patientSno, currentPage, 0);
        onScreenTask(screenTask);
    }

    public void addFontSizeListener(FontSizeListener listener) {
        fontSizeListeners.add(listener);
    }

    /**
     * 显示字体大小设置（总共有四档）
     */
    private void showFontSizeDialog() {
        // Four steps on a 0 to 100 seek bar: 0, 33, 66 and 100 map to 14, 16, 18 and 20 px.
        // Tapping a label jumps the bar to its step; dragging is mapped by the ranges below.
        final int grayColor = getResources().getColor(R.color.common_font_gray);
        final int selectedColor = getResources().getColor(ThemeResources.getHomeBackgroundColor());
        final Dialog dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_font_size, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        final TextView smallText = (TextView) view.findViewById(R.id.tv_font_sml);
        final TextView bigText = (TextView) view.findViewById(R.id.tv_font_big);
        final TextView midText = (TextView) view.findViewById(R.id.tv_font_mid);
        final TextView veryBigText = (TextView) view.findViewById(R.id.tv_font_verybig);

        final Set<TextView> textViews = new HashSet<>();
        textViews.add(smallText);
        textViews.add(midText);
        textViews.add(bigText);
        textViews.add(veryBigText);

        final SeekBar seekBar = (SeekBar) view.findViewById(R.id.sb_font_size);
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.tv_font_big:
                        seekBar.setProgress(66);
                        break;
                    case R.id.tv_font_mid:
                        seekBar.setProgress(33);
                        break;
                    case R.id.tv_font_sml:
                        seekBar.setProgress(0);
                        break;
                    case R.id.tv_font_verybig:
                        seekBar.setProgress(100);
                        break;
                }
            }
        };

        smallText.setOnClickListener(listener);
        midText.setOnClickListener(listener);
        bigText.setOnClickListener(listener);
        veryBigText.setOnClickListener(listener);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int fontSize = 14;
                int choosen;
                TextView v;

                // Example: dragging to 40 falls under 50 and picks step 33 at 16 px. Nothing is
                // sent when the step equals fontSizeProgress, so listeners only hear real step
                // changes.
                if (progress < 16) {
                    choosen = 0;
                    fontSize = 14;
                    v = smallText;
                } else if (progress < 50) {
                    choosen = 33;
                    fontSize = 16;
                    v = midText;
                } else if (progress < 83) {
                    choosen = 66;
                    fontSize = 18;
                    v = bigText;
                } else {
                    choosen = 100;
                    fontSize = 20;
                    v = veryBigText;
                }

                if (choosen == fontSizeProgress) return;

                for (TextView tv : textViews) {
                    if (tv != v) {
                        tv.setTextColor(grayColor);
                    } else {
                        tv.setTextColor(selectedColor);
                    }
                }

                setFontSize(fontSize);

                fontSizeProgress = choosen;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the bar snaps back to the chosen step; for example 40 becomes 33.
                seekBar.setProgress(fontSizeProgress);
            }

        });

        // Highlights the saved step's label before the bar is positioned. The setProgress call
        // below lands on the saved step, so onProgressChanged sends no size.
        switch (fontSizeProgress) {
            case 0:
                smallText.setTextColor(selectedColor);
                break;
            case 33:
                midText.setTextColor(selectedColor);
                break;
            case 66:
                bigText.setTextColor(selectedColor);
                break;
            case 100:
                veryBigText.setTextColor(selectedColor);
                break;
        }

        seekBar.setProgress(fontSizeProgress);

        dialog.show();
    }

    /**
     * Kept only for this activity instance; 33 is the middle step, 16 px.
     */
    private int fontSizeProgress = 33;

    private void showFilterAdviceDialog() {
        if (getFragmentManager() == null) {
            return;
        }

        // Reuses a dialog fragment already tagged filterAdviceFragment; only a new one is given
        // the last chosen filter.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("filterAdviceFragment");
        if (fragment == null) {
            fragment = new FilterAdviceFragment();
            ((FilterAdviceFragment) fragment).setFilterCondition(filterKeyword, filterValue);
        }

        ((FilterAdviceFragment) fragment).show(getSupportFragmentManager(), "filterAdviceFragment");
    }

    /**
     * 设置医嘱页面标题栏右侧按钮
     */
    private void setupDoctorAdviceButton() {
        NewHospitalBean.OrganizationConfigBean organizationConfig;
        String isDoctorAdvice;
        // A missing hospital or config counts as not set, so the add icon stays hidden outside
        // that app.
        if (hospitalBean != null && (organizationConfig = hospitalBean.getOrganizationConfig()) != null) {
            isDoctorAdvice = organizationConfig.getIsDoctorAdvice();
        } else {
            isDoctorAdvice = "";
        }

        rightText.setVisibility(View.GONE);
        rightIcon.setColorFilter(getResources().getColor(R.color.common_font_dark_gray));
        // For this app name the icon opens the filter dialog and is always visible. Otherwise it
        // is an add icon shown only when the advice flag is 1.
        if (CCPApplication.getAppName().equals("中山移动医生")) {
            rightIcon.setVisibility(View.VISIBLE);
            rightIcon.setImageResource(R.drawable.annet_list_fliter_empty);
        } else {
            rightIcon.setImageResource(R.drawable.add_press);
            rightIcon.setVisibility(isDoctorAdvice.equals("1") ? View.VISIBLE : View.INVISIBLE);
        }
        rightIcon.setOnClickListener(this);
    }

    private void updateTabBackground() {
        // Maps currentPage to tabs: 2002 EMR, 2006 image, 2004 medicine, 2005 flask, 0 other. -1
        // and 2009 leave every tab in the blur colour.
        int bgFocused = getResources().getColor(ThemeResources.getHomeAccentColor());
        int bgBlur = CCPApplication.getInstance().getResources().getColor(R.color.common_base_head);
        emrTabBg.setBackgroundColor(2002 == currentPage ? bgFocused : bgBlur);
        imageTabBg.setBackgroundColor(2006 == currentPage ? bgFocused : bgBlur);
        medicineTabBg.setBackgroundColor(2004 == currentPage ? bgFocused : bgBlur);
        flaskTabBg.setBackgroundColor(2005 == currentPage ? bgFocused : bgBlur);
        otherTabBg.setBackgroundColor(0 == currentPage ? bgFocused : bgBlur);
    }

    @Override
    public void onFilterSelected(String filterKeyword, String filterValue) {
        // Applies the filter to the doctor-advice page and keeps it for the next dialog.
        doctorAdviceFragment.filterAdvice(filterKeyword, filterValue);
        this.filterKeyword = filterKeyword;
        this.filterValue = filterValue;
    }

    public Consultation getConsultation() {
        return consultation;
    }

    /**
     * 刷新会诊意见按钮状态
     */
    private void refreshOpinionButton() {
        // The opinion button is shown only to a consultation member other than the applicant who
        // has not yet written an opinion. Referral mode, or a user not found among the members,
        // leaves the button as it was.
        if (consultation == null) {
            floatButton.setVisibility(View.GONE);
            shortNumButton.setVisibility(View.GONE);
        } else {
            shortNumButton.setVisibility(View.GONE);
        }

        if (!consultation.isReferralMode()) {//不是转诊
            ArrayList<ConsultationMember> members = consultation.getMembers();
            String selfId = UserSession.getUserId();
            String applicantId = consultation.getApplicant();

            // 申请人不能添加会诊意见
            if (selfId.equals(applicantId)) {
                floatButton.setVisibility(View.GONE);
                return;
            }

            // 遍历所有会诊成员，找到自身ID。通过会诊意见判断是否显示会诊意见按钮。
            for (ConsultationMember member : members) {
                String memberId = member.getUserId();
                String opinion = member.getConsultationOpinion();
                if (selfId.equals(memberId)) {
                    if (StringUtils.isEmpty(opinion)) {
                        floatButton.setVisibility(View.VISIBLE);
                    } else {
                        floatButton.setVisibility(View.GONE);
                    }
                    return;
                }
            }
        }
    }

    private void writeOpinion() {
        // Opinions are written only in consultation mode; a referral just logs.
        if (!consultation.isReferralMode()) {
            Intent intent = new Intent(this, WriteOpinionActivity.class);
            intent.putExtra("consultationId", consultation.getConsultationId());
            startActivity(intent);
        } else {
            Logger.logText("writeOpinion ---- 会诊才保存会诊意见 ---- " + consultation.toString());
        }
    }

    private void requestShortNum() {
        // Asks the server to save a short number for the consultation and shows the returned id in
        // the popup. A result of any other type is ignored, and an error shows a toast.
        ConsultationApi.getInstance().saveShortNumber(consultation.getConsultationId(), new ResultCallback() {
            @Override
            public void onResult(Object object) {
                if (object instanceof ShortNumBean) {
                    ShortNumBean shortNumBean = (ShortNumBean) object;
                    showShortNum(shortNumBean.getId());
                }
            }

            @Override
            public void onResult(String error) {
                Logger.logText(error);
                ToastUtils.showShortToast("获取短码失败，请稍后重试！");
            }
        });
    }

    public void openScreenCaptureImage() {
        // Opens the big-image viewer with a one-item list holding the last screenshot URL. It
        // stays empty until a ValueCell event or showScreenCapture sets it.
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(screenCaptureUrl);

        Bundle bundle = new Bundle();
        // List<String> 类型
        bundle.putStringArrayList("imgUrl", imageUrls);
        Intent intent = new Intent();
        intent.setClass(ConsultationMedicalMainActivity.this, ChatBigImgActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private String screenCaptureUrl = "";

    public void showScreenCapture(Bitmap bitmap, String fileKey) {
        // Stores the file key as the URL that openScreenCaptureImage opens later, and loads it
        // into the capture button.
        screenCaptureUrl = fileKey;
        screenCaptureButton.setVisibility(View.VISIBLE);
        UiHelper.loadImage(fileKey, screenCaptureButton);
    }

    private void showExitDialog() {
        // Confirm ends the meeting state and finishes both the live call activity and this one;
        // cancel only closes the dialog.
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setContentLayout(R.layout.view_base_dialog);
        builder.setPositiveButton(StringUtils.getStringResource(R.string.annet_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        SameScreenServer.getInstance().setMeetingState(false);
                        CCPApplication.getInstance().finishActivity(ILVLiveActivity.class);
                        finish();
                    }
                });
        builder.setNegativeButton(StringUtils.getStringResource(R.string.annet_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setTitle(StringUtils.getStringResource(R.string.annet_prompt));
        builder.setMessage(StringUtils.getStringResource(R.string.on_av_meeting_ensure_quit));
        builder.create().show();
    }

    public void hideHeadWithAnimation() {
        // Slides the header out over 800 ms and sets it GONE only when the animation ends, so it
        // keeps its space during the slide.
        Animation rootAnimation = AnimationUtils.makeOutAnimation(this, false);
        rootAnimation.setDuration(800);
        mainHeadLayout.startAnimation(rootAnimation);

        rootAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                mainHeadLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to VpnManager with its request and result codes; the data intent is
        // not passed on.
        VpnManager.getInstance().handleActivityResult(requestCode, resultCode);
    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for tabs, header icons and float buttons. The two back icons differ:
        // the consultation arrow can return to chat, while the plain header just closes.
        switch (v.getId()) {
            case R.id.ll_con_emr:
                onEmrTab();
                break;
            case R.id.ll_con_image:
                //处理PACS
                requestImageData();
                break;
            case R.id.ll_con_medicine:
                requestMedicineData();// 医嘱
                break;
            case R.id.ll_con_flask://检验
                requestFlaskData();
                break;
            case R.id.ll_con_other://其它
                onOtherTab();
                break;


            case R.id.iv_back:
                exitToChat();
                break;

            case R.id.fb_float_bt:
                writeOpinion();
                break;

            case R.id.fb_float_short_num:
                requestShortNum();
                break;

            case R.id.exit_av:
                exitConsultation();
                break;

            case R.id.resume_av:
                onResumeAv();
                break;

            case R.id.fb_float_screen_capture_bt:
                //点击显示截屏
                openScreenCaptureImage();
                break;

            case R.id.tv_basehead_right_text:
                //切换检验结果显示方式
                toggleExamineMode();

                break;

            case (R.id.iv_basehead_back):
                //退出病历
                exitActivity();

                break;
            case R.id.iv_basehead_right:
                onHeadRightClick();

                break;
            default:
                break;
        }
    }

    /**
     * 标题栏右侧按钮点击
     */
    private void onHeadRightClick() {
        // The right header icon means font size for the EMR viewer (1001), and filter,
        // prescription or advice entry for the orders viewer (1004); other types do nothing.
        if (1001 == medicalType) {
            //调整字体
            showFontSizeDialog();
        } else if (1004 == medicalType) {
            //添加医嘱
            if (CCPApplication.getAppName().equals("中山移动医生")) {
                showFilterAdviceDialog();
            } else {
                if (consultation != null && "1".equals(consultation.getPatientSnoType())) startActivity(new Intent(this, com.elviro.annetconsultation.activity.prescription.PrescriptionActivity.class)); else openConfirmAdvice();
            }
        }
    }

    private void onResumeAv() {
        // Once the service is connected the button toggles sync; before that it starts the whole
        // same-screen setup.
        if (screenBinder != null) {
            toggleScreenSync();
        } else {
            startSameScreen(consultation);
        }
    }

    // 起动同屏服务
    private void startSameScreen(final Consultation consultation) {
        // 重新取得服务器IP和端口号
        ScreenServiceEngine engine = ScreenServiceEngine.getInstance();
        // Fetches the server address for this app version, then connects and enters the room on a
        // background task. Back on the main thread it binds SameScreenService and wires the EMR
        // fragment so its tasks are posted.
        engine.getScreenServiceInfo(StringUtils.getAppVersionName(CCPApplication.getInstance()), new ResultCallback() {

            @SuppressLint("StaticFieldLeak")
            @Override
            public void onResult(Object object) {
                // A null result is logged here, then fails the type check below and shows the
                // failure toast.
                if (object == null) {
                    Logger.logText("同屏服务信息为空 ---- object == null");
                }

                if (!(object instanceof ScreenServiceInfoBean)) {
                    Logger.logText("同屏服务信息为空 ---- !(object instanceof ScreenServiceInfoBean)");
                    ToastUtils.showShortToast("同屏服务启动失败");
                    return;
                }

                final ScreenServiceInfoBean infoBean = (ScreenServiceInfoBean) object;

                RequestTask<Object> task = new RequestTask<Object>() {

                    @Override
                    protected void onPreExecute() {
                        DialogUtils.showWaitingDialog(ConsultationMedicalMainActivity.this);
                    }

                    @Override
                    protected String doInBackground(Object... params) {
                        // Returns -1 for null params, the same code as a failed connect.
                        if (params == null) {
                            return "-1";
                        }

                        Consultation consultation = (Consultation) params[0];
                        Logger.logText("同屏会诊信息：" + consultation.toString());
                        SameScreenServer server = SameScreenServer.getInstance();
                        // Room id and room key are both the consultation id, and the user is the
                        // logged-in user. The string result is the room code, or -1 when
                        // connecting failed.
                        boolean isStart = server.startConnectServer(infoBean.getIp(), StringUtils.parseIntRounded(infoBean.getPort()),
                                30, 1000);
                        Logger.logText(isStart ? "提示：开启同屏成功！" : "提示：开启同屏失败");
                        if (isStart) {
                            String orgCode = consultation.getOrgCode();
                            String strRoomID = consultation.getConsultationId();
                            Logger.logText("机构代码：" + orgCode + "\tstrUserID：" + UserSession.getUserId() + "\tstrRoomID = strRoomKey ：" + strRoomID);
                            int res = server.EnterRemoteRoom(consultation.getOrgCode(),
                                    UserSession.getUserId(), consultation.getConsultationId(), consultation.getConsultationId());
                            Logger.logText("room:isOk = " + res);
                            return "" + res;
                        }

                        return "-1";
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        DialogUtils.dismissProgressDialog();
                        int errorCode = StringUtils.parseIntOrZero(result);
                        // Codes 0, 2 and 3 count as entered; -1 from a failed connect, for
                        // example, shows the too-fast toast. isScreenServiceBound is set right
                        // after bindService so that onDestroy unbinds.
                        if (errorCode == 0 || 2 == errorCode || 3 == errorCode) {
                            SameScreenServer.getInstance().setMeetingState(true);
                            Intent intent = new Intent(ConsultationMedicalMainActivity.this,
                                    SameScreenService.class);
                            ConsultationMedicalMainActivity.this.bindService(intent, screenServiceConnection,
                                    Context.BIND_AUTO_CREATE);
                            isScreenServiceBound = true;

                            // The listener goes to the EMR fragment this hospital uses: the PDF
                            // list for the two special org codes, the list page on CDS 2.0 or
                            // later, else the legacy page. A fragment not created yet gets none.
                            if (hospitalBean != null && "455861990-H".equals(hospitalBean.getOrgCode())) {
                                if (emrListPdfFragment != null) {
                                    emrListPdfFragment.setScreenTaskListener(ConsultationMedicalMainActivity.this);
                                }

                            } else if (hospitalBean != null && "455942045W".equals(hospitalBean.getOrgCode())) {
                                if (emrListPdfFragment != null) {
                                    emrListPdfFragment.setScreenTaskListener(ConsultationMedicalMainActivity.this);
                                }
                            } else if (emrListFragment != null && cdsVersion >= 2.0) {
                                emrListFragment.setScreenTaskListener(ConsultationMedicalMainActivity.this);

                            } else if (emrFragment != null) {
                                emrFragment.setScreenTaskListener(ConsultationMedicalMainActivity.this);

                            } else {
                                Logger.logText("cdsVersion：" + cdsVersion);
                            }
                            emrRightImage.setBackground(context.getResources().getDrawable(
                                    R.drawable.annet_display_on_switch_android));
                            emrRightText.setText(StringUtils.getStringResource(R.string.screen_sync_state_open));
                            emrRightText.setTextColor(getResources().
                                    getColor(R.color.common_font_blue));
                            // Keeps the device awake while syncing; releaseWakeLock runs when sync
                            // is turned off or the activity is destroyed.
                            acquireWakeLock();
                        } else {
                            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.option_too_fast));
                            Logger.logText("错误码：" + errorCode);
                        }
                    }

                };
                task.executeProxy(consultation);
            }

            @Override
            public void onResult(String result) {
                Logger.logText(result);
                ToastUtils.showShortToast("同屏服务启动失败，请稍后重试！！！");
            }

        });
    }

    private void requestFlaskData() {
        AppLogger.recordBehavior(28);
        // Lab tab: the first special org code goes straight to its PDF page and skips the cache
        // check.
        if (hospitalBean != null && "455861990-H".equals(hospitalBean.getOrgCode())) {
            openFragment(200702, false);

            return;
        }

        // When neither LIS nor examine-list data is cached, the query runs on a new thread and the
        // Handler opens page 2005 on the main thread; with data cached, the page opens at once.
        // The query uses type 2 and page 1, while loadPatientData passes the patient's own type.
        if (StringUtils.isEmpty(ClinicalRecordCache.getLis())
                && StringUtils.isEmpty(ClinicalRecordCache.getExamineList())) {
            DialogUtils.showCancelableProgressDialog(this,
                    StringUtils.getStringResource(R.string.commandtools_waiting), true);
            new Thread(() -> {
                CdsDataQuery cdsDataQuery = CdsDataQuery.getInstance();
                CDSRequestResult lisDataResult;
                if (cdsVersion >= 2.1) {
                    lisDataResult = cdsDataQuery.getExamineList(1);
                } else {
                    lisDataResult = cdsDataQuery.getLisData(2, "", 1);
                }

                handler.sendEmptyMessage(2005);
                ClinicalRecordCache.setLisLoaded(lisDataResult.isRequestSuccess());
            }).start();
        } else {
            openFragment(2005, false);
        }
    }

    private void onEmrTab() {
        // Records behaviour 25 and opens the same EMR variant chosen elsewhere, sending the change
        // to the peer.
        AppLogger.recordBehavior(25);
        if (hospitalBean != null && "455861990-H".equals(hospitalBean.getOrgCode())) {
            openFragment(200202, false);
        } else if (hospitalBean != null && "455942045W".equals(hospitalBean.getOrgCode())) {
            openFragment(200202, false);
        } else if (cdsVersion >= 2.0) {
            openFragment(200201, false);
        } else {
            openFragment(2002, false);
        }
    }

    private void onOtherTab() {
        // Opens the "other" page and sends the change to the peer.
        openFragment(0, false);
    }

    private void requestMedicineData() {
        // With no orders cached, they are fetched on a new thread and the Handler opens page 2004;
        // otherwise the page opens directly.
        if (StringUtils.isEmpty(ClinicalRecordCache.getDoctorAdvice())) {
            DialogUtils.showCancelableProgressDialog(this, StringUtils.getStringResource(R.string.commandtools_waiting), true);
            new Thread(() -> {
                AppLogger.recordBehavior(27);
                CDSRequestResult cdsRequestResult = CdsDataQuery.getInstance().getDoctorAdvice(2, "", 1);
                handler.sendEmptyMessage(2004);
                ClinicalRecordCache.setReservedFlag(cdsRequestResult.isRequestSuccess());
            }).start();
        } else {
            openFragment(2004, false);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2004:
                    openFragment(2004, false);
                    break;

                case 2005:
                    openFragment(2005, false);
                    break;

                case 2006:
                    openFragment(2006, false);
                    break;

                default:
                    break;
            }
        }
    };

    private void requestImageData() {
        // With no PACS report cached, it is fetched first and the Handler opens page 2006. With
        // one cached, the page opens at once and the loaded flag is set to true.
        if (StringUtils.isEmpty(ClinicalRecordCache.getPacsReport())) {
            DialogUtils.showCancelableProgressDialog(this,
                    StringUtils.getStringResource(R.string.commandtools_waiting), true);
            new Thread(() -> {
                AppLogger.recordBehavior(26);
                CDSRequestResult pacsRequestResult = CdsDataQuery.getInstance().getPacsReport(2, "", 1);
                handler.sendEmptyMessage(2006);
                ClinicalRecordCache.setPacsLoaded(pacsRequestResult.isRequestSuccess());
            }).start();
        } else {
            openFragment(2006, false);
            ClinicalRecordCache.setPacsLoaded(true);
        }
    }

    /**
     * 应用该医院的配置信息
     *
     * @param bean 医院实体bean
     */
    private void applyHospitalConfig(NewHospitalBean bean) {
        // A null hospital is ignored, which is how a failed or empty lookup result ends.
        if (bean == null) {
            return;
        }

        hospitalBean = bean;
        // Copies the hospital's CDS address, port and version into the consultation, and the VPN
        // settings only when the config asks for VPN. Example: a config with CDS version 2.0 and
        // no VPN sets cdsVersion to 2.0 and, outside the two special org codes, opens 200201 right
        // away.
        consultation.setOrgIP(bean.getOrganizationConfig().getCdsIp());
        consultation.setOrgPort("" + bean.getOrganizationConfig().getCdsPort());
        consultation.setCdsVersion("" + bean.getOrganizationConfig().getCdsVersion());
        if (bean.getOrganizationConfig().getIsVpn()) {
            consultation.setIsVpn("1");
            consultation.setVpnIp(bean.getOrganizationConfig().getVpnIp());
            consultation.setVpnPassword(bean.getOrganizationConfig().getVpnPassword());
            consultation.setVpnPort(bean.getOrganizationConfig().getVpnPort());
            consultation.setVpnUser(bean.getOrganizationConfig().getVpnUsername());
        }

        cdsVersion = consultation.getCdsVersion();

        // Clears session and cached records, so the tab loaders fetch again for this hospital
        // instead of reusing earlier data.
        ConsultationSession.clearConsultation();
        ClinicalRecordCache.clear();

        // A VPN login starts only when its settings differ from the current session; onVPNCallBack
        // then opens the page on success instead of this method.
        if (consultation.getIsVpn() && !StringUtils.isSameSessionInfo(consultation.getVpnIp(),
                consultation.getVpnPort(), consultation.getVpnUser(), consultation.getVpnPassword())) {
            Logger.logText("会诊数据页面切换不同VPN");
            VpnManager.getInstance().login(this, consultation.getVpnIp(), consultation.getVpnPort(),
                    consultation.getVpnUser(), consultation.getVpnPassword());
        } else {
            if (hospitalBean != null && "455861990-H".equals(hospitalBean.getOrgCode())) {
                openFragment(200202, true);
            } else if (hospitalBean != null && "455942045W".equals(hospitalBean.getOrgCode())) {
                openFragment(200202, true);
            } else if (cdsVersion >= 2.0) {
                openFragment(200201, true);
            } else {
                openFragment(2002, true);
            }
        }

        Logger.logText("");
    }

    /**
     * Read from the intent and passed to fragments only in consultation modes 3 and 4.
     */
    private String orgName = "";
}
