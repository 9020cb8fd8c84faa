/*
 * Shows a hospital's anesthesia-care departments in a drop-down list in the title bar and, for the
 * chosen department, its patient list. onCreate builds the views and adapters, then reads the
 * stored hospital and starts a background department load. That load's result picks a department,
 * which writes the choice into the hospital's focus info and starts a background patient load.
 * Both loads send a signed native request off the main thread and return a CDSRequestResult: code
 * 0 refills the shared lists in place and notifies their adapters, and code 57 opens the hospital
 * delete dialog. Tapping a patient opens the detail screen with that patient and the hospital.
 */
package com.elviro.annetconsultation.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elviro.annetconsultation.bean.AnesthesiaPatientBean;
import com.elviro.annetconsultation.bean.CDSRequestResult;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.PatientDepartmentBean;
import com.elviro.annetconsultation.adapter.DepartmentSelectAdapter;
import com.elviro.annetconsultation.adapter.AnesthesiaPatientAdapter;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.util.XmlBeanParser;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

public class AnesthesiaActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {
    /**
     * Shared by both loads, selectDepartment and the detail intent; selectDepartment reads its
     * focus info without a null check, so a hospital must be set before any department is
     * selected.
     */
    private NewHospitalBean hospital;     //当前医院
    private ListView patientListView, departmentListView;   //病人列表、科室列表
    /**
     * The adapters wrap these same list objects, so the lists are only cleared and refilled, never
     * reassigned, or the adapters would keep showing stale data.
     */
    private List<AnesthesiaPatientBean> patients = new ArrayList<>();
    private AnesthesiaPatientAdapter patientAdapter;
    private DepartmentSelectAdapter departmentAdapter;
    private List<PatientDepartmentBean> departments = new ArrayList<>();
    /**
     * Kept across department reloads: if a reload returns no departments, this earlier choice is
     * selected again and its patients are fetched again.
     */
    private PatientDepartmentBean selectedDepartment;

    //读取当前医院并加载科室
    private void registerReceivers() {
        // Null when no hospital has been stored yet; then only a toast is shown, no load starts,
        // and title taps keep showing the same toast.
        hospital = DbManager.getInstance().getFileStore().getHospital();
        if (hospital == null) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.first_select_hospitals));
        } else {
            loadDepartments();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void loadDepartments() {
        // The hospital field is passed as the task parameter and read back in doInBackground,
        // where fetchDepartments runs off the main thread.
        new AsyncTask<Object, Object, CDSRequestResult>() {
            @Override
            protected void onPreExecute() {
                DialogUtils.showMessageProgressDialog(AnesthesiaActivity.this, StringUtils.getStringResource(R.string.on_loading_dept_data));
            }

            @Override
            protected CDSRequestResult doInBackground(Object... params) {
                NewHospitalBean hospital = (NewHospitalBean) params[0];
                return fetchDepartments(hospital);
            }

            @Override
            protected void onPostExecute(CDSRequestResult result) {
                DialogUtils.dismissProgressDialog();
                if (result == null) {
                    Logger.logClassMessage(AnesthesiaActivity.class, "CDSRequestResult result == null,return");
                    return;
                }
                // Only codes 0 and 57 are handled; any other code just dismisses the progress
                // dialog and changes nothing.
                if (result.getCode() == 0) {
                    // An empty department list leaves the previous departments, their visibility
                    // and the selection untouched.
                    if (departmentAdapter != null && result.getDepartmentList().size() > 0) {
                        departments.clear();
                        departments.addAll(result.getDepartmentList());
                        for (int i = 0; i < departments.size(); i++) {
                            // Every returned department gets its operation flag set to "1" before
                            // it is shown.
                            departments.get(i).setIsOpeartion("1");
                        }

                        // With a focus department code of "-1" a default is chosen: of three
                        // departments the second (index 1) is taken, of one the first. With any
                        // other code the selection stays as earlier calls left it, possibly null.
                        if ("-1".equals(hospital.getFocusInfo().getDepartmentCode()) && departments.size() > 0) {
                            if (departments.size() > 1)
                                selectedDepartment = departments.get(1);
                            else
                                selectedDepartment = departments.get(0);
                            selectedDepartment.setIsCurrentDepartment("1");
                        }
                        departmentListView.setVisibility(View.VISIBLE);
                        departmentAdapter.notifyDataSetChanged();
                    }

                    // Selecting here sets the title text and starts the patient load for that
                    // department.
                    if (selectedDepartment != null)
                        selectDepartment(selectedDepartment);
                } else if (result.getCode() == 57) {
                    Logger.logText(result.toString());
                    DialogUtils.showHospitalDeleteDialog(AnesthesiaActivity.this, StringUtils.getStringResource(R.string.annet_dialog_progress), result.getMessage(), hospital, false);
                }
            }
        }.execute(hospital);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // The header views filled in layoutRightIcon come from initHeadViews, so that call has to
        // come first.
        initHeadViews();
        layoutRightIcon();
    }

    private void layoutRightIcon() {
        titleLayout.setVisibility(View.GONE);
        titleOptionView.setVisibility(View.VISIBLE);
        titleBarView.setBackgroundResource(R.color.common_bg_gray);

        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);
        // The title shows this prompt until a department name replaces it in selectDepartment.
        titleOptionText.setText(StringUtils.getStringResource(R.string.click_select_hospital));
        optionIcon.setImageResource(R.drawable.annet_nav_up_grey_small);
        rightText.setText(StringUtils.getStringResource(R.string.select_hospitals));
        rightText.setVisibility(View.GONE);
        rightText.setTextColor(getResources().getColor(R.color.common_font_blue));
        backIcon.setOnClickListener(this);
        titleOptionView.setOnClickListener(this);

        patientListView = (ListView) findViewById(R.id.lv_anesthesia_list);
        departmentListView = (ListView) findViewById(R.id.lv_department_list);
        LinearLayout noPatientLayout = (LinearLayout) findViewById(R.id.ll_anesthesia_no_context);
        // Both lists share the one empty-state layout.
        patientListView.setEmptyView(noPatientLayout);
        departmentListView.setEmptyView(noPatientLayout);

        departmentListView.setOnItemClickListener(this);
        patientListView.setOnItemClickListener(this);

        // Each adapter is created once, around the shared list, so calling initViews again reuses
        // it.
        if (departmentAdapter == null)
            departmentAdapter = new DepartmentSelectAdapter(this, departments, R.layout.item_department_selected_list);
        departmentListView.setAdapter(departmentAdapter);
        departmentAdapter.notifyDataSetChanged();

        if (patientAdapter == null)
            patientAdapter = new AnesthesiaPatientAdapter(this, patients, R.layout.item_anesthesia_patient);
        patientListView.setAdapter(patientAdapter);
        patientAdapter.notifyDataSetChanged();
        // The touch listener on the patient list is what hides the department drop-down when
        // tapping below it.
        patientListView.setOnTouchListener(this);
    }

    @SuppressLint("StaticFieldLeak")
    private void loadPatients(final String departmentCode) {
        new AsyncTask<Object, Object, CDSRequestResult>() {
            @Override
            protected void onPreExecute() {
                DialogUtils.showMessageProgressDialog(AnesthesiaActivity.this, StringUtils.getStringResource(R.string.on_loading_data));
            }

            @Override
            protected CDSRequestResult doInBackground(Object... params) {
                CDSRequestResult result = new CDSRequestResult();
                String deptCode = (String) params[0];
                long timeN = System.currentTimeMillis();
                String timeStamp = "" + timeN;
                String sign = "";
                // The signature is the uppercase MD5 of account and token joined with ";" plus a
                // trailing ";"; the timestamp is sent separately and is not part of it.
                String str = UserSession.getDataAccount2() + ";" + UserSession.getDataToken2() + ";";
                sign = StringUtils.md5Upper(str);
                // One-element array used as an out-parameter: the native call writes its status
                // into code[0], which stays 0 if nothing is written.
                int[] code = new int[1];
                DcmtkJni jni = new DcmtkJni();
                String resultXml = jni.GetAnesthesiaCarePatientList(24567, sign, timeStamp, hospital.getOrgCode(), UserSession.getDataAccount2(), deptCode, code);
                result.setCode(code[0]);
                result.setData(resultXml);
                return result;
            }

            @Override
            protected void onPostExecute(CDSRequestResult result) {
                DialogUtils.dismissProgressDialog();
                if (result == null) {
                    Logger.logClassMessage(AnesthesiaActivity.class, "CDSRequestResult result == null,return");
                    return;
                }
                if (result.getCode() == 0) {
                    // A success code with empty data only logs, so the patients already shown stay
                    // on screen.
                    if (StringUtils.isEmpty(result.getData())) {
                        Logger.logClassMessage(AnesthesiaActivity.class, "getAnesthesiaCarePatientList---- resultXml == null");
                    } else {
                        List<AnesthesiaPatientBean> datas = XmlBeanParser.parseAnesthesiaPatientList(result.getData());
                        // An empty or unparsable list clears the patients already shown.
                        patients.clear();
                        if (datas != null) patients.addAll(datas);
                        patientAdapter.notifyDataSetChanged();
                    }
                } else if (result.getCode() == 57) {
                    Logger.logText(result.toString());
                    DialogUtils.showHospitalDeleteDialog(AnesthesiaActivity.this, StringUtils.getStringResource(R.string.annet_dialog_progress), result.getMessage(), hospital, false);
                }
            }
        }.execute(departmentCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result without an Intent is ignored, including a cancelled hospital pick.
        if (data == null) {
            return;
        }
        // Request 100 is the one started from the right title text; 200 is the result code that
        // carries the "selectedHospital" extra.
        if (100 == requestCode && 200 == resultCode) {
            NewHospitalBean hospitalBean = (NewHospitalBean) data.getSerializableExtra("selectedHospital");
            if (hospitalBean == null) {
                return;
            }
            hospital = hospitalBean;
            // Appends ten generated departments, codes "Code0" to "Code9" with names "Name0" to
            // "Name9", without clearing the list, so every accepted pick adds ten more; no
            // department request is sent here.
            for (int i = 0; i < 10; i++) {
                PatientDepartmentBean bean = new PatientDepartmentBean("Code" + i, i, "Name" + i, "0", "1");
                departments.add(bean);
            }
            departmentListView.setVisibility(View.VISIBLE);
            departmentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            case R.id.ll_basehead_title_option:
                if (hospital == null) {
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.first_select_hospitals));
                } else {
                    // The icon shows the list's state: the down icon when the list is hidden, the
                    // up icon when it is requested.
                    if (departmentListView.getVisibility() == View.VISIBLE) {
                        optionIcon.setImageResource(R.drawable.annet_nav_down_grey_small);
                        departmentListView.setVisibility(View.GONE);
                        Logger.logClassMessage(AnesthesiaActivity.class, "隐藏科室列表");
                    } else {
                        Logger.logClassMessage(AnesthesiaActivity.class, "显示科室列表");
                        // Showing the list means reloading it; the list only becomes visible once
                        // the load returns a non-empty department list.
                        loadDepartments();
                        optionIcon.setImageResource(R.drawable.annet_nav_up_grey_small);
                    }
                }
                break;
            case R.id.tv_basehead_right_text:
                Intent intent = new Intent();
                intent.setClass(this, SelectHospitalActivity.class);
                // The 100 here must match the request code checked in onActivityResult.
                startActivityForResult(intent, 100);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views and adapters are built before the department load starts, so its result has a list
        // and an adapter to fill.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anesthesia);
        initViews();
        registerReceivers();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The two lists share this listener, so the clicked parent decides between opening a
        // patient and choosing a department.
        if (parent.equals(patientListView)) {
            AnesthesiaPatientBean patient = patients.get(position);
            if (patient != null)
                openPatientDetail(patient);
        } else if (parent.equals(departmentListView)) {
            PatientDepartmentBean bean = departments.get(position);
            if (bean != null)
                selectDepartment(bean);
            // The drop-down closes and the icon flips down even when the tapped entry was null.
            departmentListView.setVisibility(View.GONE);
            optionIcon.setImageResource(R.drawable.annet_nav_down_grey_small);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // Compares the touch's y within the patient list with the drop-down's bottom edge in its
        // parent; a release below that edge hides the drop-down.
        int bottom = departmentListView.getBottom();
        int click = (int) event.getY();

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (bottom < click) {
                departmentListView.setVisibility(View.GONE);
            }
        }
        // Returning false leaves the event to the list, so scrolling and item clicks still work.
        return false;
    }

    private void openPatientDetail(AnesthesiaPatientBean patient) {
        Intent intent = new Intent();
        intent.setClass(this, AnesthesiaDetailActivity.class);
        // Both extras are Serializable beans read by AnesthesiaDetailActivity.
        intent.putExtra("asPatientBean", patient);
        intent.putExtra("selectedHospital", hospital);
        startActivity(intent);
    }

    private void selectDepartment(PatientDepartmentBean bean) {
        if (bean != null) {
            selectedDepartment = bean;
            // The choice is written into the hospital's focus info, and the patient count is reset
            // to an empty string.
            hospital.getFocusInfo().setDepartmentCode(bean.getDepCode());
            String departmentName = bean.getDepartmentName();
            hospital.getFocusInfo().setDepartmentName(departmentName);
            hospital.getFocusInfo().setDepartPatientCount("");

            // A department with an empty name is stored as selected, but the title is not updated
            // and no patients are loaded.
            if (!StringUtils.isEmpty(departmentName)) {
                UiHelper.setTextViewText(titleOptionText, departmentName);
                loadPatients(bean.getDepCode());
            }
        } else {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.data_error));
        }
    }

    //获取科室
    public CDSRequestResult fetchDepartments(NewHospitalBean hospital) {
        // Called from loadDepartments' background thread. A null hospital yields a result with an
        // empty list and no code set.
        CDSRequestResult requestResult = new CDSRequestResult();
        List<PatientDepartmentBean> departmentBeans = new ArrayList<>();
        if (hospital != null) {
            DcmtkJni annetJni = new DcmtkJni();
            long timeN = System.currentTimeMillis();
            String timeStamp = "" + timeN;
            String sign = "";
            String str = UserSession.getDataAccount2() + ";" + UserSession.getDataToken2() + ";";
            sign = StringUtils.md5Upper(str);

            String resultXml = "";
            // As with code in loadPatients, retCode[0] stays 0 unless the native call writes it.
            int[] retCode = new int[1];

            // The CDS version chooses the native call: 2.0 or higher uses the variant that also
            // sends the user id, exactly 1.0 uses the older one. Any other version, such as 1.5,
            // makes no call, leaving an empty XML string and code 0.
            if (hospital.getOrganizationConfig().getCdsVersion() >= 2.0) {
                resultXml = annetJni.GetAnesthesiaCareDeptA(24567, sign, timeStamp, this.hospital.getOrgCode(), UserSession.getUserId(), UserSession.getDataAccount2(), retCode);
            } else if (hospital.getOrganizationConfig().getCdsVersion() == 1.0) {
                resultXml = annetJni.GetAnesthesiaCareDept(24567, sign, timeStamp, this.hospital.getOrgCode(), UserSession.getDataAccount2(), retCode);
            }
            requestResult.setCode(retCode[0]);

            Logger.logClassMessage(AnesthesiaActivity.class, resultXml);
            // The focus department code goes to the parser along with the XML, which builds the
            // department beans.
            departmentBeans = XmlBeanParser.parseDepartments(resultXml, hospital.getFocusInfo().getDepartmentCode());
            // Names are trimmed so the title and the empty-name check in selectDepartment see no
            // surrounding spaces.
            for (PatientDepartmentBean departmentBean : departmentBeans) {
                String name = departmentBean.getDepartmentName();
                if (!StringUtils.isEmpty(name))
                    departmentBean.setDepartmentName(name.trim());
            }
        } else {
            Logger.logClassMessage(AnesthesiaActivity.class, "医院信息不能为空");
        }
        // The list is always set, empty when the hospital was null, so callers can call size() on
        // it without a null check.
        requestResult.setDepartmentList(departmentBeans);
        return requestResult;
    }
}
