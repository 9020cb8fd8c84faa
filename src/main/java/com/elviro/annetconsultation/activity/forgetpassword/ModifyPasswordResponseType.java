/*
 * Gson TypeToken for ResponseMessage<Object>, used to parse the password-reset response. The
 * constructor takes the activity but stores nothing.
 */
package com.elviro.annetconsultation.activity.forgetpassword;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class ModifyPasswordResponseType extends TypeToken<ResponseMessage<Object>> {
    ModifyPasswordResponseType(ForgetPasswordActivity activity) {}
}
