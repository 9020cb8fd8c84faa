/*
 * Loads hospitals, departments, patients and a doctor's outpatients for the newer patient list
 * view. Each load makes an asynchronous request whose callback hands either a result or an error
 * to the view. Every load returns early when no view is attached. Each callback checks the view
 * again, because it may have been detached while the request was pending. Success data is only
 * checked to be a List; its element type is assumed through an unchecked cast.
 */
package com.elviro.annetconsultation.activity.patientlistnew;

import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.engine.HospitalRepository;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.session.ConsultationRemoteApi;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.session.XmlRequests;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.XmlBeanParser;

import java.util.List;

public class PatientListNewPresenterImpl extends BasePresenter<PatientListNewView> implements PatientListNewPresenter {

    /**
     * Fetches one hospital's departments and passes that hospital back with both success and
     * error, so the view can tell which request answered. A result that is not a List becomes a
     * department error rather than an exception.
     */
    public void loadDepartments(final NewHospitalBean hospital) {

        if (view == null) {
            return;
        }

        ConsultationRemoteApi remoteApi = new ConsultationRemoteApi();
        remoteApi.getDeptInfo(hospital, new ResultCallback() {
            @Override
            public void onResult(Object data) {
                if (view == null) {
                    return;
                }
                if (data instanceof List) {
                    List<PatientDepartmentBean> departments = (List<PatientDepartmentBean>) data;
                    view.showDepartments(departments, hospital);
                } else {
                    view.showDepartmentError("加载科室列表返回类型错误", hospital);
                }
            }

            @Override
            public void onResult(String errInfo) {
                if (view != null) {
                    view.showDepartmentError(errInfo, hospital);
                }
            }
        });
    }

    public void loadHospitals() {

        if (view == null) {
            return;
        }

        // Hospitals are requested for the user id held by UserSession.
        HospitalRepository.getInstance().getHospitalList(UserSession.getUserId(), new ResultCallback() {
            @Override
            public void onResult(Object data) {
                if (view == null) {
                    return;
                }
                if (data instanceof List) {
                    List<NewHospitalBean> hospitals = (List<NewHospitalBean>) data;
                    view.showHospitalList(hospitals);
                } else {
                    view.showHospitalError("数据错误");
                }
            }

            @Override
            public void onResult(String errInfo) {
                // The failure text goes only to the log; the view always receives the same fixed
                // message, just as it does when the result is not a List.
                Logger.logText("获取医院列表 errInfo：" + errInfo);
                if (view != null) {
                    view.showHospitalError("数据错误");
                }
            }
        });
    }

    public void debugLoadDoctors(NewHospitalBean hospital) {
        Logger.logText("2666");
        loadDoctors("2666");
    }

    /**
     * Requests one department's patients. hospital must not be null, because its org code is read
     * before the request; the fixed false flag is passed unchanged to getPatientList. Failure
     * messages reach the view exactly as given.
     */
    public void loadPatients(final NewHospitalBean hospital, String departmentCode) {

        if (view == null) {
            return;
        }

        ConsultationRemoteApi remoteApi = new ConsultationRemoteApi();
        remoteApi.getPatientList(hospital.getOrgCode(), departmentCode, hospital, Boolean.valueOf(false), new ResultCallback() {
            @Override
            public void onResult(Object data) {
                if (view == null) {
                    return;
                }
                if (data instanceof List) {
                    List<PatientBean> patients = (List<PatientBean>) data;
                    view.showPatientList(patients);
                } else {
                    view.showPatientError("数据错误");
                }
            }

            @Override
            public void onResult(String errInfo) {
                if (view != null) {
                    view.showPatientError(errInfo);
                }
            }
        });
    }

    /**
     * Fetches outpatients for a user code through an XML request, and does nothing when the code
     * is null. On success the response is parsed before the view check, so parsing runs even if
     * the view has gone; on failure the view only gets showDoctorError, with no message.
     */
    void loadDoctors(String userCode) {
        if (userCode == null) {
            return;
        }
        Logger.logText("加载医生：" + userCode);
        XmlRequests.getOutpatientList(userCode, (isSuccess, response) -> {
            if (isSuccess) {
                List<PatientBean> patients = XmlBeanParser.parsePatients(response);
                if (view != null) {
                    view.showDoctorPatients(patients);
                }
            } else {
                if (view != null) {
                    view.showDoctorError();
                }
            }
        });
    }
}
