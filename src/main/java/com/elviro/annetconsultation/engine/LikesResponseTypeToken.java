/*
 * Captures ResponseMessage<LikesBean> at runtime, so AcademicService.likeAcademic receives its
 * data as a LikesBean.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.LikesBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

/**
 * 点赞
 */
class LikesResponseTypeToken extends TypeToken<ResponseMessage<LikesBean>> {
    LikesResponseTypeToken(AcademicService service) {}
}
