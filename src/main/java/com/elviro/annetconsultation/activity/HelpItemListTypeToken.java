/*
 * Gson type token capturing ResponseMessage<List<HelpItemBean>>, keeping the nested element type
 * so Gson can build HelpItemBean objects; the argument is unused.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.bean.HelpItemBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class HelpItemListTypeToken extends TypeToken<ResponseMessage<List<HelpItemBean>>> {
    HelpItemListTypeToken(SettingAccountActivity settingAccountActivity) {
    }
}
