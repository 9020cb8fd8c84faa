package com.elviro.annetconsultation.activity.patientconsultationlist;

import android.content.Intent;
import android.os.Bundle;

import com.elviro.annetconsultation.activity.ApplyReferralActivity;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.adapter.ConsultationListAdapter;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.ConsultationMember;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.database.MessageDao;
import com.elviro.annetconsultation.engine.ConsultationApi;
import com.elviro.annetconsultation.engine.HospitalRepository;
import com.elviro.annetconsultation.engine.ReferralService;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.yblxt.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class PatientConsultationListPresenter extends BasePresenter<ConsultationListView> implements
        ConsultationListPresenter {
    private PatientConsultationListActivity activity;
    private NewHospitalBean hospital;
    private PatientBean patient;
    private MedicalRecordBean medicalRecord;
    private int consultationPage = 1;
    private int transConsultationPage = 1;
    private boolean medicalRecordMode = false;

    public void init(PatientConsultationListActivity activity) {
        this.activity = activity;
        Intent intent = activity.getIntent();
        hospital = (NewHospitalBean) intent.getSerializableExtra("hospital");
        patient = (PatientBean) intent.getSerializableExtra("patient");
        medicalRecord = (MedicalRecordBean) intent.getSerializableExtra("medicalRecordBean");
        medicalRecordMode = medicalRecord != null;
        loadConsultations(1, false);
    }

    void registerEventBus() {
        EventBus.getDefault().register(activity);
    }

    void unregisterEventBus() {
        EventBus.getDefault().unregister(activity);
    }

    void loadConsultations(int page, final boolean append) {
        consultationPage = page;
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(Object object) {
                Logger.logText(object.toString());
                List<Consultation> list = (List<Consultation>) object;
                updateUnreadCounts(list);
                if (view != null) {
                    view.showTransConsultations(list, append);
                }
            }

            @Override
            public void onResult(String errInfo) {
                if (view != null) {
                    view.showConsultationError(errInfo);
                }
            }
        };
        if (medicalRecordMode) {
            if (medicalRecord == null) {
                Logger.logText("getConsultationList ---- medicalRecordBean == null");
                return;
            }
            String medicalId = medicalRecord.getMedicalId();
            ConsultationApi.getInstance().getMedicalConsultations(medicalId, consultationPage, 15, callback);
        } else {
            if (hospital == null) {
                Logger.logText("医院数据不能为空！");
                return;
            }
            if (patient == null) {
                Logger.logText("病人数据不能为空！");
                return;
            }
            String patientNo = patient.getPatientSno();
            String orgCode = hospital.getOrgCode();
            ConsultationApi.getInstance().getPatientConsultations(patientNo, orgCode, consultationPage, 15, callback);
        }
    }

    void loadTransConsultations(int page, final boolean append) {
        transConsultationPage = page;
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(Object object) {
                Logger.logText(object.toString());
                List<Consultation> list = (List<Consultation>) object;
                updateUnreadCounts(list);
                if (view != null) {
                    view.showConsultations(list, append);
                }
            }

            @Override
            public void onResult(String errInfo) {
                // 获取转诊失败
                if (view != null) {
                    view.showTransError(errInfo);
                }
            }
        };
        if (medicalRecordMode) {
            if (medicalRecord == null) {
                Logger.logText("getConsultationList ---- medicalRecordBean == null");
                return;
            }
            String medicalId = medicalRecord.getMedicalId();
            ReferralService.getInstance().getMedicalReferral(medicalId, transConsultationPage, 15, callback);
        } else {
            if (hospital == null) {
                Logger.logText("getTransConsultationList ---- hospital == null");
                return;
            }
            if (patient == null) {
                Logger.logText("getTransConsultationList ---- patientBean == null");
                return;
            }
            String patientNo = patient.getPatientSno();
            String orgCode = hospital.getOrgCode();
            ReferralService.getInstance().getPatientReferral(patientNo, orgCode, transConsultationPage, 15, callback);
        }
    }


    void onConsultationClick(Consultation consultation) {
        if (consultation == null) {
            Logger.logText("consultation == null");
            return;
        }
        if (consultation.isReferralMode()) {
            enterTransConsultation(consultation.getTransConsultationId());
        } else {
            enterConsultation(consultation.getConsultationId());
        }
    }

    void refreshList(List<Consultation> list, ConsultationListAdapter adapter) {
        updateUnreadCounts(list);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    void loadMoreConsultations() {
        consultationPage++;
        loadConsultations(consultationPage, true);
    }

    void loadMoreTransConsultations() {
        transConsultationPage++;
        loadTransConsultations(transConsultationPage, true);
    }


    void startReferral(Consultation item) {
        DialogUtils.showMessageProgressDialog(activity, "正在加载转诊信息，请稍等。。。");
        ConsultationApi.getInstance().getConsultationInfo(item.getConsultationId(), new ResultCallback() {
            @Override
            public void onResult(Object object) {
                DialogUtils.dismissProgressDialog();
                Consultation consultation = (Consultation) object;
                if (consultation != null) {
                    transferConsultation(consultation);
                }
            }

            @Override
            public void onResult(String errInfo) {
                DialogUtils.dismissProgressDialog();
                Logger.logText("readyToReferral ---- " + errInfo);
            }
        });
    }

    /**
     * 发起转诊
     */
    private void transferConsultation(final Consultation consultation) {
        if (consultation == null) {
            Logger.logText("consultation2TransConsultation ---- consultation == null");
            return;
        }
        if (!UserSession.getUserId().equals(consultation.getUserId())) {//不是申请人
            ToastUtils.showShortToast("不是你发起的会诊，不允许发起转诊");
            return;
        }
        // 初始化医院数据
        final NewHospitalBean hosp = new NewHospitalBean();
        // 创建病人档案
        String patientNo = consultation.getPatientSno();
        String department = consultation.getPatientDepartment();
        String patientName = consultation.getPatientName();
        String sex = consultation.getPatientGender();
        String age = consultation.getPatientAge();
        String inHospital = consultation.getPatientBedNo();
        String patientId = consultation.getPatientNo();
        final PatientBean pat = new PatientBean();
        pat.setPatientSno(patientNo);
        pat.setDeptName(department);
        pat.setPatientName(patientName);
        pat.setGender(sex);
        pat.setAge(age);
        pat.setBedNo(inHospital);
        pat.setPatientNo(patientId);
        hosp.setOrgCode(consultation.getOrgCode());
        hosp.getOrganizationConfig().setOrgCode(consultation.getCdsVersion()+"");
        ResultCallback callBack = new ResultCallback() {
            @Override
            public void onResult(Object object) {
                final NewHospitalBean hospitalBean = (NewHospitalBean) object;
                // 发起转诊申请
                ResultCallback callBack = new ResultCallback() {
                    @Override
                    public void onResult(Object object) {
                        String transConsultationId = (String) object;
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        consultation.setCONSULTATION_TYPE(1);
                        consultation.setTransConsultationId(transConsultationId);
                        consultation.setToken(hospitalBean.getUserDataAccount().getDataToken());
                        bundle.putString("transConsultationId", transConsultationId);
                        bundle.putSerializable("consultation", consultation);
                        bundle.putSerializable("hospital", hospitalBean);
                        bundle.putSerializable("patient", pat);
                        intent.putExtras(bundle);
                        intent.setClass(activity, ApplyReferralActivity.class);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onResult(String errInfo) {
                        Logger.logText("failCallBack ---- " + errInfo);
                    }
                };
                ReferralService.getInstance().createReferral(consultation, callBack);
            }

            @Override
            public void onResult(String errInfo) {
                Logger.logText("failCallBack ---- " + errInfo);
            }
        };
        HospitalRepository.getInstance().getHospitalByOrgCode(consultation.getOrgCode(), callBack);

    }

    /**
     * 更新状态
     */
    void updateUnreadCounts(List<Consultation> list) {
        if (list == null || list.size() < 1) {
            Logger.logText("list == null || list.size() < 1");
            return;
        }
        MessageDao messageDao = DbManager.getInstance().getSessionStore();
        int unread = 0;
        for (Consultation consultation : list) {
            String sessionId = consultation.getSessionId();
            if (!StringUtils.isEmpty(sessionId)) {
                int unreadCount = messageDao.getNewCount(sessionId);
                unread += unreadCount;
                consultation.setConsultationNewNums(unreadCount);
            }
        }
        Consultation consultation = list.get(0);
        if (consultation != null && view != null) {
            if (consultation.isReferralMode()) {
                view.setTransUnreadVisible(unread > 0);
            } else {
                view.setConsultationUnreadVisible(unread > 0);
            }
        }
    }

    private void enterTransConsultation(String consultationId) {
        DialogUtils.showMessageProgressDialog(activity, "正在准备转诊信息，请稍后...");
        ReferralService.getInstance().getReferralInfo(consultationId, new ResultCallback() {
            @Override
            public void onResult(Object object) {
                DialogUtils.dismissProgressDialog();
                Consultation consultation = (Consultation) object;
                if (consultation.getEffective()) {
                    showInvalidDialog(consultation);
                } else {
                    if (isParticipant(consultation)) {
                        consultation.setCONSULTATION_TYPE(1);
                        Intent intent = new Intent(activity, ChatActivity.class);
                        intent.putExtra("sessionType", 2);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("consultation", consultation);
                        bundle.putString("sessionId", consultation.getSessionId());
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    } else {
                        showNoPermissionDialog(false);
                    }
                }
            }

            @Override
            public void onResult(String errInfo) {
                DialogUtils.dismissProgressDialog();
                Logger.logText("getTansConsultationById ---- failCallBack" + errInfo);
            }
        });
    }

    private void enterConsultation(final String consultationId) {
        DialogUtils.showMessageProgressDialog(activity, "正在准备会诊信息，请稍后...");
        ResultCallback callBack = new ResultCallback() {
            @Override
            public void onResult(Object object) {
                DialogUtils.dismissProgressDialog();
                Consultation consultation = (Consultation) object;
                if (consultation == null) {
                    Logger.logText("getConsultationById ---- consultation == null");
                    return;
                }
                if (consultation.getEffective()) {
                    showInvalidDialog(consultation);
                } else {
                    if (isParticipant(consultation)) {
                        Intent intent = new Intent(activity, ChatActivity.class);
                        intent.putExtra("sessionType", 2);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("consultation", consultation);
                        bundle.putString("sessionId", consultation.getSessionId());
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    } else {
                        showNoPermissionDialog(true);
                    }
                }
            }

            @Override
            public void onResult(String errInfo) {
                DialogUtils.dismissProgressDialog();
                Logger.logText("errInfo ---- " + errInfo);
            }
        };
        ConsultationApi.getInstance().getConsultationInfo(consultationId, callBack);
    }

    private boolean isParticipant(Consultation consultation) {
        if (consultation == null) {
            return false;
        }
        // 申请人
        if (consultation.getUserId().equals(UserSession.getUserId())) {
            return true;
        }
        // 参与人
        List<ConsultationMember> participants = consultation.getMembers();
        for (ConsultationMember participant : participants) {
            if (UserSession.getUserId().equals(participant.getUserId())) {
                return true;
            }
        }
        if ("60".equals(consultation.getState())
                && "已完成".equals(consultation.getStateText())) {
            return true;
        }
        return false;
    }



    private void showInvalidDialog(Consultation consultation) {
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setLayout(R.layout.view_base_dialog);
        builder.setPositiveButton(StringUtils.getStringResource(R.string.annet_ok),
                (dialog, which) -> dialog.dismiss());
        builder.setTitle("提示");
        builder.setMessage(consultation.getInvalidPrompt());
        builder.create().show();
    }

    private void showNoPermissionDialog(Boolean isCon) {
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setLayout(R.layout.view_base_dialog);
        builder.setPositiveButton(StringUtils.getStringResource(R.string.annet_yes),
                (dialog, which) -> dialog.dismiss());
        builder.setTitle(StringUtils.getStringResource(R.string.no_power_to_looking_this));
        if (isCon) {
            builder.setMessage(StringUtils.getStringResource(R.string.no_power_only_end));
        } else {
            builder.setMessage(StringUtils.getStringResource(R.string.no_power_only_end1));
        }
        builder.create().show();
    }

}
