/*
 * Submits a surgical application order. The order is turned into JSON with a second-resolution
 * date pattern and posted to the application endpoint, and the reply is parsed into a response
 * message through ObjectResponseTypeToken. The view hears onSubmitSuccess only for code "0" with
 * message "success". Any other reply, or a network error, calls onSubmitFailed. Both callbacks
 * close the progress dialog, which is opened elsewhere, and both check for a detached view first.
 */
package com.elviro.annetconsultation.activity.applysurgery;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.commit.SurgicalApplicationOrder;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class SurgeryApplyPresenter extends BasePresenter<ApplySurgeryView> implements ApplySurgeryContract {
    private void postApplication(SurgicalApplicationOrder order) {
        String url = "http://203.0.113.10:9674/zl-doctor-advice-0.0.1-SNAPSHOT/surgicalApplication/add";
        // Date fields of the order go out as year-month-day hour:minute:second text, so the
        // receiving side must parse that pattern.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        String contentJson = gson.toJson(order, SurgicalApplicationOrder.class);
        NetworkClient.getInstance().postJsonBody(url, response -> {
            // When the view has detached before the reply arrives, this return also skips the
            // parsing and the dialog dismissal below.
            if (view == null) {
                return;
            }
            Logger.logText(response.toString());
            ResponseMessage message =
                    BeanJsonParser.parseResponseMessage(response,
                            new ObjectResponseTypeToken(this).getType());
            if (message.getCode().equals("0") && message.getMessage().equals("success")) {
                view.onSubmitSuccess();
            } else {
                view.onSubmitFailed();
            }
            DialogUtils.dismissProgressDialog();
        }, error -> {
            // The error path closes the dialog before the view check, so the dialog closes even
            // when the view is gone.
            DialogUtils.dismissProgressDialog();
            Logger.logException(error);
            if (view == null) {
                return;
            }
            view.onSubmitFailed();
        }, contentJson);
    }

    public void submitApplication(SurgicalApplicationOrder order) {
        postApplication(order);
    }
}
