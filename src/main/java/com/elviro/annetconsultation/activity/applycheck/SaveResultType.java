/*
 * Gson type token for save responses, whose data stays an untyped Object.
 */
package com.elviro.annetconsultation.activity.applycheck;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class SaveResultType extends TypeToken<ResponseMessage<Object>> {
				}
