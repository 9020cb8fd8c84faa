/*
 * Static helpers for the attachment grid of a medical record. Attachments are grouped into
 * RecordImageTypeBean entries by their attachment attribute, which is the image type, and the
 * methods that build a group's list end it with two placeholder attachments, addType and then
 * editType. Groups are built from picked files or flat lists, then merged, replaced and put into a
 * fixed type order, and the placeholders are stripped again whenever the real attachments are
 * needed. Other methods start uploads through AttachmentDownloader, or post modify and delete
 * requests through NetworkClient, whose replies are parsed into ResponseMessage and only logged.
 * No state is kept between calls, and many methods change the lists passed in.
 */
package com.elviro.annetconsultation.engine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.android.volley.Response;
import media.picker.FilePicker;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.ChatBigImgActivity;
import com.elviro.annetconsultation.activity.MedicalRecordActivity;
import com.elviro.annetconsultation.activity.controlhospital.ControlHospitalPresenterImpl;
import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.CustomRecordBottomBean;
import com.elviro.annetconsultation.bean.CustomRecordTopBean;
import com.elviro.annetconsultation.bean.RecordImageTypeBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.AttachmentDownloader;
import com.elviro.annetconsultation.ui.FileUtils;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.DateUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class AttachmentHelper {

    /**
     * Wraps each picked file Uri in an Attachment for the given medical record, with a storage key
     * of the form medicalRecordAttachment/<yyyyMMdd>/<medicalId>_<time><random><extension>. The
     * time part drops the first five digits of the millisecond clock, so a 13-digit value leaves 8
     * digits, and nextInt(99) appends a number from 0 to 98. The returned list always ends with
     * the addType and editType placeholders, even when uriList is empty.
     */
    public static List<Attachment> createAttachments(List<Uri> uriList, String attachmentAttribute, String medicalId) {
        List<Attachment> mAttachments = new ArrayList();
        for (Uri uriImag : uriList) {
            Random rand = new Random();
            String imgPath = FilePicker.getPath(CCPApplication.getInstance(), uriImag);
            AttachmentDownloader downloader = new AttachmentDownloader();
            File file = new File(imgPath);
            String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
            int duration = 99;
            String timestamp = System.currentTimeMillis() + "";
            String timeSubTimestamp = timestamp.substring(5, timestamp.length());
            String fileName = medicalId + "_" + timeSubTimestamp + rand.nextInt(duration);
            String key = "medicalRecordAttachment" + "/" + date + "/" + fileName + FileUtils.getFileExtension(file.getName());
            Attachment attachment = new Attachment("2", key, imgPath, "", "");
            attachment.setMedicalId(medicalId);
            attachment.setFlag("1");
            attachment.setAttachmentOwner(UserSession.getUserId());
            attachment.setAttachmentAttribute("1");
            // This overwrites the "1" set above, so the caller's attachmentAttribute decides which
            // group the attachment joins.
            attachment.setAttachmentAttribute(attachmentAttribute);
            attachment.setAttachmentOwner(UserSession.getUserId());
            mAttachments.add(attachment);
        }
        Attachment addAttachment = new Attachment("addType");
        Attachment editAttachment = new Attachment("editType");
        mAttachments.add(addAttachment);
        mAttachments.add(editAttachment);
        return mAttachments;
    }

    /**
     * Starts a group whose image type comes from the first attachment and stamps it with today's
     * date. It returns null for a null or empty list or a null first element. The list is set on
     * the bean as given, so no placeholders are added here.
     */
    public static RecordImageTypeBean createImageTypeBean(List<Attachment> list) {
        if (list == null || list.size() < 1) {
            Logger.logText("attachment2TypeBean ---- list == null || list.size() < 1");
            return null;
        }
        Attachment firstAttachment = list.get(0);
        if (firstAttachment == null) {
            Logger.logText("attachment2TypeBean ---- attachment == null");
            return null;
        }
        RecordImageTypeBean recordImageTypeBean = new RecordImageTypeBean();
        recordImageTypeBean.setImageAttachments(list);
        recordImageTypeBean.setImageType(firstAttachment.getAttachmentAttribute());
        recordImageTypeBean.setCreateDate(DateUtils.formatDateOnly(System.currentTimeMillis()));
        return recordImageTypeBean;
    }

    /**
     * Replaces the contents of data with newData in place, so anything that holds the same list
     * object sees the new entries.
     */
    public static void replaceBeans(List<RecordImageTypeBean> data, List<RecordImageTypeBean> newData) {
        if (data == null) {
            data = new ArrayList<>();
        }
        data.clear();
        data.addAll(newData);
    }

    /**
     * Drops only groups with no attachments at all; a group that holds just its two placeholders
     * has size 2 and is kept.
     */
    public static void removeEmptyBeans(List<RecordImageTypeBean> recordImageTypeBeans) {
        Iterator<RecordImageTypeBean> iterator = recordImageTypeBeans.iterator();
        while (iterator.hasNext()) {
            RecordImageTypeBean recordImageTypeBean = iterator.next();
            int size = recordImageTypeBean.getImageAttachments().size();
            if (size < 1) {
                //使用迭代器删除，不会出现ConcurrentModificationException
                iterator.remove();
            }
        }
    }

    /**
     * Concatenates every group's attachments into a new list and strips placeholders from that new
     * list only. The result holds the real attachments in group order, while the groups keep their
     * add and edit entries.
     */
    public static List<Attachment> flattenAttachments(List<RecordImageTypeBean> recordImageTypeBeans) {
        List<Attachment> attachments = new ArrayList<>();
        for (RecordImageTypeBean recordImageTypeBean : recordImageTypeBeans) {
            List<Attachment> temp = recordImageTypeBean.getImageAttachments();
            attachments.addAll(temp);
        }
        removeTypePlaceholders(attachments);
        return attachments;
    }

    /**
     * Collects non-empty attachment URLs in list order. Attachments without a URL are skipped, so
     * an index in the result need not match the same attachment's index in list.
     */
    public static ArrayList<String> getAttachmentUrls(List<Attachment> list) {
        ArrayList<String> urlList = new ArrayList<>();
        for (Attachment attachment : list) {
            String imgUrl = attachment.getAttachmentUrl();
            if (!StringUtils.isEmpty(imgUrl)) {
                urlList.add(imgUrl);
            }
        }
        return urlList;
    }

    /**
     * Placeholders are recognised by an attachment attribute of addType or editType. Removing
     * through the iterator lets the list shrink while it is being walked.
     */
    public static void removeTypePlaceholders(List<Attachment> attachments) {
        Iterator<Attachment> iterator = attachments.iterator();
        while (iterator.hasNext()) {
            Attachment temp = iterator.next();
            if ("addType".equals(temp.getAttachmentAttribute()) || "editType".equals(temp.getAttachmentAttribute())) {
                //将里面的添加和编辑模块去掉
                iterator.remove();
            }
        }
    }

    /**
     * Reorders groups into the fixed type order 1, 2, then 11 through 21. Groups with an empty
     * type or a type outside that order are dropped. When two groups share a type, only the later
     * one survives, because HashMap.put overwrites. Example: types [12, 1, 30, 12'] become [1,
     * 12'].
     */
    public static void sortBeansByType(List<RecordImageTypeBean> datas) {
        if (datas == null) {
            Logger.logText("datas == null");
            return;
        }
        HashMap<String, RecordImageTypeBean> tempMap = new HashMap<>();
        for (RecordImageTypeBean recordImageTypeBean : datas) {
            String type = recordImageTypeBean.getImageType();
            if (!StringUtils.isEmpty(type)) {
                tempMap.put(type, recordImageTypeBean);
            }
        }

        // The list is cleared before it is rebuilt, so if no group has a non-empty type, every
        // addBean call returns at once and datas ends empty.
        datas.clear();
        addBean(datas, tempMap, "1");
        addBean(datas, tempMap, "2");
        addBean(datas, tempMap, "11");
        addBean(datas, tempMap, "12");
        addBean(datas, tempMap, "13");
        addBean(datas, tempMap, "14");
        addBean(datas, tempMap, "15");
        addBean(datas, tempMap, "16");
        addBean(datas, tempMap, "17");
        addBean(datas, tempMap, "18");
        addBean(datas, tempMap, "19");
        addBean(datas, tempMap, "20");
        addBean(datas, tempMap, "21");
    }


    /**
     * Removes from the caller's list every attachment without a medicalAttachmentId, then posts
     * the rest to the modify endpoint. Nothing is sent when none remain. The reply is handled
     * asynchronously and only logged: it counts as success only when the code is OK and the
     * message is success.
     */
    public static void modifyAttachments(List<Attachment> list) {
        // Walking backwards keeps the indices of the elements not yet visited valid after each
        // remove.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (StringUtils.isEmpty(list.get(i).getMedicalAttachmentId())) {
                list.remove(i);
            }
        }
        if (list.size() == 0) {
            return;
        }
        NetworkClient.getInstance().postObject("https://api.service.example/v3/medical/modifyMedicalAttachment", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.logClassMessage(ControlHospitalPresenterImpl.class, response.toString());
                Type type = new TypeToken<ResponseMessage<Object>>() {
                }.getType();
                ResponseMessage responseMessage = BeanJsonParser.parseResponseMessage(response, type);
                if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage()))
                    Logger.logText("修改成功" + responseMessage.getMessage());
                else Logger.logText("修改失败");
            }
        }, error -> {
            Logger.logError(error);
        }, list);
    }

    /**
     * Starts one upload per attachment through a single downloader and returns at once. Each
     * callback updates the attachment it is handed: updateSuccess on success, and the latest value
     * on progress. Nothing reports when all uploads have finished.
     */
    public static void uploadAttachments(List<Attachment> mAttachments) {
        AttachmentDownloader downloader = new AttachmentDownloader();
        for (Attachment attachment : mAttachments) {
            downloader.uploadAttachment(attachment, new AttachmentDownloader.TransferListener() {
                @Override
                public void onSuccess(Attachment attachment) {
                    attachment.setUpdateSuccess(true);
                    String attachmentAttri = attachment.getAttachmentAttribute();
                    Logger.logText("uploadAliyun ---- uploadSuccess ---- " + attachment.toString());
                }

                @Override
                public void onFailure(Attachment attachment) {
                    Logger.logText("uploadAliyun ---- uploadFail ---- " + attachment.toString());
                }

                @Override
                public void onProgress(Attachment attachment, int i) {
                    Logger.logText("uploadAliyun ---- uploadProgress ---- " + attachment.toString());
                    attachment.setProgress(i);
                }
            });
        }
    }

    /**
     * Clears the select flag on every attachment of every group, placeholders included.
     */
    public static void clearSelection(List<RecordImageTypeBean> datas) {
        Iterator<RecordImageTypeBean> allBeanIterator = datas.iterator();
        while (allBeanIterator.hasNext()) {
            RecordImageTypeBean temp = allBeanIterator.next();
            List<Attachment> list = temp.getImageAttachments();
            for (Attachment attachment : list) {
                attachment.setSelect(false);
            }
        }
    }

    /**
     * Returns the first group whose image type equals the first attachment's attribute, or null if
     * none matches. The list must be non-empty and its first attribute non-null.
     */
    public static RecordImageTypeBean findBeanByAttachments(List<RecordImageTypeBean> datas, List<Attachment> list) {
        String type = list.get(0).getAttachmentAttribute();
        for (RecordImageTypeBean oldBean : datas) {
            String oldType = oldBean.getImageType();
            if (type.equals(oldType)) {
                return oldBean;
            }
        }
        return null;
    }

    /**
     * Copies the group's attachments into a fresh list and appends placeholders, which happens
     * only when the copy is non-empty. The fresh list is then installed on every existing group of
     * the same type.
     */
    public static void replaceBean(List<RecordImageTypeBean> datas, RecordImageTypeBean imageTypeBean) {
        String type = imageTypeBean.getImageType();
        List<Attachment> attachments = imageTypeBean.getImageAttachments();
        List<Attachment> list = new ArrayList<>();
        if (attachments != null) {
            list.addAll(imageTypeBean.getImageAttachments());
        }
        addTypePlaceholders(list);
        for (RecordImageTypeBean oldBean : datas) {
            String oldType = oldBean.getImageType();
            if (type.equals(oldType)) {
                // The old list object is emptied before it is swapped out, so any other holder of
                // it sees it empty afterwards.
                oldBean.getImageAttachments().clear();
                oldBean.setImageAttachments(list);
            }
        }
    }

    /**
     * Groups attachments by attribute into a map keyed in first-seen order, then reorders it with
     * sortMapByType. Example: attributes [2, 1, 2] give {2:[a,c], 1:[b]}, which sorting turns into
     * {1:[b], 2:[a,c]}. A null list returns null.
     */
    public static LinkedHashMap<String, List<Attachment>> groupAttachmentsByType(ArrayList<Attachment> attList) {
        if (attList == null) return null;
        LinkedHashMap<String, List<Attachment>> attMap = new LinkedHashMap<>();
        List<String> typeList = new ArrayList<>();
        for (Attachment attachment : attList) {
            String type = attachment.getAttachmentAttribute();
            if (!typeList.contains(type))
                typeList.add(type);
        }
        for (String type : typeList) {
            List<Attachment> childList = new ArrayList<>();
            for (Attachment attachment : attList) {
                if (type.equals(attachment.getAttachmentAttribute()))
                    childList.add(attachment);
            }
            attMap.put(type, childList);
        }
        sortMapByType(attMap);
        return attMap;
    }

    /**
     * Produces one bottom bean per attachment, each carrying the top bean's group code and group
     * name plus the attachment and its URL.
     */
    public static List<CustomRecordBottomBean> toBottomBeans(CustomRecordTopBean topBean) {
        List<Attachment> list = topBean.getAttachments();
        List<CustomRecordBottomBean> beanList = new ArrayList<>();
        for (Attachment attachment : list) {
            beanList.add(new CustomRecordBottomBean(topBean.getGroupCode(), topBean.getGroupName(), attachment.getAttachmentUrl(), attachment));
        }
        return beanList;
    }

    /**
     * Works like uploadAttachments but also forwards each event to listener.
     */
    public static void uploadWithListener(List<Attachment> attachments, AttachmentProgressListener listener) {
        AttachmentDownloader downloader = new AttachmentDownloader();
        for (Attachment attachment : attachments) {
            downloader.uploadAttachment(attachment, new AttachmentDownloader.TransferListener() {
                @Override
                public void onSuccess(Attachment attachment) {
                    attachment.setUpdateSuccess(true);
                    String attachmentAttri = attachment.getAttachmentAttribute();
                    // updateSuccess is set before the listener runs, so the listener already reads
                    // true.
                    listener.onUploadResult(attachment, true);
                    Logger.logText("uploadAliyun ---- uploadSuccess ---- " + attachment.toString());
                }

                @Override
                public void onFailure(Attachment attachment) {
                    listener.onUploadResult(attachment, false);
                    Logger.logText("uploadAliyun ---- uploadFail ---- " + attachment.toString());
                }

                @Override
                public void onProgress(Attachment attachment, int i) {
                    Logger.logText("uploadAliyun ---- uploadProgress ---- " + attachment.toString());
                    // The listener runs before setProgress, so during the callback the attachment
                    // still holds the previous progress and only the int argument has the new
                    // value.
                    listener.onProgress(attachment, i);
                    attachment.setProgress(i);
                }
            });
        }
    }

    /**
     * Drops from the caller's list every attachment without a medicalAttachmentId and posts the
     * remaining ids together with a medicalId. The list must be non-empty, because get(0) runs
     * before any check. The medicalId is read before filtering, so it comes from the first element
     * even if that element is then removed. The reply is only logged.
     */
    public static void deleteAttachments(ArrayList<Attachment> delAttachments) {
        List<String> delAttachmentIds = new ArrayList();
        String medicalId = delAttachments.get(0).getMedicalId();
        for (int i = 0; i < delAttachments.size(); i++) {
            if (StringUtils.isEmpty(delAttachments.get(i).getMedicalAttachmentId())) {
                delAttachments.remove(i);
                // the next element has moved to index i
                i--;
            } else
                delAttachmentIds.add(delAttachments.get(i).getMedicalAttachmentId());
        }
        // Posts only when there is at least one id and a medicalId.
        if (delAttachmentIds.size() == 0 || StringUtils.isEmpty(medicalId)) return;
        Map<String, Object> map = new HashMap<>();
        map.put("medicalId", medicalId);
        map.put("attachmentIds", delAttachmentIds);
        NetworkClient.getInstance().postObject("https://api.service.example/v3/medical/deleteMedicalAttachment", response -> {
            Logger.logClassMessage(ControlHospitalPresenterImpl.class, response.toString());
            Type type = new TypeToken<ResponseMessage<Object>>() {
            }.getType();
            ResponseMessage responseMessage = BeanJsonParser.parseResponseMessage(response, type);
            if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage()))
                Logger.logText("删除成功" + responseMessage.getMessage());
            else Logger.logText("删除失败");
        }, error -> {
            Logger.logError(error);
        }, map);
    }

    /**
     * Retags each given attachment with the group's type and swaps them into the group's own list
     * in place, without adding placeholders. Copying into tempList first keeps this working when
     * attachments is the group's own list object, which clear() would otherwise empty before
     * addAll.
     */
    public static void setBeanAttachments(RecordImageTypeBean doningTypeBean, ArrayList<Attachment> attachments) {
        List<Attachment> list = doningTypeBean.getImageAttachments();
        List<Attachment> tempList = new ArrayList<>();
        String doningType = doningTypeBean.getImageType();
        for (Attachment attachment : attachments) {
            attachment.setAttachmentAttribute(doningType);
            tempList.add(attachment);
        }
        list.clear();
        list.addAll(tempList);
    }

    /**
     * Inserts new attachments into every existing group whose type matches the first attachment's
     * attribute. That type is read before placeholders are stripped from list, and the stripping
     * changes the caller's list.
     */
    public static void addAttachmentsToType(List<Attachment> list, List<RecordImageTypeBean> datas) {
        if (list == null || list.size() < 1) {
            Logger.logText("addList2Type ---- list == null || list.size() < 1");
            return;
        }
        Attachment firstAttachment = list.get(0);
        if (firstAttachment == null) {
            Logger.logText("addList2Type ---- firstAttachment == null");
            return;
        }

        String type = firstAttachment.getAttachmentAttribute();
        Iterator<Attachment> iterator = list.iterator();
        while (iterator.hasNext()) {
            Attachment temp = iterator.next();
            String attachmentAttribute = temp.getAttachmentAttribute();
            if ("addType".equals(attachmentAttribute) || "editType".equals(attachmentAttribute)) {
                //防止没有清理重复的占位符
                iterator.remove();
            }

        }

        for (RecordImageTypeBean oldBean : datas) {
            if (type.equals(oldBean.getImageType())) {
                //加到添加按钮的前面
                oldBean.getImageAttachments().addAll(Math.max(0, oldBean.getImageAttachments().size() - 2), list);
            }
        }
    }

    /**
     * Builds a new group of type imgType, turned into a string (12 becomes "12"). It retags each
     * attachment in mAtts, adds placeholders when mAtts is non-empty and stamps today's date.
     */
    public static RecordImageTypeBean createBeanForType(int imgType, ArrayList<Attachment> mAtts) {
        RecordImageTypeBean privateBean = new RecordImageTypeBean();
        List<Attachment> tempList = new ArrayList<>();
        for (Attachment attachment : mAtts) {
            attachment.setAttachmentAttribute(imgType + "");
            tempList.add(attachment);
        }
        addTypePlaceholders(tempList);
        privateBean.setImageType(imgType + "");
        privateBean.setImageAttachments(tempList);
        privateBean.setCreateDate(DateUtils.formatDateOnly(System.currentTimeMillis()));
        return privateBean;
    }

    /**
     * 合并同一个类型的占位符，保证同一个类型只有一个添加按钮和一个编辑按钮
     */
    public static void mergeBean(List<RecordImageTypeBean> allBean, RecordImageTypeBean mergeBean) {
        if (allBean == null) {
            Logger.logText("allBean == null");
            return;
        }
        if (mergeBean == null) {
            Logger.logText("bean == null");
            return;
        }

        // Every group of the same type is folded into mergeBean and removed, not only the first
        // one found. Example: mergeBean [a, add, edit] with an old [b, add, edit] becomes [a, add,
        // edit, b, add, edit]; stripping and re-adding the placeholders then gives [a, b, add,
        // edit].
        Iterator<RecordImageTypeBean> iterator = allBean.iterator();
        while (iterator.hasNext()) {
            RecordImageTypeBean oldBean = iterator.next();
            //找到类型相同的bean，将附件都放到新创建的Bean中
            if (oldBean.getImageType().equals(mergeBean.getImageType())) {
                mergeBean.getImageAttachments().addAll(oldBean.getImageAttachments());
                //iterator遍历，删除旧Bean
                iterator.remove();
            }
        }

        //最后添加占位符
        addTypePlaceholders(mergeBean.getImageAttachments());
        // The merged group goes to the end of allBean, so its position changes; sortBeansByType
        // puts it back in type order.
        allBean.add(mergeBean);
    }

    /**
     * 添加占位符
     */
    public static void addTypePlaceholders(List<Attachment> imgList) {
        // An empty list gets no buttons. Otherwise all existing placeholders are stripped first,
        // so repeated calls still leave exactly one add and then one edit at the end.
        if (imgList == null || imgList.size() < 1)
            return;

        removeTypePlaceholders(imgList);
        Attachment addAttachment = new Attachment("addType");
        Attachment editAttachment = new Attachment("editType");
        imgList.add(addAttachment);
        imgList.add(editAttachment);
    }

    /**
     * Opens ChatBigImgActivity with the URL list in the imgUrl extra and pos in the position
     * extra. Nothing starts for a null or empty list or a pos at or past its end.
     */
    public static void openBigImageView(ArrayList<String> urlList, int pos, MedicalRecordActivity mActivity) {
        if (urlList == null || urlList.size() < 1) {
            Logger.logText("goToBigImageView ---- urlList == null || urlList.size() < 1");
            return;
        }
        if (pos >= urlList.size()) {
            Logger.logText("goToBigImageView ---- position >= urlList.size()");
            return;
        }
        Intent intent = new Intent(mActivity, ChatBigImgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("imgUrl", urlList);
        bundle.putInt("position", pos);
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    /**
     * Rebuilds the map in the fixed type order 1, 2, then 11 through 21, keeping only non-empty
     * lists. If at least one of those types is present, types outside the order are dropped. If
     * none is present, the map keeps its first-seen order.
     */
    private static void sortMapByType(LinkedHashMap<String, List<Attachment>> attMap) {
        if (attMap == null || attMap.size() < 1)
            return;

        LinkedHashMap<String, List<Attachment>> tempMap = new LinkedHashMap<>();
        putMapBean(tempMap, attMap, "1");
        putMapBean(tempMap, attMap, "2");
        putMapBean(tempMap, attMap, "11");
        putMapBean(tempMap, attMap, "12");
        putMapBean(tempMap, attMap, "13");
        putMapBean(tempMap, attMap, "14");
        putMapBean(tempMap, attMap, "15");
        putMapBean(tempMap, attMap, "16");
        putMapBean(tempMap, attMap, "17");
        putMapBean(tempMap, attMap, "18");
        putMapBean(tempMap, attMap, "19");
        putMapBean(tempMap, attMap, "20");
        putMapBean(tempMap, attMap, "21");
        if (tempMap.size() > 0) {
            attMap.clear();
            attMap.putAll(tempMap);
        }
    }

    /**
     * Copies the list for type from map into tempMap only when that list is non-null and
     * non-empty.
     */
    private static void putMapBean(LinkedHashMap<String, List<Attachment>> tempMap,
                                   LinkedHashMap<String, List<Attachment>> map,
                                   String type) {

        if (tempMap == null) {
            Logger.logText("putMapBean ---- tempMap == null");
            return;
        }

        if (map == null || map.size() < 1) {
            Logger.logText("putMapBean ---- map == null || map.size() < 1");
            return;
        }


        if (StringUtils.isEmpty(type)) {
            Logger.logText("putMapBean ---- StringUtil.StringisEmpty(type)");
            return;
        }

        List<Attachment> list = map.get(type);
        if (list != null && list.size() >= 1) {
            tempMap.put(type, list);
        }
    }

    /**
     * Appends the group stored for type, if there is one; a missing type adds nothing.
     */
    private static void addBean(List<RecordImageTypeBean> datas, HashMap<String, RecordImageTypeBean> tempMap, String type) {
        if (datas == null) {
            Logger.logText("addBean ---- datas == null");
            return;
        }

        if (tempMap == null || tempMap.size() < 1) {
            return;
        }

        if (StringUtils.isEmpty(type)) {
            Logger.logText("addBean ---- StringUtil.StringisEmpty(type)");
            return;
        }
        RecordImageTypeBean bean = tempMap.get(type);
        if (bean == null) return;
        datas.add(bean);
    }

    /**
     * Receives the upload events of uploadWithListener: each progress value, plus a result that is
     * true from the downloader's success callback and false from its failure callback.
     */
    public interface AttachmentProgressListener {
        void onProgress(Attachment attachment, int progress);

        void onUploadResult(Attachment attachment, boolean isSuccess);
    }
}
