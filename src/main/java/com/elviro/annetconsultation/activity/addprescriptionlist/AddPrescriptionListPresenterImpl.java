/*
 * Sends the screen's medical orders to the server as one JSON array and reports the result to the
 * view. Gson writes only @Expose fields, with dates in a fixed pattern. A reply counts as success
 * only when its code is "0" and its message is "success"; anything else, or a network error, leads
 * to onSaveFailed. A null view means the screen has detached, and its callbacks are skipped.
 */
package com.elviro.annetconsultation.activity.addprescriptionlist;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.commit.MedicalOrder;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.List;

public class AddPrescriptionListPresenterImpl extends BasePresenter<AddPrescriptionListView> implements AddPrescriptionListPresenter {


    public void savePrescriptions(List<MedicalOrder> data) {
        // A null or empty list sends no request.
        if (data == null || data.size() < 1) return;

        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();

        final String params = gson.toJson(data);

        NetworkClient.getInstance().postJsonBody("http://203.0.113.10:9674/zl-doctor-advice-0.0.1-SNAPSHOT/medicalOrder/add",
                response -> {
                    if (view == null) return;

                    Logger.logText(response.toString());
                    // The TypeToken subclass carries the generic type ResponseMessage<Object>,
                    // which a plain class literal cannot express.
                    Type type = new ResponseMessageTypeToken().getType();
                    ResponseMessage message = BeanJsonParser.parseResponseMessage(response, type);

                    // Both fields must match exactly, so code "0" with any other message still
                    // counts as a failure.
                    if (message.getCode().equals("0") && message.getMessage().equals("success")) {
                        view.onSaveSuccess();

                    } else {
                        view.onSaveFailed();
                    }
                    DialogUtils.dismissProgressDialog();
                },
                error -> {
                    // On transport errors the dialog is closed and a toast is shown before the
                    // view check, so the user gets feedback even after the screen has detached.
                    DialogUtils.dismissProgressDialog();
                    Logger.logException(error);
                    ToastUtils.showShortToast("提交数据错误");
                    if (view != null) view.onSaveFailed();
                },
                params
        );
    }

}
