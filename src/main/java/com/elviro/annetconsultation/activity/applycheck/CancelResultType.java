/*
 * Gson type token for cancel responses, whose data is parsed as a plain Object.
 */
package com.elviro.annetconsultation.activity.applycheck;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

class CancelResultType extends TypeToken<ResponseMessage<Object>> {
				}
