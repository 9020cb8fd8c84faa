/*
 * Captures ResponseMessage<List<LeagueUnionBean>> at runtime, so
 * AcademicService.getLeagueUnionList receives a typed alliance list.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.LeagueUnionBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 专科联盟
 */
class LeagueUnionListTypeToken extends TypeToken<ResponseMessage<List<LeagueUnionBean>>> {
    LeagueUnionListTypeToken(AcademicService service) {}
}
