/*
 * Gson TypeToken for ResponseMessage<Object>, used to parse the auto-login response. The
 * constructor takes the activity but stores nothing.
 */
package com.elviro.annetconsultation.activity.forgetpassword;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class AutoLoginResponseType extends TypeToken<ResponseMessage<Object>> {
    AutoLoginResponseType(ForgetPasswordActivity activity) {}
}
