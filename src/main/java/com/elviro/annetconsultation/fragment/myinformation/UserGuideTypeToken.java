/*
 * Gson type token for a ResponseMessage that holds a list of HelpItemBean; refreshGuide uses it to
 * parse user-guide replies.
 */
package com.elviro.annetconsultation.fragment.myinformation;

import com.elviro.annetconsultation.bean.HelpItemBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class UserGuideTypeToken extends TypeToken<ResponseMessage<List<HelpItemBean>>> {
}
