/*
 * Downloads and uploads consultation and record attachments through AvatarUploader, and offers
 * static helpers that filter, count and convert attachment lists by type and attribute codes. Type
 * "1" is handled as voice, "2" as image and "3" as video, while attribute "3" marks an image group
 * that filterByType leaves out and filterImagesWithAttribute3 selects. downloadAttachments stores
 * the list, target type and listener in fields, then starts one download per non-image attachment,
 * all answered by downloadCallback, which writes each file, marks the matching attachment, calls
 * the listener and updates the counters. uploadAttachments instead posts a whole list to the
 * server.
 */
package com.elviro.annetconsultation.ui;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import com.elviro.annetconsultation.bean.Attachment;
import com.elviro.annetconsultation.bean.RemoteRoundAttachment;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.util.AudioUtil;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AttachmentDownloader {
    /**
     * A value of 0 puts downloads under the consultation download directory in a folder named by
     * consultation id, and 1 puts them under the record download directory by record id. Any other
     * value ends downloadAttachments early and makes the callback return before writing or marking
     * anything. Each call overwrites it and callbacks read it when they arrive, so a new call
     * changes the paths used by downloads still pending from the previous one.
     */
    private int targetType=0;
    public AttachmentCallback listener;
    private List<Attachment> attachments;
    private Attachment currentAttachment;
    /**
     * pendingCount is recomputed by every downloadAttachments call, but successCount, failCount
     * and skipCount are not reset in this class, so they add up over all calls on one instance.
     */
    public int pendingCount =0,successCount=0,failCount=0,skipCount=0;
    /**
     * Maps type "1" to 0, "2" to 1 and "3" to 2. Any other code, including null, also gives 0, so
     * an attachment of type "9" is treated as voice in markDownloaded.
     */
    public static int getTypeIndex(Attachment attachment){
        int type=0;
        if("1".equals(attachment.getAttachmentType())){
            type=0;
        }else if("2".equals(attachment.getAttachmentType())){
            type=1;
        }else if("3".equals(attachment.getAttachmentType())){
            type=2;
        }
        return type;
    }

    /**
     * Counts type "1" attachments as returned by filterByType with type 0.
     */
    public static int countVoices(ArrayList<Attachment> attachmentList){
        int vcnt=0;
        ArrayList<Attachment> vs = AttachmentDownloader.filterByType(attachmentList,0);
        if(vs==null){
            return vcnt;
        }
        return vs.size();
    }
    /**
     * Counts only type "2" attachments whose attribute is not "3", because that is the list
     * filterByType returns for a non-zero type.
     */
    public static int countImages(ArrayList<Attachment> attachmentList){
        int vcnt=0;
        ArrayList<Attachment> vs = AttachmentDownloader.filterByType(attachmentList,1);
        if(vs==null){
            return vcnt;
        }
        return vs.size();
    }
    /**
     * Copies only attribute, type and URL from each remote attachment, keeping the input order;
     * every other field is left as a new Attachment has it.
     */
    public static ArrayList<Attachment> fromRemoteAttachments(List<RemoteRoundAttachment> remoteAttachments){
        ArrayList<Attachment> las = new ArrayList<>();
        for (RemoteRoundAttachment ra : remoteAttachments) {
            Attachment a = new Attachment();
            a.setAttachmentAttribute(ra.getAttachmentAttribute());
            a.setAttachmentType(ra.getAttachmentType());
            a.setAttachmentUrl(ra.getAttachmentUrl());
            las.add(a);
        }
        return las;
    }


    /**
     * Keeps each element as it goes and breaks at the first one whose attribute is "3"; an empty
     * list gives null.
     */
    public Attachment findSpecialAttachment(ArrayList<Attachment> list){
        Attachment retval=null;
        for (int i=0;i<list.size();i++){
            Attachment iv = list.get(i);
            retval=iv;
            if("3".equals(iv.getAttachmentAttribute())){
                retval=iv;
                break;
            }
        }
        return retval;
    }

    /**
     * Scans the whole list without stopping, so with several type "3" attachments the last one
     * wins; null if there is none.
     */
    public Attachment findVideo(ArrayList<Attachment> list){
        Attachment retval=null;
        for (int i=0;i<list.size();i++){
            Attachment iv = list.get(i);
            if("3".equals(iv.getAttachmentType())){
                retval=iv;
            }
        }
        return retval;
    }
    /**
     * Resolves a callback's object key to its attachment in the list from the latest
     * downloadAttachments call. With a null key or no match it falls back to currentAttachment,
     * whichever attachment the loop assigned last.
     */
    private Attachment findByUrl(String url){
        for (Attachment a : attachments) {
            if (url != null && url.equals(a.getAttachmentUrl())) {
                return a;
            }
        }
        return currentAttachment;
    }
    public interface AttachmentCallback{
        void onDone(Attachment attachment);
    }
    /**
     * Download results arrive through downloadCallback rather than here. The list is kept by
     * reference and markDownloaded sets flags and local paths on its elements, so the caller sees
     * those changes in its own list.
     */
    public void downloadAttachments(List<Attachment> attachments,int type,AttachmentCallback listener){
        this.attachments=attachments;
        this.listener=listener;
        // pendingCount counts every attachment except images, which are skipped below.
        pendingCount =this.attachments.size();
        for (Attachment a : this.attachments) {
            if ("2".equals(a.getAttachmentType())) {
                pendingCount--;
            }
        }
        for(int i = 0; i< this.attachments.size(); i++){
            // currentAttachment is overwritten on each pass. Callbacks that arrive later look up
            // their attachment by URL for the ids in their paths.
            this.currentAttachment = this.attachments.get(i);
            // Assigned on every pass; only the value passed in matters, and the callback reads it
            // later.
            targetType = type;
            final String url = this.currentAttachment.getAttachmentUrl();
            String fileType = this.currentAttachment.getAttachmentType();
            final String fileName = FileUtils.getFileName(url);
            String localPath = "";
            if(this.targetType ==0){
                localPath = StoragePaths.consultationDownloadDir + this.currentAttachment.getConsultationId() + "/";
            }else if(this.targetType ==1){
                localPath = StoragePaths.recordDownloadDir + this.currentAttachment.getRecordId() + "/";
            }else{
                // An unknown type stops the whole call before any download starts, with
                // pendingCount already set.
                return;
            }
            if("2".equals(fileType)){
                continue;
            }
            String h1="";
            if("1".equals(fileType)){
                h1="语音";
            }else if("2".equals(fileType)){
                continue;
            }else if("3".equals(fileType)){
                h1="视频";
            }
            Logger.logText("下载 "+h1+"附件："+i);
            // The callback identifies the attachment by comparing the request's object key with
            // attachment URLs, so a result can only be matched when that key equals the URL given
            // here.
            AvatarUploader.downloadIfMissing(url,localPath,fileName,downloadCallback);
        }
    }
    /**
     * Shared download callback. It resolves the local path from targetType and the attachment
     * matching the request URL.
     */
    public OSSCompletedCallback downloadCallback = new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
        @Override
        public void onSuccess(GetObjectRequest request, GetObjectResult result) {
            InputStream in = result.getObjectContent();
            if(in!=null) {
                // Buffers the whole object in memory, reading 1 KB at a time, before anything is
                // written to disk.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                try {
                    int read;
                    while ((read = in.read(buf)) != -1) {
                        baos.write(buf, 0, read);
                        baos.flush();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    pendingCount--;
                    failCount++;
                    Logger.logText("下载进度|成功："+successCount+"|失败："+failCount+"|跳过："+skipCount);
                    if(pendingCount==0){
                        Logger.logText("下载序列完成|成功："+successCount+"|失败："+failCount+"|跳过："+skipCount);
                    }
                    return;
                } finally {
                    // Closing in finally covers both the normal path and the early return from the
                    // catch block.
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
                byte[] bytes = baos.toByteArray();
                String fileName = FileUtils.getFileName(request.getObjectKey());
                String localPath = "";
                // owner supplies the id folder; if findByUrl finds no match, the ids come from
                // currentAttachment instead.
                Attachment owner = findByUrl(request.getObjectKey());
                if (targetType == 0) {
                    localPath = StoragePaths.consultationDownloadDir + owner.getConsultationId() + "/";
                } else if (targetType == 1) {
                    localPath = StoragePaths.recordDownloadDir + owner.getRecordId() + "/";
                } else {
                    return;
                }
                // The file is written before markDownloaded runs, because for voice attachments
                // that method reads the duration from this local file.
                FileUtils.writeBytesToFile(localPath, fileName, bytes);
                pendingCount--;
                successCount++;
                markDownloaded(request.getObjectKey(),localPath + fileName);
                Logger.logText("下载进度|成功："+successCount+"|失败："+failCount+"|跳过："+skipCount);
                if(pendingCount==0){
                    Logger.logText("下载序列完成|成功："+successCount+"|失败："+failCount+"|跳过："+skipCount);
                }
            }
        }

        @Override
        public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
            // Only the client exception's message is examined; when only a service exception is
            // given, reason is null and the download counts as a failure.
            String reason = clientException == null ? null : clientException.getMessage();
            Logger.logText("失败原因："+reason);
            String tip3 = "This task is cancelled!\n[ErrorMessage]: This task is cancelled!";
            // A cancelled task matches this exact message and is counted as skipped rather than
            // failed. Its attachment is still marked downloaded at its expected local path, so the
            // listener gets onDone for it.
            if(tip3.equals(reason)){
                skipCount++;
                String localPath = "";
                final String fileName = FileUtils.getFileName(request.getObjectKey());
                Attachment owner = findByUrl(request.getObjectKey());
                if (targetType == 0) {
                    localPath = StoragePaths.consultationDownloadDir + owner.getConsultationId() + "/";
                } else if (targetType == 1) {
                    localPath = StoragePaths.recordDownloadDir + owner.getRecordId() + "/";
                } else {
                    return;
                }
                markDownloaded(request.getObjectKey(), localPath+fileName);
            }else{
                failCount++;
            }
            // Skips and failures each use up one pending slot, like a success.
            pendingCount--;
            Logger.logText("下载进度|成功："+successCount+"|失败："+failCount+"|跳过："+skipCount);
            if(pendingCount==0){
                Logger.logText("下载序列完成|成功："+successCount+"|失败："+failCount+"|跳过："+skipCount);
            }
        }
        // Updates every attachment whose URL equals the key, so duplicates in the list each get
        // marked and each trigger a separate onDone call. A key with no match changes nothing and
        // notifies no one.
        private void markDownloaded(String url,String localPath){
            for(int j=0;j<attachments.size();j++){
                Attachment attachment = attachments.get(j);
                if(url.equals(attachment.getAttachmentUrl())){
                    attachment.setDownloadSuccess(true);
                    attachment.setAttachmentLocal(localPath);
                    if(AttachmentDownloader.getTypeIndex(attachment)==0){
                        attachment.setVoiceTime(AudioUtil.getDuration(localPath));
                    }
                    listener.onDone(attachment);
                }
            }
        }
    };
    /**
     * Upload events from uploadAttachment: onProgress only for type "1" and "2" attachments, then
     * one of onSuccess or onFailure.
     */
    public interface TransferListener{
        void onSuccess(Attachment Attachment);
        void onProgress(Attachment attachment,int progress);
        void onFailure(Attachment attachment);
    }
    /**
     * Appends an underscore and the time as HHmmssSS, where SS is milliseconds padded to at least
     * two digits; at 14:03:07.045 the prefix "rec" gives "rec_14030745". An existing file of that
     * name plus ".mp3" is deleted, and the path is returned without the extension.
     */
    public String createTempFilePath(String prefix) {
        //文件路径
        String fullPath = prefix + "_" + new SimpleDateFormat("HHmmssSS").format(new Date());
        //若文件已存在，则删除
        File file = new File(fullPath + ".mp3");
        if (file.exists()) {
            file.delete();
        }
        return fullPath;
    }

    /**
     * Hands the attachment's URL and local path to AvatarUploader.compressAndUpload along with a
     * progress lambda and a completion callback.
     */
    public void uploadAttachment(Attachment attachment,TransferListener listener){
        AvatarUploader.compressAndUpload(attachment.getAttachmentUrl(),attachment.getAttachmentLocal(),(request,currentSize,totalSize)->{
            if("1".equals(attachment.getAttachmentType()) ||"2".equals(attachment.getAttachmentType())){
                int progress;
                // currentSize：已上传的字节数
                // totalSize：总字节数
                progress = (int)(currentSize * 1.0f / totalSize * 100);
                listener.onProgress(attachment,progress);
            }
        },new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Logger.logText("上传成功"+result.toString()+"");
                // Success sets updateSuccess; failure below sets only updateFinish, leaving
                // updateSuccess as it was.
                attachment.setUpdateSuccess(true);
                listener.onSuccess(attachment);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                Logger.logText("上传失败"+clientException+"");
                attachment.setUpdateFinish(true);
                listener.onFailure(attachment);

            }
        });

    }

    /**
     * Scans the whole list and returns true if any attachment's local path equals path; an empty
     * list gives false.
     */
    public boolean hasLocalFile(ArrayList<Attachment> attachmentList,String path){
        Boolean retval = false;
        if(attachmentList.size()==0){
            return retval;
        }
        for (int i=0;i<attachmentList.size();i++){
            Attachment iv = attachmentList.get(i);
            if(path.equals(iv.getAttachmentLocal())){
                retval=true;
            }
        }
        return retval;
    }
    /**
     * Selects the image group that filterByType leaves out: type "2" with attribute "3", in list
     * order.
     */
    public static  ArrayList<Attachment> filterImagesWithAttribute3(ArrayList<Attachment> sourceList,int position){
        ArrayList<Attachment> retval = new ArrayList<>();
        for(int i=0;i<sourceList.size();i++){
            Attachment iv = sourceList.get(i);
            if("2".equals(iv.getAttachmentType()) && "3".equals(iv.getAttachmentAttribute())){
                retval.add(iv);
            }
        }
        return retval;
    }
    /**
     * Builds both lists in one pass. It returns voices (type "1") for type 0 and images without
     * attribute "3" for any other value, so videos are never returned.
     */
    public static  ArrayList<Attachment> filterByType(ArrayList<Attachment> sourceList,int type){

        ArrayList<Attachment> voiceList = new ArrayList<>();
        ArrayList<Attachment> imgList = new ArrayList<>();
        for(int i=0;i<sourceList.size();i++){
            Attachment iv = sourceList.get(i);
            String ivt = iv.getAttachmentType();
            if("1".equals(ivt)){
                voiceList.add(iv);
            }else if("2".equals(ivt) && !"3".equals(iv.getAttachmentAttribute())){
                imgList.add(iv);
            }
        }
        if(type==0){
            return  voiceList;
        }else {
            return imgList;
        }
    }
    /**
     * Same split as filterByType, applied only to attachments whose attribute equals the given
     * one. Because images with attribute "3" are excluded, passing "3" returns an empty image
     * list.
     */
    public static  ArrayList<Attachment> filterByAttributeAndType(ArrayList<Attachment> sourceList, int position, String attribute){

        ArrayList<Attachment> voiceList = new ArrayList<>();
        ArrayList<Attachment> imgList = new ArrayList<>();
        for(int i=0;i<sourceList.size();i++){
            Attachment iv = sourceList.get(i);
            String ivt = iv.getAttachmentType();
            if(attribute.equals(iv.getAttachmentAttribute())) {
                if ("1".equals(ivt)) {
                    voiceList.add(iv);
                } else if ("2".equals(ivt) && !"3".equals(iv.getAttachmentAttribute())) {
                    imgList.add(iv);
                }
            }
        }
        if(position==0){
            return  voiceList;
        }else {
            return imgList;
        }
    }

    /**
     * Keeps every attachment whose attribute equals the given value, whatever its type, in list
     * order.
     */
    public static  ArrayList<Attachment> filterByAttribute(ArrayList<Attachment> sourceList, String attribute){
        ArrayList<Attachment> targetList = new ArrayList<>();
        for(int i=0;i<sourceList.size();i++){
            Attachment iv = sourceList.get(i);
            if(attribute.equals(iv.getAttachmentAttribute())){
                targetList.add(iv);
            }
        }
        return  targetList;
    }

    /**
     * Compares the first argument with each attachment's owner, not its type, and leaves out
     * attachments with attribute "1".
     */
    public ArrayList<Attachment> filterByOwner(String attachmentType,ArrayList<Attachment> sourceList){
        ArrayList<Attachment> targetList = new ArrayList<>();
        for(int i=0;i<sourceList.size();i++){
            if (sourceList.get(i).getAttachmentOwner().equals(attachmentType) && !sourceList.get(i).getAttachmentAttribute().equals("1")) {
                targetList.add(sourceList.get(i));
            }
        }
        return targetList;
    }
    /**
     * Returns without calling the listener when the listener is missing or the list is null or
     * empty. Otherwise the listener receives null on success, or a message string on any other
     * reply or on a network error.
     */
    public void uploadAttachments(ArrayList<Attachment> attachments,ResultCallback listener){
        if(listener==null||attachments==null||attachments.size()==0){
            return;
        }
        String url = "https://app.consult-service.example/v3/consultation/addConsultationAttachments";
        NetworkClient.getInstance().postObject(url, response -> {
            Logger.logText(response.toString());
            // ResponseMessageToken supplies the generic type ResponseMessage<Object> that the
            // parser needs.
            ResponseMessage<Object> responseMessage = BeanJsonParser.parseResponseMessage(response, new ResponseMessageToken(this).getType());
            // Success needs both code "OK" and message "success"; any other combination passes the
            // server's message to the listener.
            if (responseMessage.getCode().equals("OK") && (responseMessage.getMessage().equals("success"))) {
                listener.onResult((Object) null);
            } else {
                listener.onResult(responseMessage.getMessage());
            }
        }, error -> {
            Logger.logException(error);
            listener.onResult(error.getMessage());
        }, attachments);
    }
}
