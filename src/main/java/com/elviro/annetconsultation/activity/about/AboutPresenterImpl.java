/*
 * Holds the logic behind the about screen: it recognizes a double tap on the icon, asks the update
 * server for version info and decides whether an update applies. It then confirms the update in a
 * dialog, downloads the APK and opens it for install. The isUpdating flag links these steps:
 * checkVersion sets it, and a new check is refused until a failed or empty response, a network
 * error, a dialog choice or cancel, or the end of the download clears it.
 */
package com.elviro.annetconsultation.activity.about;

import com.elviro.annetconsultation.ui.ServerUrls;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.VersionUpdateBean;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.StoragePaths;
import com.elviro.annetconsultation.util.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.HashMap;

import okhttp3.Call;

import org.litepal.R;

public class AboutPresenterImpl extends BasePresenter<AboutView> implements AboutPresenter {


    private boolean isUpdating = false;

    /**
     * First tap time of a pending pair, or 0 when none is pending. clickTime is set only while the
     * second tap is being compared and is 0 on every return.
     */
    private long lastClickTime = 0;
    private long clickTime = 0;
    private boolean versionShowing = false;

    /**
     * Returns the StringUtils app version code; checkVersion parses it as an int, and
     * showVersionDetail puts it in parentheses.
     */
    String getVersionName(Context context){
        return StringUtils.getAppVersionCode(context);
    }

    /**
     * Returns the StringUtils app version name, which is used as the default label and as the
     * installed name in checkVersion.
     */
    String getVersionCode(Context context){
        return StringUtils.getAppVersionName(context);
    }

    /**
     * Since clickTime is 0 on entry, the first test only checks whether a first tap is pending.
     * Example: a tap at 5000 ms stores 5000. A tap at 5600 ms gives a gap of 600, which is under
     * 1000, so the label toggles; at 7000 ms the gap of 2000 toggles nothing. Both times then
     * reset, so the next tap starts a new pair.
     */
    public void handleDoubleTap(){
        //判断两次点击的事件间隔
        Long spaceTime = clickTime - lastClickTime;

        if (spaceTime == 0 || spaceTime > 1000){
            lastClickTime = System.currentTimeMillis();
            clickTime = 0;
        }else {
            clickTime = System.currentTimeMillis();
            spaceTime = clickTime - lastClickTime;
            if (spaceTime < 1000){
                if (versionShowing){
                    versionShowing = false;
                    view.showVersion();
                }else {
                    versionShowing = true;
                    view.showVersionDetail();
                }
            }
            lastClickTime = 0;
            clickTime = 0;
        }
    }
    /**
     * 检查app版本
     */
    public void checkVersion(final Context context){
        if (isUpdating){
            return;
        }
        isUpdating = true;
        final String appName = context.getString(R.string.app_name);
        HashMap<String, String> map = new HashMap<>();
        map.put("systemType", "Android");
        map.put("appName", appName);

        // The success lambda parses the response with VersionResponseType so that its data field
        // becomes a VersionUpdateBean. Only code OK together with message success counts as valid;
        // anything else clears the flag and reports the code and message through showError.
        NetworkClient.getInstance().postMap("https://update.example/v3/version/getInfo/", s -> {//用lambda表达式
            Logger.logClassMessage(AboutPresenterImpl.class, s.toString());
            ResponseMessage<VersionUpdateBean> versionBeanResponse =  BeanJsonParser.parseResponseMessage(s, new VersionResponseType().getType());
            if (versionBeanResponse.getCode().equals("OK") && ("success").equals(versionBeanResponse.getMessage())){
                // Data that reads as an empty string means no version is offered, so the flow ends
                // here.
                if (s.optString("data").equals("")){
                    isUpdating = false;
                    ToastUtils.showShortToast("当前已经是最新版本");
                    if (view != null){
                        view.showError(versionBeanResponse.getCode(), versionBeanResponse.getMessage());
                    }
                    return;
                }
                VersionUpdateBean versionBean = versionBeanResponse.getData();
                if (versionBean != null) {
                    // An important version is offered outright. Otherwise isVersionGreater gets
                    // the installed name, the server's name and code, and the installed code as an
                    // int, and a true result marks the update.
                    if (versionBean.getIsImportant()) {
                        versionBean.setUpdate(true);
                    } else {
                        String currentVersionCode = getVersionName(context);
                        String versionName = getVersionCode(context);
                        String apkVersionName = versionBean.getVersionName();
                        int apkVersionCode = versionBean.getVersionCode();
                        if (StringUtils.isVersionGreater(versionName, apkVersionName, apkVersionCode, StringUtils.parseIntOrZero(currentVersionCode))) {
                            versionBean.setUpdate(true);
                        }
                    }
                    // This runs after the checks above, so any mode other than FILE clears the
                    // mark even for an important version. The dialog then shows the "latest
                    // version" text.
                    if (versionBean.getUpdateMode() != VersionUpdateBean.UpDateMode.FILE) {//当更新方式是非文件形式时，将更新提示置为false
                        versionBean.setUpdate(false);
                    }

                    if (view != null){
                        view.showUpdate(versionBean);
                    }

                    String version = versionBean.toString();
                    Logger.logClassMessage(AboutPresenterImpl.class, "versionBean =" + version);
                }
            }else {
                isUpdating = false;
                Logger.logClassMessage(AboutPresenterImpl.class, "获取App版本更新信息失败");
                if (view != null){
                    view.showError(versionBeanResponse.getCode(), versionBeanResponse.getMessage());
                }
            }
        }, e -> {
            isUpdating = false;
            Logger.logException(e);
        }, map);
    }

    private ProgressDialog progressDialog;

    /**
     * 下载apk
     * @param activity
     * @param versionBean
     */
    private void downloadApk(final AboutActivity activity, final VersionUpdateBean versionBean){
        progressDialog = new ProgressDialog(activity);
        progressDialog.setIndeterminate(false);//显示为true的时候，不检测进度浮动轮，执行循环滚动
        // inProgress scales the reported value by 100, so 0.42 shows as 42 of 100.
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Cancelling only closes the dialog; nothing here stops the request, so isUpdating stays
        // set until onResponse or onError runs.
        progressDialog.setCancelable(true);
        progressDialog.setTitle("正在下载最新版APP");
        progressDialog.show();
        // ServerUrls.url turns the bean's address into the download URL, and the file is saved in
        // StoragePaths.apkDir under the bean's APK name.
        OkHttpUtils.get().url(ServerUrls.url(versionBean.getAddress()))
                .build()
                .execute(
                        new FileCallBack(StoragePaths.apkDir, versionBean.getApkName())
                        {
                            //下载结束后的回调
                            @Override
                            public void onResponse(File response) {
                                isUpdating = false;
                                progressDialog.dismiss();
                                String apkPath = response.getPath();

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
                                activity.startActivity(intent);
                            }
                            //下载过程中的回调
                            @Override
                            public void inProgress(float progress) {
                                progressDialog.setProgress((int) (progress*100));
                            }
                            //下载失败后的回调
                            @Override
                            public void onError(Call call, Exception e) {
                                isUpdating = false;
                                progressDialog.dismiss();
                                Logger.logException(e);
                            }
                        }
                );
        progressDialog.setOnDismissListener(dialog -> {
        });
    }

    /**
     * 显示更新提示
     * @param activity
     * @param versionBean
     */
    void showUpdateDialog(final AboutActivity activity, final VersionUpdateBean versionBean){
        // Records when the prompt was shown, then builds it. Without an update mark, the dialog
        // says the app is current and its positive button only clears isUpdating. With a mark, it
        // shows the update notes and its positive button calls downloadApk.
        StringUtils.saveUpdateShowTime();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String updateNotes = "当前已经是最新版本";
        if (versionBean.getUpdate()){
            updateNotes = versionBean.getUpdateNotes();
        }
        builder.setTitle("提示");
        builder.setMessage(updateNotes);
        builder.setPositiveButton("确定", (dialog, which) -> {
            if (versionBean.getUpdate()) {
                downloadApk(activity, versionBean);
            }else {
                isUpdating = false;
            }
        });
        builder.setNegativeButton("放弃", (dialog, which) -> {
            isUpdating = false;
        });
        builder.setOnCancelListener(dialog -> {
            isUpdating = false;
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}
