package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.bean.PhotoLabel;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Gson type token for a response holding a list of labels.
 */
class PhotoLabelListType extends TypeToken<ResponseMessage<ArrayList<PhotoLabel>>> {
}
