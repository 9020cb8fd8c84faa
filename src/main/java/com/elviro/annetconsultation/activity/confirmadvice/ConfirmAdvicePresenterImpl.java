/*
 * Makes the order screen's remote requests (save, fetch and stop orders) and opens the add screen.
 * Each request first derives a treatment type and a hospital code from hospitalBean's focus
 * patient. When that patient or other input is missing, it only logs and returns early. Results
 * come back through ResultCallback: the Object overload carries success data, and the String
 * overload carries a failure text that is passed to the view, logged or shown as a toast.
 */
package com.elviro.annetconsultation.activity.confirmadvice;

import android.app.Activity;
import android.content.Intent;

import com.elviro.annetconsultation.activity.advice.AdviceActivity;
import com.elviro.annetconsultation.bean.AdviceModelBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.session.ConsultationRemoteApi;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class ConfirmAdvicePresenterImpl extends BasePresenter<ConfirmAdviceView>
        implements ConfirmAdvicePresenter {

    /**
     * Temporary orders go first, then long-term ones, into one list sent as a single JSON string.
     * Nothing is sent if both lists are null or empty, or if hospitalBean is null.
     */
    public void saveAdvices(List<AdviceModelBean> tempAdvices, List<AdviceModelBean> longAdvices,
                            NewHospitalBean hospitalBean) {
        List<AdviceModelBean> adviceList = new ArrayList<>();
        if (tempAdvices != null) {
            adviceList.addAll(tempAdvices);
        }
        if (longAdvices != null) {
            adviceList.addAll(longAdvices);
        }

        if (adviceList.size() < 1 || hospitalBean == null) {
            Logger.logClassMessage(ConfirmAdvicePresenterImpl.class,
                    "mData == null || mData.size() < 1 || hospitalBean == null");
            return;
        }

        PatientBean focusPatient = hospitalBean.getFocusPatient();
        if (focusPatient == null) {
            Logger.logClassMessage(ConfirmAdvicePresenterImpl.class, "focusPatient == null");
            return;
        }
        String orgCode = hospitalBean.getOrgCode();
        String patientSno = focusPatient.getPatientSno();
        // Joins the organisation code and the patient serial with a comma: org A01 and patient 123
        // give A01,123.
        String hospitalCode = orgCode + "," + patientSno;
        String treatType = focusPatient.getTreatType();
        new ConsultationRemoteApi().saveOrders(treatType, hospitalCode, BeanJsonParser.toJsonString(adviceList), new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // The view is null-checked before either outcome is reported.
                if (view != null)
                    view.showSaveSuccess();
            }

            @Override
            public void onResult(String failCallBack) {
                if (view != null)
                    view.showSaveError(failCallBack);
            }
        });
    }

    /**
     * Fetches the focus patient's orders. Only a List result reaches showAdvices; any other result
     * is ignored, and failures are only logged.
     */
    public void loadAdvices(NewHospitalBean hospitalBean) {
        if (hospitalBean == null) {
            Logger.logClassMessage(ConfirmAdvicePresenterImpl.class, "hospitalBean == null");
            return;
        }
        PatientBean focusPatient = hospitalBean.getFocusPatient();
        if (focusPatient == null) {
            Logger.logClassMessage(ConfirmAdvicePresenterImpl.class, "focusPatient == null");
            return;
        }
        String orgCode = hospitalBean.getOrgCode();
        String patientSno = focusPatient.getPatientSno();
        String hospitalCode = orgCode + "," + patientSno;
        String treatType = focusPatient.getTreatType();

        new ConsultationRemoteApi().getOrders(treatType, hospitalCode, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (result instanceof List) {
                    List<AdviceModelBean> adviceModelBeanList = (List<AdviceModelBean>) result;

                    if (view != null)
                        view.showAdvices(adviceModelBeanList);
                }
            }

            @Override
            public void onResult(String failCallBack) {
                Logger.logClassMessage(ConfirmAdvicePresenterImpl.class, "getOrders ---- failCallBack：" + failCallBack);
            }
        });
    }

    /**
     * The view's context is cast to ConfirmAdviceActivity, so the view must be that activity. The
     * add screen receives hospitalBean as the hospitalBean extra.
     */
    public void openAdviceActivity(NewHospitalBean hospitalBean) {
        if (hospitalBean == null) {
            Logger.logClassMessage(ConfirmAdvicePresenterImpl.class, "hospitalBean == null");
            return;
        }

        if (view != null) {
            Activity context = ((ConfirmAdviceActivity) view.getContext());
            Intent intent = new Intent(context, AdviceActivity.class);
            intent.putExtra("hospitalBean", hospitalBean);
            context.startActivity(intent);
        }
    }

    /**
     * hospitalBeanList must not be null because it is dereferenced before any check. The outcome
     * is only shown as a toast, and no caller list is changed here.
     */
    public void stopAdvice(NewHospitalBean hospitalBeanList, AdviceModelBean adviceModelBean) {
        PatientBean focusPatient = hospitalBeanList.getFocusPatient();
        if (focusPatient == null) {
            Logger.logClassMessage(ConfirmAdvicePresenterImpl.class, "focusPatient == null");
            return;
        }

        if (adviceModelBean == null) {
            Logger.logClassMessage(ConfirmAdvicePresenterImpl.class, "adviceModelBean == null");
            return;
        }
        String orgCode = hospitalBeanList.getOrgCode();
        String patientSno = focusPatient.getPatientSno();
        String hospitalCode = orgCode + "," + patientSno;

        String treatType = focusPatient.getTreatType();
        // The server identifies the order by its orderId together with the patient's treatment
        // type and hospital code.
        String orderId = adviceModelBean.getOrderId();

        new ConsultationRemoteApi().stopOrders(treatType, hospitalCode, orderId, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                ToastUtils.showShortToast("停止医嘱成功！！！");
            }

            @Override
            public void onResult(String failCallBack) {
                ToastUtils.showShortToast("停止医嘱失败 ---- failCallBack：" + failCallBack);
            }
        });
    }
}
