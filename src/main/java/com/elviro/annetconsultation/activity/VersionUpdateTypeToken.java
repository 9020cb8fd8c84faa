/*
 * Gson type token capturing ResponseMessage<VersionUpdateBean> for the welcome screen; the
 * WelcomeActivity argument is not stored.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.VersionUpdateBean;
import com.google.gson.reflect.TypeToken;

class VersionUpdateTypeToken extends TypeToken<ResponseMessage<VersionUpdateBean>> {
    VersionUpdateTypeToken(WelcomeActivity welcomeActivity) {
    }
}
