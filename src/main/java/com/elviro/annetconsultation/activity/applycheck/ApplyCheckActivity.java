/*
 * Drives one screen for booking and cancelling examination appointments for the patient saved in
 * preferences. Startup fills the patient header, fetches the diagnosis and asks the presenter for
 * the patient's check items. Tapping an item loads its non-drug info into checkInfo. Saving
 * validates the form, fetches schedule shifts for the next three months and shows them in a date
 * picker. A picked shift becomes a FinOprOrderRecord that is saved through the presenter only if
 * the executing department passes an input-code check. The presenter reports back through the
 * ApplyCheckView callbacks, which update the list and show result dialogs.
 */
package com.elviro.annetconsultation.activity.applycheck;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.simplesearch.SimpleSearchActivity;
import com.elviro.annetconsultation.adapter.InspectionItemAdapter;
import com.elviro.annetconsultation.adapter.OnItemClickListener;
import com.elviro.annetconsultation.adapter.OnMenuItemClickListener;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.commit.ApplyCheckOrder;
import com.elviro.annetconsultation.bean.commit.CheckItem;
import com.elviro.annetconsultation.bean.commit.FinOprOrderRecord;
import com.elviro.annetconsultation.bean.commit.MetOprApplyFromLog;
import com.elviro.annetconsultation.bean.commit.RecipeDetail;
import com.elviro.annetconsultation.bean.dictionary.CodeName;
import com.elviro.annetconsultation.bean.dictionary.NonDrugInfo;
import com.elviro.annetconsultation.bean.dictionary.ScheduledShift;
import com.elviro.annetconsultation.fragment.dialogfragment.StringSimpleListDialogFragment;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.session.XmlRequests;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.util.XmlBeanParser;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.view.datatimepicker.DateTimePopup;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.yblxt.R;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 申请检查单
 * ApplyCheckActivity
 */
public class ApplyCheckActivity extends MVPBaseActivity<com.elviro.annetconsultation.activity.applycheck.ApplyCheckView, ApplyCheckPresenterImpl>
        implements com.elviro.annetconsultation.activity.applycheck.ApplyCheckView
{
    /**
     * Request code for the purpose search screen; onActivityResult reads a result only when it
     * carries this code.
     */
    private static final int REQUEST_SEARCH_CHECKING_PURPOSE_02 = 2002;

    /**
     * Type tags given to the shared list dialog with each option set; onItemSelected gets the same
     * tag back and uses it to decide which form field the choice fills.
     */
    private static final int ITEM_TYPE_ARRIVAL = 1;
    private static final int ITEM_TYPE_ALLERGY = 2;
    private static final int ITEM_TYPE_COUGH = 3;

    private TextView nameText;
    private TextView bedText;
    private TextView ageText;
    private TextView contentNameText;
    private ImageView genderImage;
    private TextView contentAgeText;
    private TextView contentDeptText;
    private TextView outpatientNumberText;
    private TextView wayText;
    private TextView allergyText;
    private TextView asthmaText;
    private TextView diagnoseText;
    private EditText checkAimEdit;
    private EditText signEdit;
    private TextView checkAimText;
    private LinearLayout checkAimLayout;
    private TextView phoneText;
    private TextView checkResultText;

    /**
     * Option lists fetched lazily on first use and then cached. allergyOptions comes from the
     * "HistoryAllergy" query and backs both the allergy chooser and the asthma chooser.
     */
    private List<CodeName> allergyOptions;
    private List<CodeName> arrivalOptions;
    /**
     * Check items shown in the list; only items whose class code is "UC" are kept. The adapter is
     * built over this list and told of changes through notify calls.
     */
    private List<CheckItem> checkItems = new ArrayList<>();
    private InspectionItemAdapter checkItemAdapter;
    /**
     * Item that submitAppointment is currently booking; createAppointment reads its recipe detail.
     */
    private CheckItem selectedItem;
    /**
     * Non-drug info for the last tapped item. It is cleared before each lookup, so
     * submitAppointment refuses to proceed until a lookup has succeeded.
     */
    private NonDrugInfo checkInfo;
    /**
     * Created on the first schedule display and then reused, so its listener is set only once.
     */
    private DateTimePopup scheduleDatePicker;
    private PatientBean patient;
    /**
     * Holds the values that are submitted; validate copies the editable fields into it just before
     * each submit.
     */
    private AppointmentForm form = new AppointmentForm();
    private RecyclerView checkItemList;

    /**
     * Form state gathered from the dialogs, the search result, the diagnosis request and the edit
     * fields, checked by validate.
     */
    private class AppointmentForm
    {
        private String phone;
        private String diagnosis;
        private String checkPurpose;
        private String medicalHistory;
        private CodeName purposeOption;
        private String checkResult;

        /**
         * Defaults used until the user picks an option or showCheckItems prefills from an existing
         * record, so these three never start out null.
         */
        private CodeName arrivalPattern = new CodeName("01", "步行");
        private CodeName allergyHistory = new CodeName("0", "无");
        private CodeName coughHistory = new CodeName("0", "无");

        /**
         * Returns true only when all required values are present. It stops at the first missing
         * value and shows a toast for it, checking the choices first, then phone, diagnosis,
         * purpose and history. It reads checkInfo, so callers must make sure checkInfo is set.
         */
        boolean validate()
        {
            // The text fields are read on every call, so edits made after an earlier validation
            // still reach the record.
            checkPurpose = checkAimEdit.getText().toString();
            phone = phoneText.getText().toString();
            medicalHistory = signEdit.getText().toString();
            checkResult= checkResultText.getText().toString();
            if (arrivalPattern == null)
            {
                ToastUtils.showShortToast("步行方式不能为空");
                return false;
            }
            if (allergyHistory == null)
            {
                ToastUtils.showShortToast("过敏病史不能为空");
                return false;
            }
            if (coughHistory == null)
            {
                ToastUtils.showShortToast("哮喘病史不能为空");
                return false;
            }
            if (StringUtils.isEmpty(phone))
            {
                ToastUtils.showShortToast("联系电话不能为空");
                return false;
            }
            if (diagnosis == null)
            {
                ToastUtils.showShortToast("诊断不能为空");
                return false;
            }
            if (StringUtils.isEmpty(checkPurpose))
            {
                ToastUtils.showShortToast("检查目的不能为空");
                return false;
            }
            if (StringUtils.isEmpty(medicalHistory))
            {
                ToastUtils.showShortToast("病史及体征不能为空");
                return false;
            }
            // The searched purpose option is required only for items whose executing code is
            // "6071". That same code also makes the option row visible.
            if ("6071".equals(checkInfo.getExecuteCode()) && purposeOption == null)
            {
                ToastUtils.showShortToast("核医学科检查目的 不能为空");
                return false;
            }
            return true;
        }
    }

    /**
     * Reuses the dialog fragment already registered under its tag, if one exists, so the three
     * choosers never stack separate instances.
     */
    private StringSimpleListDialogFragment getSearchDialog()
    {
        Fragment dialog = getSupportFragmentManager().findFragmentByTag("StringSimpleListDialogFragment");
        if (dialog == null)
        {
            dialog = StringSimpleListDialogFragment.newInstance();
        }
        return (StringSimpleListDialogFragment) dialog;
    }

    /**
     * Shows the names of the cached allergy options. The position the user picks maps back into
     * allergyOptions in onItemSelected, so the order of the list must match the cache.
     */
    private void showAllergyHistoryDialog()
    {
        if (allergyOptions != null && allergyOptions.size() > 0)
        {
            ArrayList<String> list = new ArrayList<>(2);
            for (CodeName item : allergyOptions)
            {
                list.add(item.getName());
            }
            StringSimpleListDialogFragment dialog = getSearchDialog();
            dialog.setData("过敏病史", list, 1, ITEM_TYPE_ALLERGY);
            dialog.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
        }
    }

    /**
     * Builds its list from allergyOptions as well, so the asthma chooser offers the same entries
     * as the allergy chooser, tagged ITEM_TYPE_COUGH.
     */
    private void showCoughHistoryDialog()
    {
        if (allergyOptions != null && allergyOptions.size() > 0)
        {
            ArrayList<String> list = new ArrayList<>(allergyOptions.size());
            for (CodeName item : allergyOptions)
            {
                list.add(item.getName());
            }
            StringSimpleListDialogFragment dialog = getSearchDialog();
            dialog.setData("哮喘病史", list, 1, ITEM_TYPE_COUGH);
            dialog.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
        }
    }

    /**
     * Does nothing when no arrival options are cached; onArrivalClick loads them before calling
     * here.
     */
    private void showArrivalPatternDialog()
    {
        if (arrivalOptions != null && arrivalOptions.size() > 0)
        {
            ArrayList<String> list = new ArrayList<>(arrivalOptions.size());
            for (CodeName item : arrivalOptions)
            {
                list.add(item.getName());
            }
            StringSimpleListDialogFragment dialog = getSearchDialog();
            dialog.setData("步行方式", list, 1, ITEM_TYPE_ARRIVAL);
            dialog.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
        }
    }

    /**
     * Reads the patient saved under the "patientBean" key and sets the field that the diagnosis
     * request, the item loading and createAppointment depend on. With no saved patient it returns
     * early and leaves the header untouched.
     */
    @SuppressLint("SetTextI18n")
    private void showPatientInfo()
    {
        // Must run before setupCheckItemList and the diagnosis request, because both return or are
        // skipped when patient is null.
        patient = BeanJsonParser.loadObjectFromPrefs("patientBean", PatientBean.class);
        if (patient == null)
        {
            return;
        }
        String name = patient.getPatientName();
        String no = patient.getPatientNo();
        String age = patient.getAge();
        String dep = patient.getDeptName();
        String gender = patient.getGender();

        if (TextUtils.isEmpty(name))
        {
            nameText.setVisibility(View.GONE);
        }
        else
        {
            nameText.setVisibility(View.VISIBLE);
            nameText.setText(name);
        }

        if (TextUtils.isEmpty(patient.getBedNo()))
        {
            bedText.setVisibility(View.GONE);
        }
        else
        {
            bedText.setVisibility(View.VISIBLE);
            bedText.setText(patient.getBedNo());
        }

        if (TextUtils.isEmpty(age))
        {
            ageText.setVisibility(View.GONE);
        }
        else
        {
            ageText.setVisibility(View.VISIBLE);
            ageText.setText(age);
        }
        if (!TextUtils.isEmpty(name))
        {
            contentNameText.setText(name);
        }
        else
        {
            contentNameText.setVisibility(View.GONE);
        }
        // Gender "1" shows the male icon and "2" the female icon. Any other non-empty value leaves
        // the image as it is, and an empty value hides it.
        if (!TextUtils.isEmpty(gender))
        {
            if (gender.equals("1"))
            {
                genderImage.setImageResource(R.drawable.annet_card_male);
            }
            else if (gender.equals("2"))
            {
                genderImage.setImageResource(R.drawable.annet_card_female);
            }
        }
        else
        {
            genderImage.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(age))
        {
            contentAgeText.setText(age + "岁");
        }
        else
        {
            contentAgeText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(dep))
        {
            contentDeptText.setText(dep);
        }
        else
        {
            contentDeptText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(no))
        {
            outpatientNumberText.setText(no);
        }
        else
        {
            outpatientNumberText.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the list's two click paths: tapping the content loads checkInfo for that item, and the
     * menu starts a cancellation. It then asks the presenter for items, and the result arrives in
     * showCheckItems.
     */
    private void setupCheckItemList()
    {
        // Nested scrolling is turned off so the list scrolls together with its parent instead of
        // scrolling on its own.
        checkItemList.setNestedScrollingEnabled(false);
        checkItemAdapter = new InspectionItemAdapter(checkItems);
        checkItemList.setLayoutManager(new LinearLayoutManager(this));
        checkItemList.setAdapter(checkItemAdapter);
        // An item that already has an order record is refused before any request is sent, so
        // booked items never replace checkInfo.
        checkItemAdapter.setContentClickListener((OnItemClickListener)(position)->
        {
            CheckItem item = checkItems.get(position);
            RecipeDetail detail = item.getMetOrdRecipeDetail();
            if (item.getFinOprOrderRecord() != null)
            {
                ToastUtils.showShortToast("此检查已经预约");
                return;
            }
            DialogUtils.showWaitingDialog(this);

            // Clearing checkInfo first means a failed or empty reply leaves it null, and
            // submitAppointment then stops with a toast.
            checkInfo = null;
            // Only the first returned NonDrugInfo is used. Its executing code decides whether the
            // extra purpose row is shown.
            XmlRequests.queryWithFilter(detail.getClass_code(), detail.getItem_code(), (success, reply) ->
            {
                if (success)
                {
                    List<NonDrugInfo> list = XmlBeanParser.parseNonDrugInfos(reply);
                    if (list != null && list.size() > 0)
                    {
                        checkInfo = list.get(0);
                        if ("6071".equals(checkInfo.getExecuteCode()))
                        {
                            checkAimLayout.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            checkAimLayout.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        ToastUtils.showShortToast("加载药品失败");
                    }
                }
                else
                {
                    ToastUtils.showShortToast("加载药品失败");
                }
                DialogUtils.dismissProgressDialog();
            });
        });
        // Cancelling is allowed only for items with an order record whose cancel flag is not
        // already "0".
        checkItemAdapter.setMenuClickListener((OnMenuItemClickListener) position ->
        {
            CheckItem item = checkItems.get(position);
            FinOprOrderRecord record = item.getFinOprOrderRecord();
            if (record == null)
            {
                ToastUtils.showShortToast("此检查项不能取消预约");
                return;
            }
            if ("0".equals(record.getCancle_flag()))
            {
                ToastUtils.showShortToast("此检查项已取消");
                return;
            }
            // The record is marked cancelled before the request and the row is redrawn at once;
            // showCancelFailed undoes the mark if the server rejects it.
            setCancelState(record, true);
            MetOprApplyFromLog log = item.getMetOprApplyFromLog();

            DialogUtils.dismissProgressDialog();
            presenter.cancelOrder(new ApplyCheckOrder(record, log));
            checkItemAdapter.notifyItemChanged(position);
        });

        // Check items can only be loaded once showPatientInfo has set patient; without a saved
        // patient nothing is loaded.
        if (patient == null)
        {
            return;
        }
        DialogUtils.showWaitingDialog(this);
        presenter.loadCheckItems(patient.getPatientSno());
    }

    /**
     * Finds the views, shows the patient, requests the diagnosis and builds the list, in that
     * order. The patient must be loaded before the two steps that read it.
     */
    private void initViews()
    {
        findViewById(R.id.iv_back).setOnClickListener((v -> finish()));
        nameText = findViewById(R.id.tv_name);
        bedText = findViewById(R.id.tv_bed);
        ageText = findViewById(R.id.tv_age);
        contentNameText = findViewById(R.id.tv_content_name);
        genderImage = findViewById(R.id.iv_content_gender);
        contentAgeText = findViewById(R.id.tv_content_age);
        contentDeptText = findViewById(R.id.tv_content_dep);
        outpatientNumberText = findViewById(R.id.tv_outpatient_number);
        // Runs after the header views are found, since it writes into them, and before any code
        // below that uses patient.
        showPatientInfo();

        phoneText = findViewById(R.id.ev_phone);
        wayText = findViewById(R.id.tv_way);
        allergyText = findViewById(R.id.tv_history_of_allergy);
        asthmaText = findViewById(R.id.tv_history_of_asthma);
        diagnoseText = findViewById(R.id.tv_diagnose);
        checkAimEdit = findViewById(R.id.et_checking_aim);
        signEdit = findViewById(R.id.et_sign);
        checkAimText = findViewById(R.id.tv_checking_aim_02);

        checkResultText=findViewById(R.id.et_check_the_result);

        findViewById(R.id.ll_way).setOnClickListener((v)->
        {
            onArrivalClick();
        });

        findViewById(R.id.ll_history_of_allergy).setOnClickListener((v)->{
            onAllergyClick();
        });

        findViewById(R.id.ll_history_of_asthma).setOnClickListener((v)->
        {
            onCoughClick();
        });

        // The diagnosis is fetched only for a known patient. Its name fills both the view and
        // form.diagnosis, which validate requires.
        if (patient != null)
        {
            XmlRequests.getDiagName(patient.getPatientSno(), (success, reply)->
            {
                if (success)
                {
                    String diagName = XmlBeanParser.parseDiagnosisName(reply);
                    UiHelper.setTextViewText(diagnoseText, diagName);
                    form.diagnosis = diagName;
                }
                else
                {
                    ToastUtils.showShortToast("获取诊断数据失败获取诊断数据失败");
                    Logger.logText("获取诊断数据失败获取诊断数据失败");

                    CommonDialog.Builder builder = new CommonDialog.Builder(this);
                    builder.setTitle("提示");
                    builder.setContentView(R.layout.view_base_dialog);
                    builder.setMessage("获取诊断失败");
                    // The exit button calls super.finish() and closes the screen without a
                    // diagnosis. The other button only closes the dialog and leaves the form
                    // without a diagnosis.
                    builder.setNegativeButton("退出", (dialog, which)->
                    {
                        super.finish();
                    });
                    builder.setPositiveButton("返回", (dialog, which)->
                    {
                        dialog.dismiss();
                    });
                    builder.create().show();
                }
            });
        }

        checkAimLayout = findViewById(R.id.ll_checking_aim_02_root);
        findViewById(R.id.ll_checking_aim_02).setOnClickListener((v)->
        {
            startSearch();
        });
        checkItemList = findViewById(R.id.rv_inspection_items);
        // checkItemList must be found before setupCheckItemList, which configures it at once.
        setupCheckItemList();

        // Submits the item selected in the adapter; a negative position means no selection and is
        // rejected in submitAppointment.
        findViewById(R.id.btn_save).setOnClickListener((v)->
        {
            submitAppointment(checkItemAdapter.getSelectedPosition());
        });
    }

    /**
     * Shows the cached options right away, or fetches "HistoryAllergy" once and shows them after
     * parsing. A failed fetch leaves the cache empty, so the next tap tries again.
     */
    private void onAllergyClick()
    {
        if (allergyOptions != null && allergyOptions.size() > 0)
        {
            showAllergyHistoryDialog();
        }
        else
        {
            DialogUtils.showWaitingDialog(this);
            XmlRequests.query("HistoryAllergy", (success, reply)->
            {
                DialogUtils.dismissProgressDialog();
                if (success)
                {
                    allergyOptions = XmlBeanParser.parseCodeNames(reply);
                    showAllergyHistoryDialog();
                }
                else
                {
                    ToastUtils.showShortToast("获取数据失败");
                }
            });
        }
    }

    /**
     * Fetches the same "HistoryAllergy" list as the allergy chooser, so either chooser fills the
     * cache that both use.
     */
    private void onCoughClick()
    {
        if (allergyOptions != null && allergyOptions.size() > 0)
        {
            showCoughHistoryDialog();
        }
        else
        {
            DialogUtils.showWaitingDialog(this);
            XmlRequests.query("HistoryAllergy", (success, reply) ->
            {
                DialogUtils.dismissProgressDialog();
                if (success)
                {
                    allergyOptions = XmlBeanParser.parseCodeNames(reply);
                    showCoughHistoryDialog();
                }
                else
                {
                    ToastUtils.showShortToast("获取数据失败");
                }
            });
        }
    }

    /**
     * Loads "ArrivalPattern" options on first use and then reuses the cached list.
     */
    private void onArrivalClick()
    {
        if (arrivalOptions != null && arrivalOptions.size() > 0)
        {
            showArrivalPatternDialog();
        }
        else
        {
            DialogUtils.showWaitingDialog(ApplyCheckActivity.this);
            XmlRequests.query("ArrivalPattern", (success, reply) ->
            {
                DialogUtils.dismissProgressDialog();
                if (success)
                {
                    arrivalOptions = XmlBeanParser.parseCodeNames(reply);
                    showArrivalPatternDialog();
                }
                else
                {
                    ToastUtils.showShortToast("获取数据失败");
                }
            });
        }
    }

    /**
     * Opens the search screen; the chosen purpose comes back through onActivityResult.
     */
    private void startSearch()
    {
        SimpleSearchActivity.start(this, REQUEST_SEARCH_CHECKING_PURPOSE_02);
    }

    /**
     * Handles the purpose search result. It stores the returned CodeName in form.purposeOption,
     * which validate requires for "6071" items.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled search can return no intent, and that case is ignored.
        if (data == null)
        {
            return;
        }
        if (requestCode == REQUEST_SEARCH_CHECKING_PURPOSE_02)
        {
            // Anything other than a CodeName under "searchResult" is ignored, so purposeOption
            // keeps its earlier value.
            Serializable serializable = data.getSerializableExtra("searchResult");
            if (serializable instanceof CodeName)
            {
                CodeName codeName = (CodeName) serializable;
                UiHelper.setTextViewText(checkAimText, codeName.getName());
                form.purposeOption = codeName;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_check);
        initViews();
    }


    /**
     * Guards run in a fixed order: selection, loaded checkInfo, non-empty list, not already
     * booked, then form validation. Only after all of these does it fetch shifts and hand them to
     * showScheduleDialog.
     */
    private void submitAppointment(int position)
    {
        if (position < 0)
        {
            ToastUtils.showShortToast("请选择检查");
            return;
        }
        if (checkInfo == null)
        {
            ToastUtils.showShortToast("检查信息为空");
            return;
        }
        if (checkItems == null || checkItems.size() == 0)
        {
            return;
        }
        // position comes from the adapter's selection and is used as an index into checkItems,
        // which the adapter displays.
        selectedItem = checkItems.get(position);
        if (selectedItem.getFinOprOrderRecord() != null)
        {
            ToastUtils.showShortToast("此检查项已经预约，不能重复预约");
            return;
        }
        // Validation runs here so the schedule is not fetched for an incomplete form. The picker
        // listener validates again before creating the order.
        if (!form.validate())
        {
            return;
        }

        // Query the schedule from now until three months later
        String start = StringUtils.getCurrentTimeString();
        // Calendar.add rolls the month and clamps the day, so from January 31 the end becomes
        // April 30 in a non-leap year.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.MONTH, 3);
        String end = StringUtils.formatDateTime(c.getTime());
        DialogUtils.showWaitingDialog(this);
        XmlRequests.getMedTechArrange(checkInfo.getFeeCode(), checkInfo.getAppointmentCode(), start, end, (success, reply) ->
        {
            if (success)
            {
                List<ScheduledShift> shifts = XmlBeanParser.parseScheduledShifts(reply);
                showScheduleDialog(shifts);
            }
            else
            {
                ToastUtils.showShortToast("获取预约日期失败");
            }
            DialogUtils.dismissProgressDialog();
        });
    }

    /**
     * Builds the order from four sources: the chosen shift, the selected item's recipe detail, the
     * saved patient and the form. It then checks the executing department against the input codes
     * for the shift item and saves through the presenter only on a match.
     */
    private void createAppointment(ScheduledShift shift)
    {
        if (shift == null)
        {
            return;
        }
        FinOprOrderRecord record = new FinOprOrderRecord();
        record.setApply_date(new Date(System.currentTimeMillis()));
        record.setTimeno(shift.getTimeNo());
        record.setMt_code(shift.getItemCode());
        record.setMt_name(shift.getItemName());
        record.setType_code(shift.getTypeCode());
        record.setType_name(shift.getTypeName());
        record.setArrange_id(shift.getId());
        record.setExec_doctcode(shift.getDoctorCode());
        record.setExec_doctname(shift.getDoctorName());
        // Begin and end times are parsed in the "yyyy-MM-dd HH:mm:ss" form and the date in
        // "yyyy-MM-dd". If any parse fails, the fields after it in this block stay unset and the
        // order is still built.
        try
        {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date beginTime = sdf.parse(shift.getBeginTime());
            Date endTime = sdf.parse(shift.getEndTime());
            record.setBegin_time(beginTime);
            record.setEnd_time(endTime);

            String date = shift.getDate();
            Date arrDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
            record.setArrange_date(arrDate);
        }
        catch (ParseException e)
        {
            // ignore
        }
        // Order type falls back to "1" when the patient has no treat type.
        record.setOrder_type(patient.getTreatType() != null ? patient.getTreatType() : "1");
        record.setDoct_code(UserSession.getDataAccountPrefix());
        record.setOper_code(UserSession.getDataAccountPrefix());
        record.setDept_code(UserSession.getFocusDepartmentCode());
        record.setDept_name(UserSession.getFocusDepartmentName());
        record.setOper_date(new Date());
        record.setIs_valite("1");
        record.setCancle_flag("1");

        /* From RecipeDetail */
        RecipeDetail detail = selectedItem.getMetOrdRecipeDetail();
        record.setExec_deptcode(detail.getExec_dpcd());
        record.setExec_deptname(detail.getExec_dpnm());
        record.setItem_code(detail.getItem_code());
        record.setItem_name(detail.getItem_name());
        record.setItem_cost(detail.getOwn_cost());
        /* From Patient */
        record.setCard_no(patient.getPatientNo());
        record.setClinic_code(patient.getPatientSno());
        record.setName(patient.getPatientName());
        record.setAge(patient.getAge() + "岁");
        // Only gender "1" gives "男". Every other value, including null, gives "女".
        record.setSex((("1").equals(patient.getGender())) ? "男" : "女");
        record.setBed_no(patient.getBedNo());
        record.setDoct_code(patient.getDoctorCode());
        record.setDoct_name(UserSession.getAccountNameShort());
        record.setApply_date(new Date(System.currentTimeMillis()));
        /* From DiagName */
        record.setDiagnosis(form.diagnosis);
        /* From Form */
        record.setTelephone(form.phone);
        record.setArrival_pattern(form.arrivalPattern.getName());
        record.setHistorycough(form.coughHistory.getName());
        record.setHistoryallergy(form.allergyHistory.getName());
        record.setHistoryallergysel(form.allergyHistory.getName());
        record.setItem_purpose(form.checkPurpose);
        record.setMedical_history(form.medicalHistory);
        // Check result and the searched purpose name are written only for executing code "6071".
        // For other items those fields stay unset even if the user typed a result.
        if ("6071".equals(checkInfo.getExecuteCode()))
        {
            record.setCheckresult(form.checkResult);
            if (form.purposeOption != null)
            {
                record.setCheckpurpose(form.purposeOption.getName());
            }
        }
        /* From RecipeDetail */
        record.setSequence_no(selectedItem.getMetOrdRecipeDetail().getSequence_no());

        // The log is submitted with the record as one ApplyCheckOrder. Only the operator and the
        // time are filled here.
        MetOprApplyFromLog log = new MetOprApplyFromLog();
        log.setOper_code(UserSession.getDataAccountPrefix());
        log.setOper_date(new Date());

        ApplyCheckOrder order = new ApplyCheckOrder(record, log);

        DialogUtils.showWaitingDialog(this);

        // The progress dialog stays open on the path that saves and closes on every other path
        // here, so the presenter's callbacks must close it after saving.
        XmlRequests.getInputCode(record.getMt_code(), (success, reply)->
        {
            // Only save when the executing department is in the returned code list
            if (success)
            {
                String code = XmlBeanParser.parseInputCode(reply);
                if (StringUtils.isEmpty(code))
                {
                    DialogUtils.dismissProgressDialog();
                }
                else
                {
                    // The reply is a comma-separated list compared by exact string equality. For
                    // example, a reply of "X,Y" with executing department "Y" leads to a save,
                    // while "X" leads to the refusal dialog.
                    String[] codes = code.split(",");
                    boolean has = false;
                    for (String item : codes)
                    {
                        if (item.equals(record.getExec_deptcode()))
                        {
                            has = true;
                            break;
                        }
                    }
                    // A failed request or an empty code list just closes the progress dialog
                    // without a message; only a list that lacks the department shows the refusal
                    // dialog.
                    if (has)
                    {
                        presenter.saveOrder(order);
                    }
                    else
                    {
                        DialogUtils.dismissProgressDialog();

                        CommonDialog.Builder builder = new CommonDialog.Builder(this);
                        builder.setTitle("提示");
                        builder.setContentView(R.layout.view_base_dialog);
                        builder.setMessage("此检查项执行科室(" + record.getExec_deptname() + ")，不能预约");
                        builder.setNegativeButton("返回", (dialog, which)->
                        {
                            dialog.dismiss();
                        });
                        builder.create().show();
                    }
                }
            }
            else
            {
                DialogUtils.dismissProgressDialog();
            }
        });
    }

    /**
     * Groups the shifts by their date string and passes the map to the date picker. An empty or
     * null list shows a notice instead of opening the picker.
     */
    private void showScheduleDialog(List<ScheduledShift> shifts)
    {
        if (shifts == null || shifts.size() == 0)
        {
            CommonDialog.Builder builder = new CommonDialog.Builder(this);
            builder.setTitle("提示");
            builder.setContentView(R.layout.view_base_dialog);
            builder.setMessage("医技预约列表为空");
            builder.setNegativeButton("返回", (dialog, which)->
            {
                dialog.dismiss();
            });
            builder.create().show();

            return;
        }
        // Each date maps to its own list in arrival order. For example, two shifts on day A and
        // one on day B give two keys, holding lists of two and one shifts. Null entries are
        // skipped.
        HashMap<String, List<ScheduledShift>> map = new HashMap<>();
        for (ScheduledShift item : shifts)
        {
            if (item == null)
            {
                continue;
            }
            if (map.containsKey(item.getDate()))
            {
                List<ScheduledShift> list = map.get(item.getDate());
                list.add(item);
            }
            else
            {
                List<ScheduledShift> list = new ArrayList<>();
                list.add(item);
                map.put(item.getDate(), list);
            }
        }
        // The picker is built once and its listener captures form, so later reuse still validates
        // current input. Choosing a shift validates again, because the fields stay editable while
        // the picker is open.
        if (scheduleDatePicker == null)
        {
            scheduleDatePicker = new DateTimePopup(this);
            scheduleDatePicker.setListener((item)->
            {
                if (form.validate())
                {
                    createAppointment(item);
                }
            });
        }
        // The schedule is replaced on every call, so a reused picker shows only the latest query.
        scheduleDatePicker.setSchedule(map);
        scheduleDatePicker.show();
    }

    /**
     * Presenter callback with the patient's items. It keeps only "UC" items, refreshes the list
     * and prefills the form from the first kept item that already has an order record. An empty
     * result offers to close the screen.
     */
    @Override
    public void showCheckItems(List<CheckItem> checkItems)
    {
        DialogUtils.dismissProgressDialog();
        // The parameter shadows the field; this.checkItems is cleared and refilled, so the
        // adapter's list is replaced rather than appended to.
        this.checkItems.clear();
        if (checkItems == null || checkItems.size() == 0)
        {
            checkItemAdapter.notifyDataSetChanged();

            CommonDialog.Builder builder = new CommonDialog.Builder(this);
            builder.setTitle("提示");
            builder.setContentView(R.layout.view_base_dialog);
            builder.setMessage("检查项目为空");
            builder.setNegativeButton("退出", (dialog, which)->
            {
                super.finish();
            });
            builder.setPositiveButton("返回", (dialog, which)->
            {
                dialog.dismiss();
            });
            builder.create().show();
        }
        else
        {
            // Each incoming item must have a recipe detail, because its class code is read without
            // a null check.
            for (CheckItem item : checkItems)
            {
                String code = item.getMetOrdRecipeDetail().getClass_code();
                if ("UC".equals(code))
                {
                    this.checkItems.add(item);
                }
            }
            checkItemAdapter.notifyDataSetChanged();

            // The loop stops at the first record found; if no kept item has one, record ends null
            // and nothing is prefilled.
            FinOprOrderRecord record = null;
            for (CheckItem item : this.checkItems)
            {
                record = item.getFinOprOrderRecord();
                if (record != null)
                {
                    break;
                }
            }
            if (record != null)
            {
                String telephone = record.getTelephone();
                phoneText.setText(telephone == null ? "" : telephone);

                // Only the arrival name is copied; the code stays at whatever the form already
                // held, starting from the default "01".
                form.arrivalPattern.setName(record.getArrival_pattern());
                wayText.setText(record.getArrival_pattern());

                // The stored cough value is first shown as both code and name, then replaced by
                // the matching option's name once "HistoryAllergy" returns.
                String coughCode = record.getHistorycough();
                form.coughHistory.setCode(coughCode);
                form.coughHistory.setName(coughCode);
                asthmaText.setText(coughCode);

                // This request runs without waiting; the allergy, purpose and history fields below
                // are filled before it answers, and only the cough field changes when it does.
                XmlRequests.query("HistoryAllergy", (success, reply)->
                {
                    DialogUtils.dismissProgressDialog();
                    if (success)
                    {
                        allergyOptions = XmlBeanParser.parseCodeNames(reply);
                        for(CodeName item : allergyOptions)
                        {
                            // coughCode comes straight from the record and may be null, in which
                            // case nothing matches.
                            if (coughCode != null && coughCode.equals(item.getCode()))
                            {
                                form.coughHistory = item;
                                asthmaText.setText(item.getName());
                                break;
                            }
                        }
                    }
                });
                // The allergy code and its display name come from two separate record fields.
                String allergyCode = record.getHistoryallergy();
                form.allergyHistory.setCode(allergyCode);
                form.allergyHistory.setName(record.getHistoryallergysel());
                allergyText.setText(record.getHistoryallergysel());

                form.checkPurpose = record.getItem_purpose();
                checkAimEdit.setText(record.getItem_purpose());
                form.medicalHistory = record.getMedical_history();
                signEdit.setText(record.getMedical_history());
            }
        }
    }

    /**
     * Only reports success; the record was already marked cancelled and the row redrawn when the
     * cancel began.
     */
    @Override
    public void showCancelSuccess()
    {
        DialogUtils.dismissProgressDialog();
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle("提示");
        builder.setContentView(R.layout.view_base_dialog);
        builder.setMessage("取消预约成功");
        builder.setNegativeButton("返回", (dialog, which)->
        {
            dialog.dismiss();
        });
        builder.create().show();
    }

    /**
     * Restores the record to active and redraws the whole list, then shows the server message if
     * one was given.
     */
    @Override
    public void showCancelFailed(FinOprOrderRecord record, String msg)
    {
        // Undoes the optimistic mark set in the cancel menu handler, so the list again shows the
        // item as booked.
        setCancelState(record, false);

        checkItemAdapter.notifyDataSetChanged();

        DialogUtils.dismissProgressDialog();
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle("提示");
        builder.setContentView(R.layout.view_base_dialog);
        builder.setMessage("取消预约失败 " + (msg == null ? "" : msg));
        builder.setNegativeButton("返回", (dialog, which)->
        {
            dialog.dismiss();
        });
        builder.create().show();
    }

    /**
     * Sets the record's cancel state in place: cancel writes flag "0", validity "0" and the
     * current date. The same record object is held by the list item, so its row reflects the
     * change once redrawn. A null record is ignored.
     */
    void setCancelState(FinOprOrderRecord record, boolean cancel)
    {
        if (record == null)
        {
            return;
        }
        if (cancel)
        {
            record.setCancel_date(new Date());
            record.setCancle_flag("0");
            record.setIs_valite("0");
        }
        else
        {
            // Reverting restores the live cancel flag "1" and clears the cancel date.
            record.setCancel_date(null);
            record.setCancle_flag("1");
            record.setIs_valite("1");
        }
    }

    /**
     * Shared error display for presenter failures; an empty message falls back to the generic
     * submit-failure text.
     */
    @Override
    public void showMessage(String msg)
    {
        DialogUtils.dismissProgressDialog();
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle("提示");
        builder.setContentView(R.layout.view_base_dialog);
        builder.setMessage(StringUtils.isEmpty(msg) ? "提交检查单单失败" : msg);
        builder.setNegativeButton("返回", (dialog, which)->
        {
            dialog.dismiss();
        });
        builder.create().show();
    }

    /**
     * Attaches the saved record and log to the item at the adapter's current selection. This
     * assumes the selection has not changed since submitAppointment. It also closes the picker,
     * which exists by now because createAppointment is reached only through it.
     */
    @Override
    public void showSaveSuccess(ApplyCheckOrder order)
    {
        scheduleDatePicker.dismiss();
        DialogUtils.dismissProgressDialog();
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle("提示");
        builder.setContentView(R.layout.view_base_dialog);
        builder.setMessage("提交检查单成功");
        builder.setNegativeButton("返回", (dialog, which)->
        {
            dialog.dismiss();
        });
        builder.create().show();

        // After this the item carries an order record, so later taps and submits on it are refused
        // as already booked.
        CheckItem item = checkItems.get(checkItemAdapter.getSelectedPosition());
        item.setFinOprOrderRecord(order.getFinOprOrderRecord());
        item.setMetOprApplyFromLog(order.getMetOprApplyFromLog());
        checkItemAdapter.notifyItemChanged(checkItemAdapter.getSelectedPosition());
    }

    /**
     * Receives a choice from the shared list dialog; type tells which chooser it came from and
     * position indexes the option list that chooser showed.
     */
    @Override
    public void onItemSelected(int position, String item, int type)
    {
        switch (type)
        {
            case ITEM_TYPE_ARRIVAL:
                UiHelper.setTextViewText(wayText, item);
                // The size check ignores a position that no longer fits the cached list; the text
                // still updates but the form keeps its previous value.
                if (arrivalOptions != null && arrivalOptions.size() > position)
                {
                    form.arrivalPattern = arrivalOptions.get(position);
                }
                break;
            case ITEM_TYPE_ALLERGY:
                UiHelper.setTextViewText(allergyText, item);
                if (allergyOptions != null && allergyOptions.size() > position)
                {
                    form.allergyHistory = allergyOptions.get(position);
                }
                break;
            case ITEM_TYPE_COUGH:
                UiHelper.setTextViewText(asthmaText, item);
                if (allergyOptions != null && allergyOptions.size() > position)
                {
                    form.coughHistory = allergyOptions.get(position);
                }
                break;
            default:
                break;
        }
    }
}
