/*
 * Makes the two registration network calls for RegisterActivity: requesting a verification code
 * through TencentImManager, and posting the registration form through NetworkClient. Code-request
 * results go straight to the user as toasts. Registration results go back through the attached
 * RegisterView, and only while a view is still attached; otherwise they are just logged.
 */
package com.elviro.annetconsultation.activity.register;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.tencent.TencentImManager;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;
import com.google.gson.internal.LinkedTreeMap;

import java.util.HashMap;
import java.util.Map;

public class RegisterPresenterImpl extends BasePresenter<RegisterView> implements RegisterPresenter {

    /**
     * An empty phone is logged and dropped, with no request and no message to the user.
     */
    public void sendIdentifyCode(String phone) {
        if (StringUtils.isEmpty(phone)){
            Logger.logClassMessage(RegisterPresenterImpl.class, "getIdentify ---- 手机号为空！");
            return;
        }
        TencentImManager.getPhoneCode(phone, new ResultCallback() {
            @Override
            public void onResult(Object o) {
                if (o != null) {
                    ResponseMessage<LinkedTreeMap> res = (ResponseMessage<LinkedTreeMap>) o;
                    LinkedTreeMap body = res.getData();
                    // The reply's userNotFind entry is read as text; a value of "0" brings a toast
                    // saying the account exists and the user should log in, while any other value,
                    // including a missing entry, reports the code as sent.
                    String userNotFind = body.get("userNotFind") != null ? body.get("userNotFind").toString() : "";
                    if ("0".equals(userNotFind)) {
                        ToastUtils.showShortToast("用户已存在，请直接登录，如果忘记密码请在登录页面点击'忘记密码？'");
                    } else {
                        ToastUtils.showShortToast(StringUtils.getStringResource(R.string.success_send_identify));
                    }
                }
            }

            @Override
            public void onResult(String error) {
                ToastUtils.showShortToast(error);
            }
        });
    }

    public void registerByPhone(String phone, String password, String code){
        Map<String,String> params=new HashMap<>();
        params.put("phone",phone);
        // The server receives the StringUtils.md5Upper form of the password, not the typed text.
        params.put("password",StringUtils.md5Upper(password));
        params.put("securityCode",code);

        NetworkClient.getInstance().postMap("https://app.example/v3/users/registerByPhone2", jsonObject -> {

            Logger.logText(jsonObject.toString());
            ResponseMessage<UserBaseInfoBean> message = BeanJsonParser.parseResponseMessage(jsonObject, new RegisterResponseType(this).getType());
            if (view!=null){
                // Success needs code OK, message success, and a user bean with a non-empty userId;
                // if any of these is missing, failure is reported with the server's message.
                if (message.getCode().equals("OK") && "success".equals(message.getMessage())) {
                    UserBaseInfoBean userBaseInfoBean = message.getData();
                    if (userBaseInfoBean==null|| StringUtils.isEmpty(userBaseInfoBean.getUserId())){
                        view.onRegisterFailure(message.getMessage());
                        return;
                    }
                    view.onRegisterSuccess(userBaseInfoBean);
                } else {
                    view.onRegisterFailure(message.getMessage());
                }
            }else {
                Logger.logClassMessage(RegisterPresenterImpl.class,"registerByPhone ---- mView == null");
            }

        }, volleyError -> {
            // Transport errors are logged and reach the view as the generic network-error string.
            Logger.parseNetworkError(RegisterPresenterImpl.class,volleyError);
            if (view!=null){
                view.onRegisterFailure(StringUtils.getStringResource(R.string.net_error));
            }
        },params,false);
    }
}
