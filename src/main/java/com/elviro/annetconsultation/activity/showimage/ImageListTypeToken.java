/*
 * Captures the generic type ResponseMessage of LisImageBean so that Gson parsing keeps the type
 * argument at runtime.
 */
package com.elviro.annetconsultation.activity.showimage;

import com.elviro.annetconsultation.bean.LisImageBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class ImageListTypeToken extends TypeToken<ResponseMessage<LisImageBean>> {
}
