/*
 * Named TypeToken subclass whose generic superclass records ResponseMessage<List<ICDBean>>, so
 * searchIcd10 can parse the list with its element type.
 */
package com.elviro.annetconsultation.activity.searchicd10;

import com.elviro.annetconsultation.bean.ICDBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class ICDListTypeToken extends TypeToken<ResponseMessage<List<ICDBean>>>
{
    ICDListTypeToken(ICD10PresenterImpl presenter)
    {
    }
}
