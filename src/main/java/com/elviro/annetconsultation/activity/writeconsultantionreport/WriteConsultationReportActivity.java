/*
 * Lets the user edit consultation report text, then either uploads it or returns it, depending on
 * the "ISCTREPORT" extra. For CT reports the trimmed text goes to a SOAP web service on a
 * background AsyncTask along with the "IDNO" report id; otherwise it goes back to the caller as
 * the "resultCode" extra. Text can start from a "defaultInput" extra, be replaced by the
 * conclusion and findings that PacsReportActivity returns, or be added at the cursor from final
 * speech results that arrive as EventBus events. The activity registers on EventBus in onCreate
 * and unregisters in onDestroy, and launchForInput and launchForReport build the two kinds of
 * launch.
 */
package com.elviro.annetconsultation.activity.writeconsultantionreport;

import com.elviro.annetconsultation.ui.ServerUrls;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.util.Log;
import android.view.WindowManager;
import android.widget.EditText;

import com.elviro.annetconsultation.activity.pacsreport.PacsReportActivity;
import com.elviro.annetconsultation.bean.SpeechResultBean;
import com.elviro.annetconsultation.engine.SpeechRecognizeHelper;
import com.elviro.annetconsultation.engine.event.ObjectBundle;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.yblxt.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 该界面用于输入检查诊断和检查所见
 */

public class WriteConsultationReportActivity extends MVPBaseActivity<ReportView, Object> implements ReportView {

    private EditText inputEdit;
    /**
     * Chooses the submit path: true uploads through SubmitAdviceTask, false returns the text to
     * the caller.
     */
    private boolean isCtReport;
    /**
     * Starts as "" but is replaced by the IDNO extra, which is null when the screen was opened by
     * launchForInput.
     */
    private String reportId = "";
    /**
     * Extra keys shared by launchForReport and initViews.
     */
    private static String EXTRA_IS_CT_REPORT = "ISCTREPORT";
    private static String EXTRA_ID_NO = "IDNO";

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(view -> {
            finish();
        });
        findViewById(R.id.tv_pacs_report_mode).setOnClickListener(view -> {
            // Request code 0x01 is the one onActivityResult checks for.
            startActivityForResult(new Intent(WriteConsultationReportActivity.this,
                    PacsReportActivity.class), 0x01);
        });
        inputEdit = ((EditText) findViewById(R.id.et_content));
        if (null != getIntent()) {
            String defaultInput = getIntent().getStringExtra("defaultInput");
            isCtReport = getIntent().getBooleanExtra(EXTRA_IS_CT_REPORT, false);
            reportId = getIntent().getStringExtra(EXTRA_ID_NO);
            if (!StringUtils.isEmpty(defaultInput)) {
                inputEdit.setText(defaultInput);
            }
        }
        findViewById(R.id.btn_commit).setOnClickListener(view -> {
            submitInput();
        });
        findViewById(R.id.tv_xunfei).setOnClickListener(view -> {
            // A new recognizer helper is built and started on each tap.
            final SpeechRecognizeHelper helper = new SpeechRecognizeHelper(WriteConsultationReportActivity.this);
            helper.initRecognizer(true);
            helper.startDialog();
        });
    }

    private void registerEventBus() {
        // The isRegistered check avoids registering this subscriber twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void submitInput() {
        String result = inputEdit.getText().toString().trim();
        if (isCtReport) {
            new SubmitAdviceTask().execute(result);
        } else {
            Intent data = new Intent();
            // The edited text travels under the key "resultCode", not as the numeric result code.
            data.putExtra("resultCode", result);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }


    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * True only for non-empty text containing a full-width ？, 。 or ！; for example "好的。" passes and
     * "好的" does not.
     */
    private boolean containsSentenceEnd(String content) {
        return !StringUtils.isEmpty(content) && (content.contains("？") ||
                content.contains("。") ||
                content.contains("！"));
    }

    /**
     * 调用webService发送会诊意见
     */
    private String sendConsultationAdvice(String content) {
        // create soap object
        String methodName = "UpdateConsultationAdvice";
        // The endpoint goes through ServerUrls.url before use.
        String endPoint = ServerUrls.url("http://203.0.113.10:9874/PacsService.svc");
        String nameSpace = "http://tempuri.org/";
        SoapObject request = new SoapObject(nameSpace, methodName);
        // Add the property to request object
        request.addProperty("sReportID", reportId);
        // Property names must match the service operation's parameters, and the report id may be
        // null.
        request.addProperty("sConsultationAdvice", content);
        // Create envelope
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER10);
        // The dotNet flag makes ksoap2 encode the request the way .NET services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        // Create HTTP call object
        HttpTransportSE androidHttpTransport = new HttpTransportSE(endPoint, 50000);
        // debug keeps requestDump and responseDump filled, so the finally block can log them.
        androidHttpTransport.debug = true;
        try {
            // Invoke web service
            String action = nameSpace + "I" + "AnnetPacsService" + "/" + methodName;
            androidHttpTransport.call(action, envelope);
            // A SOAP fault is logged and reported as "", which onPostExecute treats as failure.
            if (envelope.bodyIn instanceof SoapFault) {
                String message = ((SoapFault) envelope.bodyIn).toString();
                Logger.logText("Write Error message : " + message);
                return "";
            }
            // Get the response
            SoapObject response = (SoapObject) envelope.bodyIn;
            // The first response property is taken as the status string that onPostExecute
            // compares with "1".
            String s = response.getProperty(0).toString();
            Log.d("debug", s);
            return s;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Log.i(WriteConsultationReportActivity.class.getSimpleName(), "Write requestDump : " + androidHttpTransport.requestDump);
            Log.i(WriteConsultationReportActivity.class.getSimpleName(), "Write responseDump : " + androidHttpTransport.responseDump);
        }
        // Reached after any exception, so every failure comes back as "".
        return "";
    }

    public int getCursorPosition() {
        return inputEdit.getSelectionStart();
    }

    public String getInputText() {
        return inputEdit.getText().toString();
    }

    public void insertText(String content) {
        int startPosition = getCursorPosition();
        // A cursor inside the text inserts at that spot, while no cursor or one at the end
        // appends; for "abc" with cursor 1, "X" gives "aXbc".
        if (startPosition < 0 || startPosition >= getInputText().length()) {
            inputEdit.append(content);
            return;
        }
        Editable editable = inputEdit.getEditableText();
        editable.insert(startPosition, content);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that come back OK with data from request 0x01 are handled.
        if (resultCode == Activity.RESULT_OK && requestCode == 0x01 && null != data) {
            String conclusion = data.getStringExtra("conclusion");
            String report = data.getStringExtra("report");
            // With both extras present this gives "检查结论:\n<conclusion>\n\n检查所见:\n<report>"; with
            // neither, the current text is kept, otherwise it is replaced.
            String result = "";
            if (!StringUtils.isEmpty(conclusion)) {
                result += "检查结论:\n" + conclusion + "\n\n";
            }
            if (!StringUtils.isEmpty(report)) {
                result += "检查所见:\n" + report;
            }
            if (!StringUtils.isEmpty(result)) {
                inputEdit.setText(result);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_consultation_report);
        initViews();
        // Resize mode shrinks the layout above the soft keyboard so the input and commit button
        // stay reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        registerEventBus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    /**
     * MAIN thread mode runs this handler on the UI thread, where it can change inputEdit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ObjectBundle event) {
        if (null == event) {
            Logger.logText("event == null");
            return;
        }
        Object value = event.getValue();
        if (value instanceof SpeechResultBean) {
            SpeechResultBean speechResultBean = (SpeechResultBean) value;
            // Partial recognition results are ignored, and only the final one is used.
            if (!speechResultBean.isLast()) {
                return;
            }
            inputEdit.requestFocus();
            String result = speechResultBean.getResult();
            // Results without sentence-ending punctuation are dropped instead of inserted.
            if (containsSentenceEnd(result)) {
                insertText(result);
            }
        }
    }

    /**
     * Sets no ISCTREPORT extra, so submitting returns the text to the caller.
     */
    public static void launchForInput(Activity activity, String defaultInput, int requestCode) {
        Intent intent = new Intent(activity, WriteConsultationReportActivity.class);
        intent.putExtra("defaultInput", defaultInput);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Sets the CT flag and report id that submitInput and sendConsultationAdvice use.
     */
    public static void launchForReport(FragmentActivity activity, boolean isCtReport,String reportId, int requestCode) {
        Intent intent = new Intent(activity, WriteConsultationReportActivity.class);
        intent.putExtra(EXTRA_IS_CT_REPORT, isCtReport);
        intent.putExtra(EXTRA_ID_NO, reportId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 上传会诊意见的异步任务
     */
    class SubmitAdviceTask extends AsyncTask<String, Integer, String> {

        private String result;

        @Override
        protected String doInBackground(String... params) {
            try {
                // Runs off the UI thread, because the SOAP call blocks for up to the transport
                // timeout.
                result = sendConsultationAdvice(params[0]);
            }catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // "1" means the upload succeeded, and the dialog's button closes the screen; any other
            // value shows a toast and leaves the screen open for another try.
            if (result.equals("1")) {
                CommonDialog.Builder builder = new CommonDialog.Builder
                        (WriteConsultationReportActivity.this);
                builder.setTitle("成功");
                builder.setLayout(R.layout.view_base_dialog);
                builder.setContent("检查报告提交成功，请在云PACS中查看。");
                builder.setPositiveButton("好的", (dialog, which) -> {
                    dialog.dismiss();
                    WriteConsultationReportActivity.this.finish();
                });
                CommonDialog commonDialog = builder.createContentDialog();
                commonDialog.show();
            }else {
                ToastUtils.showShortToast("提交失败，请检查当前网络环境");
            }
        }
    }
}
