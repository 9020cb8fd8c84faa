/*
 * Wraps the photo server calls for labels, attachments, templates and label links, plus the photo
 * upload, behind one shared instance. Each request goes through NetworkClient. Its reply is parsed
 * by BeanJsonParser with a Gson type token into a ResponseMessage, and counts as a success only
 * when the code is "OK" and the message is "success". The outcome reaches the caller through
 * ResultCallback, and its type differs by method and outcome: the parsed data, null, an empty
 * string or the error message. Some refusals give only a toast and no callback at all. The upload
 * goes to AvatarUploader instead.
 */
package com.elviro.annetconsultation.engine;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.elviro.annetconsultation.bean.PhotoLabel;
import com.elviro.annetconsultation.bean.PhotoModeAttachment;
import com.elviro.annetconsultation.bean.PhotoTemplateBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.TempPhotoLabel;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.ui.AvatarUploader;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class PhotoEngine {


    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    static PhotoEngine instance = new PhotoEngine();

    private PhotoEngine() {
    }

    /**
     * The class keeps no field besides this instance, so its methods carry no state from one call
     * to the next.
     */
    public static PhotoEngine getInstance() {
        return instance;
    }

    /**
     * 保存标签
     *
     * @param photoLabel
     * @param resultCallback
     */
    public void savePhotoLabel(PhotoLabel photoLabel, final ResultCallback resultCallback) {
        // Only userId, name and isPublic are sent; any other PhotoLabel fields are left out of the
        // post body.
        HashMap<String, Object> photoLabelMap = new HashMap<>();
        photoLabelMap.put("userId", photoLabel.getUserId());
        photoLabelMap.put("name", photoLabel.getName());
        photoLabelMap.put("isPublic", photoLabel.getIsPublic());
        // Success needs both the "OK" code and the exact lower-case "success" message, so a reply
        // with code OK but any other message is handled as a refusal.
        NetworkClient.getInstance().post("https://server.example/v3/photo/savePhotoLabel", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Logger.logClassMessage(PhotoEngine.class, jsonObject.toString());
                // The anonymous TypeToken subclass keeps the generic type
                // ResponseMessage<PhotoLabel> from being erased, so Gson builds PhotoLabel data
                // rather than a generic map.
                ResponseMessage<PhotoLabel> responseMessage = BeanJsonParser.parseResponseMessage(jsonObject, new TypeToken<ResponseMessage<PhotoLabel>>() {
                }.getType());
                if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                    PhotoLabel photoLabel = responseMessage.getData();
                    // When the server reports success but sends no data, the callback is not
                    // called at all.
                    if (photoLabel != null) {
                        resultCallback.onResult(photoLabel);
                    }
                } else {
                    // On a refused reply only a toast is shown; the caller's callback is not
                    // called.
                    ToastUtils.showShortToast("失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.logClassException(PhotoEngine.class, error);
                // A network error hands the callback an empty string instead of a PhotoLabel, so
                // callers tell the two outcomes apart by the argument's type.
                resultCallback.onResult("");
            }
        }, photoLabelMap);
    }

    /**
     * 获取标签
     *
     * @param hospitalNo
     * @param resultCallback
     */
    public void getPhotoLabels(String hospitalNo, final ResultCallback resultCallback) {
        // The hospital number is appended as the last path segment exactly as given, with no
        // encoding.
        String url = "https://server.example/v3/photo/getPhotoLabels/" + hospitalNo;
        NetworkClient.getInstance().get(url, response -> {
            Logger.logClassMessage(PhotoEngine.class, response.toString());
            // PhotoLabelListType does the same job as an anonymous TypeToken, keeping the list
            // element type for Gson.
            ResponseMessage<ArrayList<PhotoLabel>> responseMessage = BeanJsonParser.parseResponseMessage(response, new PhotoLabelListType().getType());
            if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                ArrayList<PhotoLabel> photoLabelList = responseMessage.getData();
                // The parsed list is passed on without a null check.
                resultCallback.onResult(photoLabelList);
            } else {
                // A refused reply gives an empty string, while the error listener below gives
                // VolleyError's message, which can itself be null.
                resultCallback.onResult("");
            }
        }, error -> {
            Logger.logClassException(PhotoEngine.class, error);
            resultCallback.onResult(error.getMessage());
        });
    }

    /**
     * 创建photo_attachment
     *
     * @param photoModeAttachment
     * @param resultCallback
     */
    public void createPhotoAttachment(PhotoModeAttachment photoModeAttachment, final ResultCallback resultCallback) {
        // Seven attachment fields go into the post body; the attachment id is not among them, and
        // the stored attachment comes back through the callback.
        HashMap<String, Object> photoAttachmentMap = new HashMap<>();
        photoAttachmentMap.put("attachmentOwner", photoModeAttachment.getAttachmentOwner());
        photoAttachmentMap.put("attachmentType", photoModeAttachment.getAttachmentType());
        photoAttachmentMap.put("attachmentUrl", photoModeAttachment.getAttachmentUrl());
        photoAttachmentMap.put("orgCode", photoModeAttachment.getOrgCode());
        photoAttachmentMap.put("patientSno", photoModeAttachment.getPatientSno());
        photoAttachmentMap.put("photoLabels", photoModeAttachment.getPhotoLabels());
        photoAttachmentMap.put("remark", photoModeAttachment.getRemark());
        NetworkClient.getInstance().post("https://server.example/v3/photo/createPhotoAttachment", response -> {
            Logger.logClassMessage(PhotoEngine.class, response.toString());
            ResponseMessage<PhotoModeAttachment> photoAttachmentResponseMessage = BeanJsonParser.parseResponseMessage(response, new PhotoAttachmentType().getType());
            if (photoAttachmentResponseMessage.getCode().equals("OK") && "success".equals(photoAttachmentResponseMessage.getMessage())) {
                PhotoModeAttachment photoAttachment = photoAttachmentResponseMessage.getData();
                resultCallback.onResult(photoAttachment);
            } else {
                // A refused reply gives an empty string, as in getPhotoLabels; a network error
                // gives the error message.
                resultCallback.onResult("");
            }
        }, error -> {
            Logger.logClassException(PhotoEngine.class, error);
            resultCallback.onResult(error.getMessage());
        }, photoAttachmentMap);
    }

    /**
     * 根据患者id获取图片数据
     *
     * @param patientId
     * @param resultCallback
     */
    public void getPhotos(String patientId, final ResultCallback resultCallback) {
        String url = "https://server.example/v3/photo/getPhotos/" + patientId;
        NetworkClient.getInstance().get(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.logClassMessage(PhotoEngine.class, response.toString());
                ResponseMessage<ArrayList<PhotoModeAttachment>> responseMessage = BeanJsonParser.parseResponseMessage(response, new TypeToken<ResponseMessage<ArrayList<PhotoModeAttachment>>>() {
                }.getType());
                if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                    ArrayList<PhotoModeAttachment> photoAttachmentArrayList = responseMessage.getData();
                    resultCallback.onResult(photoAttachmentArrayList);
                } else {
                    // Unlike getPhotoLabels, a refused reply here yields null rather than an empty
                    // string, so a null result means refusal and a String means a network error.
                    resultCallback.onResult((Object) null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.logClassException(PhotoEngine.class, error);
                resultCallback.onResult(error.getMessage());
            }
        });
    }

    /**
     * 获取photo_templates
     *
     * @param resultCallback
     */
    public void getPhotoTemplates(final ResultCallback resultCallback) {
        NetworkClient.getInstance().get("https://server.example/v3/photo/getPhotoTemplate", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Logger.logClassMessage(PhotoEngine.class, jsonObject.toString());
                ResponseMessage<ArrayList<PhotoTemplateBean>> responseMessage = BeanJsonParser.parseResponseMessage(jsonObject, new TypeToken<ResponseMessage<ArrayList<PhotoTemplateBean>>>() {
                }.getType());
                if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                    ArrayList<PhotoTemplateBean> photoTemplateArrayList = responseMessage.getData();
                    resultCallback.onResult(photoTemplateArrayList);
                } else {
                    // A refused reply only shows a toast and the callback gets nothing, so
                    // anything the caller is waiting on is not released here.
                    ToastUtils.showShortToast("获取失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.logClassException(PhotoEngine.class, error);
                // Network errors still reach the callback with the error message, unlike refusals
                // above.
                resultCallback.onResult(error.getMessage());
            }
        });
    }

    /**
     * 创建photo_attachment_links
     *
     * @param photoModeAttachment
     * @param resultCallback
     */
    public void savePhotoAttachmentLinks(PhotoModeAttachment photoModeAttachment, final ResultCallback resultCallback) {
        // The attachment's id goes both into the path and into every link record, so it must be
        // set before this call.
        String url = "https://server.example/v3/photo/savePhotoAttachmentLinks/" + photoModeAttachment.getId();
        ArrayList<PhotoLabel> photoLabels = photoModeAttachment.getPhotoLabels();
        ArrayList<TempPhotoLabel> tempPhotoLabels = new ArrayList<>();
        TempPhotoLabel tempPhotoLabel = null;
        // Builds one link record per label, pairing the attachment id with the label id. For
        // attachment 12 with labels 5 and 7, that gives two records, (12, 5) and (12, 7). A null
        // label list throws here.
        for (PhotoLabel photoLabel : photoLabels) {
            tempPhotoLabel = new TempPhotoLabel();
            tempPhotoLabel.setAttachmentId(photoModeAttachment.getId());
            tempPhotoLabel.setPhotoLabelId(photoLabel.getId());
            tempPhotoLabels.add(tempPhotoLabel);
        }
        // This Gson writes only fields marked with @Expose, so any TempPhotoLabel field without
        // that annotation is left out of the JSON.
        GsonBuilder gsonBuilder = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation();
        Gson gson = gsonBuilder.create();
        String json = gson.toJson(tempPhotoLabels);
        // If the JSON text is empty, the method returns without sending anything or calling the
        // callback.
        if (StringUtils.isEmpty(json)) {
            return;
        }
        // Unlike the other posts, the body here is the JSON array string rather than a map.
        NetworkClient.getInstance().post(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Logger.logClassMessage(PhotoEngine.class, jsonObject.toString());
                ResponseMessage<Object> objectResponseMessage = BeanJsonParser.parseResponseMessage(jsonObject, new TypeToken<ResponseMessage<Object>>() {
                }.getType());
                if (objectResponseMessage.getCode().equals("OK") && "success".equals(objectResponseMessage.getMessage())) {
                    // Success carries no data; the callback gets null.
                    resultCallback.onResult((Object) null);
                } else {
                    // Both failure paths dismiss the loading dialog; on success it stays up and is
                    // left to the callback to close.
                    DialogUtils.dismissLoading();
                    ToastUtils.showShortToast("标签保存失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.logClassException(PhotoEngine.class, error);
                DialogUtils.dismissLoading();
                resultCallback.onResult(error.getMessage());
            }
        }, json);
    }

    /**
     * 上传图片
     *
     * @param photoModeAttachment
     */
    public void uploadPhoto(PhotoModeAttachment photoModeAttachment, final ResultCallback resultCallback) {
        // Hands the attachment's URL and local path to AvatarUploader, which compresses and
        // uploads the file; progress reports are ignored.
        AvatarUploader.compressAndUpload(photoModeAttachment.getAttachmentUrl(), photoModeAttachment.getLocalPath(), new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        }, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // clientException is null when only the service failed; it is logged as "null".
                Logger.logText("上传失败" + clientException);
                // Failure and success both give the callback null, so only the log line tells them
                // apart.
                resultCallback.onResult(null);
            }

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Logger.logText("上传成功" + result.toString());
                resultCallback.onResult((Object) null);
            }
        });
    }

    /**
     * 根据患者sno 获取标签和图片的关联关系
     *
     * @param patientId
     * @param resultCallback
     */
    public void getPhotoAttachmentByPatient(String patientId, String hospitalNo, final ResultCallback resultCallback) {
        // Patient id and hospital number become two path segments, in that order.
        String url = "https://server.example/v3/photo/getPhotoAttachmentByPatient/" + patientId + "/" + hospitalNo;
        NetworkClient.getInstance().get(url, response -> {
            Logger.logClassMessage(PhotoEngine.class, response.toString());
            // Outcomes match getPhotos: the list on success, null on refusal, the error message on
            // a network error.
            ResponseMessage<ArrayList<PhotoModeAttachment>> responseMessage = BeanJsonParser.parseResponseMessage(response, new PhotoAttachmentListType().getType());
            if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                ArrayList<PhotoModeAttachment> photoAttachmentArrayList = responseMessage.getData();
                resultCallback.onResult(photoAttachmentArrayList);
            } else {
                resultCallback.onResult((Object) null);
            }
        }, error -> {
            Logger.logClassException(PhotoEngine.class, error);
            resultCallback.onResult(error.getMessage());
        });
    }

    /**
     * Deletes through a GET request with the attachment id in the path. Success gives the callback
     * null, a refused reply only shows a toast, and a network error gives the error message.
     */
    public void deletePhotoAttachment(String attachmentId, final ResultCallback resultCallback) {
        String url = "https://server.example/v3/photo/deletePhotoAttachment/" + attachmentId;
        NetworkClient.getInstance().get(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Logger.logClassMessage(PhotoEngine.class, jsonObject.toString());
                ResponseMessage<Object> objectResponseMessage = BeanJsonParser.parseResponseMessage(jsonObject, new TypeToken<ResponseMessage<Object>>() {
                }.getType());
                if (objectResponseMessage.getCode().equals("OK") && "success".equals(objectResponseMessage.getMessage())) {
                    resultCallback.onResult((Object) null);
                } else {
                    ToastUtils.showShortToast("失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.logClassException(PhotoEngine.class, error);
                resultCallback.onResult(error.getMessage());
            }
        });
    }

}
