/*
 * Fills a PACS exam report screen from a PACSDetailedBean, either by binding the report's text
 * views or by loading a web report page in a WebView. A caller runs initReport for the text layout
 * or initWebReport for the web layout. Both store the context and consultation mode, then call
 * setReportData, and later calls to setReportData can show another bean. In the text layout, the
 * consultation mode decides where patient name, hospital, sex and age come from, and a double
 * click on the report toggles the conclusion text between two sizes. setReportViewVisibility shows
 * or hides the watermark container and draws the selected hospital label on it.
 */
package com.elviro.annetconsultation.bean;

import com.elviro.annetconsultation.ui.ServerUrls;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.session.ConsultationSession;
import com.elviro.annetconsultation.session.EmrDataService;
import com.elviro.annetconsultation.session.FocusPatientSession;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.WatermarkDrawer;
import com.elviro.annetconsultation.yblxt.R;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 描述:PACS报告单
 */
public class PacsReportInfo {
    private WebView report_webview;
    private LinearLayout mreport_content_text;
    private WebSettings mWebSettings;
    /**
     * Set to true only by initWebReport and never cleared here, so once it is set, every later
     * setReportData call takes the WebView branch.
     */
    private boolean isWebPeport;


    private View mReportView;//水印View

    private TextView tv_pacs_report_title;
    private TextView tv_pacs_report_id;
    private TextView tv_pacs_report_hospital;
    private TextView tv_pacs_report_patient_name;
    private TextView tv_pacs_report_patient_sex;
    private TextView tv_pacs_report_patient_age;
    private TextView tv_pacs_report_apply_dept;
    private TextView tv_pacs_report_check_part;
    private TextView tv_pacs_report_check_date;
    private TextView tv_pacs_report_image_conclusion;
    private TextView tv_pacs_report_check_conclusion;
    private TextView tv_pacs_report_report_doctor_name;
    private TextView tv_pacs_report_report_date;
    private TextView tv_pacs_report_verify_doctor_name;
    private TextView tv_pacs_report_verify_date;
    private TextView tv_pacs_report_check_conclusion_name;
    private TextView tv_pacs_report_image_conclusion_name;
    private LinearLayout mReport_content;

    /**
     * Sizes passed to TextView.setTextSize, which reads them as scaled pixels; the click listener
     * swaps the four conclusion views between these two.
     */
    private int mnTextsize_pacs_body = 14;
    private int mnTextsize_pacs_bigtext = 24;

    /**
     * Millisecond time of the last click that did not toggle the text size; it starts at 0, so the
     * first click only records its time.
     */
    private long mFirstClickTime = 0;
    /**
     * Tracks which of the two sizes the conclusion views show, so the next toggle picks the other
     * one.
     */
    private boolean mIsReportTextSizeInBigMode = false;
    /**
     * Read only in setReportData to choose the source of patient details: 1, 0, 3 or 4, and 5 each
     * have their own branch, and any other value leaves those four views as they were.
     */
    private int mnConsultationMode;
    /**
     * Filled by getBaseInfo, which also sets pacsDetailedBean from it.
     */
    private Map<String, List<PACSDetailedBean>> pacsReportData;
    private PACSDetailedBean pacsDetailedBean;
    /**
     * Assigned on every text-layout setReportData call before the null check, so it can hold null.
     */
    private PACSDetailedBean mDetailedReport;
    /**
     * Kept from the init call for the watermark in setReportViewVisibility, so one of the init
     * methods must run first.
     */
    private Context mContext;

    /**
     * Fetches PACS details grouped by key for modality argument 3, logs every key, and keeps the
     * list of the last entry the iterator visits; with entries A then B it ends on B's list. An
     * empty map leaves value null and returns without touching pacsDetailedBean; otherwise the
     * kept list needs at least one element for get(0).
     */
    private void getBaseInfo() {
        pacsReportData = EmrDataService.getInstance().getPacsDetailsByModality(3);

        List<PACSDetailedBean> value = null;
        Iterator iter = pacsReportData.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String key = (String) entry.getKey();
            Logger.logText(key);
            value = (List<PACSDetailedBean>) entry.getValue();
        }
        if (value == null) {
            return;
        }
        pacsDetailedBean = value.get(0);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the report area keeps its layout space; setReportData
     * makes it visible again.
     */
    public void cleanPacsReport() {
        if (mReport_content != null) {
            mReport_content.setVisibility(View.INVISIBLE);
        }
    }

    //检查结论字体放大事件
    public final long getFirstClickTime() {
        // Returns the System.currentTimeMillis timestamp the click listener stores through
        // setFirstClickTime.
        return mFirstClickTime;
    }

    /**
     * Looks up every text-layout view under pView, which must be non-null and hold these ids, then
     * fills them through setReportData and returns its result: the modality used in the title, or
     * "" when the bean is null. It must run before any text-layout setReportData call, because
     * that method writes to these views without null checks.
     */
    public String initReport(PACSDetailedBean pacsReportDetailedBean, View pView, Context pContext, int ConsultationMode) {

        mContext = pContext;
        mnConsultationMode = ConsultationMode;
        // The watermark container is looked up in both init methods, so setReportViewVisibility
        // works with either layout.
        mReportView = pView.findViewById(R.id.report_image_container);
        mReport_content = (LinearLayout) pView.findViewById(R.id.report_content);
        tv_pacs_report_title = (TextView) pView.findViewById(R.id.tv_pacs_report_title);
        tv_pacs_report_id = (TextView) pView.findViewById(R.id.tv_pacs_report_id);
        tv_pacs_report_hospital = (TextView) pView.findViewById(R.id.tv_pacs_report_hospital);
        tv_pacs_report_patient_name = (TextView) pView.findViewById(R.id.tv_pacs_report_patient_name);
        tv_pacs_report_patient_sex = (TextView) pView.findViewById(R.id.tv_pacs_report_patient_sex);
        tv_pacs_report_patient_age = (TextView) pView.findViewById(R.id.tv_pacs_report_patient_age);
        tv_pacs_report_apply_dept = (TextView) pView.findViewById(R.id.tv_pacs_report_apply_dept);
        tv_pacs_report_check_part = (TextView) pView.findViewById(R.id.tv_pacs_report_check_part);
        tv_pacs_report_check_date = (TextView) pView.findViewById(R.id.tv_pacs_report_check_date);
        tv_pacs_report_image_conclusion = (TextView) pView.findViewById(R.id.tv_pacs_report_image_conclusion);
        tv_pacs_report_check_conclusion = (TextView) pView.findViewById(R.id.tv_pacs_report_check_conclusion);
        tv_pacs_report_report_doctor_name = (TextView) pView.findViewById(R.id.tv_pacs_report_report_doctor_name);
        tv_pacs_report_report_date = (TextView) pView.findViewById(R.id.tv_pacs_report_report_date);
        tv_pacs_report_verify_doctor_name = (TextView) pView.findViewById(R.id.tv_pacs_report_verify_doctor_name);
        tv_pacs_report_verify_date = (TextView) pView.findViewById(R.id.tv_pacs_report_verify_date);
        tv_pacs_report_check_conclusion_name = (TextView) pView.findViewById(R.id.tv_pacs_report_check_conclusion_name);
        tv_pacs_report_image_conclusion_name = (TextView) pView.findViewById(R.id.tv_pacs_report_image_conclusion_name);
        return setReportData(pacsReportDetailedBean);
    }

    /**
     * Switches the instance to the web layout. Unlike initReport, it returns early on a null pView
     * and leaves all state unchanged, and it binds none of the text views. It shows the WebView,
     * hides the text container and configures the WebView. It then calls setReportData, which
     * takes the web branch because isWebPeport is now true.
     */
    public void initWebReport(PACSDetailedBean pacsReportDetailedBean, View pView, Context pContext, int ConsultationMode) {

        if (pView == null) {
            return;
        }
        mContext = pContext;
        mnConsultationMode = ConsultationMode;

        isWebPeport = true;
        mReportView = pView.findViewById(R.id.report_image_container);

        report_webview = (WebView) pView.findViewById(R.id.report_webview);
        report_webview.setVisibility(View.VISIBLE);
        mreport_content_text = (LinearLayout) pView.findViewById(R.id.report_content_text);
        mreport_content_text.setVisibility(View.GONE);


        mWebSettings = report_webview.getSettings();
        mWebSettings.setJavaScriptEnabled(true);// 设置支持javascript
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 设置javascript可开启window
        mWebSettings.setAllowFileAccess(true);// 设置显示本地资源

        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebSettings.setSupportZoom(true);// 设置支持缩放
        mWebSettings.setBuiltInZoomControls(true);// 设置支持手势缩放
        mWebSettings.setUseWideViewPort(true);// 将图片调整到适合webview的大小
        mWebSettings.setDisplayZoomControls(false);// 隐藏缩放按钮
        mWebSettings.setLoadsImagesAutomatically(true);// 自动加载图片
        mWebSettings.setLoadWithOverviewMode(true);

        // 设置WebView缓存模式
        // LOAD_NO_CACHE 不使用缓存，只从网络加载数据。
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebSettings.setDomStorageEnabled(true);// 启用DOM存储
        mWebSettings.setSupportMultipleWindows(true);// 设置支持多窗口
        // 开启application Cache功能

        mWebSettings.setAppCacheEnabled(true);
        // 启用定位
        mWebSettings.setGeolocationEnabled(true);
        mWebSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        mWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        mWebSettings.setSavePassword(false);
        // The returned string is dropped here; in the web branch it is always "".
        setReportData(pacsReportDetailedBean);
    }

    /**
     * 检查结论字体放大事件
     */
    public final void setFirstClickTime(long pLong) {
        mFirstClickTime = pLong;
    }

    public String setReportData(PACSDetailedBean pacsReportDetailedBean) {

        // Web branch: needs both the patient id and the exam id. If either is empty, it returns ""
        // without loading anything, so the WebView keeps whatever it showed before.
        if (isWebPeport && report_webview != null) {

            String patientId = pacsReportDetailedBean.getPATIENT_UID();
            String accession = pacsReportDetailedBean.getFEXAMID();
            if (StringUtils.isEmpty(patientId) || StringUtils.isEmpty(accession)) {
                return "";
            }

            // Both values go through Uri.encode, so characters such as & or spaces cannot split
            // the query string; for example, an exam id "A 1" becomes "A%201".
            String url = "http://203.0.113.10:8866/ris/integration/showReport.action?accession=" + Uri.encode(accession) + "&" +
                    "patientid=" + Uri.encode(patientId);
            Logger.logText("示例医院链接" + url);
            report_webview.loadUrl(ServerUrls.url(url));
            // The client is installed after loadUrl. Its override loads each followed link in this
            // same WebView and returns true, so links open inside this view.
            report_webview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            return "";
        }

        // Text branch: the container is made visible before the null check, so a null bean shows
        // the layout with its previous texts and returns "".
        if (mReport_content != null) {
            mReport_content.setVisibility(View.VISIBLE);
        }
        mDetailedReport = pacsReportDetailedBean;
        if (mDetailedReport == null) {
            return "";
        }

        // The modality is both the title prefix and the return value; a null modality shows as
        // "null  诊断报告", because string concatenation prints null that way.
        String strTile = mDetailedReport.getFEXAM_MODALITY();
        tv_pacs_report_title.setText(strTile + "  诊断报告");
        // Department codes starting with meetingDept show only the consultation hospital and leave
        // the patient labels empty; getFEXAM_DEPT_CODE must return non-null for startsWith.
        if (!mDetailedReport.getFEXAM_DEPT_CODE().startsWith("meetingDept")) {
            if (1 == mnConsultationMode) {
                tv_pacs_report_hospital.setText(ConsultationSession.getPatientHospital());
                tv_pacs_report_patient_name.setText("患者姓名：" + ConsultationSession.getPatientName());
                // Sex shows "男" only when the gender text equals "1"; any other value, including
                // null, shows "女".
                tv_pacs_report_patient_sex.setText("患者性别：" + ("1".equals(ConsultationSession.getPatientGender()) ? "男" : "女"));
                tv_pacs_report_patient_age.setText("患者年龄：" + ConsultationSession.getPatientAge());
            } else if (0 == mnConsultationMode) {
                tv_pacs_report_patient_name.setText("患者姓名：" + FocusPatientSession.getPatientName());
                tv_pacs_report_hospital.setText(FocusPatientSession.getOrgName());
                tv_pacs_report_patient_sex.setText("患者性别：" + ("1".equals(FocusPatientSession.getGender()) ? "男" : "女"));
                tv_pacs_report_patient_age.setText("患者年龄：" + FocusPatientSession.getAge());
            } else if (4 == mnConsultationMode || 3 == mnConsultationMode) {
                getBaseInfo();
                tv_pacs_report_patient_name.setText("患者姓名：" + mDetailedReport.getNAME());
                tv_pacs_report_hospital.setText(mDetailedReport.getORGNAME());
                tv_pacs_report_patient_sex.setText("患者性别：" + ("1".equals(mDetailedReport.getGENDER()) ? "男" : "女"));
                tv_pacs_report_patient_age.setText("患者年龄：" + mDetailedReport.getAGE());
            } else if (5 == mnConsultationMode) {
                tv_pacs_report_patient_name.setText("患者姓名：" + mDetailedReport.getNAME());
                tv_pacs_report_hospital.setText(mDetailedReport.getORGNAME());
                // Mode 5 maps gender the other way: "0" shows "男", so a bean with gender "1" shows
                // "女" here but "男" in mode 3 or 4.
                tv_pacs_report_patient_sex.setText("患者性别：" + ("0".equals(mDetailedReport.getGENDER()) ? "男" : "女"));
                tv_pacs_report_patient_age.setText("患者年龄：" + mDetailedReport.getAGE());
            }
        } else {
            tv_pacs_report_hospital.setText(ConsultationSession.getPatientHospital());
            tv_pacs_report_patient_name.setText("患者姓名：");
            tv_pacs_report_patient_sex.setText("患者性别：");
            tv_pacs_report_patient_age.setText("患者年龄：");
        }
        // These six values are trimmed, so each of these getters must return non-null. The four
        // doctor and date lines below are not trimmed, and a null there shows as the text null.
        tv_pacs_report_id.setText("检查号：" + mDetailedReport.getFEXAMID().trim());
        tv_pacs_report_apply_dept.setText("申请科室：" + mDetailedReport.getFSUB_DEPT_NAME().trim());
        tv_pacs_report_check_part.setText("检查项目：" + mDetailedReport.getFEXAM_PART().trim());
        tv_pacs_report_check_date.setText("检查日期：" + mDetailedReport.getFEXAM_TIME().trim());
        tv_pacs_report_image_conclusion.setText("  " + mDetailedReport.getFIMAGE_DESC().trim());
        tv_pacs_report_check_conclusion.setText("" + mDetailedReport.getFEXAMDESC().trim());
        tv_pacs_report_report_doctor_name.setText("报告医生：" + mDetailedReport.getFEXAM_REPORTOR());
        tv_pacs_report_report_date.setText("报告日期：" + mDetailedReport.getFEXAM_REPORT_TIME());
        tv_pacs_report_verify_doctor_name.setText("审核医生：" + mDetailedReport.getFVERIFY_DOCTOR_NAME());
        tv_pacs_report_verify_date.setText("审核日期：" + mDetailedReport.getFVERIFY_TIME());


        // setOnClickListener replaces the previous listener, so repeated setReportData calls keep
        // a single listener. mReport_content must be non-null here, even though the visibility
        // step above checks it for null.
        mReport_content.setOnClickListener(new View.OnClickListener() {//报告单放大功能

            @Override
            public void onClick(View v) {

                // A click within 800 ms of the stored time toggles the size and leaves the stored
                // time unchanged; a slower click only stores its time. For example, with clicks at
                // 1000, 1500 and 1700 ms, the first stores 1000, the second (500 ms later)
                // enlarges to 24, and the third (700 ms after 1000) shrinks back to 14.
                long temp = System.currentTimeMillis();
                if (temp - mFirstClickTime < 800) {//检查结论字体放大
                    if (!mIsReportTextSizeInBigMode) {
                        tv_pacs_report_image_conclusion.setTextSize(mnTextsize_pacs_bigtext);
                        tv_pacs_report_check_conclusion.setTextSize(mnTextsize_pacs_bigtext);
                        tv_pacs_report_check_conclusion_name.setTextSize(mnTextsize_pacs_bigtext);
                        tv_pacs_report_image_conclusion_name.setTextSize(mnTextsize_pacs_bigtext);
                        mIsReportTextSizeInBigMode = true;
                    } else {
                        tv_pacs_report_image_conclusion.setTextSize(mnTextsize_pacs_body);
                        tv_pacs_report_check_conclusion.setTextSize(mnTextsize_pacs_body);
                        tv_pacs_report_check_conclusion_name.setTextSize(mnTextsize_pacs_body);
                        tv_pacs_report_image_conclusion_name.setTextSize(mnTextsize_pacs_body);
                        mIsReportTextSizeInBigMode = false;
                    }
                } else {
                    setFirstClickTime(temp);
                }
            }
        });

        return strTile;
    }

    /**
     * Sets VISIBLE or GONE, then draws the watermark with the selected hospital label in both
     * cases, using a new WatermarkDrawer on each call; the sizes and white background are
     * forwarded as given. Does nothing if no init method has bound mReportView.
     */
    public final void setReportViewVisibility(boolean pisVisible) {
        if (mReportView != null) {
            mReportView.setVisibility((pisVisible) ? View.VISIBLE : View.GONE);
            WatermarkDrawer mWatermarkDrawer = new WatermarkDrawer();
            mWatermarkDrawer.applyWatermarkWithBackground(mContext, mReportView,
                    UserSession.getSelectedHospitalLabel(), 1000, 1000, Color.WHITE);
        }
    }

}
