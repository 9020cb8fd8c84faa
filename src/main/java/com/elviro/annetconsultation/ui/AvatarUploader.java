/*
 * Uploads and downloads files in one OSS bucket through a single lazily created client, and can
 * write a bitmap to disk. Every transfer is asynchronous, and results go to OSS completed
 * callbacks. Here those callbacks log failures, post the user's profile after an avatar upload,
 * and copy a downloaded avatar into the certification directory before telling the static save
 * listener. compressAndUpload re-encodes decodable images as JPEG before uploading, while
 * uploadFile sends a file unchanged to a given bucket.
 */
package com.elviro.annetconsultation.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.GsonBuilder;
import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 文件存储（阿里云 OSS）：头像、认证图片、附件、日志的上传与下载。对象键即附件地址
 * （https://files.example/对象键）。
 */
public class AvatarUploader {

    private static final String ENDPOINT = "https://files.example";
    private static final String BUCKET = "annet-attachment";
    private static final String USER_INFO_URL = "https://app.consult.example/v3/users/modifyUserInfo";
    /**
     * Created by the first getClient call and shared by all transfers; getClient is synchronized,
     * so only one client is built.
     */
    private static OSS oss;
    /**
     * Only one listener is kept: a later setSaveListener replaces it, and null stops
     * notifications.
     */
    private static AvatarSaveListener saveListener;

    public interface AvatarSaveListener {
        void onAvatarSaved(String filePath);
    }

    private static synchronized OSS getClient() {
        if (oss == null) {
            oss = new OSSClient(CCPApplication.getInstance(), ServerUrls.url(ENDPOINT),
                    new OSSPlainTextAKSKCredentialProvider("YOUR_ACCESS_KEY_ID", "YOUR_ACCESS_KEY_SECRET"));
        }
        return oss;
    }

    public static void setSaveListener(AvatarSaveListener listener) {
        saveListener = listener;
    }

    public static void saveBitmap(Bitmap bitmap, String filePath) {
        File file = new File(filePath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored; a failure is only logged and
            // the caller is not told.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * 上传头像/认证图片
     */
    public static void uploadAvatar(String objectKey, String localPath, UserBaseInfoBean userBaseInfo) {
        // Returns at once; the profile is posted only if the upload succeeds.
        getClient().asyncPutObject(new PutObjectRequest(BUCKET, objectKey, localPath),
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        Logger.logText("上传成功：" + objectKey + " " + userBaseInfo.getUserId());
                        // 头像地址随资料提交到服务端，同 AccountDetailPresenter.saveUserInfo
                        String json = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(userBaseInfo);
                        NetworkClient.getInstance().postJsonBody(USER_INFO_URL,
                                response -> Logger.logText(response.toString()),
                                error -> Logger.parseNetworkError(AvatarUploader.class, error), json);
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        // On failure the profile is not posted and the upload is not retried; the
                        // error is only logged.
                        Logger.logText("上传失败：" + objectKey + " " + clientException + " " + serviceException);
                    }
                });
    }

    /**
     * 下载头像/认证图片到认证目录，完成后通知 AvatarSaveListener
     */
    public static void downloadAvatar(String objectKey) {
        getClient().asyncGetObject(new GetObjectRequest(BUCKET, objectKey),
                new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                    @Override
                    public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                        // The local name is the last segment of the object key: a key a/b/c.png is
                        // saved as c.png in the certification directory, replacing any file of
                        // that name.
                        File file = new File(StoragePaths.getCertificationDir(), new File(objectKey).getName());
                        try (InputStream in = result.getObjectContent(); FileOutputStream out = new FileOutputStream(file)) {
                            byte[] buf = new byte[4096];
                            int len;
                            while ((len = in.read(buf)) != -1) {
                                out.write(buf, 0, len);
                            }
                        } catch (Exception e) {
                            Logger.logException(e);
                            // Returning here skips the listener, so it only hears about fully
                            // written files.
                            return;
                        }
                        if (saveListener != null) {
                            saveListener.onAvatarSaved(file.getPath());
                        }
                    }

                    @Override
                    public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        Logger.logText("下载失败：" + objectKey + " " + clientException + " " + serviceException);
                    }
                });
    }

    /**
     * 本地没有 localDir/fileName 时下载对象
     */
    public static void downloadIfMissing(String objectKey, String localDir, String fileName,
                                         OSSCompletedCallback<GetObjectRequest, GetObjectResult> callback) {
        // When the file already exists the callback is never called, so callers must not wait on
        // it. The callback itself has to store the object, because this method does not write to
        // localDir/fileName.
        if (new File(localDir, fileName).exists()) {
            return;
        }
        getClient().asyncGetObject(new GetObjectRequest(BUCKET, objectKey), callback);
    }

    /**
     * 图片先压缩再上传，其余文件直接上传
     */
    public static void compressAndUpload(String objectKey, String localPath,
                                         OSSProgressCallback<PutObjectRequest> progressCallback,
                                         OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        // compress runs on the calling thread and decodes the whole image before the request is
        // queued.
        PutObjectRequest request = new PutObjectRequest(BUCKET, objectKey, compress(localPath));
        request.setProgressCallback(progressCallback);
        getClient().asyncPutObject(request, completedCallback);
    }

    /**
     * 上传到指定存储空间
     */
    public static void uploadFile(String bucket, String objectKey, String localPath,
                                  OSSProgressCallback<PutObjectRequest> progressCallback,
                                  OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        upload(bucket, objectKey, localPath, progressCallback, completedCallback);
    }

    private static void upload(String bucket, String objectKey, String localPath,
                               OSSProgressCallback<PutObjectRequest> progressCallback,
                               OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        // The file is sent as it is, without going through compress.
        PutObjectRequest request = new PutObjectRequest(bucket, objectKey, localPath);
        request.setProgressCallback(progressCallback);
        getClient().asyncPutObject(request, completedCallback);
    }

    /**
     * 能解码为图片的文件以 JPEG(80) 另存到临时目录并返回其路径，否则返回原路径
     */
    private static String compress(String localPath) {
        // A null bitmap means the file is not a decodable image, for example a PDF, and it is
        // uploaded unchanged.
        Bitmap bitmap = BitmapFactory.decodeFile(localPath);
        if (bitmap == null) {
            return localPath;
        }
        // The temporary copy keeps the source file's name while holding JPEG data.
        File file = new File(StoragePaths.imageTempDir, new File(localPath).getName());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file.getPath();
        } catch (Exception e) {
            Logger.logException(e);
            // If writing fails, the original file is uploaded instead.
            return localPath;
        }
    }
}
