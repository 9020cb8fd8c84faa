/*
 * Static helpers that show and close dialogs, send one account-removal request, convert between
 * pixel and dp sizes, read the app label and measure views. One shared progressDialog field links
 * the progress calls. Each show method dismisses the dialog that is showing, builds a new one on
 * the given Activity and shows it only if that Activity is not finishing. setProgress then updates
 * it and dismissProgressDialog closes it and clears the field. Alerts are separate dialogs built
 * with CommonDialog.Builder on view_base_dialog and are never stored.
 */
package com.elviro.annetconsultation.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.yblxt.R;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class DialogUtils {

    /**
     * This shared dialog holds a reference to the Activity it was built with until it is dismissed
     * or the next show call replaces it.
     */
    private static ProgressDialog progressDialog;

    /**
     * 设置progress
     *
     * @param progress 进度
     * @return true：成功，false：失败
     */
    public static boolean setProgress(int progress) {
        // This returns false when no dialog is showing. That covers a call after
        // dismissProgressDialog, and also a dialog that was built but never shown because its
        // Activity was finishing.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.setProgress(progress);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 显示进度条对话框
     *
     * @param context Activity
     */
    public static void showProgressDialog(Activity context) {

        if (context == null) {
            throw new NullPointerException("showProgressDialog context is null");
        }

        // The old dialog is closed first so that two progress dialogs never stack. A failed
        // dismiss is only printed, so building the new dialog still goes ahead.
        if (null != progressDialog && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The field is replaced even when show is skipped below. setProgress then finds an unshown
        // dialog and returns false.
        progressDialog = new ProgressDialog(context);
        progressDialog.setIcon(null);
        progressDialog.setTitle(null);
        // The horizontal style is what makes the values passed to setProgress visible. The default
        // spinner style would show no progress.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        // The dialog cannot be cancelled, so only dismissProgressDialog or dismissLoading can
        // close it.
        progressDialog.setCancelable(false);
        if (!context.isFinishing()) {
            progressDialog.show();
        }
    }

    public static void showLoading(Activity context) {
        showWaitingDialog(context);
    }

    public static void dismissLoading() {
        dismissProgressDialog();
    }

    /**
     * 显示网络等待对话框
     *
     * @param context Activity
     */
    public static void showWaitingDialog(Activity context) {
        // The waiting dialog is a non-cancellable progress dialog. Its message comes from the
        // commandtools_waiting string resource.
        showMessageProgressDialog(context, context.getResources().getString(R.string.commandtools_waiting));
    }

    /**
     * 关闭进度条并提示网络错误
     */
    public static void showNetError(Context context) {
        dismissProgressDialog();
        // Any progress dialog is closed before the toast, so the error does not appear under a
        // blocking dialog.
        ToastUtils.showShortToast(StringUtils.getStringResource(R.string.net_error));
    }

    public static int pxToDp(float pxValue) {
        float metrics = CCPApplication.getInstance().getResources().getDisplayMetrics().density;
        // The Application's density is used, so the result does not depend on an Activity. For
        // example, 100 px at density 3 gives 33.33 + 0.5, which truncates to 33.
        return (int) (pxValue / metrics + 0.5f);
    }

    public static void showMessageProgressDialog(Activity context, String msg) {

        if (context == null) {
            throw new NullPointerException("showProgressDialog context is null");
        }

        if (null != progressDialog && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setIcon(null);
        progressDialog.setTitle(null);
        progressDialog.setMessage(msg);

        progressDialog.setCancelable(false);
        if (!context.isFinishing()) {
            progressDialog.show();
        }
    }

    /**
     * This method is synchronized on the class, unlike the other show methods, so only calls to it
     * are serialized with each other.
     */
    public synchronized static void showCancelableProgressDialog(Activity context, String msg, Boolean cancelable) {

        if (context == null) {
            throw new NullPointerException("context is null");
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception ex) {
                Logger.logError(ex);
            }
        }

        progressDialog = new ProgressDialog(context);
        progressDialog.setIcon(null);
        progressDialog.setTitle(null);
        progressDialog.setMessage(msg);

        // When cancelable is true, the user can close the dialog with back. The field then still
        // holds it until the next show or dismiss call.
        progressDialog.setCancelable(cancelable);
        if (!context.isFinishing()) {
            progressDialog.show();
        }

    }

    public static void showAlert(Context context, String title, String msg) {

        if (context == null) {
            return;
        }

        // This alert takes any Context, so no finishing check is made before it is shown.
        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setContentView(R.layout.view_base_dialog);
        builder.setPositiveButton("确定", (dialog, which) -> {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        builder.setTitle(StringUtils.isEmpty(title) ?
                StringUtils.getStringResource(R.string.annet_prompt) : title);
        // An empty or null message is replaced by a single space, and a missing title falls back
        // to the annet_prompt string.
        builder.setMessage(StringUtils.isEmpty(msg) ? " " : msg);

        builder.create().show();
    }

    public static void showAlertWithCallback(Context context, String title, String msg, ResultCallback callback) {

        if (context == null) {
            return;
        }

        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setContentView(R.layout.view_base_dialog);
        builder.setPositiveButton("确定", (dialog, which) -> {
            try {
                // The callback runs before dismiss. If it throws, including when it is null, the
                // exception is printed and the dialog stays open.
                callback.onResult((Object) null);
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        builder.setTitle(StringUtils.isEmpty(title) ?
                StringUtils.getStringResource(R.string.annet_prompt) : title);
        builder.setMessage(StringUtils.isEmpty(msg) ? " " : msg);
        builder.create().show();
    }

    public static void showDismissableAlert(Activity context, String title, String msg, boolean cancelable) {

        if (context == null) {
            return;
        }

        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setContentView(R.layout.view_base_dialog);
        builder.setPositiveButton("知道了", (dialog, which) -> {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        builder.setTitle(StringUtils.isEmpty(title) ? "提示" : title);
        builder.setMessage(StringUtils.isEmpty(msg) ? " " : msg);
        Dialog mAlertDialog = builder.create();
        // The cancelable argument decides whether back or an outside touch can close the alert
        // without pressing the button.
        mAlertDialog.setCancelable(cancelable);
        if (!context.isFinishing()) {
            mAlertDialog.show();
        }
    }

    public static void showHospitalDeleteDialog(Activity context, String title, String msg, NewHospitalBean newHospitalBean, boolean cancelable) {
        // If the hospital is null, no dialog is shown at all, so the delete can never be triggered
        // without an org code.
        if (context == null || newHospitalBean == null) {
            return;
        }

        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setContentView(R.layout.view_base_dialog);
        builder.setPositiveButton(StringUtils.getStringResource(R.string.commandtools_know), (dialog, which) -> {
            try {
                // The request is sent before the dialog closes, and the dialog closes without
                // waiting for the result. Success is only logged; failure is shown in a toast.
                deleteHospital(newHospitalBean);
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        builder.setTitle(StringUtils.isEmpty(title) ?
                StringUtils.getStringResource(R.string.annet_dialog_progress) : title);
        builder.setMessage(StringUtils.isEmpty(msg) ? " " : msg);
        Dialog mAlertDialog = builder.create();
        mAlertDialog.setCancelable(cancelable);
        if (!context.isFinishing()) {
            mAlertDialog.show();
        }
    }

    private static void deleteHospital(NewHospitalBean newHospitalBean) {
        HashMap map = new HashMap();
        // The body holds the current session's user id and the hospital's orgCode.
        map.put("userId", UserSession.getUserId());
        map.put("orgCode", newHospitalBean.getOrgCode());
        NetworkClient.getInstance().postMap("https://app.consult.example/v3/users/deleteDataAccount", response -> {
            Logger.logClassMessage(DialogUtils.class, response.toString());
            ResponseMessage<Object> message = BeanJsonParser.parseResponseMessage(response, new TypeToken<ResponseMessage<Object>>() {
            }.getType());
            // Success needs both code "OK" and message "success". Any other pair shows the
            // server's message, or net_error when that message is empty.
            if (message.getCode().equals("OK") && "success".equals(message.getMessage())) {
                Logger.logInfo("医院删除成功");
            } else {
                ToastUtils.showShortToast(StringUtils.isEmpty(message.getMessage()) ?
                        StringUtils.getStringResource(R.string.net_error) : message.getMessage());
            }
        }, error -> {
            // A transport failure is logged against this class and shown as the generic network
            // error toast.
            Logger.logClassException(DialogUtils.class, error);
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.net_error));
        }, map);
    }

    /**
     * 关闭进度条对话框
     */
    public static void dismissProgressDialog() {
        if (null != progressDialog && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The field is cleared even when no dialog was showing, so a later setProgress returns
        // false.
        progressDialog = null;
    }

    public static int dpToPx(Context context, float dpValue) {
        float metrics;
        if (context instanceof BaseActivity) {
            // Density is taken as 0 for a finishing Activity, so the result becomes (int)0.5 = 0
            // for any input. A non-Activity context uses the Application's density.
            metrics = ((BaseActivity) context).isFinishing() ? 0 : context.getResources().getDisplayMetrics().density;
        } else if (context instanceof Activity) {
            metrics = ((Activity) context).isFinishing() ? 0 : context.getResources().getDisplayMetrics().density;
        } else {
            // A context that is not an Activity falls back to the Application's density.
            Logger.logClassMessage(DialogUtils.class, "context instanceof BaseActivity");
            metrics = CCPApplication.getInstance().getResources().getDisplayMetrics().density;
        }

        // For example, 16 dp at density 2.75 gives 44 + 0.5, which truncates to 44.
        return (int) (dpValue * metrics + 0.5f);
    }

    public static int dpToPxApp(float dpValue) {
        float metrics = CCPApplication.getInstance().getResources().getDisplayMetrics().density;
        // This works like dpToPx but always uses the Application's density. It therefore needs no
        // context and never returns 0 for a finishing Activity.
        return (int) (dpValue * metrics + 0.5f);
    }

    /**
     * get App name
     */
    public static String getAppName(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
            // The label is read through its resource id. Any failure along the way, including an
            // id that does not resolve, ends in the empty string below.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return ctx.getResources().getString(labelRes);
        } catch (Exception e) {
            Logger.logClassMessage(DialogUtils.class, "getAppName ---- " + e.getMessage());
            e.printStackTrace();
        }
        return "";
    }

    public static void measureView(View view) {
        // Both dimensions are UNSPECIFIED, so the view reports its preferred size through
        // getMeasuredWidth and getMeasuredHeight, even before it has been laid out.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }
}
