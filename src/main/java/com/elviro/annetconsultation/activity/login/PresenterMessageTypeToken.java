/*
 * Subclassing TypeToken keeps the generic type ResponseMessage<UserInfoBean> at runtime, so Gson
 * can parse a reply with its data typed as user info.
 */
package com.elviro.annetconsultation.activity.login;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserInfoBean;
import com.google.gson.reflect.TypeToken;

class PresenterMessageTypeToken extends TypeToken<ResponseMessage<UserInfoBean>> {
    PresenterMessageTypeToken(LoginPresenter2 presenter) {}
}
