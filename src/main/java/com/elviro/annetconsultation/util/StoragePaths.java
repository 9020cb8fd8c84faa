/*
 * Derives every app storage path from one root, the app's external files directory, and offers
 * getters that check external storage, create a folder on demand and return it. Each getter
 * reports failure through a toast and a null return, so callers must check for null.
 * createDirectories makes a fixed set of folders up front without those checks.
 */
package com.elviro.annetconsultation.util;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.ui.FileUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StoragePaths {

    /**
     * Computed once when the class is first loaded, so CCPApplication.getInstance() must already
     * return the application by then. With no external files directory the root is empty and each
     * path below becomes absolute from the filesystem root, e.g. /chat/voice.
     */
    public static final String rootDir = resolveRootPath(CCPApplication.getInstance());

    /**
     * Some of these constants end in a slash and some do not; code that appends a file name must
     * add the separator where it is missing.
     */
    public static final String voiceDir = rootDir + "/chat/voice";

    /**
     * No trailing slash: getAttachmentUploadDir appends the yyyyMMdd stamp straight onto upload,
     * making one folder named upload followed by eight digits.
     */
    public static final String attachmentUploadDir = rootDir + "/consultationAttachment/upload";

    public static final String medicalRecordUploadDir = rootDir + "/medicalrecordAttachment/upload";

    public static final String imageDir = rootDir + "/chat/image/";

    public static final String videoDir = rootDir + "/chat/video/";

    public static final String downloadImageDir = rootDir + "/download/image/";

    public static final String avatarDir = rootDir + "/chat/avatar";

    public static final String pushDir = rootDir + "/chat/push";

    public static final String logDir = rootDir + "/log";

    public static final String certificationDir = rootDir + "/certification";

    public static final String consultationDownloadDir = rootDir + "/consultationAttachment/download/";

    public static final String recordDownloadDir = rootDir + "/recordAttachment/download/";

    public static final String apkDir = rootDir + "/apk";

    public static final String imageCacheDir = rootDir + "/data/.image";

    public static final String imageTempDir = rootDir + "/data/.imagetemp";

    public static final String pdfDir = rootDir + "/pdf";

    public static final String anesthesiaPdfDir = rootDir + "/anesthesia_pdf";

    /**
     * Not final, so these three can be reassigned at runtime; the getters read whatever value is
     * current.
     */
    public static String patientHomeDir = rootDir + "/data/.PATIENTHOME/";

    public static String cPatientDataDir = rootDir + "/data/.C_PATIENTDATA/";

    public static String ciPatientDataDir = rootDir + "/data/.CI_PATIENTDATA/";

    /**
     * getExternalFilesDir(null) returns null when shared storage is unavailable, which this turns
     * into an empty root.
     */
    private static String resolveRootPath(CCPApplication application) {
        File appDir = application.getExternalFilesDir(null);
        if (appDir != null)
            return appDir.toString();
        else
            return "";
    }

    /**
     * Existence is checked before mkdirs because mkdirs returns false for a folder that already
     * exists; a plain file at the path passes the check and is returned as it is.
     */
    public static File getCertificationDir() {
        if (!FileUtils.isExternalStorageMounted()) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.media_ejected));
            return null;
        }

        File file = new File(StoragePaths.certificationDir);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                ToastUtils.showShortToast("Path to file could not be created");
                return null;
            }
        }

        return file;
    }

    public static File getCPatientDataDir() {
        if (!FileUtils.isExternalStorageMounted()) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.media_ejected));
            return null;
        }

        File file = new File(StoragePaths.cPatientDataDir);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                ToastUtils.showShortToast("Path to file could not be created");
                return null;
            }
        }

        return file;
    }

    public static File getAttachmentUploadDir() {
        if (!FileUtils.isExternalStorageMounted()) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.media_ejected));
            return null;
        }

        // A new dated folder is made each day, using the device's default time zone, so all
        // uploads of one day share one folder.
        String subPath = new SimpleDateFormat("yyyyMMdd").format(new Date());
        File file = new File(StoragePaths.attachmentUploadDir + subPath + "/");
        if (!file.exists()) {
            if (!file.mkdirs()) {
                ToastUtils.showShortToast("Path to file could not be created");
                return null;
            }
        }
        return file;
    }

    public static File getImageDir() {
        if (!FileUtils.isExternalStorageMounted()) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.media_ejected));
            return null;
        }

        File file = new File(StoragePaths.imageDir);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                ToastUtils.showShortToast("Path to file could not be created");
                return null;
            }
        }
        return file;
    }

    public static File getMedicalRecordUploadDir() {
        if (!FileUtils.isExternalStorageMounted()) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.media_ejected));
            return null;
        }

        // Same per-day scheme as getAttachmentUploadDir, with the stamp appended to the upload
        // segment without a separator.
        String subPath = new SimpleDateFormat("yyyyMMdd").format(new Date());
        File file = new File(StoragePaths.medicalRecordUploadDir + subPath + "/");
        if (!file.exists()) {
            if (!file.mkdirs()) {
                ToastUtils.showShortToast("Path to file could not be created");
                return null;
            }
        }
        return file;
    }

    public static File getImageCacheDir() {
        if (!FileUtils.isExternalStorageMounted()) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.media_ejected));
            return null;
        }

        File file = new File(StoragePaths.imageCacheDir);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                ToastUtils.showShortToast("Path to file could not be created");
                return null;
            }
        }
        return file;
    }

    public static File getPatientHomeDir() {
        if (!FileUtils.isExternalStorageMounted()) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.media_ejected));
            return null;
        }

        File file = new File(StoragePaths.patientHomeDir);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                ToastUtils.showShortToast("Path to file could not be created");
                return null;
            }
        }
        return file;
    }

    public static File getPushDir() {
        if (!FileUtils.isExternalStorageMounted()) {
            // Unlike the other getters, this one shows a literal message instead of the
            // media_ejected string resource.
            ToastUtils.showShortToast("储存卡已拔出，或不存在");
            return null;
        }
        File file = new File(StoragePaths.pushDir);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                ToastUtils.showShortToast("Path to file could not be created");
                return null;
            }
        }
        return file;
    }

    public static File getImageTempDir() {
        if (!FileUtils.isExternalStorageMounted()) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.media_ejected));
            return null;
        }

        File file = new File(StoragePaths.imageTempDir);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                ToastUtils.showShortToast("Path to file could not be created");
                return null;
            }
        }
        return file;
    }

    public static File getVideoDir() {
        if (!FileUtils.isExternalStorageMounted()) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.media_ejected));
            return null;
        }
        File file = new File(StoragePaths.videoDir);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                ToastUtils.showShortToast("Path to file could not be created");
                return null;
            }
        }
        return file;
    }

    public static File getVoiceDir() {
        if (!FileUtils.isExternalStorageMounted()) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.media_ejected));
            return null;
        }
        File file = new File(StoragePaths.voiceDir);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                ToastUtils.showShortToast("Path to file could not be created");
                return null;
            }
        }
        return file;
    }


    /**
     * Makes thirteen folders without checking storage state, ignoring each mkdirs result; the
     * upload, download and patient-data paths are not created here.
     */
    public static void createDirectories() {

        File voiceFile = new File(voiceDir);
        if (!voiceFile.exists()) {
            voiceFile.mkdirs();
        }

        File downloadImageFile = new File(downloadImageDir);
        if (!downloadImageFile.exists()) {
            downloadImageFile.mkdirs();
        }

        File imageFile = new File(imageDir);
        if (!imageFile.exists()) {
            imageFile.mkdirs();
        }

        File videoFile = new File(videoDir);
        if (!videoFile.exists()) {
            videoFile.mkdirs();
        }

        File avatarFile = new File(avatarDir);
        if (!avatarFile.exists()) {
            avatarFile.mkdirs();
        }

        File pushFile = new File(pushDir);
        if (!pushFile.exists()) {
            pushFile.mkdirs();
        }

        File logFile = new File(logDir);
        if (!logFile.exists()) {
            logFile.mkdirs();
        }

        File certificationFile = new File(certificationDir);
        if (!certificationFile.exists()) {
            certificationFile.mkdirs();
        }

        File apkFile = new File(apkDir);
        if (!apkFile.exists()) {
            apkFile.mkdirs();
        }

        File anesthesiaPdfFile = new File(anesthesiaPdfDir);
        if (!anesthesiaPdfFile.exists()) {
            anesthesiaPdfFile.mkdirs();
        }

        File pdfFile = new File(pdfDir);
        if (!pdfFile.exists()) {
            pdfFile.mkdirs();
        }

        File imageCacheFile = new File(imageCacheDir);
        if (!imageCacheFile.exists()) {
            imageCacheFile.mkdirs();
        }

        File imageTempFile = new File(imageTempDir);
        if (!imageTempFile.exists()) {
            imageTempFile.mkdirs();
        }
    }

    /**
     * Same check, create and return steps as the other getters, applied to the avatar folder.
     */
    public static File getAvatarDir() {
        if (!FileUtils.isExternalStorageMounted()) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.media_ejected));
            return null;
        }
        File file = new File(StoragePaths.avatarDir);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                ToastUtils.showShortToast("Path to file could not be created");
                return null;
            }
        }
        return file;
    }

}
