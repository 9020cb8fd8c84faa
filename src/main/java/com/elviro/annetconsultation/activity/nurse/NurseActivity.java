/*
 * Shows a patient's nursing documents as a list, choosing which documents to offer from the
 * organisation code passed in the launching intent. onCreate only builds the views. onResume calls
 * initData, which reads the intent extras and maps the code to hospitalType. For types 0 and 1,
 * initData first asks the server for parameters and builds the list in the callback; other types
 * build it at once. buildWebItems fills webItems and binds a fresh NurseAdapter to the ListView. A
 * tap opens the item's URL in a web view, or, for threeSingleType, one of the native form screens.
 */
package com.elviro.annetconsultation.activity.nurse;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elviro.annetconsultation.activity.threesingle.ThreeSingleActivity;
import com.elviro.annetconsultation.activity.threesingle.ThreeSingleFormActivity;
import com.elviro.annetconsultation.activity.threesingle.ThreeSingleFormNewActivity;
import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.adapter.NurseAdapter;
import com.elviro.annetconsultation.bean.NurseBean;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.session.ConsultationRemoteApi;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.util.XmlBeanParser;
import com.elviro.annetconsultation.yblxt.R;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class NurseActivity extends MVPBaseActivity<NurseView, NursePresenterImpl> implements View.OnClickListener,
        AdapterView.OnItemClickListener, NurseView {
    /**
     * Holds the rows shown in the list. Each buildWebItems call replaces it, and onItemClick
     * indexes it by position, so its order must match the rows on screen.
     */
    private List<NurseBean> webItems = new ArrayList<>();
    private ListView listView;
    private NurseAdapter adapter;

    /**
     * Two type values used alongside the literal types 0 to 4. threeSingleType also makes
     * onItemClick open native screens instead of a web view.
     */
    private static int threeSingleType = 6;
    private static int temperatureSheetType = 5;

    /**
     * Filled only for type 0, from the server reply; buildWebItems turns each entry into one row.
     */
    private List<NurseBean> nurseBeans = new ArrayList<>();
    /**
     * -1 means no code matched, so buildWebItems returns early and onResume keeps retrying
     * initData.
     */
    private int hospitalType = -1;
    private String patientSno = "";
    private String wardId = "";
    /**
     * Filled only for type 1, from the server reply; while it is empty, buildWebItems adds no rows
     * for that type.
     */
    private String inpatientId = "";
    /**
     * Set only by onRestoreInstanceState; onResume reads it to decide whether to reload.
     */
    private boolean stateRestored = false;
    private PatientBean patientBean;

    /**
     * Reads the intent extras, resolves hospitalType, then builds the list either directly or
     * after a server round trip.
     */
    private void initData() {
        Intent intent = getIntent();
        // Without an intent nothing is loaded, and hospitalType keeps its current value.
        if (intent == null) {
            Logger.logClassMessage(NursePresenterImpl.class, "initData ---- " +
                    "intent == null");
            return;
        }
        String hospitalCode = intent.getStringExtra("orgCode");
        patientSno = intent.getStringExtra("patientSno");
        wardId = intent.getStringExtra("bqId");
        patientBean = (PatientBean) intent.getSerializableExtra("patientBean");

        // Each organisation code selects its own set of nurse documents
        if (!StringUtils.isEmpty(hospitalCode)) {
            // A code that matches none of these leaves hospitalType unchanged, which is -1 on the
            // first run.
            if ("12440000455350680K".equals(hospitalCode)) {
                hospitalType = 0;
            } else if ("SZLHRM".equals(hospitalCode)) {
                hospitalType = 2;
            } else if ("LHFYBJ".equals(hospitalCode)) {
                hospitalType = 1;
            } else if ("49557309-6".equals(hospitalCode)) {
                hospitalType = 3;
            } else if ("MB2C08947T".equals(hospitalCode)) {
                hospitalType = 4;
            } else if ("CDSLQYQ".equals(hospitalCode)) {
                hospitalType = temperatureSheetType;
            } else if ("12320585467202976Q".equals(hospitalCode)
                    || "121000004250050696".equals(hospitalCode)
                    || "400014014".equals(hospitalCode)) {
                hospitalType = threeSingleType;
            }
        }
        // Types 0 and 1 need server data before any row can be built, so a waiting dialog stays up
        // until one of the two callbacks runs.
        if (hospitalType == 0 || hospitalType == 1) {
            DialogUtils.showWaitingDialog(this);
            ConsultationRemoteApi.getUrlParam(hospitalCode, patientSno, new ResultCallback() {
                @Override
                public void onResult(Object data) {
                    DialogUtils.dismissProgressDialog();
                    // The same reply text is parsed differently per type: type 0 gets a list of
                    // nurse records, type 1 a single patient id.
                    if (hospitalType == 0) {
                        nurseBeans = XmlBeanParser.parseNurses(data.toString());
                    } else if (hospitalType == 1) {
                        inpatientId = XmlBeanParser.parsePatientId(data.toString());
                    }
                    buildWebItems();
                }

                @Override
                public void onResult(String msg) {
                    DialogUtils.dismissProgressDialog();
                    ToastUtils.showShortToast(msg);
                }
            });
        } else {
            // All other types build their rows from intent extras alone, with no server call.
            buildWebItems();
        }
    }

    /**
     * Rebuilds webItems for the current hospitalType; the early returns below exit before the
     * adapter step, so the list view is left unchanged.
     */
    private void buildWebItems() {
        webItems = new ArrayList<>();
        if (hospitalType == -1) {
            return;
        }
        if (hospitalType == 0) {
            // An empty parse result means no rows at all for type 0.
            if (nurseBeans.size() == 0) {
                return;
            }
            NurseBean nurseWebItem = new NurseBean();

            for (NurseBean nurseBean : nurseBeans) {
                NurseBean nurse = new NurseBean();
                // The three positional placeholders take each record's inpatient ID, record ID and
                // Out value, in that order.
                String nursePath = String.format("http://203.0.113.1:9673/MasterPage" +
                                "/WebEditorControl.aspx?inpatientID=%1$s&recordID=%2$s&Out=%3$s",
                        nurseBean.getInpatientID(), nurseBean.getRecordID(), nurseBean.getOut());
                String nurseTitle = nurseBean.getTitle();
                nurse.setUrl(nursePath);
                nurse.setTitle(nurseTitle);
                nurse.setWebTitle(nurseTitle);
                // Two group ids map to icon strings "1" and "2"; a record in any other group gets
                // no icon.
                if (nurseBean.getGroupId().equals("50079")) {
                    nurse.setIcon(String.valueOf(1));
                } else if (nurseBean.getGroupId().equals("50077")) {
                    nurse.setIcon(String.valueOf(2));
                }
                webItems.add(nurse);
            }
        } else if (hospitalType == 2) {
            //添加体温单
            NurseBean temperatue = new NurseBean();
            // Type 2 builds three fixed rows keyed by patientSno; the second and third also carry
            // wardId, taken from the "bqId" extra.
            String path = "http://203.0.113.2:8084/web.tiwendan.chart/main?bingrenid="
                    + patientSno;
            String title = StringUtils.getStringResource(R.string.title_temperature_str);
            temperatue.setUrl(path);
            temperatue.setTitle(title);
            temperatue.setWebTitle(title);
            temperatue.setIcon(String.valueOf(1));
            webItems.add(temperatue);
            //添加护理记录单
            NurseBean nurseRecord = new NurseBean();
            String nurseRecordPath = String.format("http://203.0.113.2:8084/web" +
                    ".hljld.grid/hljl?brID=%1$s&bqID=%2$s", patientSno, wardId);
            String nurseRecordTitle = StringUtils.getStringResource(R.string.title_nurse_record);
            nurseRecord.setUrl(nurseRecordPath);
            nurseRecord.setTitle(nurseRecordTitle);
            nurseRecord.setWebTitle(nurseRecordTitle);
            nurseRecord.setIcon(String.valueOf(2));
            webItems.add(nurseRecord);
            //首次护理文件
            NurseBean firstNurseFile = new NurseBean();
            String firstNursePath = String.format("http://203.0.113.2:8084/web.hljld" +
                    ".grid/schljl?brID=%1$s&bqID=%2$s", patientSno, wardId);
            String firstNurseTitle = StringUtils.getStringResource(R.string.title_first_nurse_record);
            firstNurseFile.setUrl(firstNursePath);
            firstNurseFile.setTitle(firstNurseTitle);
            firstNurseFile.setIcon(String.valueOf(3));
            firstNurseFile.setWebTitle(firstNurseTitle);
            webItems.add(firstNurseFile);
        } else if (hospitalType == 1) {
            // Every type 1 URL ends with this id, so nothing is built until the server reply
            // supplies it.
            if (StringUtils.isEmpty(inpatientId)) {
                return;
            }
            // Each type 1 row uses the same text for title and webTitle and appends inpatientId to
            // a fixed URL.
            NurseBean temperature = new NurseBean();
            temperature.setUrl("http://203.0.113.2:8979/web.tiwendan.chart/main?bingrenid=" + inpatientId);
            temperature.setTitle("体温单");
            temperature.setWebTitle("体温单");
            temperature.setIcon("1");
            webItems.add(temperature);

            NurseBean newborn = new NurseBean();
            newborn.setUrl("http://203.0.113.2:8979/web.schljld_xsek.Schljld_xsek/hljld_xsek?bingrenid=" + inpatientId);
            newborn.setTitle("新生儿入院评估单");
            newborn.setWebTitle("新生儿入院评估单");
            newborn.setIcon("2");
            webItems.add(newborn);

            NurseBean nursingNewborn = new NurseBean();
            nursingNewborn.setUrl("http://203.0.113.2:8979/web.hulijiludan_chinamobile" +
                    ".Hljld_XSEK/hljld_xsek_table?bingrenid=" + inpatientId);
            nursingNewborn.setTitle("新生儿护理记录单");
            nursingNewborn.setWebTitle("新生儿护理记录单");
            nursingNewborn.setIcon("2");
            webItems.add(nursingNewborn);

            NurseBean childDepartment = new NurseBean();
            childDepartment.setUrl("http://203.0.113.2:8979/web" +
                    ".hljld_chinamobile.MedicineAndSurgical/bingren_Hljl_tableXSEK?bingrenid=" + inpatientId);
            childDepartment.setTitle("儿科入院评估单");
            childDepartment.setWebTitle("儿科入院评估单");
            childDepartment.setIcon("2");
            webItems.add(childDepartment);

            NurseBean childDepartment84 = new NurseBean();
            childDepartment84.setUrl("http://203.0.113.2:8979/web" +
                    ".hljld_chinamobile.MedicineAndSurgical/bingren_Hljl_tableEK?bingrenid=" + inpatientId);
            childDepartment84.setTitle("儿康入院评估单");
            childDepartment84.setWebTitle("儿康入院评估单");
            childDepartment84.setIcon("2");
            webItems.add(childDepartment84);

            NurseBean gyn = new NurseBean();
            gyn.setUrl("http://203.0.113.2:8979/web" +
                    ".hljld_chinamobile.MedicineAndSurgical/bingren_Hljl_tableFK?bingrenid=" + inpatientId);
            gyn.setTitle("妇科入院评估单");
            gyn.setWebTitle("妇科入院评估单");
            gyn.setIcon("2");
            webItems.add(gyn);

            NurseBean obs = new NurseBean();
            obs.setUrl("http://203.0.113.2:8979/web" +
                    ".hljld_chinamobile.MedicineAndSurgical/fy_Hljl_tableCK?bingrenid=" + inpatientId);
            obs.setTitle("产科入院评估单");
            obs.setWebTitle("产科入院评估单");
            obs.setIcon("2");
            webItems.add(obs);

            NurseBean nursingRecord = new NurseBean();
            nursingRecord.setUrl("http://203.0.113.2:8979/web.hulijiludan_chinamobile" +
                    ".Hljld_NWK/hljld_nwk_table?bingrenid=" + inpatientId);
            nursingRecord.setTitle("护理记录单");
            nursingRecord.setWebTitle("护理记录单");
            nursingRecord.setIcon("2");
            webItems.add(nursingRecord);
        } else if (hospitalType == 3) {

            NurseBean temperature = new NurseBean();
            String tempStr = String.format("http://203.0.113" +
                            ".3:9883//Temperature?patientid=%1$s&settingid=4"
                    , patientSno);
            temperature.setUrl(tempStr);
            temperature.setTitle("体温单");
            temperature.setWebTitle("体温单");
            temperature.setIcon("1");
            webItems.add(temperature);

            NurseBean bloodGlucose = new NurseBean();
            // The blood glucose row takes the bed number and patient number from the patientBean
            // extra.
            String bedNo = patientBean.getBedNo();
            String patientNo = patientBean.getPatientNo();
            String bloodGlucoseStr = String.format("http://203.0.113" +
                            ".3:9884/dms/Login.aspx?isAutoLogin=1&autoLoginUrl=Pages/Report" +
                            "/Patient_FixedRecord.aspx?PatientBedNo=%1$s&PatientCode=%2$s&StartDate=2017-11-01&EndDate=3018-01-01&needAutoSearch=1"
                    , bedNo, patientNo);
            bloodGlucose.setUrl(bloodGlucoseStr);
            bloodGlucose.setTitle("血糖报告");
            bloodGlucose.setWebTitle("血糖报告");
            bloodGlucose.setIcon("2");
            webItems.add(bloodGlucose);
        } else if (hospitalType == 4) {
            String patientNo = patientBean.getPatientNo();
            String patientStartTime = patientBean.getPatientStartTime();
            // Today's date, formatted as yyyy-MM-dd, becomes the end of the temperature range;
            // java.sql.Date extends java.util.Date, so the formatter accepts it.
            String currentTime = new SimpleDateFormat("yyyy-MM-dd")
                    .format(new Date(System.currentTimeMillis()));

            NurseBean temperature = new NurseBean();
            // The range runs from the patient's start time to today, and the patient number
            // identifies the record.
            String tempStr = String.format("http://10.1.6" +
                    ".14/ehr/brsmtz/showtwd.aspx?as_blid=%1$s&as_kssj=%2$s&as_jssj=%3$s&as_ym=1", patientNo, patientStartTime, currentTime);
            Logger.logText("样例门诊体温报告单" + tempStr);
            temperature.setUrl(tempStr);
            temperature.setTitle("体温单");
            temperature.setWebTitle("体温单");
            temperature.setIcon("1");
            webItems.add(temperature);
        } else if (hospitalType == temperatureSheetType) {
            NurseBean temperature = new NurseBean();
            temperature.setUrl("http://203.0.113.4:9010/html/twd.html");
            temperature.setTitle("体温单");
            temperature.setWebTitle("体温单");
            temperature.setIcon("1");
            webItems.add(temperature);
        } else if (hospitalType == threeSingleType) {
            // These items open native screens, so they carry no URL
            NurseBean threeSingleBean = new NurseBean();
            threeSingleBean.setTitle("三测单");
            threeSingleBean.setIcon("1");
            webItems.add(threeSingleBean);

            NurseBean nursingRecord = new NurseBean();
            nursingRecord.setTitle("护理记录");
            nursingRecord.setIcon("1");
            webItems.add(nursingRecord);
        }
        // A new adapter is created on every rebuild, so rows from an earlier build are not kept.
        adapter = new NurseAdapter(this, webItems, R.layout.item_nurse);
        listView.setAdapter(adapter);
        adapter.updateData(webItems);
    }

    /**
     * initHeadViews must run first because it supplies the inherited header fields used below.
     * listView must be assigned here before buildWebItems can bind to it.
     */
    private void initViews() {
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);
        UiHelper.setTextViewText(titleText, StringUtils.getStringResource(R.string.nurse_str));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(this);

        listView = findViewById(R.id.tv_web_list);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back icon is registered with this listener, so finishing the screen is the only
        // action.
        if (view.getId() == R.id.iv_basehead_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Data is not loaded here; onResume runs after onCreate, so listView already exists when
        // initData builds the list.
        setContentView(R.layout.activity_pathology);
        initViews();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // For threeSingleType the rows have no URL, so the position alone picks a native screen.
        if (threeSingleType == hospitalType) {
            if (position == 0) {
                Intent intent = new Intent(this, ThreeSingleActivity.class);
                startActivity(intent);
            } else {
                // The session's hospital name decides which of the two form activities opens.
                if ("示例诊所".equals(UserSession.getHospitalName())) {
                    Intent nurseIntent = new Intent(this, ThreeSingleFormNewActivity.class);
                    startActivity(nurseIntent);
                } else {
                    Intent nurseIntent = new Intent(this, ThreeSingleFormActivity.class);
                    startActivity(nurseIntent);
                }
            }
        } else {
            // The row's URL and title are handed to the web view screen.
            NurseBean nurseBean = webItems.get(position);
            X5WebViewActivity.start(this, nurseBean.getUrl(), nurseBean.getTitle());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this only when the activity is recreated from saved state, before
        // onResume.
        stateRestored = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An instance that was not restored reloads on every resume. A restored instance reloads
        // only until initData resolves a known hospitalType.
        if (!stateRestored || hospitalType == -1) {
            initData();
        }
    }
}
