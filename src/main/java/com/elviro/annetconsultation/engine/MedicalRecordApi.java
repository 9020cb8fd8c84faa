/*
 * Wraps the medical-record HTTP endpoints: listing, creating, modifying, reading and deleting
 * records, changing a record's state, and adding or deleting attachments. Each method that calls
 * NetworkClient logs the raw JSON reply and parses it into a ResponseMessage through a Gson
 * TypeToken. A reply counts as success only when its code is "OK" and its message is "success";
 * success goes to ResultCallback.onResult(Object) and failure to onResult(String), usually
 * carrying the server message or the network error's message. saveMedicalRecord instead delegates
 * to ConsultationApi and chains a lookup through ConsultationLookupCallback.
 */
package com.elviro.annetconsultation.engine;

import com.elviro.annetconsultation.activity.controlhospital.ControlHospitalPresenterImpl;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MedicalRecordApi {
    /**
     * Eager singleton; the class has no instance fields, so all state lives in the arguments and
     * callbacks.
     */
    static MedicalRecordApi instance = new MedicalRecordApi();

    private MedicalRecordApi() {

    }

    public static MedicalRecordApi getInstance() {
        return instance;
    }


    public void getMedicalList(String patientCode, final ResultCallback callback) {

        // A null callback makes each instance method here, except saveMedicalRecord, return before
        // any request is sent.
        if (callback == null) {
            return;
        }
        // The patient code is appended as the last path segment without encoding.
        String url = "https://service.example/v3/medical/getMedicalList/" + patientCode;

        NetworkClient.getInstance().get(url, response -> {
            Logger.logClassMessage(ControlHospitalPresenterImpl.class, response.toString());
            // MedicalRecordListToken makes the data arrive as an ArrayList of MedicalRecordBean,
            // and on success that list itself is passed to onResult(Object).
            ResponseMessage<ArrayList<MedicalRecordBean>> resultRespone = BeanJsonParser.parseResponseMessage(response, new MedicalRecordListToken(this).getType());
            if (resultRespone.getCode().equals("OK") && "success".equals(resultRespone.getMessage())) {
                callback.onResult(resultRespone.getData());
            } else {
                callback.onResult(resultRespone.getMessage());
            }
        }, error -> {
            callback.onResult(error.getMessage());
        });
    }

    public void createMedical(MedicalRecordBean record, final ResultCallback callback) {
        if (callback == null) {
            return;
        }
        // The record object itself is sent as the request body.
        NetworkClient.getInstance().post("https://service.example/v3/medical/createMedical", response -> {
            Logger.logClassMessage(ControlHospitalPresenterImpl.class, response.toString());
            ResponseMessage<Object> resultRespone = BeanJsonParser.parseResponseMessage(response, new ObjectResponseTypeR().getType());
            if (resultRespone.getCode().equals("OK") && "success".equals(resultRespone.getMessage())) {
                // The new id is read from the raw JSON "data" object, not from the parsed message;
                // if that object is missing, neither callback method is invoked.
                JSONObject data = response.optJSONObject("data");
                if (data == null) {
                    return;
                }
                // The id is written onto the caller's own record, and that same instance is handed
                // back as the result.
                record.setMedicalId(data.optString("medicalId"));
                callback.onResult(record);
            } else {
                callback.onResult(resultRespone.getMessage());
            }
        }, error -> {
            callback.onResult(error.getMessage());
        }, record);
    }

    public void modifyMedical(MedicalRecordBean record, final ResultCallback callback) {
        if (callback == null) {
            return;
        }
        NetworkClient.getInstance().post("https://service.example/v3/medical/modifyMedical", response -> {
            Logger.logClassMessage(ControlHospitalPresenterImpl.class, response.toString());
            ResponseMessage<Object> resultRespone = BeanJsonParser.parseResponseMessage(response, new ResponseObjectTypeToken(this).getType());
            if (resultRespone.getCode().equals("OK") && "success".equals(resultRespone.getMessage())) {
                // The (Object) cast selects the Object overload, so this empty string signals
                // success rather than an error message.
                callback.onResult((Object) "");
            } else {
                callback.onResult(resultRespone.getMessage());
            }
        }, error -> {
            callback.onResult(error.getMessage());
        }, record);
    }

    public void getMedicalInfo(String medicalId, final ResultCallback callback) {
        if (callback == null) {
            return;
        }
        String url = "https://service.example/v3/medical/getMedicalInfo/" + medicalId;

        NetworkClient.getInstance().get(url, response -> {
            Logger.logClassMessage(ControlHospitalPresenterImpl.class, response.toString());
            ResponseMessage<Object> resultRespone = BeanJsonParser.parseResponseMessage(response, new MedicalInfoResponseType(this).getType());
            // The data is read as a raw string before the success check and is only parsed on
            // success.
            String data = response.optString("data");
            if (resultRespone.getCode().equals("OK") && "success".equals(resultRespone.getMessage())) {
                // Gson rebuilds the record from that string using MedicalRecordBeanType.
                MedicalRecordBean consultationResp = new Gson().fromJson(data, new MedicalRecordBeanType(this).getType());
                callback.onResult(consultationResp);
            } else {
                callback.onResult(resultRespone.getMessage());
            }
        }, error -> {
            callback.onResult(error.getMessage());
        });
    }

    public void saveMedicalRecord(MedicalRecordBean record, final ResultCallback callback) {
        // Creates a consultation from the record through ConsultationApi;
        // ConsultationLookupCallback then fetches the created consultation's info, so the caller
        // receives that info, or the creation-failed message when creation yields null.
        ConsultationApi.getInstance().createConsultationFromRecord(record, new ConsultationLookupCallback(this, callback));
    }

    public void updateMedicalState(String medicalId, String state, final ResultCallback callback) {
        if (callback == null) {
            return;
        }
        HashMap<String, Object> bodyParams = new HashMap<>();
        // The id is converted with parseIntRounded before sending, whereas deleteMedical sends its
        // id as the given string.
        bodyParams.put("medicalId", StringUtils.parseIntRounded(medicalId));
        bodyParams.put("state", state);
        bodyParams.put("userId", UserSession.getUserId());
        // Shares the modifyMedical endpoint, but the body holds only id, state and user id instead
        // of a full record.
        NetworkClient.getInstance().post("https://service.example/v3/medical/modifyMedical", response -> {
            Logger.logClassMessage(ControlHospitalPresenterImpl.class, response.toString());
            ResponseMessage<Object> resultRespone = BeanJsonParser.parseResponseMessage(response, new ResponseObjectTypeToken2(this).getType());
            if (resultRespone.getCode().equals("OK") && "success".equals(resultRespone.getMessage())) {
                // Without the cast, onResult(null) would resolve to the more specific String
                // overload; the cast makes a null result mean success.
                callback.onResult((Object) null);
            } else {
                callback.onResult(resultRespone.getMessage());
            }
        }, error -> {
            callback.onResult(error.getMessage());
        }, bodyParams);
    }

    /**
     * Static and without a null-callback check; an empty list returns at once and no callback
     * fires.
     */
    public static void deleteAttachments(ArrayList<Attachment> list, final ResultCallback callback) {
        String medicalId;
        ArrayList<String> attachmentIds = new ArrayList<>();
        if (list.isEmpty()) {
            return;
        }
        // The medical id comes from the first entry before filtering, even if that entry is
        // removed below.
        medicalId = list.get(0).getMedicalId();
        // Entries with an empty attachment id are removed from the caller's list in place, and i
        // steps back so the element shifted into slot i is checked next. With ids "a", "", "b":
        // index 1 is removed, i returns to 1, and "b" is read there, leaving attachmentIds "a",
        // "b".
        for (int i = 0; i < list.size(); i++) {
            if (StringUtils.isEmpty(list.get(i).getMedicalAttachmentId())) {
                list.remove(i);
                i--;
            } else {
                attachmentIds.add(list.get(i).getMedicalAttachmentId());
            }
        }
        // Returns, with no callback, only when there are no ids and no medical id; a medical id
        // with no ids still sends a request with an empty id list.
        if (attachmentIds.size() == 0 && StringUtils.isEmpty(medicalId)) {
            return;
        }
        HashMap<String, Object> bodyParams = new HashMap<>();
        bodyParams.put("medicalId", medicalId);
        bodyParams.put("attachmentIds", attachmentIds);
        NetworkClient.getInstance().post("https://service.example/v3/medical/deleteMedicalAttachment", response -> {
            Logger.logClassMessage(ControlHospitalPresenterImpl.class, response.toString());
            ResponseMessage<Object> resultRespone = BeanJsonParser.parseResponseMessage(response, new TypeToken<ResponseMessage<Object>>() {
            }.getType());
            if (resultRespone.getCode().equals("OK") && "success".equals(resultRespone.getMessage())) {
                Logger.logText("删除成功" + resultRespone.getMessage());
                callback.onResult((Object) "");
            } else {
                Logger.logText("删除失败");
                // Failure passes an empty string to the String overload instead of the server
                // message.
                callback.onResult("");
            }
        }, error -> {
            callback.onResult(error.getMessage());
        }, bodyParams);
    }

    public void addAttachments(List<Attachment> attachments, final ResultCallback callback) {
        if (callback == null) {
            return;
        }
        // The attachment list is the request body; on success the reply's data is passed back.
        NetworkClient.getInstance().post("https://service.example/v3/medical/addMedicalAttachment", response -> {
            Logger.logClassMessage(ControlHospitalPresenterImpl.class, response.toString());
            ResponseMessage<Object> resultRespone = BeanJsonParser.parseResponseMessage(response, new AttachmentResponseType(this).getType());
            if (resultRespone.getCode().equals("OK") && "success".equals(resultRespone.getMessage())) {
                callback.onResult(resultRespone.getData());
            } else {
                callback.onResult(resultRespone.getMessage());
            }
        }, error -> {
            callback.onResult(error.getMessage());
        }, attachments);
    }

    public void deleteMedical(String medicalId, final ResultCallback callback) {
        if (callback == null) {
            return;
        }

        HashMap<String, Object> bodyParams = new HashMap<>();
        // The id is sent as the given string, without conversion.
        bodyParams.put("medicalId", medicalId);
        bodyParams.put("userId", UserSession.getUserId());

        NetworkClient.getInstance().post("https://service.example/v3/medical/deleteMedical", response -> {
            Logger.logClassMessage(ControlHospitalPresenterImpl.class, response.toString());
            ResponseMessage<Object> resultRespone = BeanJsonParser.parseResponseMessage(response, new ObjectResponseTypeQ().getType());
            if (resultRespone.getCode().equals("OK") && "success".equals(resultRespone.getMessage())) {
                // Reaching this branch requires the message to equal "success", so the Object
                // result is always that string.
                callback.onResult((Object) resultRespone.getMessage());
            } else {
                callback.onResult(resultRespone.getMessage());
            }
        }, error -> {
            callback.onResult(error.getMessage());
        }, bodyParams);
    }
}
