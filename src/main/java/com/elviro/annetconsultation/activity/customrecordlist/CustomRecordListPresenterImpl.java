/*
 * Loads the current user's records and deletes one on request, reporting back to the bound view.
 * Both network paths use the two ResultCallback overloads: onResult(Object) for success and
 * onResult(String) for a failure message. Every view call checks for null, so replies that arrive
 * after the view is detached are dropped.
 */
package com.elviro.annetconsultation.activity.customrecordlist;

import com.elviro.annetconsultation.activity.consultationlist.ConsultationListActivity;
import com.elviro.annetconsultation.activity.controlhospital.ControlHospitalPresenterImpl;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.engine.MedicalRecordApi;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

public class CustomRecordListPresenterImpl extends BasePresenter<CustomRecordListView>
        implements CustomRecordListPresenter {

    /**
     * Posts the medical id and the user id; a null callback stops before any request is made.
     */
    private void requestDeleteMedical(String medicalId, final ResultCallback callback) {
        if (callback == null) return;
        HashMap<String, Object> map = new HashMap<>();
        map.put("medicalId", medicalId);
        map.put("userId", UserSession.getUserId());
        NetworkClient.getInstance().postMap("https://app.consult.example/v3/medical/deleteMedical", jsonObject -> {
            Logger.logClassMessage(ControlHospitalPresenterImpl.class, jsonObject.toString());
            TypeToken<ResponseMessage<Object>> typeToken = new DeleteRecordResponseType(this);
            ResponseMessage message = BeanJsonParser.parseResponseMessage(jsonObject, typeToken.getType());
            // The cast to Object selects the success overload. Any other reply, and any network
            // error, goes to the String overload with its message.
            if (message.getCode().equals("OK") && "success".equals(message.getMessage())) {
                callback.onResult((Object) message.getMessage());
            } else {
                callback.onResult(message.getMessage());
            }
        }, error -> {
            callback.onResult(error.getMessage());
            Logger.logException(error);
        }, map);
    }

    /**
     * Checks the position, asks the server to delete that record, and on success tells the view to
     * remove the same position; failures are only logged.
     */
    public void deleteRecord(final List<MedicalRecordBean> records, int position) {
        if (records == null || records.size() < 1) {
            Logger.logClassMessage(ConsultationListActivity.class, "onItemClick ---- mData == null || mData.size() < 1");
            return;
        }
        if (position < 0 || position > records.size() - 1) {
            return;
        }
        MedicalRecordBean consultation = records.get(position);
        if (consultation == null) {
            Logger.logClassMessage(ConsultationListActivity.class, "consultation == null");
            return;
        }
        requestDeleteMedical(consultation.getMedicalId(), new ResultCallback() {
            @Override
            public void onResult(Object object) {
                // The record's current position is looked up again, since earlier deletes may have
                // shifted the list; the view changes the list, not this presenter.
                int current = records.indexOf(consultation);
                if (view != null && current >= 0) view.onRecordDeleted(current);
            }

            @Override
            public void onResult(String msg) {
                Logger.logClassMessage(CustomRecordListPresenterImpl.class, "deleteRecord failCallBack ---- " + msg);
            }
        });
    }

    public void loadRecordList() {
        MedicalRecordApi.getInstance().getMedicalList(UserSession.getUserId(), new ResultCallback() {
            @Override
            public void onResult(Object object) {
                // The progress dialog is dismissed on both success and failure.
                DialogUtils.dismissProgressDialog();
                // The success object is cast to a record list and sorted by create time before it
                // is shown.
                List<MedicalRecordBean> records = (List<MedicalRecordBean>) object;
                StringUtils.sortMedicalRecordsByCreateTime(records);
                if (view != null) view.showRecords(records);
            }

            @Override
            public void onResult(String msg) {
                DialogUtils.dismissProgressDialog();
                if (view != null) view.showNoRecordMessage(msg);
            }
        });
    }
}
