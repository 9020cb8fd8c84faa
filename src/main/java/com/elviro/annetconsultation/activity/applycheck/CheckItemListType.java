/*
 * Gson type token for a response wrapping a list of check items. It is used when the date-aware
 * Gson parses the load result.
 */
package com.elviro.annetconsultation.activity.applycheck;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.commit.CheckItem;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class CheckItemListType extends TypeToken<ResponseMessage<List<CheckItem>>> {
				}
