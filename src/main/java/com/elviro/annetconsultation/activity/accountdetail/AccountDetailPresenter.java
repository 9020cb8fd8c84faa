/*
 * Carries out the account screen's actions for AccountDetailActivity: filling the profile fields,
 * loading hospitals, editing fields and replacing the avatar. Each edit follows the same path. It
 * updates the TextView and sets the field on the shared UserBaseInfoBean. It saves the bean
 * through UserBaseInfoDao, then saveUserInfo serializes the bean's @Expose fields with Gson and
 * postUserInfo posts them. Selector and image screens are started with the request codes below,
 * and their results return to the activity's onActivityResult, which calls back into cropImage,
 * applyCroppedImage or applyProfession. cropImage must run before applyCroppedImage because it
 * sets photoUri.
 */
package com.elviro.annetconsultation.activity.accountdetail;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.elviro.annetconsultation.activity.ProfessionActivity;
import com.elviro.annetconsultation.activity.SelectDeptActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.UserBaseInfoBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.database.DataManager;
import com.elviro.annetconsultation.database.UserBaseInfoDao;
import com.elviro.annetconsultation.engine.HospitalRepository;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.tencent.TencentImManager;
import com.elviro.annetconsultation.tencent.customview.CircleImageView;
import com.elviro.annetconsultation.ui.AvatarUploader;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StoragePaths;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.yblxt.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class AccountDetailPresenter extends BasePresenter<IAccountDetailView> implements IAccountDetailPresenter
{
    /**
     * Request codes passed to startActivityForResult here and matched in
     * AccountDetailActivity.onActivityResult. Each screen has its own value, so the branches there
     * stay apart.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 100;
    public static final int REQUEST_CODE_IMAGE_CROPPED = 200;
    public static final int REQUEST_CODE_PROFESSIONAL = 1000;
    /**
     * Result codes the profession and department screens must return; the activity checks for
     * these instead of RESULT_OK.
     */
    public static final int RESPOND_CODE_PROFESSIONAL = 1001;
    public static final int REQUEST_CODE_DEPT  = 1006;
    public static final int RESPOND_CODE_DEPT = 1007;
    /**
     * Field selectors for showEditDialog, which uses them to pick the title, the prefilled text
     * and the bean setter.
     */
    public static final int FLAG_QUICK_EDIT_NAME = 2001;
    public static final int FLAG_QUICK_EDIT_HOSPITAL = 2002;
    public static final int FLAG_QUICK_EDIT_DEPT = 2003;
    /**
     * Endpoint to which postUserInfo posts every serialized profile edit.
     */
    private static final String USER_UPLOADHEAD_PRESS = "https://app.consult.example/v3/users/modifyUserInfo";
    /**
     * Set by cropImage as the crop output file and read by applyCroppedImage. While it is null,
     * applyCroppedImage does nothing.
     */
    private Uri photoUri = null;


    void fillUserInfo(UserBaseInfoBean userMessage, TextView tvAccountName,
                      TextView tvAccountAccount, TextView tvAccountHospital,
                      TextView tvAccountDepartment, TextView tvAccountProfession, CircleImageView mCivFace)
    {
        // A null bean leaves all views as they are. Each text is trimmed, and a null or empty
        // value shows as "", so " abc " shows "abc". The avatar is loaded only for a non-empty
        // URL, with annet_chat_male as the placeholder; otherwise the face view keeps its current
        // image.
        if (userMessage != null)
        {

            UiHelper.setTextViewText(tvAccountName, StringUtils.isEmpty(userMessage.getName()) ? ""
                    : userMessage.getName().trim());
            UiHelper.setTextViewText(tvAccountAccount, StringUtils.isEmpty(userMessage.getUserId()) ? ""
                    : userMessage.getUserId().trim());
            UiHelper.setTextViewText(tvAccountHospital, StringUtils.isEmpty(userMessage.getOrgName()) ? ""
                    : userMessage.getOrgName().trim());
            UiHelper.setTextViewText(tvAccountDepartment, StringUtils.isEmpty(userMessage.getDepartmentName()) ? ""
                    : userMessage.getDepartmentName().trim());
            UiHelper.setTextViewText(tvAccountProfession, StringUtils.isEmpty(userMessage.getRole()) ? ""
                    : userMessage.getRole().trim());
            String faceiconUrl = userMessage.getHeadIconUrl();
            if (!StringUtils.isEmpty(faceiconUrl))
            {
                UiHelper.loadImageWithPlaceholder(faceiconUrl, mCivFace, R.drawable.annet_chat_male);
            }
        }
    }

    void openDeptSelector(AccountDetailActivity accountDetailActivity)
    {

        accountDetailActivity.startActivityForResult(new Intent(accountDetailActivity, SelectDeptActivity.class),AccountDetailPresenter.REQUEST_CODE_DEPT);
    }

    void openProfessionSelector(AccountDetailActivity accountDetailActivity)
    {
        accountDetailActivity.startActivityForResult(new Intent(accountDetailActivity, ProfessionActivity.class), AccountDetailPresenter.REQUEST_CODE_PROFESSIONAL);
    }

    void loadHospitals()
    {
        // Runs when HospitalRepository answers. A null or empty list is reported as a fixed
        // message rather than shown, so showHospitals only ever receives at least one entry. A
        // failure passes the repository's message through. view is checked for null before
        // every call.
        ResultCallback hospitalListCallback = new ResultCallback()
        {
            @SuppressWarnings("unchecked")
            @Override
            public void onResult(Object data)
            {
                List<NewHospitalBean> hospitals = (List<NewHospitalBean>) data;
                if (hospitals != null && hospitals.size() >= 1)
                {
                    if (view != null)
                    {
                        view.showHospitals(hospitals);
                    }
                }
                else
                {
                    if (view != null)
                    {
                        view.showMessage("数据获取失败");
                    }
                }
            }

            @Override
            public void onResult(String message)
            {
                if (view != null)
                {
                    view.showMessage(message);
                }
            }
        };
        HospitalRepository.getInstance().getHospitalList(UserSession.getUserId(), hospitalListCallback);
    }


    /**
     * Asks the system gallery for an image; the chosen Uri comes back under
     * REQUEST_CODE_PICK_IMAGE.
     */
    void pickImage(AccountDetailActivity accountDetailActivity)
    {
        Intent pickIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        accountDetailActivity.startActivityForResult(pickIntent, REQUEST_CODE_PICK_IMAGE);
    }

    void cropImage(AccountDetailActivity accountDetailActivity, Uri uri, int outputSize)
    {
        // Uses the platform crop action. The extras ask for a 1:1 crop scaled to outputSize by
        // outputSize, so 160 gives 160×160, written as JPEG to the output Uri set below.
        Intent combineCommand = new Intent("com.android.camera.action.CROP");
        combineCommand.setDataAndType(uri, "image/*");

        combineCommand.putExtra("crop", "true");
        combineCommand.putExtra("aspectX", 1);
        combineCommand.putExtra("aspectY", 1);
        combineCommand.putExtra("outputX", outputSize);
        combineCommand.putExtra("outputY", outputSize);

        // Kept in a field so that applyCroppedImage, which runs from a later onActivityResult, can
        // open the same temp.jpg in the avatar directory.
        photoUri = Uri.parse("file:///" + StoragePaths.getAvatarDir() + "/temp.jpg");
        combineCommand.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        combineCommand.putExtra("outputFormat",
                Bitmap.CompressFormat.JPEG.toString());
        accountDetailActivity.startActivityForResult(combineCommand, REQUEST_CODE_IMAGE_CROPPED);
    }

    void applyCroppedImage(AccountDetailActivity accountDetailActivity, CircleImageView facePic, UserBaseInfoBean userMessage)
    {
        Bitmap bitmap = null;
        // If the crop file is missing, the stack trace is printed, bitmap stays null and the
        // avatar is left unchanged.
        try
        {
            if (photoUri != null)
            {
                try (InputStream cropStream = accountDetailActivity.getContentResolver().openInputStream(photoUri))
                {
                    bitmap = BitmapFactory.decodeStream(cropStream);
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        if (bitmap != null)
        {
            // The compressed bitmap is shown at once, before it is saved or uploaded.
            bitmap = UiHelper.compressBitmap(bitmap);
            facePic.setImageBitmap(bitmap);
            saveAndUploadAvatar(bitmap, userMessage);
        }
    }

    private void saveAndUploadAvatar(Bitmap bitmap, UserBaseInfoBean userBaseInfoBean)
    {
        String fileName;
        String destFile;
        // Example: for user id u1, the image is written locally as <avatar
        // dir>/<yyyyMMddHHmmss>.png, and its remote key is headimage/u1/ followed by that same
        // file name.
        String dir = StoragePaths.getAvatarDir().toString() + "/";
        fileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".png";
        destFile = "headimage/" + UserSession.getUserId() + "/" + fileName;

        // The bean stores the relative key, not the local path. The bean is saved locally before
        // the bitmap is written to disk. AvatarUploader then receives the key, the local path and
        // the bean.
        userBaseInfoBean.setHeadIconUrl(destFile);
        DataManager dm = DataManager.getInstance();
        UserBaseInfoDao userBaseInfoDao = dm.getUserInfoDao();
        userBaseInfoDao.saveUser(userBaseInfoBean);

        AvatarUploader.saveBitmap(bitmap, dir + fileName);
        AvatarUploader.uploadAvatar(destFile, dir + fileName, userBaseInfoBean);
    }

    void applyProfession(Intent data, TextView tvAccountProfession, UserBaseInfoBean userMessage)
    {
        // Without intent data, neither the view nor the bean changes.
        if (data == null)
        {
            return;
        }
        // Reads the selectedProfession extra and shows it. It is stored as the bean's role, saved
        // locally and posted with the rest of the bean; the posted JSON is logged.
        String profession = data.getStringExtra("selectedProfession");
        UiHelper.setTextViewText(tvAccountProfession, profession);
        userMessage.setRole(profession);
        DataManager dm = DataManager.getInstance();
        UserBaseInfoDao userBaseInfoDao = dm.getUserInfoDao();
        userBaseInfoDao.saveUser(userMessage);
        Logger.logClassMessage(AccountDetailActivity.class, saveUserInfo(userMessage));
    }

    void showEditDialog(final AccountDetailActivity accountDetailActivity, final UserBaseInfoBean userMessage, final int fieldCode, final TextView tvAccountName,
                        final TextView tvAccountHospital, final TextView tvAccountDepartment)
    {
        // The DAO taken here is captured by the OK handler, which saves the same userMessage bean
        // the activity holds.
        final CommonDialog.Builder builder = new CommonDialog.Builder(accountDetailActivity);
        final UserBaseInfoDao userBaseInfoDao = DataManager.getInstance().getUserInfoDao();

        builder.setLayout(R.layout.view_edittext_dialog);
        builder.setPositiveButton(StringUtils.getStringResource(R.string.annet_ok), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                String result = "";
                String inputText = builder.getInputText();
                // Empty input shows a toast without dismissing, so the user stays in the dialog.
                // Non-empty input closes the dialog and updates the field chosen by fieldCode. A
                // fieldCode matching none of the flags closes the dialog and logs an empty result.
                if (!StringUtils.isEmpty(inputText))
                {
                    dialog.dismiss();
                    switch (fieldCode)
                    {
                        case FLAG_QUICK_EDIT_NAME:
                            UiHelper.setTextViewText(tvAccountName, inputText);
                            userMessage.setName(inputText);
                            userBaseInfoDao.saveUser(userMessage);
                            result = saveUserInfo(userMessage);
                            break;
                        case FLAG_QUICK_EDIT_HOSPITAL:
                            UiHelper.setTextViewText(tvAccountHospital, inputText);
                            userMessage.setOrgName(inputText);
                            userBaseInfoDao.saveUser(userMessage);
                            result = saveUserInfo(userMessage);
                            break;
                        case FLAG_QUICK_EDIT_DEPT:
                            UiHelper.setTextViewText(tvAccountDepartment, inputText);
                            userMessage.setDepartmentName(inputText);
                            userBaseInfoDao.saveUser(userMessage);
                            result = saveUserInfo(userMessage);
                            break;
                    }
                    Logger.logClassMessage(AccountDetailActivity.class, result);
                }
                else
                {
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.annet_input_not_empty));
                }

            }
        });
        builder.setNegativeButton(StringUtils.getStringResource(R.string.annet_cancel), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        // The title and prefilled text come from the chosen field's current TextView, so the
        // dialog opens with the value on screen. An unknown fieldCode leaves no title and an empty
        // prefill.
        String msg = "";
        switch (fieldCode)
        {
            case FLAG_QUICK_EDIT_NAME:
                builder.setTitle(StringUtils.getStringResource(R.string.account_detail_name));
                msg = tvAccountName.getText().toString();
                break;
            case FLAG_QUICK_EDIT_HOSPITAL:
                builder.setTitle(StringUtils.getStringResource(R.string.account_detail_hospital));
                msg = tvAccountHospital.getText().toString();
                break;
            case FLAG_QUICK_EDIT_DEPT:
                builder.setTitle(StringUtils.getStringResource(R.string.account_detail_dept));
                msg = tvAccountDepartment.getText().toString();
                break;
            default:
                break;
        }

        // The input is prefilled only after the dialog has been created and shown.
        builder.createButtonDialog().show();
        builder.setInputText(msg);
    }


    String saveUserInfo(Object userBaseInfoBean)
    {
        // Only fields marked with Gson's @Expose are serialized. A non-empty JSON string is posted
        // through postUserInfo, and the string is returned either way so callers can log it.
        Gson gson = (new GsonBuilder()).excludeFieldsWithoutExposeAnnotation().create();
        String attributesJson = gson.toJson(userBaseInfoBean);
        if (!StringUtils.isEmpty(attributesJson))
        {
            postUserInfo(attributesJson);
        }
        return attributesJson;
    }

    private void postUserInfo(String pathJson)
    {
        // The JSON body is posted to USER_UPLOADHEAD_PRESS with two listeners. The first one's onResponse
        // receives the JSON response. The second one's onErrorResponse receives the error, which is only logged.
        NetworkClient.getInstance().postJsonBody(AccountDetailPresenter.USER_UPLOADHEAD_PRESS,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        Logger.logText(response.toString());
                        Type typeOfResponse = new TypeToken<ResponseMessage<Object>>()
                        {
                        }.getType();
                        ResponseMessage responseMessage = BeanJsonParser.parseResponseMessage(response, typeOfResponse);
                        // Success requires both code "OK" and message "success", and only then is
                        // TencentImManager.updateSelfImInfo called. Any other reply is logged as a
                        // failure. The local record was already saved before the post, so it keeps
                        // the edit either way.
                        if ("OK".equals(responseMessage.getCode()) && "success".equals(responseMessage.getMessage()))
                        {
                            TencentImManager.updateSelfImInfo();
                            Logger.logClassMessage(AccountDetailPresenter.class, "修改用户基本信息成功！！！");
                        }
                        else
                        {
                            Logger.logClassMessage(AccountDetailPresenter.class, "修改用户基本信息失败！！！");
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        Logger.parseNetworkError(AccountDetailPresenter.class, error);
                    }
                },
                pathJson
        );
    }



}
