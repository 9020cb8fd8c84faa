/*
 * Captures ResponseMessage<UserInfoBean> as a runtime Type through an anonymous-free TypeToken
 * subclass, letting Gson fill the data field as a UserInfoBean.
 */
package com.elviro.annetconsultation.activity.login;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserInfoBean;
import com.google.gson.reflect.TypeToken;

class UserInfoMessageTypeToken extends TypeToken<ResponseMessage<UserInfoBean>> {
    UserInfoMessageTypeToken(LoginPresenter2 presenter) {}
}
