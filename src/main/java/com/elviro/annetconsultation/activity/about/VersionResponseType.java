/*
 * Gson type token that keeps ResponseMessage's VersionUpdateBean parameter available at runtime
 * for parsing.
 */
package com.elviro.annetconsultation.activity.about;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.VersionUpdateBean;
import com.google.gson.reflect.TypeToken;

class VersionResponseType extends TypeToken<ResponseMessage<VersionUpdateBean>> {
}
