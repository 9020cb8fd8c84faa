/*
 * Handles a tap on a patient's follow icon. onConcernClick checks the patient, then sends a follow
 * request straight to requestConcern, while an unfollow first passes through a confirmation
 * dialog. The request runs in a background task. On success the bean's concern flag is updated. A
 * toast is shown either way, and the ConcernListener given to the constructor receives the bean
 * together with whether the request succeeded.
 */
package com.elviro.annetconsultation.fragment.searchpatient;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;

import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.engine.CdsOperationService;
import com.elviro.annetconsultation.http.RequestTask;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.yblxt.R;

public class PatientConcernHelper {

    /**
     * May be null, in which case results only produce toasts.
     */
    private ConcernListener listener;

    public PatientConcernHelper(ConcernListener listener) {
        this.listener = listener;
    }

    private void showCancelConcernDialog(ImageView imageView, PatientBean bean, final Context context) {
        CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setLayout(R.layout.view_base_dialog);
        // Only the positive button sends the unfollow request; the negative button just closes the
        // dialog.
        builder.setPositiveButton(StringUtils.getStringResource(R.string.annet_ok), (d, i) -> {
            d.dismiss();
            requestConcern(imageView, bean, false);
        });

        builder.setNegativeButton(StringUtils.getStringResource(R.string.annet_cancel), (dialog, which) -> dialog.dismiss());
        builder.setTitle(StringUtils.getStringResource(R.string.annet_prompt));
        builder.setMessage(StringUtils.getStringResource(R.string.confirm_cancel_follow));
        builder.create().show();
    }

    public void onConcernClick(ImageView imageView, PatientBean bean, Context context) {

        // A flag of "0" means not followed, and any other non-empty value is treated as followed.
        // An empty flag makes the tap do nothing, with no message.
        final String concerned = bean.getConcerned();

        if (StringUtils.isEmpty(concerned)) {
            return;
        }

        // Only patients whose treat type is "2" can be followed or unfollowed. Others get a toast
        // and no request is sent.
        if (!"2".equals(bean.getTreatType())) {
            ToastUtils.showShortToast("只能关注住院病人");
            return;
        }

        if ("0".equals(concerned)) {
            Logger.logText("点击关注病人");
            requestConcern(imageView, bean, true);
        } else {
            Logger.logText("点击取消关注病人");
            showCancelConcernDialog(imageView, bean, context);
        }

    }

    @SuppressLint("StaticFieldLeak")
    private void requestConcern(ImageView imageView, PatientBean bean, boolean concerned) {

        RequestTask<Object> task = new RequestTask<Object>() {
            @Override
            protected String doInBackground(Object... params) {

                // Returns an empty string when no bean was passed. Because it differs from "0",
                // onPostExecute reports it as a failure.
                if (params == null || params.length < 1) {
                    return "";
                }

                PatientBean bean = (PatientBean) params[0];

                // Runs off the main thread. The returned string is the status that onPostExecute
                // checks.
                return  CdsOperationService.getInstance().bindPatient(bean);
            }

            @Override
            protected void onPostExecute(String value) {

                // A status of "0" counts as success, and the flag becomes "1" for a follow or "0"
                // for an unfollow. Any other value, including null, leaves the bean as it was.
                if ("0".equals(value)) {
                    bean.setConcerned(concerned ? "1" : "0");
                    ToastUtils.showShortToast(concerned
                            ? StringUtils.getStringResource(R.string.concerned_patient_success)
                            : StringUtils.getStringResource(R.string.cancel_patient_success));
                } else {
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.option_fail));
                }

                // Failures are reported too, with success false, so listeners must check the flag
                // before touching their rows.
                if (listener != null) {
                    listener.onConcernResult(bean, "0".equals(value));
                }
            }
        };
        // The bean is the single task parameter and reaches doInBackground as params[0].
        task.executeProxy(bean);
    }

    public interface ConcernListener {
        void onConcernResult(PatientBean bean, boolean success);
    }
}
