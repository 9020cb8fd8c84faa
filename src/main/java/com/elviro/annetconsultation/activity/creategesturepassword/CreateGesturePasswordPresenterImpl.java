/*
 * Sends a newly drawn gesture to the server together with the user's id, phone and a creation
 * time, then reports the result to the view. The point list is turned into a string that is posted
 * as "gesture" and also passed to onPasswordSaved on success. A reply counts as success only with
 * code "OK" and message "success". Other replies pass the server's code and message to
 * onPasswordSaveFailed, and network errors pass an empty code with the error message.
 */
package com.elviro.annetconsultation.activity.creategesturepassword;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;

import org.apache.commons.lang3.StringUtils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CreateGesturePasswordPresenterImpl extends BasePresenter<CreateGesturePasswordView>
        implements CreateGesturePasswordPresenter {

    public void savePassword(List<Integer> password) {
        String phone = UserSession.getPhone();
        final String userId = UserSession.getUserId();
        // This is final because the success lambda captures it and sends the same string to the
        // view.
        final String newPassword = StringUtils.join(password.toArray(), "");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String createTime = sdf.format(new Date());

        String url = "https://service.example/v3/users/gesture/save";

        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("userId", userId);
        parameters.put("phone", phone);
        parameters.put("gesture", newPassword);
        parameters.put("createTime", createTime);

        NetworkClient.getInstance().postMap(url, response -> {
                    Type type = new ResponseMessageTypeToken().getType();
                    ResponseMessage<Object> responseMessage = BeanJsonParser.parseResponseMessage(response, type);
                    if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                        if (view != null) {
                            view.onPasswordSaved(newPassword);
                        }
                    } else {
                        if (view != null) {
                            view.onPasswordSaveFailed(responseMessage.getCode(), responseMessage.getMessage());
                        }
                    }
                },
                error -> {
                    Logger.parseNetworkError(CreateGesturePasswordPresenterImpl.class, error);
                    if (view != null) {
                        view.onPasswordSaveFailed("", error.getMessage());
                    }
                }, parameters);
    }

}
