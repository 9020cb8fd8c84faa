/*
 * Lets the user enter an ID card number and choose two certification images, which are cropped,
 * saved locally, uploaded and recorded against the user. onCreate runs initData and then
 * initViews. initData loads the user and certification records and maps each stored remote path to
 * a file in the certification directory, downloading any that are missing. initViews shows the
 * files that were found and the saved ID number. An image choice goes from the gallery (request
 * 100) to crop (request 200) and then to uploadCertificationImage, which updates the shared
 * certification bean, posts it and saves it. Files reported through onAvatarSaved reach the two
 * image views through imageHandler.
 */
package com.elviro.annetconsultation.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.elviro.annetconsultation.bean.UserBalanceBean;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.bean.UserCertificationBean;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.database.UserBaseInfoDao;
import com.elviro.annetconsultation.database.UserCertificationDao;
import com.elviro.annetconsultation.http.RequestTask;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.AvatarUploader;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StoragePaths;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 类名：CertificationNameActivity
 * 功能：实名认证Activity
 */
public class CertificationNameActivity extends BaseActivity implements View.OnClickListener, AvatarUploader.AvatarSaveListener {
    /**
     * Taken from DataManager in initData; every later read or write of user and certification
     * records goes through these, so initData has to run before initViews, onResume, onPause or
     * any click.
     */
    private UserBaseInfoDao userBaseInfoDao;
    private UserCertificationDao userCertificationDao;

    /**
     * Set by startCrop to temp.jpg in the certification directory and read back when request 200
     * returns; while it is null, no cropped bitmap is decoded.
     */
    private Uri cropOutputUri = null;
    private Button submitButton;
    private String userId;
    private EditText idCardNoInput;

    /**
     * Shows the first certification image (iv_certification_image1); the handler and
     * onActivityResult replace its bitmap.
     */
    private ImageView frontImageView;

    /**
     * Shows the second image; whether it is GONE decides which view the next cropped image fills.
     */
    private ImageView backImageView;

    /**
     * Hidden as soon as any certification image is shown.
     */
    private View promptLayout;

    /**
     * 图片的插槽位置
     */
    private int imageSlot = 0;

    /**
     * 用户基本信息
     **/
    private UserBaseInfoBean userBaseInfo;
    /**
     * The one record that initData and registerReceivers load from the DAO, and that uploads and
     * the submit button change, post and save.
     */
    private UserCertificationBean certification;
    /**
     * Local file paths found in initData; initViews shows the images only when both are non-empty.
     */
    private String idCardImagePath;
    private String licenseImagePath;

    /**
     * Reloads the certification record and shows any locally cached images for it, hiding the
     * prompt when either file exists.
     */
    private void registerReceivers() {
        String userId = UserSession.getUserId();
        certification = userCertificationDao.getCertification(userId);
        String idCardUrl = certification.getIdCardUrl();
        String licenseUrl = certification.getLicenseUrl();
        // The file name is the URL text after the first occurrence of userId plus one separator
        // character. For example, userId "42" and URL "certification/42/a.png" give indexOf = 14,
        // and 14 + 2 + 1 = 17, which leaves "a.png". If userId does not occur, indexOf is -1 and
        // the cut starts at userId.length() - 1 + 1.
        if (!StringUtils.isEmpty(idCardUrl) && !StringUtils.isEmpty(licenseUrl)) {
            // 截取后的路径
            String idCardName = idCardUrl.substring(idCardUrl.indexOf(userId) + userId.length() + 1, idCardUrl.length());
            String licenseName = licenseUrl.substring(licenseUrl.indexOf(userId) + userId.length() + 1, licenseUrl.length());
            // 本地保存路径
            String certificationImgDir = StoragePaths.getCertificationDir().toString();
            String idCardFilePath = certificationImgDir + "/" + idCardName;
            String licenseFilePath = certificationImgDir + "/" + licenseName;
            if (!StringUtils.isEmpty(idCardFilePath) && new File(idCardFilePath).exists()) {
                Bitmap idCardBitmap = BitmapFactory.decodeFile(idCardFilePath.toString());
                frontImageView.setImageBitmap(idCardBitmap);
                promptLayout.setVisibility(View.GONE);
            }
            if (!StringUtils.isEmpty(licenseFilePath) && new File(licenseFilePath).exists()) {
                Bitmap licenseBitmap = BitmapFactory.decodeFile(licenseFilePath.toString());
                backImageView.setImageBitmap(licenseBitmap);
                promptLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * DataManager.init is called before the DAOs are taken from it.
     */
    private void initData() {
        DataManager dataManager = DataManager.getInstance();
        dataManager.init();
        userBaseInfoDao = dataManager.getUserInfoDao();
        userCertificationDao = dataManager.getCertificationDao();
        userId = UserSession.getUserId();
        // 用户基本信息
        userBaseInfo = new UserBaseInfoBean();
        // Empty beans keep userBaseInfo and certification non-null when no user id is in the
        // session.
        certification = new UserCertificationBean();
        UserBalanceBean userBalance = new UserBalanceBean();
        if (!StringUtils.isEmpty(userId)) {
            userBaseInfo = userBaseInfoDao.getUser(userId);
            certification = userCertificationDao.getCertification(userId);
        }
        String userId = UserSession.getUserId();
        String idCardUrl = certification.getIdCardUrl();
        String licenseUrl = certification.getLicenseUrl();
        // Same name derivation as registerReceivers. A file that exists locally is kept for
        // initViews. Otherwise a download is started and its path stays null, so initViews shows
        // neither image.
        if (!StringUtils.isEmpty(idCardUrl) && !StringUtils.isEmpty(licenseUrl)) {
            // 截取后的路径
            String idCardName = idCardUrl.substring(idCardUrl.indexOf(userId) + userId.length() + 1, idCardUrl.length());
            String licenseName = licenseUrl.substring(licenseUrl.indexOf(userId) + userId.length() + 1, licenseUrl.length());
            // 本地保存路径
            String certificationImgDir = StoragePaths.getCertificationDir().toString();
            String idCardFilePath = certificationImgDir + "/" + idCardName;
            String licenseFilePath = certificationImgDir + "/" + licenseName;
            if (!StringUtils.isEmpty(idCardFilePath)) // 判断本地图片是否已存在
            {
                if (new File(idCardFilePath).exists())
                    idCardImagePath = idCardFilePath;
                else // 去服务端下载
                    AvatarUploader.downloadAvatar(idCardUrl);
            }
            if (!StringUtils.isEmpty(licenseFilePath)) // 判断本地图片是否已存在
            {
                if (new File(licenseFilePath).exists())
                    licenseImagePath = licenseFilePath;
                else // 去服务端下载
                    AvatarUploader.downloadAvatar(licenseUrl);
            }
        }
    }

    /**
     * initHeadViews comes first because the header fields set right after it are used here.
     */
    private void initViews() {
        // 初始化头部
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);
        titleText.setText(StringUtils.getStringResource(R.string.name_authentication));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        // 设置事件监听
        backIcon.setOnClickListener(this);

        frontImageView = (ImageView) findViewById(R.id.iv_certification_image1);
        backImageView = (ImageView) findViewById(R.id.iv_certification_image2);
        submitButton = (Button) findViewById(R.id.btn_certification_submit);
        promptLayout = findViewById(R.id.ll_certification_prompt);
        frontImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Making backImageView visible here means that later crops in onActivityResult go to the
        // front view.
        if (!StringUtils.isEmpty(idCardImagePath) && !StringUtils.isEmpty(licenseImagePath)) {
            Bitmap idCardBitmap = BitmapFactory.decodeFile(idCardImagePath.toString());
            frontImageView.setImageBitmap(idCardBitmap);
            Bitmap licenseBitmap = BitmapFactory.decodeFile(licenseImagePath.toString());
            backImageView.setVisibility(View.VISIBLE);
            promptLayout.setVisibility(View.GONE);
            backImageView.setImageBitmap(licenseBitmap);
        }
        // Prefills the ID number stored in the certification record.
        idCardNoInput = (EditText) findViewById(R.id.et_account_idcard);
        String idCardNo = certification.getIdCardNo();
        if (!StringUtils.isEmpty(idCardNo)) {
            idCardNoInput.setText(idCardNo);
        }
    }

    /**
     * Wraps the saved path in a what=1 message so that imageHandler updates the views on its own
     * thread; empty paths are dropped.
     */
    @Override
    public void onAvatarSaved(String filePath) {
        if (!StringUtils.isEmpty(filePath)) {
            Message message = new Message();
            message.what = 1;
            message.obj = filePath;
            imageHandler.sendMessage(message);
        }
    }

    /**
     * A Handler built without a Looper binds to the thread that creates the activity. imageSlot
     * alternates: the first decoded file fills the front view and sets the slot to 1, and the next
     * fills the back view and resets it to 0.
     */
    Handler imageHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String filePath = (String) msg.obj;
                if (!StringUtils.isEmpty(filePath)) {
                    if (new File(filePath).exists()) // 判断本地图片是否已存在
                    {
                        Bitmap bitmap = BitmapFactory.decodeFile(filePath.toString());
                        if (bitmap != null) {
                            if (imageSlot == 0) {
                                imageSlot++;
                                // 身份证信息
                                frontImageView = (ImageView) findViewById(R.id.iv_certification_image1);
                                frontImageView.setImageBitmap(bitmap);
                            } else if (imageSlot > 0) {
                                imageSlot = 0;
                                backImageView = (ImageView) findViewById(R.id.iv_certification_image2);
                                backImageView.setImageBitmap(bitmap);
                            }
                        }
                    } else {
                        // A missing file is only logged, and a file that fails to decode is
                        // ignored; neither one moves imageSlot.
                        Logger.logClassMessage(CertificationNameActivity.class, "本地图片不存在，加载出错！");
                    }
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 方法名称：onActivityResult
     * <p/>
     * 功能描述：<APP中获取图片的结果>
     *
     * @param requestCode
     *            请求的代码
     * @param resultCode
     *            请求的结果代码
     * @param data
     *            携带的数据
     **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 100 (gallery pick accepted) starts a 160×160 crop of the chosen URI. Request 200
        // reads the crop from cropOutputUri, not from the returned intent, although that intent
        // still has to be non-null.
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logClassMessage(CertificationNameActivity.class, "onActivityResultrequestCode" + requestCode + "\n resultCode=" + resultCode);
        // 获取图片
        if (100 == requestCode
                && Activity.RESULT_OK == resultCode) {
            // 开始截取图片
            startCrop(data.getData(), 160);
        } else if (200 == requestCode
                && Activity.RESULT_OK == resultCode
                && null != data) {
            Bitmap bitmap = null;
            try {
                if (cropOutputUri != null) {
                    try (InputStream cropStream = getContentResolver().openInputStream(cropOutputUri)) {
                        bitmap = BitmapFactory.decodeStream(cropStream);
                    }
                }
            } catch (IOException e) {
                // On a read failure the bitmap stays null, so the views and the record are left
                // unchanged.
                e.printStackTrace();
            }
            if (bitmap != null) {
                // 8 is View.GONE. While the back view is hidden, the crop goes there with type
                // "2", the view is shown and the prompt is hidden. After that, further crops
                // replace the front image with type "1".
                if (8 == backImageView.getVisibility()) {
                    backImageView.setVisibility(View.VISIBLE);
                    backImageView.setImageBitmap(bitmap);
                    uploadCertificationImage(bitmap, "2");
                    promptLayout.setVisibility(View.GONE);
                } else {
                    uploadCertificationImage(bitmap, "1");
                    frontImageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * 类名：onClick
     * <p/>
     * 功能描述：对界面的所有控件点击事件都放在这里了，更方便管理
     */
    @Override
    public void onClick(View v) {
        // All click handling for this screen is in this method: back finishes the activity, the
        // first image opens the gallery with request 100, and submit posts the ID number.
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                this.finish();
                break;
            case R.id.iv_certification_image1:
                // 从相册选取图片
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 100);
                break;
            case R.id.btn_certification_submit:
                // 提交实名信息
                String idCardNo = idCardNoInput.getText().toString();
                // Only a non-empty ID number is submitted. The state is set to "0", and the local
                // save runs right after the request starts, without waiting for its result.
                if (!StringUtils.isEmpty(idCardNo)) {
                    certification.setIdCardNo(idCardNo);
                    certification.setState("0");
                    submitCertificationInfo(certification);
                    userCertificationDao.saveCertification(certification);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 类名：onCreate
     * <p/>
     * 功能描述：初始化数据与界面
     **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews calls findViewById. initData must run before
        // initViews because initViews reads idCardImagePath, licenseImagePath and certification.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification_name);
        initData();// 初始化数据
        initViews();// 初始化组件
    }

    /**
     * 类名：onPause
     **/
    @Override
    protected void onPause() {
        // When the user record has a head icon URL, registerReceivers reloads the certification
        // and its cached images. This activity then becomes AvatarUploader's save listener.
        super.onPause();
        // 读取用户信息
        String userId = UserSession.getUserId(); // 1. 获取userId
        if (!StringUtils.isEmpty(userId)) {
            userBaseInfo = userBaseInfoDao.getUser(userId);
            String headIconUrl = userBaseInfo.getHeadIconUrl();
            if (!StringUtils.isEmpty(headIconUrl)) {
                registerReceivers();
            }
        }
        AvatarUploader.setSaveListener(this);
    }

    /**
     * 类名：onResume
     **/
    @Override
    protected void onResume() {
        // Same steps as onPause: cached images are reloaded when the user has a head icon URL, and
        // this activity is registered as the save listener.
        super.onResume();
        // 读取用户信息
        String userId = UserSession.getUserId(); // 1. 获取userId
        if (!StringUtils.isEmpty(userId)) {
            userBaseInfo = userBaseInfoDao.getUser(userId);
            String headIconUrl = userBaseInfo.getHeadIconUrl();
            if (!StringUtils.isEmpty(headIconUrl)) {
                registerReceivers();
            }
        }
        AvatarUploader.setSaveListener(this);
    }

    /**
     * 功能描述：通过相册选取照片成功以后,启动裁剪<br/>
     *
     * @param originFilePath 原始文件路径
     * @param sampleSize 输出图片的宽高
     **/
    private void startCrop(Uri originFilePath, int sampleSize) {
        // Asks for a 1:1 crop, sampleSize pixels square, written as JPEG to temp.jpg in the
        // certification directory. Every crop overwrites that one file, and cropOutputUri holds
        // the same URI so the request-200 result can read it.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(originFilePath, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 输出图片大小
        intent.putExtra("outputX", sampleSize);
        intent.putExtra("outputY", sampleSize);
        cropOutputUri = Uri.parse("file:///" + StoragePaths.getCertificationDir() + "/" + "temp.jpg");
        intent.putExtra("output", cropOutputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        startActivityForResult(intent, 200);
    }

    /**
     * The file name is a yyyyMMddHHmmss timestamp plus ".png", so two crops in the same second
     * share a name. The remote path has the form certification/<userId>/<name>, which is the form
     * that initData and registerReceivers cut back to a local file name.
     */
    private void uploadCertificationImage(Bitmap bitmap, String type) {
        String userId = UserSession.getUserId();
        String certificationImgDir = StoragePaths.getCertificationDir().toString() + "/";
        String fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".png";
        String avatarRemoteFilePath = "certification/" + userId + "/" + fileName;
        // 先保存图片至本地
        AvatarUploader.saveBitmap(bitmap, certificationImgDir + fileName);
        // 上传
        AvatarUploader.uploadAvatar(avatarRemoteFilePath, certificationImgDir + fileName, userBaseInfo);
        // Type "2" stores the remote path as idCardUrl and type "1" as licenseUrl. The whole bean
        // is then posted and saved.
        if ("2".equals(type)) {
            certification.setIdCardUrl(avatarRemoteFilePath);
        } else if ("1".equals(type)) {
            certification.setLicenseUrl(avatarRemoteFilePath);
        }
        submitCertificationInfo(certification);
        userCertificationDao.saveCertification(certification);
    }

    /**
     * Sends five fields as parallel key and value arrays with request code 10105, so both arrays
     * must keep the same order. The userId comes from the bean, not the session. The progress
     * dialog shown here is dismissed in onPostExecute, where the parsed result is only logged and
     * neither the bean nor the screen changes.
     */
    private void submitCertificationInfo(UserCertificationBean certification) {
        String userId = certification.getUserId();
        String idCardNo = certification.getIdCardNo();
        String idCardUrl = certification.getIdCardUrl();
        String licenseUrl = certification.getLicenseUrl();
        String remark = certification.getRemark();
        String[] keys = {"userId", "idCardNo", "idCardUrl", "licenseUrl", "remark"};
        String[] values = {userId, idCardNo, idCardUrl, licenseUrl, remark};
        DialogUtils.showMessageProgressDialog(this, StringUtils.getStringResource(R.string.on_laoding_certification_info));
        new RequestTask<Object>() {
            @Override
            protected void onPostExecute(String result) {
                Logger.logText(result);
                DialogUtils.dismissProgressDialog();
                boolean success = BeanJsonParser.parseCertificationResult(result);
                if (success) {
                    Logger.logClassMessage(CertificationNameActivity.class, "修改用户基本信息成功！！！");
                } else {
                    Logger.logClassMessage(CertificationNameActivity.class, "修改用户基本信息失败！！！");
                }
            }
        }.executeProxy(10105, keys, values);
    }
}
