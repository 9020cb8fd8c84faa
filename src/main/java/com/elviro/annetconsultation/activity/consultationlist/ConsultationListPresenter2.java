package com.elviro.annetconsultation.activity.consultationlist;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.elviro.annetconsultation.activity.ApplyReferralActivity;
import com.elviro.annetconsultation.activity.ChatActivity;
import com.elviro.annetconsultation.activity.ReservationConsultationActivity;
import com.elviro.annetconsultation.adapter.ConsultationAdapter2;
import com.elviro.annetconsultation.bean.Consultation;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.database.GroupDao;
import com.elviro.annetconsultation.database.MessageDao;
import com.elviro.annetconsultation.engine.ConsultationApi;
import com.elviro.annetconsultation.engine.HospitalRepository;
import com.elviro.annetconsultation.engine.ReferralService;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.session.ConsultationRemoteApi;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.yblxt.R;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ConsultationListPresenter2 extends BasePresenter<ConsultationListView> implements ConsultationListPresenter {

    private ConsultationListActivity activity;

    private int invitedPage = 1;
    private int createdPage = 1;

    void loadNextCreatedPage() {
        createdPage++;
        loadConsultations(0, UserSession.getUserId(), createdPage, 15, 0, "", true);
    }

    void loadNextInvitedPage() {
        invitedPage++;
        loadConsultations(0, UserSession.getUserId(), invitedPage, 15, 1, "", true);
    }

    void refreshInvitedList() {
        invitedPage = 1;
        createdPage = 1;
        loadConsultations(0, UserSession.getUserId(), 1, 15, 1, "", false);
    }

    void register() {
        EventBus.getDefault().register(activity);
    }

    void unregister() {
        EventBus.getDefault().unregister(activity);
    }

    void refreshCreatedList() {
        invitedPage = 1;
        createdPage = 1;
        loadConsultations(0, UserSession.getUserId(), 1, 15, 0, "", false);
    }

    // 发起转诊
    private void startReferral(final Consultation consultation) {

        if (consultation == null) {
            Logger.logClassMessage(ConsultationListActivity.class, "consultation2TransConsultation ---- consultation == null");
            return;
        }

        String userId = UserSession.getUserId();

        if (!userId.equals(consultation.getUserId())) {
            ToastUtils.showShortToast("不是你发起的会诊，不允许发起转诊");
            return;
        }

        //需要用到的数据
        NewHospitalBean bean = new NewHospitalBean();
        final String patientSno = consultation.getPatientSno();
        final String patientDepartment = consultation.getPatientDepartment();
        String patientName = consultation.getPatientName();
        String patientGender = consultation.getPatientGender();
        String patientAge = consultation.getPatientAge();
        String patientBedNo = consultation.getPatientBedNo();
        String patientNo = consultation.getPatientNo();

        final PatientBean patient = new PatientBean();
        patient.setPatientSno(patientSno);
        patient.setDeptName(patientDepartment);
        patient.setPatientName(patientName);
        patient.setGender(patientGender);
        patient.setAge(patientAge);
        patient.setBedNo(patientBedNo);
        patient.setPatientNo(patientNo);

        bean.setOrgCode(consultation.getOrgCode());
        bean.getOrganizationConfig().setOrgCode("" + consultation.getCdsVersion());

        // 开始转诊
        HospitalRepository.getInstance().getHospitalByOrgCode(consultation.getOrgCode(), new ResultCallback() {
            @Override
            public void onResult(Object result) {

                final NewHospitalBean hospital = (NewHospitalBean) result;

                ReferralService.getInstance().createReferral(consultation, new ResultCallback() {
                    @Override
                    public void onResult(Object result) {

                        String transConsultationId = (String) result;

                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();

                        consultation.setCONSULTATION_TYPE(1);
                        consultation.setTransConsultationId(transConsultationId);
                        consultation.setToken(hospital.getUserDataAccount().getDataToken());

                        bundle.putString("transConsultationId", transConsultationId);
                        bundle.putSerializable("consultation", consultation);
                        bundle.putSerializable("hospital", hospital);
                        bundle.putSerializable("patient", patient);

                        intent.putExtras(bundle);
                        intent.setClass(activity, ApplyReferralActivity.class);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onResult(String errInfo) {
                        Logger.logText("failCallBack ---- " + errInfo);
                    }
                });
            }

            @Override
            public void onResult(String errInfo) {
                Logger.logText("failCallBack ---- " + errInfo);
            }
        });

    }


    // 过期提示
    private void showInvalidPrompt(final Consultation consultation) {

        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setContentLayout(R.layout.view_base_dialog);
        builder.setPositiveButton(StringUtils.getStringResource(R.string.annet_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setTitle("提示");
        builder.setMessage(consultation.getInvalidPrompt());
        builder.create().show();

    }

    // 加载会议列表
    public void loadConsultations(int loadMode, final String userId, int page, int pageSize, int category, String keyword, final boolean loadMore) {
        DialogUtils.showWaitingDialog(activity);
        String address;
        if (loadMode == 0) {
            address = "https://app.consult-service.example/v3/consultation/getConsultation/" + userId
                    + "/" + (category == 0 ? "create" : (category == 1 ? "invited" : "")) + "/" + page + "/" + pageSize;
        } else {
            address = "https://app.consult-service.example/v3/consultation/getConsultation/" + userId
                    + "/" + keyword + "/" + page + "/" + pageSize;
        }

        NetworkClient.getInstance().postJson(address, response -> {
            DialogUtils.dismissProgressDialog();

            Logger.logText(response.toString());

            ResponseMessage responseMessage;
            Type objectResponseType = new ObjectResponseType().getType();
            responseMessage = BeanJsonParser.parseResponseMessage(response, objectResponseType);

            if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                String resultString = response.optString("data");
                Type listType = new ConsultationListTypeToken().getType();
                ArrayList<Consultation> result = new Gson().fromJson(resultString, listType);
                fillUnreadCounts(result);

                if (view != null) {
                    view.onConsultationsLoaded(result, loadMore);
                }
            } else {
                if (view != null) {
                    view.onConsultationsLoadFailed(responseMessage.getMessage(), loadMore);
                }
            }
        }, error -> {
            DialogUtils.dismissProgressDialog();

            if (view != null) {
                view.onConsultationsLoadFailed(error.getMessage(), loadMore);
            }

            Logger.logException(error);
        });

    }

    // 准备预约会诊
    public void reserveConsultation(final Consultation consultation) {

        if (consultation == null) {
            Logger.logText("consultation == null");
            return;
        }

        //获取会议信息
        DialogUtils.showMessageProgressDialog(activity, "正在准备会诊信息，请稍后...");
        ConsultationApi.getInstance().getConsultationInfo(consultation.getConsultationId(), new ResultCallback() {
            @Override
            public void onResult(Object result) {

                DialogUtils.dismissProgressDialog();

                final Consultation consultation = (Consultation) result;

                if (consultation == null) {
                    Logger.logText("getConsultationById ---- consultation == null");
                    return;
                }

                // 获取医院信息
                String orgCode = consultation.getOrgCode();
                HospitalRepository.getInstance().getHospitalByOrgCode(orgCode, new ResultCallback() {
                    @Override
                    public void onResult(Object result) {

                        final NewHospitalBean hospital = (NewHospitalBean) result;
                        final PatientBean focusPatient = hospital.getFocusPatient();

                        focusPatient.setDeptNo(consultation.getDepartmentNo());
                        focusPatient.setPatientName(consultation.getPatientName());
                        focusPatient.setGender(consultation.getPatientGender());
                        focusPatient.setDeptName(consultation.getPatientDepartment());
                        focusPatient.setAge(consultation.getPatientAge());
                        focusPatient.setBedNo(consultation.getPatientBedNo());
                        focusPatient.setPatientSno(consultation.getPatientSno());

                        ConsultationRemoteApi.getSpecifyMedicalRecord(consultation.getOrgCode(), consultation.getPatientSno(), "2", new ResultCallback() {
                            @Override
                            public void onResult(Object result) {
                                focusPatient.setFirstCourse((String) result);
                                startReservation(hospital);
                            }

                            @Override
                            public void onResult(String errInfo) {
                                focusPatient.setFirstCourse("");
                                startReservation(hospital);
                            }
                        });

                    }

                    @Override
                    public void onResult(String errInfo) {
                        Logger.logText(errInfo);
                        ToastUtils.showShortToast(errInfo);
                    }
                });

            }

            @Override
            public void onResult(String errInfo) {
                DialogUtils.dismissProgressDialog();
                Logger.logText("errInfo ---- " + errInfo);
            }
        });

    }

    // 填充未读数目
    void fillUnreadCounts(List<Consultation> list) {

        if (list == null || list.size() < 1) {
            Logger.logText("list == null || list.size() < 1");
            return;
        }

        MessageDao messageDao = DbManager.getInstance().getSessionStore();

        for (Consultation consultation : list) {
            String sessionId = consultation.getSessionId();
            if (!StringUtils.isEmpty(sessionId)) {
                consultation.setConsultationNewNums(messageDao.getNewCount(sessionId));
            }
        }
    }

    // 打开会议
    void openConsultation(final ConsultationListActivity activity, final String sessionId, final boolean receive) {

        //获取会议信息
        DialogUtils.showMessageProgressDialog(this.activity, "正在准备会诊信息，请稍后...");
        ConsultationApi.getInstance().getConsultationInfo(sessionId, new ResultCallback() {
            @Override
            public void onResult(Object result) {

                DialogUtils.dismissProgressDialog();

                final Consultation consultation = (Consultation) result;

                if (consultation != null && receive) {
                    return;
                }

                if (consultation == null) {
                    Logger.logText("getConsultationById ---- consultation == null");
                    return;
                }

                if (!consultation.getEffective()) {
                    Intent intent = new Intent(activity, ChatActivity.class);
                    intent.putExtra("sessionType", 2);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("consultation", consultation);
                    bundle.putString("sessionId", consultation.getSessionId());
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                } else {
                    showInvalidPrompt(consultation);
                }
            }

            @Override
            public void onResult(String errInfo) {
                DialogUtils.dismissProgressDialog();
                Logger.logText("errInfo ---- " + errInfo);
            }
        });

    }

    void prepareReferral(final Consultation consultation) {
        ConsultationApi.getInstance().getConsultationInfo(consultation.getConsultationId(), new ResultCallback() {
            @Override
            public void onResult(Object result) {
                Consultation consultation = (Consultation) result;
                if (consultation != null) {
                    startReferral(consultation);
                }
            }

            @Override
            public void onResult(String errInfo) {
                Logger.logClassMessage(ConsultationListActivity.class, "readyToReferral ---- " + errInfo);
            }
        });
    }

    public void bindActivity(ConsultationListActivity activity) {

        this.activity = activity;

        Intent intent = activity.getIntent();
        String from = intent.getStringExtra("from");

        if ("TabNewsFragment".equals(from)) {
            refreshInvitedList();
        } else if ("TabHoloMedicalFragment".equals(from)) {
            NewHospitalBean hospital = (NewHospitalBean) intent.getSerializableExtra("hospital");
            PatientBean patient = (PatientBean) intent.getSerializableExtra("patient");
            reloadForHospital(hospital, patient);
        } else {
            Logger.logText("from ---- " + from);
        }
    }

    private void reloadForHospital(NewHospitalBean hospital, PatientBean patient) {
        invitedPage = 1;
        createdPage = 1;
        loadConsultations(0, UserSession.getUserId(), 1, 15, 1, "", false);
    }

    void removeConsultation(Consultation consultation, int position, ConsultationAdapter2 adapter, List<Consultation> data) {
        data.remove(position);
        adapter.notifyItemRemoved(position);
    }

    void updateUnreadCounts(List<Consultation> data, ConsultationAdapter2 adapter) {

        if (data == null) {
            Logger.logText("updateUnReadNews ---- mData == null");
            return;
        }

        if (adapter == null) {
            Logger.logText("updateUnReadNews ---- mAdapter == null");
            return;
        }

        fillUnreadCounts(data);

        adapter.notifyDataSetChanged();

        MessageDao messageDao = DbManager.getInstance().getSessionStore();
        GroupDao groupDao = DbManager.getInstance().getGroupStore();

        int receiveCount = 0;
        int startCount = 0;

        List<String> receiveIds = groupDao.getGroupIds("$consultation$", 1);
        List<String> startIds = groupDao.getGroupIds("$consultation$", 0);

        for (String sessionId : receiveIds) {
            receiveCount += messageDao.getNewCount(sessionId);
        }

        for (String sessionId : startIds) {
            startCount += messageDao.getNewCount(sessionId);
        }

        if (view != null) {
            view.setReceiveUnread(receiveCount > 0);
            view.setStartUnread(startCount > 0);
        }
    }

    // 开始预约
    private void startReservation(NewHospitalBean hospital) {

        ConsultationApi.getInstance().createHospitalConsultation(hospital, new ConsultationApi.CreateCallback() {
            @Override
            public void onCreated(Consultation consultation) {

                DialogUtils.dismissProgressDialog();

                if (consultation == null) {
                    Logger.logText("consultation == null");
                    return;
                }

                consultation.setOrgCode(hospital.getOrgCode());

                Intent intent = new Intent();

                Bundle bundle = new Bundle();
                bundle.putString("consultationId", consultation.getConsultationId());
                bundle.putSerializable("consultation", consultation);
                bundle.putSerializable("hospital", hospital);
                bundle.putSerializable("patient", hospital.getFocusPatient());

                intent.putExtras(bundle);
                intent.setClass(activity, ReservationConsultationActivity.class);
                activity.startActivity(intent);
            }
        });

    }

}
