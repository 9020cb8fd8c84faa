/*
 * Gson TypeToken subclass that captures the full ResponseMessage<UserBaseInfoBean> type for
 * BeanJsonParser; the constructor argument is ignored.
 */
package com.elviro.annetconsultation.activity.register;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.google.gson.reflect.TypeToken;

class RegisterResponseType extends TypeToken<ResponseMessage<UserBaseInfoBean>> {
    RegisterResponseType(RegisterPresenterImpl presenter) {}
}
