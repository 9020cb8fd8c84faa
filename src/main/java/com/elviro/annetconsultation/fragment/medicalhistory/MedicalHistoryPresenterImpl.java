/*
 * Loads each medical-history tab's data for the attached view's patient and reports a per-tab
 * result flag back to the view. reloadData resets the flags and switches the long connection for
 * the hospital held in the file store. On a String reply, it posts six loaders and then
 * clearCache, in that order, to one background looper thread. Except for loadFirstCourse, each
 * loader runs a synchronous CDS query. A code of 0 leads to a read of local data through the EMR
 * data service to decide whether the tab has data, and a code of 57 sets the flag to false.
 * attachView must come first because it sets dataManager; detachView clears the view and quits the
 * thread.
 */
package com.elviro.annetconsultation.fragment.medicalhistory;

import android.os.Handler;
import android.os.HandlerThread;

import com.elviro.annetconsultation.bean.CDSRequestResult;
import com.elviro.annetconsultation.bean.EmrBean;
import com.elviro.annetconsultation.bean.EmrListBean;
import com.elviro.annetconsultation.bean.Entrust;
import com.elviro.annetconsultation.bean.LisDataBean;
import com.elviro.annetconsultation.bean.LisTimeBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.Prescription;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.session.CdsDataQuery;
import com.elviro.annetconsultation.session.ConsultationRemoteApi;
import com.elviro.annetconsultation.session.EmrDataService;
import com.elviro.annetconsultation.session.FocusPatientSession;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MedicalHistoryPresenterImpl implements MedicalHistoryPresenter {

    /**
     * Set to null by detachView while loaders may still be running on the background thread, so
     * loaders copy it to a local before calling back.
     */
    MedicalHistoryView view;
    private EmrDataService dataManager;
    /**
     * The five tab flags are reset only by reloadData. A loader whose CDS code is neither 0 nor 57
     * leaves its flag at the previous value, which is false right after reloadData.
     */
    private boolean emrLoaded = false;//当前电子病历界面是否加载完毕得到结果
    private boolean prescriptionLoaded = false;//当前医嘱界面是否加载完毕得到结果
    private boolean labLoaded = false;
    private boolean imagingLoaded = false;
    private boolean patientInfoLoaded = false;
    /**
     * Shared by all loaders for the timing logs. When the loaders run through startLoadingThreads,
     * they execute one at a time on the handler thread, so these values do not interleave.
     */
    private long startTime = 0L;
    private long endTime = 0L;
    /**
     * Bound to the looper of a background HandlerThread. It is null until the first load and again
     * after detachView.
     */
    private Handler handler;

    private void startLoadingThreads() {
        //启动加载各页签的线程
        PatientBean patient = (view == null) ? null : view.getPatient();
        // Without a patient nothing is posted, and the view receives no callbacks.
        if (patient == null) {
            Logger.logText("加载失败，患者为null");
            return;
        }
        // The looper thread is created once and reused by later calls; detachView quits it.
        if (handler == null) {
            HandlerThread thread = new HandlerThread("TabHoloMedicalThread");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        // One looper runs the posted tasks one by one in this order. clearCache therefore starts
        // only after the five tab loaders have finished and loadFirstCourse has sent its request.
        // The first-course reply itself arrives later through its callback.
        handler.post(this::loadPatientInfo);//1、获取患者信息
        handler.post(this::loadEmrRecords);//2、获取病历列表
        handler.post(this::loadPrescriptions);//3、获取医嘱数据
        handler.post(this::loadLabResults);//4、获取检验列表
        handler.post(this::loadImaging);//5、获取DICOM列表
        handler.post(this::loadFirstCourse);//6、加载首程病历记录
        handler.post(this::clearCache);
    }

    /**
     * 强制所有电子病历页签重新获取数据及更新界面
     */
    @Override
    public void reloadData() {
        //设置状态
        emrLoaded = false;
        prescriptionLoaded = false;
        labLoaded = false;
        imagingLoaded = false;
        patientInfoLoaded = false;

        //加载CDS数据
        String orgCode = DbManager.getInstance().getFileStore().getHospital().getOrgCode();
        ConsultationRemoteApi.switchLongConnection(orgCode, new ResultCallback() {
            @Override
            public void onResult(Object data) {
                // Any reply that is not a String is only logged; no loading starts, so the flags
                // stay false.
                if (data instanceof String) {
                    String result = (String) data;
                    Logger.logText(result);
                    startLoadingThreads();//启动加载各页签的线程
                } else {
                    Logger.logText("切换长连接，然后加载CDS数据，返回数据类型错误");
                }
            }

            @Override
            public void onResult(String error) {
                Logger.logText(error);
                // On error the view receives no flag callbacks; only a short toast is shown.
                ToastUtils.showShortToast(error);
            }
        });
    }

    /**
     * 取消所有未完成的工作
     */
    @Override
    public void cancelLoading() {
        if (handler != null) {
            // Drops queued tasks only. A loader that is already running finishes and still reports
            // to the view.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * TAB医嘱开始
     * 主要用于 查询CDS数据
     */
    public void loadPrescriptions() {
        PatientBean patient = (view == null) ? null : view.getPatient();
        if (patient == null) {
            Logger.logText("加载失败，患者为null");
            return;
        }
        startTime = System.currentTimeMillis();

        int treatTypeCode = getTreatTypeCode(patient);//当前  住院: 1 ,门诊 : 2

        CDSRequestResult result = CdsDataQuery.getInstance().getDoctorAdvice(treatTypeCode, "", 0);
        // With code 0, outpatients (2) are judged by the entrust list and inpatients (1) by the
        // prescription list; a non-empty list means the tab is loaded.
        if (result.getCode() == 0) {
            if (treatTypeCode == 2) {//门诊
                List<Entrust> entrusts = dataManager.getEntrustList(0, "-1");//获取处置数据
                prescriptionLoaded = entrusts != null && entrusts.size() > 0;
            } else if (treatTypeCode == 1) {//住院
                List<Prescription> prescriptions = dataManager.getPrescriptions(0);//获取用药医嘱数据
                prescriptionLoaded = prescriptions != null && prescriptions.size() > 0;
            }
        } else if (result.getCode() == 57) {
            prescriptionLoaded = false;
        }

        //异常数据Log
        if (!prescriptionLoaded) {
            Logger.logError("加载失败医嘱/处方失败:\n错误码是：" + result.getCode()
                    + "\n错误信息(Message):" + result.getMessage()
                    + "\nData:" + result.getData());//打印错误码
        }

        endTime = System.currentTimeMillis();//结束时间

        Logger.logText("加载医嘱耗时：" + (endTime - startTime));
        // Copied to a local so that a detachView on another thread between the null check and the
        // call cannot cause a null dereference.
        MedicalHistoryView v = view;
        if (v != null) {
            v.setPrescriptionLoaded(prescriptionLoaded);
        }
    }

    /**
     * TAB病人信息开始
     * 主要用于 查询CDS数据
     */
    public void loadPatientInfo() {
        PatientBean patient = (view == null) ? null : view.getPatient();
        if (patient == null) {
            Logger.logText("加载失败，患者为null");
            return;
        }

        CdsDataQuery cdsDataQuery = CdsDataQuery.getInstance();
        //读取病人住院标志
        String treatType = patient.getTreatType();
        int treatTypeCode = ((!(StringUtils.isEmpty(treatType))) && treatType.equals("1")) ? 1 : 2;
        CDSRequestResult result = cdsDataQuery.getPatientInfo(treatTypeCode, "", 0);//患者就诊信息查询
        // Taken after the CDS query, so the logged duration covers only the local read.
        startTime = System.currentTimeMillis();//起始时间
        if (result.getCode() == 0) {
            // Loaded means a local patient record exists.
            patientInfoLoaded = dataManager.getPatientInfo(0) != null ? true : false;
        } else if (result.getCode() == 57) {
            patientInfoLoaded = false;
        }
        //统计
        endTime = System.currentTimeMillis();//结束时间
        Logger.logText("加载病人信息耗时：" + (endTime - startTime));
        MedicalHistoryView v = view;
        if (v != null) {
            v.setPatientInfoLoaded(patientInfoLoaded);
        }
    }

    /**
     * TAB电子病历开始
     * 主要用于 查询CDS数据
     */
    public void loadEmrRecords() {
        // Unlike the other loaders, this one needs the hospital, because its CDS version decides
        // which branch runs.
        NewHospitalBean hospital = (view == null) ? null : view.getHospital();
        if (hospital == null) {
            emrLoaded = false;
            Logger.logText("加载失败，NewHospitalBean为null");
            return;
        }

        //1、获取CDS数据
        CdsDataQuery cdsDataQuery = CdsDataQuery.getInstance();
        CDSRequestResult result = new CDSRequestResult();
        // Version 2.0 or higher uses the list query; exactly 1.0 uses the older query. A version
        // between them, such as 1.5, runs neither query and keeps the freshly created result
        // object.
        if (hospital.getOrganizationConfig().getCdsVersion() >= 2.0) {//cds版本2.0
            PatientBean patient = (view == null) ? null : view.getPatient();
            if (patient == null) {
                Logger.logText("加载失败，患者为null");
                return;
            }
            startTime = System.currentTimeMillis();//获取CDS_20起始时间
            result = cdsDataQuery.getEmrList(getTreatTypeCode(patient), "", 0); // 获取病历列表
            // The first-course text is stored on the hospital's focus patient, and the literal 空
            // is used when it is empty.
            String firstCourse = CdsDataQuery.getInstance().getSpecifyRecord("2").getData();
            if (StringUtils.isEmpty(firstCourse)) {
                firstCourse = "空";
            }
            // 保存首程记录
            hospital.getFocusPatient().setFirstCourse(firstCourse);
        } else if (hospital.getOrganizationConfig().getCdsVersion() == 1.0) {//cds版本1.0
            result = cdsDataQuery.getEmr(1, "", 0);
            String firstCourse = EmrDataService.getInstance().getPreliminaryDiagnosis().getContent();
            if (StringUtils.isEmpty(firstCourse)) {
                firstCourse = "空";
            }
            // 保存首程记录
            hospital.getFocusPatient().setFirstCourse(firstCourse);
        }

        // For one hard-coded org code, the flag comes only from whether a patient PDF exists, and
        // the CDS result is ignored.
        if (hospital != null && "455942045W".equals(hospital.getOrgCode())) {
            emrLoaded = ConsultationRemoteApi.hasPatientPdf(0, 1001);//判断是否存在患者电子病历Pdf文件
        } else {
            //2、本地数据库中读取
            if (result.getCode() == 0) {
                //cds版本2.0
                if (hospital.getOrganizationConfig().getCdsVersion() >= 2.0) {
                    // With code 0, version 2.0 or higher checks the EMR list and version 1.0
                    // checks the EMRs by type; a non-empty result means the tab is loaded.
                    List<EmrListBean> emrList = dataManager.getEmrList(0, "-1");
                    emrLoaded = emrList != null && emrList.size() > 0;
                } else if (hospital.getOrganizationConfig().getCdsVersion() == 1.0) {//cds版本1.0
                    List<EmrBean> emrs = dataManager.getEmrByType(0, "-1");
                    emrLoaded = emrs != null && emrs.size() > 0;
                }
            } else if (result.getCode() == 57) {
                emrLoaded = false;
            }
        }

        //统计
        endTime = System.currentTimeMillis();//结束时间
        Logger.logText("加载电子病历耗时：" + (endTime - startTime));
        MedicalHistoryView v = view;
        if (v != null) {
            v.setEmrLoaded(emrLoaded);
        }
    }

    /**
     * TAB检验开始
     * 主要用于 查询CDS数据
     */
    public void loadLabResults() {
        PatientBean patient = (view == null) ? null : view.getPatient();
        NewHospitalBean hospital = (view == null) ? null : view.getHospital();
        if (patient == null || hospital == null) {
            labLoaded = false;
            Logger.logText("加载失败，患者为null或医院为null");
            return;
        }
        startTime = System.currentTimeMillis();
        //获取检验，住院或门诊患者需要动态设置treatType
        int treatTypeCode = getTreatTypeCode(patient);
        CdsDataQuery cdsDataQuery = CdsDataQuery.getInstance();

        //1、获取CDS数据
        CDSRequestResult result;
        // Example: version 2.1 or higher uses the lab list and the time-keyed map, while version
        // 2.0 falls back to the LIS data query and the plain list.
        if (hospital.getOrganizationConfig().getCdsVersion() >= 2.1) {//cds版本2.1
            result = cdsDataQuery.getLabList(0, treatTypeCode); // 检验列表
        } else {
            result = cdsDataQuery.getLisData(treatTypeCode, "", 0);
        }


        if (result.getCode() == 0) {
            //2、本地数据库中读取
            if (hospital.getOrganizationConfig().getCdsVersion() >= 2.1) {//cds版本2.1
                LinkedHashMap<String, List<LisTimeBean>> lisDataMap = EmrDataService.getInstance().getLisTimeMap(0);
                labLoaded = lisDataMap != null && lisDataMap.size() > 0;
            } else {
                List<LisDataBean> lisData = EmrDataService.getInstance().getLisData(0);
                labLoaded = lisData != null && lisData.size() > 0;
            }
        } else if (result.getCode() == 57) {
            labLoaded = false;
        }

        endTime = System.currentTimeMillis();//结束时间
        // startTime is set at the start of this method.
        Logger.logText("加载检验耗时：" + (endTime - startTime));
        MedicalHistoryView v = view;
        if (v != null) {
            v.setLabLoaded(labLoaded);
        }
    }

    /**
     * TAB医学影像开始
     * 主要用于 查询CDS数据
     */
    public void loadImaging() {
        PatientBean patient = (view == null) ? null : view.getPatient();
        // Unlike the other loaders, a missing patient here returns without logging and without
        // notifying the view.
        if (patient == null) {
            return;
        }
        startTime = System.currentTimeMillis();
        int treatTypeCode = getTreatTypeCode(patient);
        CdsDataQuery cdsDataQuery = CdsDataQuery.getInstance();
        CDSRequestResult result = cdsDataQuery.getPacsReport(treatTypeCode, "", 0);
        if (result.getCode() == 0) {
            Map pacsListMap = dataManager.getPacsDetailsByModality(0);
            if (pacsListMap != null) {
                Logger.logText("影像数据大小：" + pacsListMap.size());
            }
            // Loaded means the map holds at least one modality entry.
            imagingLoaded = pacsListMap != null && pacsListMap.size() > 0;
        } else if (result.getCode() == 57) {
            imagingLoaded = false;
        }

        endTime = System.currentTimeMillis();//结束时间
        Logger.logText("加载医学影像耗时：" + (endTime - startTime));
        MedicalHistoryView v = view;
        if (v != null) {
            v.setImagingLoaded(imagingLoaded);
        }
    }

    public void clearCache() {
        // Runs last in the queue. It fetches base info for the focus session's patient serial
        // before notifying the view.
        CdsDataQuery.fetchBaseInfo(FocusPatientSession.getPatientSno2(), 0);
        MedicalHistoryView v = view;
        if (v != null) {
            v.onCacheCleared();
        }
    }

    public void loadFirstCourse() {
        //查询首程
        PatientBean patient = (view == null) ? null : view.getPatient();//当前关注的患者
        if (patient == null) {
            Logger.logText("加载失败，患者为null");
            return;
        }
        // Captured so the reply updates the patient who was current when the request was sent,
        // even if the view has changed or been detached by then.
        final PatientBean target = patient;

        ConsultationRemoteApi.getSpecifyMedicalRecord(UserSession.getOrgCode(), patient.getPatientSno(), "1", new ResultCallback() {//1 标识首程
            @Override
            public void onResult(Object data) {
                // Success treats the payload as a String and notifies the view. Failure stores an
                // empty first course and does not notify.
                String firstCourse = (String) data;
                target.setFirstCourse(firstCourse);
                MedicalHistoryView v = view;
                if (v != null) {
                    v.onFirstCourseReady();
                }
            }

            @Override
            public void onResult(String error) {
                target.setFirstCourse("");
                Logger.logText(error);
            }
        });

    }

    @Override
    public void attachView(MedicalHistoryView view) {
        this.view = view;
        // The data service is obtained here, so attachView must run before any loader.
        dataManager = EmrDataService.getInstance();//初始化电子病历数据库服务
    }

    @Override
    public void detachView() {
        this.view = null;
        if (handler != null) {
            // quitSafely still runs the tasks already queued. Those loaders find the view null and
            // return early. clearCache still calls fetchBaseInfo but skips the view.
            handler.getLooper().quitSafely();
            // Cleared so that a later start creates a new thread.
            handler = null;
        }
    }

    //treatType为"1"时判断为住院(1)，否则为门诊(2)
    private int getTreatTypeCode(PatientBean patient) {
        int treatTypeCode;
        if (patient != null) {
            String treatType = patient.getTreatType();//获取住院或门诊标识
            // Example: "1" gives 1, while "2", an empty string or null gives 2; a null patient
            // also gives 2.
            treatTypeCode = ((!(StringUtils.isEmpty(treatType))) && treatType.equals("1")) ? 1 : 2;
        } else {
            treatTypeCode = 2;
        }
        return treatTypeCode;
    }
}
