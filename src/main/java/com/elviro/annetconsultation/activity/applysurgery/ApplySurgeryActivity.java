/*
 * Runs the surgery application form for one patient, whose record is read from saved preferences
 * in onCreate. Picking a value follows one path: a row click runs a load method, which uses the
 * list cached in DictionaryRepository or fetches it with an XML query. A show method then opens a
 * list dialog, and onItemSelected routes the chosen index by its numeric source code into
 * SurgeryForm. Rows with three slots (diagnosis, surgery name, anesthesia) go through an edit-list
 * dialog and targetIndex, and people are chosen through SearchFragment with a shared
 * OperatorSearchCallback. Commit runs readInputs, validate and an optional weekend confirmation,
 * then submitApply builds a SurgicalApplicationOrder for the presenter, which reports back through
 * onSubmitSuccess or onSubmitFailed.
 */
package com.elviro.annetconsultation.activity.applysurgery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.elviro.annetconsultation.activity.simplesearch.SimpleSearchActivity;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.commit.MetComDiagnose;
import com.elviro.annetconsultation.bean.commit.MetOpsApply;
import com.elviro.annetconsultation.bean.commit.MetOpsArrange;
import com.elviro.annetconsultation.bean.commit.MetOpsOperationItem;
import com.elviro.annetconsultation.bean.commit.SurgicalApplicationOrder;
import com.elviro.annetconsultation.bean.dictionary.Anesthesia;
import com.elviro.annetconsultation.bean.dictionary.CodeName;
import com.elviro.annetconsultation.bean.dictionary.DepartmentInfo;
import com.elviro.annetconsultation.bean.dictionary.OperatorBaseInfo;
import com.elviro.annetconsultation.bean.dictionary.SurgeryBaseInfo;
import com.elviro.annetconsultation.bean.dictionary.SurgicalDiagnosis;
import com.elviro.annetconsultation.fragment.dialogfragment.SearchFragment;
import com.elviro.annetconsultation.fragment.dialogfragment.SimpleEditListDialogFragment;
import com.elviro.annetconsultation.fragment.dialogfragment.StringSimpleListDialogFragment;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.session.DictionaryCache;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.session.XmlRequests;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.CompareUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.util.XmlBeanParser;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.view.DateTimePickerDialog;
import com.elviro.annetconsultation.yblxt.R;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 手术申请单界面
 */
public class ApplySurgeryActivity extends MVPBaseActivity<ApplySurgeryView, SurgeryApplyPresenter> implements
        ApplySurgeryView
{
    /**
     * Each slot row (surgery name, preoperative diagnosis, anesthesia) has a text view and a
     * layout. initViews hides every layout, and only the showXxxItems methods make one visible,
     * when the edit-list dialog commits a non-empty value for that slot.
     */
    private TextView surgeryNameItem1Text;
    private LinearLayout surgeryNameItem1Layout;
    private TextView preoperativeItem1Text;
    private LinearLayout preoperativeItem1Layout;
    private TextView anesthesiaItem1Text;
    private LinearLayout anesthesiaItem1Layout;
    private TextView anesthesiaItem2Text;
    private LinearLayout anesthesiaItem2Layout;
    private EditText contactEdit; //手术联系方式
    private EditText specialInstructionsEdit; //特殊说明
    private LinearLayout anesthesiaItem3Layout;
    private TextView anesthesiaItem3Text;
    private TextView surgeryNameItem3Text;
    private LinearLayout surgeryNameItem3Layout;
    private TextView surgeryNameItem2Text;
    private LinearLayout surgeryNameItem2Layout;
    private TextView preoperativeItem3Text; //术前诊断3
    private LinearLayout preoperativeItem3Layout;
    private TextView preoperativeItem2Text; //术前诊断2
    private LinearLayout preoperativeItem2Layout;
    private TextView patientNameText; //病人名字
    private TextView patientAgeText; //年龄
    private TextView contentNameText; //病人名字
    private TextView contentBedText; //床号
    private ImageView contentGenderImage; //性别
    private TextView contentAgeText; //年龄
    private TextView contentDepText; //病区
    private TextView auditorText;
    private TextView assistantText;//助手
    private TextView assistant2Text;
    private TextView assistant3Text;
    private TextView plannedInternalText; //计划内手术
    private TextView operatorText;
    private TextView operatingRoomText; //手术室
    private TextView auditOpinionText;
    private TextView balanceText; //余额
    private TextView outpatientNumberText;//门诊号
    private TextView patientBedText; //床号, 病人号
    private TextView surgeryDepartmentText;
    private TextView bodyPositionText;
    private TextView operatingTableText;//台序
    private TextView consoleTypeText; //手术台类型
    private TextView hbsAgText;
    private TextView antiHcvText;
    private TextView surgeryCategoryText;
    private TextView antiHivText;
    private TextView surgeryDateText; //拟手术时间
    private TextView syphilisText;
    /**
     * Read only in SurgeryForm.readInputs, so its state counts only as of the moment the commit
     * button is pressed.
     */
    private CheckBox isolationCheckBox;
    private TextView auditTimeText;
    private TextView incisionTypeText;
    /**
     * Read directly in submitApply instead of through SurgeryForm; the same checked state is
     * written to the application and to every operation item as "1" or "0".
     */
    private CheckBox selfPayCheckBox;


    /**
     * Loaded in onCreate before initViews, because initViews calls showPatientInfo. When it is
     * null, no patient fields are filled, and checkAndSubmit stops after validation without
     * submitting or showing a message.
     */
    private @Nullable
    PatientBean patientBean;

    /**
     * Created at field initialisation, so its default surgery date and audit time already exist
     * when initViews formats them into the date rows.
     */
    private SurgeryForm surgeryForm = new SurgeryForm();
    /**
     * Built in onCreate with this activity. Every load method reads its cached lists first, and
     * onItemSelected maps a picked index back into these same lists.
     */
    private DictionaryRepository dictionaryRepository; //字典仓库
    /**
     * Preloaded in onCreate with no callback, so the department cache is usually warm when a
     * surgeon is chosen and the department name can be resolved at once.
     */
    private DepartmentLoader departmentLoader = new DepartmentLoader();
    /**
     * Holds one reused picker dialog for both the surgery date row and the audit time row; each
     * opening replaces the title and the selection listener.
     */
    private DatePickerHelper datePickerHelper = new DatePickerHelper();
    /**
     * One instance serves every operator SearchFragment. Its search mode is overwritten just
     * before each fragment is shown, which decides whether a pick fills surgeon, assistant 1-3 or
     * auditor.
     */
    OperatorSearchCallback operatorSearchCallback = new OperatorSearchCallback();

    /**
     * Holds 0, 1 or 2, an index into the three-slot arrays of SurgeryForm. It is written in
     * onItemClick and read later, when the search activity result or the anesthesia pick arrives,
     * so only one pending slot can be tracked at a time.
     */
    private int targetIndex; //用来传递新选中的数据的索引, 确保数据放到正确的位置


    /**
     * Order matters here: the layout must be set before initViews looks up views, and patientBean
     * must be loaded before initViews because it ends in showPatientInfo.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_surgery);
        // Runs with a null callback only to fill DictionaryCache; a failed request shows a toast
        // and leaves the cache empty for the next attempt.
        departmentLoader.loadDepartments(null); //先加载一下
        patientBean = (PatientBean) BeanJsonParser.loadObjectFromPrefs("patientBean", PatientBean.class);
        dictionaryRepository = new DictionaryRepository(this); //字典
        initViews();
    }

    /**
     * Receives the SimpleSearchActivity results started by searchSurgeryName (1001) and
     * searchDiagnosis (1002). Each result goes into the slot chosen earlier in onItemClick and is
     * also written into the open edit-list dialog, so the dialog row and the form array stay in
     * step.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK && data == null)
        {
            return;
        }
        switch (requestCode)
        {
            case 1001: //搜索手术名称
            {
                // The search result is read under the "searchResult" extra; anything that is not a
                // SurgeryBaseInfo, null included, is logged and leaves the slot unchanged.
                Serializable result = data.getSerializableExtra("searchResult");
                if (result instanceof SurgeryBaseInfo)
                {
                    SurgeryBaseInfo info = (SurgeryBaseInfo) result;
                    int index = targetIndex;
                    // For example, tapping the second row sets targetIndex to 1, so the returned
                    // surgery lands in surgeries[1] and row 2 of the dialog shows its name.
                    surgeryForm.surgeries[index] = info;
                    setFragmentItem(info.getName(), index);
                }
                else
                {
                    Logger.logError("搜索返回结果类型出错");
                }
                break;
            }
            case 1002: //搜索术前诊断
            {
                // Same flow as the surgery case, but the slot and the dialog row get the diagnosis
                // and its ICD name.
                Serializable result = data.getSerializableExtra("searchResult");
                if (result instanceof SurgicalDiagnosis)
                {
                    SurgicalDiagnosis diagnosis = (SurgicalDiagnosis) result;
                    int index = targetIndex;
                    surgeryForm.diagnoses[index] = diagnosis;
                    setFragmentItem(diagnosis.getIcdName(), index);
                }
                else
                {
                    Logger.logError("搜索返回结果类型出错");
                }
                break;
            }
        }
    }


    /**
     * Called by StringSimpleListDialogFragment with the picked position, its text and the source
     * code given as the last argument of setData. Each show method builds its names in the order
     * of the cached dictionary list, so index maps back to the same entry. The text view is
     * updated even when the cache lookup is skipped; the form field changes only when the index is
     * in range.
     */
    @Override
    public void onItemSelected(int index, String selected, int from)
    {
        switch (from)
        {
            case 203: //麻醉方式
            {
                // Anesthesia is a slot field, so the pick updates row targetIndex of the open
                // edit-list dialog instead of a text view.
                setFragmentItem(selected, targetIndex);
                if (dictionaryRepository.anesthesiaList != null && dictionaryRepository.anesthesiaList.size() > index)
                {
                    Anesthesia anesthesia = dictionaryRepository.anesthesiaList.get(index);
                    surgeryForm.anesthesias[targetIndex] = anesthesia;
                }
                break;
            }
            case 112: //审核意见
            {
                UiHelper.setTextViewText(auditOpinionText, selected);
                if (dictionaryRepository.operationNoteList != null && dictionaryRepository.operationNoteList.size() >
                        index)
                {
                    CodeName codeName = dictionaryRepository.operationNoteList.get(index);
                    surgeryForm.auditOpinion = codeName;
                }
                break;
            }
            case 118: //手术台类型
            {
                UiHelper.setTextViewText(consoleTypeText, selected);
                if (dictionaryRepository.consoleTypeList != null && dictionaryRepository.consoleTypeList.size() > index)
                {
                    CodeName codeName = dictionaryRepository.consoleTypeList.get(index);
                    surgeryForm.consoleType = codeName;
                }
                break;
            }
            case 117: //体位
            {
                UiHelper.setTextViewText(bodyPositionText, selected);
                if (dictionaryRepository.bodyPositionList != null && dictionaryRepository.bodyPositionList.size() > index
                )
                {
                    CodeName codeName = dictionaryRepository.bodyPositionList.get(index);
                    surgeryForm.bodyPosition = codeName;
                }
                break;
            }
            case 116: //切口类型
            {
                UiHelper.setTextViewText(incisionTypeText, selected);
                if (dictionaryRepository.incisionTypeList != null && dictionaryRepository.incisionTypeList.size() >
                        index)
                {
                    CodeName codeName = dictionaryRepository.incisionTypeList.get(index);
                    surgeryForm.incisionType = codeName;
                }
                break;
            }
            case 101: //手术类别
            {
                UiHelper.setTextViewText(surgeryCategoryText, selected);
                if (dictionaryRepository.surgeryTypeList != null && dictionaryRepository.surgeryTypeList.size() > index)
                {
                    CodeName codeName = dictionaryRepository.surgeryTypeList.get(index);
                    surgeryForm.surgeryCategory = codeName;
                }
                break;
            }
            case 107: //台序
            {
                UiHelper.setTextViewText(operatingTableText, selected);
                if (dictionaryRepository.operatingTableList != null && dictionaryRepository.operatingTableList.size() >
                        index)
                {
                    CodeName codeName = dictionaryRepository.operatingTableList.get(index);
                    surgeryForm.operatingTable = codeName;
                }
                break;
            }
            // The four infection results (HCV, HIV, HBsAg, syphilis) index the same
            // infectionTypeList, which one dictionary request fills for all of them.
            case 110: //Anti-HCV
            {
                UiHelper.setTextViewText(antiHcvText, selected);
                if (dictionaryRepository.infectionTypeList != null && dictionaryRepository.infectionTypeList.size() >
                        index)
                {
                    CodeName codeName = dictionaryRepository.infectionTypeList.get(index);
                    surgeryForm.antiHcv = codeName;
                }
                break;
            }
            case 111: //Anti-HIV1/2
            {
                UiHelper.setTextViewText(antiHivText, selected);
                if (dictionaryRepository.infectionTypeList != null && dictionaryRepository.infectionTypeList.size() >
                        index)
                {
                    CodeName codeName = dictionaryRepository.infectionTypeList.get(index);
                    surgeryForm.antiHiv = codeName;
                }
                break;
            }
            case 109: //HBsAg
            {
                UiHelper.setTextViewText(hbsAgText, selected);
                if (dictionaryRepository.infectionTypeList != null && dictionaryRepository.infectionTypeList.size() >
                        index)
                {
                    CodeName codeName = dictionaryRepository.infectionTypeList.get(index);
                    surgeryForm.hbsAg = codeName;
                }
                break;
            }
            case 103: //计划内手术
            {
                UiHelper.setTextViewText(plannedInternalText, selected);
                // The yes/no list is fixed here, not a dictionary, so the raw text is stored;
                // submitApply later compares it with "是" to set the flag.
                surgeryForm.plannedInternal = selected;
                break;
            }
            // operatingRoomList is the two-entry list built in the DictionaryRepository
            // constructor, in the same order showOperatingRoomDialog displays it.
            case 102: //手术室
            {
                UiHelper.setTextViewText(operatingRoomText, selected);
                if (dictionaryRepository.operatingRoomList != null && dictionaryRepository.operatingRoomList.size() > index
                )
                {
                    CodeName cn = dictionaryRepository.operatingRoomList.get(index);
                    surgeryForm.operatingRoom = cn;
                }
                break;
            }
            case 108: //梅毒
            {
                UiHelper.setTextViewText(syphilisText, selected);
                if (dictionaryRepository.infectionTypeList != null && dictionaryRepository.infectionTypeList.size() > index
                )
                {
                    CodeName codeName = dictionaryRepository.infectionTypeList.get(index);
                    surgeryForm.syphilis = codeName;
                }
                break;
            }
        }
    }

    /**
     * 编辑列表中点击某一项时调用
     *
     * @param index       被点击项的索引
     * @param requestType 编辑列表的类型
     */
    @Override
    public void onItemClick(int index, int requestType)
    {
        targetIndex = index; //先保存目标索引, 在弹窗返回后执行操作, 改变选中项目的状态
        // The request types match the last argument that the three show...Dialog methods pass to
        // setData: 202 and 201 start a search activity, and 203 opens the anesthesia pick list.
        switch (requestType)
        {
            case 202: //手术名称
            {
                searchSurgeryName();
                break;
            }
            case 203: //麻醉方式
            {
                loadAnesthesiaList();
                break;
            }
            case 201: //术前诊断
            {
                searchDiagnosis();
                break;
            }
        }
    }

    /**
     * 编辑列表确认后, 显示其中的各项
     *
     * @param items       各项文本
     * @param requestType 编辑列表的类型
     */
    @Override
    public void onCommit(String[] items, int requestType)
    {
        // Called when the edit-list dialog is confirmed. The strings only drive the visible slot
        // rows, because the form arrays were already updated when each value was picked.
        switch (requestType)
        {
            case 202:
            {
                showSurgeryNameItems(items);
                break;
            }
            case 203:
            {
                showAnesthesiaItems(items);
                break;
            }
            case 201:
            {
                showDiagnosisItems(items);
                break;
            }
        }
    }

    /**
     * 提交申请失败
     *
     * @see #showSubmissionFailedDialog()
     */
    @Override
    public void onSubmitFailed()
    {
        // Dismisses the progress dialog opened at the end of submitApply before the failure dialog
        // appears; the form is left intact so the user can submit again.
        DialogUtils.dismissProgressDialog();
        showSubmissionFailedDialog();
    }

    /**
     * 提交申请成功
     *
     * @see #showSubmissionSuccessDialog()
     */
    @Override
    public void onSubmitSuccess()
    {
        // Dismisses the progress dialog from submitApply; the success dialog that follows can only
        // close the activity.
        DialogUtils.dismissProgressDialog();
        showSubmissionSuccessDialog();
    }

    /**
     * 检查输入是否符合规范, 符合则提交
     *
     * @see SurgeryForm#validate()
     */
    private void checkAndSubmit()
    {
        // Must run before validate, because the contact phone, special instructions and isolation
        // flag are copied from their widgets only here.
        surgeryForm.readInputs();
        if (!surgeryForm.validate())
        {
            return;
        }
        // Validation has already shown any error dialog at this point; a missing patient ends the
        // submit silently.
        if (patientBean == null)
        {
            return;
        }
        Date date = surgeryForm.surgeryDate;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int weekOfDate = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar.DAY_OF_WEEK gives 7 for Saturday and 1 for Sunday. For example, a surgery date
        // on a Wednesday submits at once, while one on a Saturday first asks for confirmation.
        if (weekOfDate != 7 && weekOfDate != 1) //不包括周末的情况
        {
            submitApply();
        }
        else //手术申请日期为周末的情况
        {
            CommonDialog.Builder builder = new CommonDialog.Builder(this);
            builder.setTitle("提示");
            builder.setContentLayout(R.layout.view_base_dialog);
            builder.setMessage("您申请的手术时间为周末，确定是否申请？");
            // Only the "保存" button submits; cancelling just closes the prompt and leaves the form
            // unchanged.
            builder.setPositiveButton("保存", (dialog, which) -> {
                dialog.dismiss();
                submitApply();
            });
            builder.setNegativeButton("取消", (dialog, which) -> {
                dialog.dismiss();
            });
            builder.create().show();
        }
    }

    /**
     * 取已添加的编辑列表弹窗, 没有则新建
     *
     * @return
     */
    private SimpleEditListDialogFragment findSimpleEditListFragment()
    {
        // Looking up the fragment by the tag that the show calls use lets setFragmentItem reach
        // the very instance on screen. A new instance is made only when none is attached under
        // that tag.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("SimpleEditListDialogFragment");
        if (fragment == null)
        {
            fragment = SimpleEditListDialogFragment.newInstance();
        }
        return (SimpleEditListDialogFragment) fragment;
    }

    /**
     * 取已添加的字符串列表弹窗, 没有则新建
     *
     * @return
     */
    private StringSimpleListDialogFragment findStringListFragment()
    {
        // Reused through the same tag that every list show call passes, so several pickers share
        // one fragment and setData replaces its contents before each show.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("StringSimpleListDialogFragment");
        if (fragment == null)
        {
            fragment = StringSimpleListDialogFragment.newInstance();
        }
        return (StringSimpleListDialogFragment) fragment;
    }

    /**
     * 初始化视图
     *
     * @see #showPatientInfo() 显示病人信息
     */
    private void initViews()
    {
        // Binds every view, installs the row click listeners and seeds the default texts. It must
        // run after patientBean and dictionaryRepository are set, since it fills the patient
        // header and the listeners use the repository.
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        //显示patient info
        patientNameText = findViewById(R.id.tv_name);
        patientAgeText = findViewById(R.id.tv_age);
        patientBedText = findViewById(R.id.tv_bed);
        TextView patientNoText = findViewById(R.id.tv_no);
        contentNameText = findViewById(R.id.tv_content_name);
        contentBedText = findViewById(R.id.tv_content_bed);
        contentGenderImage = findViewById(R.id.iv_content_gender);
        contentAgeText = findViewById(R.id.tv_content_age);
        contentDepText = findViewById(R.id.tv_content_dep);
        outpatientNumberText = findViewById(R.id.tv_outpatient_number);
        balanceText = findViewById(R.id.tv_balance);
        // Called once the header views are bound, because showPatientInfo writes into them.
        showPatientInfo();

        //手术类别
        surgeryCategoryText = findViewById(R.id.tv_surgery_category);
        findViewById(R.id.ll_surgery_category).setOnClickListener(v -> {
            loadSurgeryType();
        });

        //体位
        bodyPositionText = findViewById(R.id.tv_body_position);
        findViewById(R.id.ll_body_position).setOnClickListener(v -> {
            loadBodyPosition();
        });

        //术前诊断
        findViewById(R.id.ll_preoperative_diagnosis).setOnClickListener(v -> showPreoperativeDiagnosisDialog());
        // All three diagnosis rows start hidden; showDiagnosisItems reveals each row only for a
        // non-empty committed value.
        preoperativeItem1Layout = findViewById(R.id.ll_preoperative_diagnosis_item_1);
        preoperativeItem1Layout.setVisibility(View.GONE);
        preoperativeItem1Text = findViewById(R.id.tv_preoperative_diagnosis_item_1);
        preoperativeItem2Layout = findViewById(R.id.ll_preoperative_diagnosis_item_2);
        preoperativeItem2Layout.setVisibility(View.GONE);
        preoperativeItem2Text = findViewById(R.id.tv_preoperative_diagnosis_item_2);
        preoperativeItem3Layout = findViewById(R.id.ll_preoperative_diagnosis_item_3);
        preoperativeItem3Layout.setVisibility(View.GONE);
        preoperativeItem3Text = findViewById(R.id.tv_preoperative_diagnosis_item_3);

        //手术名称
        findViewById(R.id.ll_surgery_name).setOnClickListener(v -> showSurgeryNameDialog());
        surgeryNameItem1Text = findViewById(R.id.tv_surgery_name_item_1);
        surgeryNameItem1Layout = findViewById(R.id.ll_surgery_name_item_1);
        surgeryNameItem1Layout.setVisibility(View.GONE);
        surgeryNameItem2Text = findViewById(R.id.tv_surgery_name_item_2);
        surgeryNameItem2Layout = findViewById(R.id.ll_surgery_name_item_2);
        surgeryNameItem2Layout.setVisibility(View.GONE);
        surgeryNameItem3Text = findViewById(R.id.tv_surgery_name_item_3);
        surgeryNameItem3Layout = findViewById(R.id.ll_surgery_name_item_3);
        surgeryNameItem3Layout.setVisibility(View.GONE);

        //麻醉方式
        findViewById(R.id.ll_anesthesia_method).setOnClickListener(v -> showAnesthesiaDialog());
        anesthesiaItem1Text = findViewById(R.id.tv_anesthesia_method_item_1);
        anesthesiaItem1Layout = findViewById(R.id.ll_anesthesia_method_item_1);
        anesthesiaItem1Layout.setVisibility(View.GONE);
        anesthesiaItem2Text = findViewById(R.id.tv_anesthesia_method_item_2);
        anesthesiaItem2Layout = findViewById(R.id.ll_anesthesia_method_item_2);
        anesthesiaItem2Layout.setVisibility(View.GONE);
        anesthesiaItem3Text = findViewById(R.id.tv_anesthesia_method_item_3);
        anesthesiaItem3Layout = findViewById(R.id.ll_anesthesia_method_item_3);
        anesthesiaItem3Layout.setVisibility(View.GONE);

        //手术日期
        surgeryDateText = findViewById(R.id.tv_date_of_surgery);
        // Shows the default from the SurgeryForm constructor, 09:00 on the day after the form was
        // created.
        UiHelper.setTextViewText(surgeryDateText, StringUtils.formatDateMinute(surgeryForm.surgeryDate));
        findViewById(R.id.ll_date_of_surgery).setOnClickListener(v -> {
            // The picked date is copied into a new Date before being stored, so the form does not
            // hold the object handed out by the picker. The picker is dismissed once the value is
            // kept.
            datePickerHelper.showDatePicker("手术日期", surgeryForm.surgeryDate, date -> {
                surgeryForm.surgeryDate = new Date(date.getTime());
                UiHelper.setTextViewText(surgeryDateText, StringUtils.formatDateMinute(date));
                datePickerHelper.dismissDatePicker();
            });
        });

        //手术室
        operatingRoomText = findViewById(R.id.tv_operating_room);
        // The preset label matches the default operatingRoom entry in SurgeryForm, so the row is
        // valid without any pick.
        UiHelper.setTextViewText(operatingRoomText, "手术麻醉科");
        findViewById(R.id.ll_operating_room).setOnClickListener(v -> {
            showOperatingRoomDialog();
        });

        // The surgeon row, the three assistant rows and the auditor row all open operator searches
        // that share one callback and differ only in the mode they set.
        operatorText = findViewById(R.id.tv_operator);

        findViewById(R.id.ll_operator).setOnClickListener(v -> {
            loadOperator();
        });

        //手术科室
        surgeryDepartmentText = findViewById(R.id.tv_surgery_department);

        // The department row has no click listener; its text comes only from the surgeon pick,
        // first as a code and then as a name.
        assistantText = findViewById(R.id.tv_assistant);
        findViewById(R.id.ll_assistant).setOnClickListener(v -> {
            // The role numbers 1, 2 and 3 are turned into the assistant search modes 106, 114 and
            // 115 in showOperatorSearchByRole.
            showAssistantSearch(1);
        });

        assistant2Text = findViewById(R.id.tv_assistant2);
        findViewById(R.id.ll_assistant2).setOnClickListener(v -> {
            showAssistantSearch(2);
        });

        assistant3Text = findViewById(R.id.tv_assistant3);
        findViewById(R.id.ll_assistant3).setOnClickListener(v -> {
            showAssistantSearch(3);
        });

        operatingTableText = findViewById(R.id.tv_operating_table_number);
        findViewById(R.id.ll_operating_table_number).setOnClickListener(v -> {
            loadOperatingTable();
        });

        // No click listener is attached here, so consoleType keeps the default set in SurgeryForm.
        consoleTypeText = findViewById(R.id.tv_console_type);

        contactEdit = findViewById(R.id.ev_surgery_to_contact);

        hbsAgText = findViewById(R.id.tv_HBsAg);
        findViewById(R.id.ll_HBsAg).setOnClickListener(v -> {
            loadHbsAg();
        });

        antiHcvText = findViewById(R.id.tv_Anti_HCV);
        findViewById(R.id.ll_Anti_HCV).setOnClickListener(v -> {
            loadAntiHcv();
        });

        antiHivText = findViewById(R.id.tv_anti_hiv1);
        findViewById(R.id.ll_anti_hiv1).setOnClickListener(v -> {
            loadAntiHiv();
        });

        syphilisText = findViewById(R.id.tv_syphilis);
        findViewById(R.id.ll_syphilis).setOnClickListener(v -> {
            loadSyphilis();
        });

        plannedInternalText = findViewById(R.id.tv_planned_internal_surgery);
        findViewById(R.id.ll_planned_internal_surgery).setOnClickListener(v -> {
            showPlannedInternalDialog();
        });

        incisionTypeText = findViewById(R.id.tv_inci_type);
        findViewById(R.id.ll_inci_type).setOnClickListener(v -> {
            loadIncisionType();
        });

        specialInstructionsEdit = findViewById(R.id.et_special_instructions);
        TextView applyDoctor = findViewById(R.id.tv_apply_doctor);
        // The applying doctor comes from the session account and is not editable on this screen.
        UiHelper.setTextViewText(applyDoctor, UserSession.getAccountNameShort());

        auditorText = findViewById(R.id.tv_auditor);
        findViewById(R.id.ll_auditor).setOnClickListener(v -> {
            loadAuditor();
        });

        auditTimeText = findViewById(R.id.tv_audit_time);
        // Starts from the audit time default, which is the moment the form was created.
        UiHelper.setTextViewText(auditTimeText, StringUtils.formatDateMinute(surgeryForm.auditTime));
        findViewById(R.id.ll_audit_time).setOnClickListener(v -> {
            datePickerHelper.showDatePicker("审核时间", surgeryForm.auditTime, date -> {
                surgeryForm.auditTime = new Date(date.getTime());
                UiHelper.setTextViewText(auditTimeText, StringUtils.formatDateMinute(date));
                datePickerHelper.dismissDatePicker();
            });
        });

        auditOpinionText = findViewById(R.id.tv_audit_opinion);
        findViewById(R.id.ll_audit_opinion).setOnClickListener(v -> {
            loadAuditOpinion();
        });

        isolationCheckBox = findViewById(R.id.cb_is_isolation);
        selfPayCheckBox = findViewById(R.id.cb_self_pay);

        // The only entry point to submission; every check and the weekend prompt are handled in
        // checkAndSubmit.
        findViewById(R.id.btn_commit).setOnClickListener(v -> {
            checkAndSubmit();
        });
    }

    /**
     * 显示手术室选项框
     * 选项是固定的
     */
    private void showOperatingRoomDialog()
    {
        // The names are taken from the fixed list in repository order, so the index reported with
        // code 102 maps back to the same CodeName.
        ArrayList<String> dates = new ArrayList<>();
        for (CodeName codeName : dictionaryRepository.operatingRoomList)
        {
            dates.add(codeName.getName());
        }
        StringSimpleListDialogFragment fragment = findStringListFragment();
        fragment.setData("手术室", dates, 1, 102);
        fragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
    }

    /**
     * 显示麻醉的选项框
     * 这个选项框里又有具体选项
     */
    private void showAnesthesiaDialog()
    {
        // Only two rows are prompted, while values is filled from every non-null slot of the form
        // array. Empty slots stay null, so the dialog shows them as blank.
        ArrayList<String> prompts = new ArrayList<>(3);
        prompts.add("麻醉方式1");
        prompts.add("麻醉方式2");
        String[] values = new String[3];
        Anesthesia[] anesthesias = surgeryForm.anesthesias; //已选的麻醉方式
        for (int i = 0; i<anesthesias.length; i++)
        {
            Anesthesia anesthesia = anesthesias[i];
            if (anesthesia == null)
            {
                continue;
            }
            values[i] = anesthesia.getName();
        }
        SimpleEditListDialogFragment fragment = findSimpleEditListFragment();
        fragment.setData(prompts, values, "麻醉方式", false, 203);
        fragment.show(getSupportFragmentManager(), "SimpleEditListDialogFragment"); //点击麻醉显示麻醉选项框
    }

    /**
     * 显示是否是计划内手术的选项
     */
    private void showPlannedInternalDialog()
    {
        // Index 0 is "是" and index 1 is "否"; onItemSelected keeps the text itself under code 103.
        ArrayList<String> dates = new ArrayList<>(2);
        dates.add("是");
        dates.add("否");
        StringSimpleListDialogFragment fragment = findStringListFragment();
        fragment.setData("计划内手术", dates, 1, 103);
        fragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
    }

    /**
     * 显示术前诊断的选项框
     */
    private void showPreoperativeDiagnosisDialog()
    {
        // Pre-fills up to three rows with the ICD names already chosen; null slots stay null and
        // appear empty in the dialog.
        ArrayList<String> prompts = new ArrayList<>(3);
        prompts.add("术前诊断1");
        prompts.add("术前诊断2");
        prompts.add("术前诊断3");
        String[] values = new String[3];
        SurgicalDiagnosis[] diagnoses = surgeryForm.diagnoses;
        for (int i = 0; i<diagnoses.length; i++)
        {
            SurgicalDiagnosis diagnosis = diagnoses[i];
            if (diagnosis == null)
            {
                continue;
            }
            values[i] = diagnosis.getIcdName();
        }
        SimpleEditListDialogFragment fragment = findSimpleEditListFragment();
        fragment.setData(prompts, values, "术前诊断", false, 201);
        fragment.show(getSupportFragmentManager(), "SimpleEditListDialogFragment");
    }

    /**
     * 搜索术前诊断
     */
    private void searchDiagnosis()
    {
        // Request code 1002 routes the result to the diagnosis branch of onActivityResult.
        SimpleSearchActivity.start(this, 1002);
    }

    /**
     * 显示手术类别
     */
    private void loadSurgeryType()
    {
        // Cache first: a list already fetched is shown straight away, otherwise it is requested,
        // and the same show method receives the result through the callback.
        if (dictionaryRepository.surgeryTypeList != null)
        {
            showSurgeryTypeList(true, dictionaryRepository.surgeryTypeList);
        }
        else
        {
            dictionaryRepository.requestDictionary("PROC_VANNET_SURGERYTYPE", this::showSurgeryTypeList);
        }
    }

    /**
     * 显示手术名称
     */
    private void showSurgeryNameDialog()
    {
        // Pre-fills three rows from the surgeries already chosen; tapping a row leads to
        // onItemClick with type 202 and the row index.
        ArrayList<String> prompts = new ArrayList<>(3);
        prompts.add("手术名称1");
        prompts.add("手术名称2");
        prompts.add("手术名称3");
        String[] values = new String[3];
        SurgeryBaseInfo[] surgeries = surgeryForm.surgeries;
        //填充手术名称
        for (int i = 0; i<surgeries.length; i++) //拿到选中的手术
        {
            SurgeryBaseInfo surgery = surgeries[i];
            if (surgery != null)
            {
                values[i] = surgery.getName();
            }
        }
        SimpleEditListDialogFragment fragment = findSimpleEditListFragment();
        fragment.setData(prompts, values, "手术名称", false, 202);
        fragment.show(getSupportFragmentManager(), "SimpleEditListDialogFragment");
    }

    /**
     * 搜索手术名称
     */
    private void searchSurgeryName()
    {
        // Request code 1001 routes the result to the surgery branch of onActivityResult.
        SimpleSearchActivity.start(this, 1001);
    }

    /**
     * 获取麻醉方式
     */
    private void loadAnesthesiaList()
    {
        // The same anesthesiaList later resolves the picked index in onItemSelected, so the names
        // shown and the lookup always use one list.
        if (dictionaryRepository.anesthesiaList != null) //先读取缓存, 没有则请求
        {
            showAnesthesiaList(true, dictionaryRepository.anesthesiaList);
        }
        else
        {
            dictionaryRepository.requestDictionary("PROC_VANNET_CASEANESTYPE", this::showAnesthesiaList);
        }
    }

    /**
     * 获取术者
     */
    private void loadOperator()
    {
        // The operator dictionary is shared with the assistant and auditor searches; whichever
        // opens first fetches it for all of them.
        if (dictionaryRepository.operatorList != null)
        {
            showOperatorSelection(true, dictionaryRepository.operatorList);
        }
        else
        {
            dictionaryRepository.requestDictionary("PROC_VANNET_OPERATOR", this::showOperatorSelection);
        }
    }

    /**
     * 获取助手
     */
    private void showAssistantSearch(int aid)
    {
        // aid is 1, 2 or 3 for the assistant row that was tapped and only selects the search mode.
        if (dictionaryRepository.operatorList != null)
        {
            showOperatorSearchByRole(aid, true, dictionaryRepository.operatorList);
        }
        else
        {
            // A lambda is needed here because the role number has to be passed through to the
            // callback along with the result.
            dictionaryRepository.requestDictionary("PROC_VANNET_OPERATOR",
                    (boolean success, List<OperatorBaseInfo> result) -> {
                        showOperatorSearchByRole(aid, success, result);
                    });
        }
    }

    /**
     * 获取台序
     */
    private void loadOperatingTable()
    {
        // Uses its own dictionary code; the picked index goes back through code 107 into
        // operatingTableList.
        if (dictionaryRepository.operatingTableList != null)
        {
            showOperatingTableList(true, dictionaryRepository.operatingTableList);
        }
        else
        {
            dictionaryRepository.requestDictionary("PROC_VANNET_OPERATOINORDER", this::showOperatingTableList);
        }
    }

    /**
     * 获取HBSAg
     */
    private void loadHbsAg()
    {
        // HBsAg, Anti-HCV, Anti-HIV and syphilis all request the same dictionary code, so
        // whichever is opened first fills infectionTypeList for the others.
        if (dictionaryRepository.infectionTypeList != null)
        {
            showHbsAgList(true, dictionaryRepository.infectionTypeList);
        }
        else
        {
            dictionaryRepository.requestDictionary("PROC_VANNET_INFECTIONTYPERESULT", this::showHbsAgList);
        }
    }

    /**
     * 获取抗HCV
     */
    private void loadAntiHcv()
    {
        if (dictionaryRepository.infectionTypeList != null)
        {
            showAntiHcvList(true, dictionaryRepository.infectionTypeList);
        }
        else
        {
            dictionaryRepository.requestDictionary("PROC_VANNET_INFECTIONTYPERESULT", this::showAntiHcvList);
        }
    }

    /**
     * 获取抗HIV
     */
    private void loadAntiHiv()
    {
        if (dictionaryRepository.infectionTypeList != null)
        {
            showAntiHivList(true, dictionaryRepository.infectionTypeList);
        }
        else
        {
            dictionaryRepository.requestDictionary("PROC_VANNET_INFECTIONTYPERESULT", this::showAntiHivList);
        }
    }

    /**
     * 获取梅毒
     */
    private void loadSyphilis()
    {
        if (dictionaryRepository.infectionTypeList != null)
        {
            showSyphilisList(true, dictionaryRepository.infectionTypeList);
        }
        else
        {
            dictionaryRepository.requestDictionary("PROC_VANNET_INFECTIONTYPERESULT", this::showSyphilisList);
        }
    }

    /**
     * 获取体位
     */
    private void loadBodyPosition()
    {
        if (dictionaryRepository.bodyPositionList != null)
        {
            showBodyPositionList(true, dictionaryRepository.bodyPositionList);
        }
        else
        {
            dictionaryRepository.requestDictionary("PROC_VANNET_BODYLOTION", this::showBodyPositionList);
        }
    }

    /**
     * 获取切口类型
     */
    private void loadIncisionType()
    {
        if (dictionaryRepository.incisionTypeList != null)
        {
            showIncisionTypeList(true, dictionaryRepository.incisionTypeList);
        }
        else
        {
            dictionaryRepository.requestDictionary("PROC_VANNET_INCITYPE", this::showIncisionTypeList);
        }
    }

    /**
     * 获取审核人
     */
    private void loadAuditor()
    {
        // Reuses the operator list with search mode 113; picking an auditor makes audit time and
        // opinion required in validate.
        if (dictionaryRepository.operatorList != null)
        {
            showAuditorSearch(true, dictionaryRepository.operatorList);
        }
        else
        {
            dictionaryRepository.requestDictionary("PROC_VANNET_OPERATOR", this::showAuditorSearch);
        }
    }

    /**
     * 获取审核意见
     */
    private void loadAuditOpinion()
    {
        // The fetched list is kept as operationNoteList, which onItemSelected reads under code
        // 112.
        if (dictionaryRepository.operationNoteList != null)
        {
            showAuditOpinionList(true, dictionaryRepository.operationNoteList);
        }
        else
        {
            dictionaryRepository.requestDictionary("PROC_VANNET_OPERATOINAPPRNOTE", this::showAuditOpinionList);
        }
    }

    /**
     * A slot is shown only when items has an entry at that position and the entry is not empty;
     * otherwise the row is hidden and its text cleared. For example, {"A", "", "B"} shows rows 1
     * and 3 and hides row 2. A null array leaves all rows as they were.
     */
    private void showAnesthesiaItems(String[] items)
    {
        if (items == null)
        {
            return;
        }
        if (items.length > 0 && !StringUtils.isEmpty(items[0]))
        {
            anesthesiaItem1Layout.setVisibility(View.VISIBLE);
            anesthesiaItem1Text.setText(items[0]);
        }
        else
        {
            anesthesiaItem1Layout.setVisibility(View.GONE);
            anesthesiaItem1Text.setText("");
        }
        if (items.length > 1 && !StringUtils.isEmpty(items[1]))
        {
            anesthesiaItem2Layout.setVisibility(View.VISIBLE);;
            anesthesiaItem2Text.setText(items[1]);
        }
        else
        {
            anesthesiaItem2Layout.setVisibility(View.GONE);;
            anesthesiaItem2Text.setText("");
        }
        if (items.length > 2 && !StringUtils.isEmpty(items[2]))
        {
            anesthesiaItem3Layout.setVisibility(View.VISIBLE);;
            anesthesiaItem3Text.setText(items[2]);
        }
        else
        {
            anesthesiaItem3Layout.setVisibility(View.GONE);;
            anesthesiaItem3Text.setText("");
        }
    }

    /**
     * Same visibility rule as showAnesthesiaItems, applied to the three surgery name rows; a
     * shorter array hides the remaining rows.
     */
    private void showSurgeryNameItems(String[] items)
    {
        if (items == null)
        {
            return;
        }
        if (items.length > 0 && !StringUtils.isEmpty(items[0]))
        {
            surgeryNameItem1Layout.setVisibility(View.VISIBLE);
            surgeryNameItem1Text.setText(items[0]);
        }
        else
        {
            surgeryNameItem1Layout.setVisibility(View.GONE);
            surgeryNameItem1Text.setText("");
        }
        if (items.length > 1 && !StringUtils.isEmpty(items[1]))
        {
            surgeryNameItem2Layout.setVisibility(View.VISIBLE);;
            surgeryNameItem2Text.setText(items[1]);
        }
        else
        {
            surgeryNameItem2Layout.setVisibility(View.GONE);;
            surgeryNameItem2Text.setText("");
        }
        if (items.length > 2 && !StringUtils.isEmpty(items[2]))
        {
            surgeryNameItem3Layout.setVisibility(View.VISIBLE);;
            surgeryNameItem3Text.setText(items[2]);
        }
        else
        {
            surgeryNameItem3Layout.setVisibility(View.GONE);;
            surgeryNameItem3Text.setText("");
        }
    }

    /**
     * Same rule for the diagnosis rows; for example, a one-element array shows row 1 and hides
     * rows 2 and 3.
     */
    private void showDiagnosisItems(String[] items)
    {
        if (items == null)
        {
            return;
        }
        if (items.length > 0 && !StringUtils.isEmpty(items[0]))
        {
            preoperativeItem1Layout.setVisibility(View.VISIBLE);
            preoperativeItem1Text.setText(items[0]);
        }
        else
        {
            preoperativeItem1Layout.setVisibility(View.GONE);
            preoperativeItem1Text.setText("");
        }
        if (items.length > 1 && !StringUtils.isEmpty(items[1]))
        {
            preoperativeItem2Layout.setVisibility(View.VISIBLE);;
            preoperativeItem2Text.setText(items[1]);
        }
        else
        {
            preoperativeItem2Layout.setVisibility(View.GONE);;
            preoperativeItem2Text.setText("");
        }
        if (items.length > 2 && !StringUtils.isEmpty(items[2]))
        {
            preoperativeItem3Layout.setVisibility(View.VISIBLE);;
            preoperativeItem3Text.setText(items[2]);
        }
        else
        {
            preoperativeItem3Layout.setVisibility(View.GONE);;
            preoperativeItem3Text.setText("");
        }
    }

    /**
     * 设置编辑框内的某个字符串
     *
     * @param s 更改后字符串
     * @param i 字符串索引
     */
    private void setFragmentItem(String s, int i)
    {
        // Writes into the dialog that is currently attached; the form array has already been
        // changed by the caller.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment f = fragmentManager.findFragmentByTag("SimpleEditListDialogFragment");
        // With no dialog attached (for example, already dismissed) nothing is shown, but the value
        // already stored in the form is kept.
        if (f == null)
        {
            return;
        }
        if (f instanceof SimpleEditListDialogFragment)
        {
            ((SimpleEditListDialogFragment) f).updateValue(s, i);
        }
    }

    /**
     * 术者、助手、审核人的搜索回调
     */
    private class OperatorSearchCallback implements SearchFragment.OperatorSearchListener<OperatorBaseInfo>
    {
        /**
         * Starts in surgeon mode (104); every show method sets the mode before the fragment is
         * shown, because the same instance handles all roles.
         */
        int searchMode = 104;

        /**
         * Only the request type is kept; the list argument is not stored, because the fragment
         * gets its items through setItems.
         */
        void setSearchMode(int requestType, List<OperatorBaseInfo> operatorBaseInfos)
        {
            searchMode = requestType;
        }

        /**
         * Keeps operators whose name contains the input or whose code starts with it, skipping
         * null entries. For example, input "12" matches code "1234" and any name containing "12";
         * an empty input keeps every operator that has a name or code. A null list gives null.
         */
        @Override
        public List<OperatorBaseInfo> filter(List<OperatorBaseInfo> operators, String inputStr)
        {
            if (operators == null)
            {
                return null;
            }
            ArrayList<OperatorBaseInfo> result = new ArrayList<>();
            for (OperatorBaseInfo operator : operators)
            {
                if (operator == null)
                {
                    continue;
                }
                if ((operator.getOperatorName() != null && operator.getOperatorName().contains(inputStr)) ||
                        (operator.getOperatorCode() != null && operator.getOperatorCode().startsWith(inputStr)))
                {
                    result.add(operator);
                }
            }
            return result;
        }

        /**
         * Rows show only the operator name; codes are matched in filter but not displayed.
         */
        @Override
        public void bindItem(TextView nameTextView, OperatorBaseInfo operator)
        {
            UiHelper.setTextViewText(nameTextView, operator.getOperatorName());
        }

        /**
         * The branch is chosen by the mode set just before the fragment opened: 104 surgeon,
         * 106/114/115 assistants 1-3, 113 auditor.
         */
        @Override
        public void onItemSelected(OperatorBaseInfo operator)
        {
            switch (searchMode)
            {
                case 104: //术者
                {
                    surgeryForm.surgeon = operator;
                    //先显示科室编码, 取到部门数据后再换成科室名称
                    surgeryForm.surgeonDepartment = new CodeName(surgeryForm.surgeon.getDepartmentCode(), "");
                    // The department row first shows the raw code; the lookup below swaps in the
                    // name when it finds the department.
                    UiHelper.setTextViewText(operatorText, operator.getOperatorName());
                    UiHelper.setTextViewText(surgeryDepartmentText, surgeryForm.surgeonDepartment.getCode());
                    // The callback runs at once when departments are cached, or after the request
                    // otherwise. It reads surgeryForm.surgeon when it runs, so a later surgeon
                    // pick decides which code is matched. When no department matches, the code
                    // stays as the department value.
                    departmentLoader.loadDepartments(() -> {
                        if (departmentLoader.departments == null || departmentLoader.departments.size() <= 0)
                        {
                            return;
                        }
                        for (DepartmentInfo department : departmentLoader.departments)
                        {
                            // The first department whose code equals the surgeon's department code
                            // wins; the loop stops there.
                            if (department.getDeptCode().equals(surgeryForm.surgeon.getDepartmentCode()))
                            {
                                surgeryForm.surgeonDepartment = new CodeName(surgeryForm.surgeon.getDepartmentCode(),
                                        department.getDeptName());
                                UiHelper.setTextViewText(surgeryDepartmentText, surgeryForm.surgeonDepartment.getName());
                                break;
                            }
                        }
                    });
                    break;
                }
                case 106: //助手
                {
                    surgeryForm.assistant = operator;
                    UiHelper.setTextViewText(assistantText, operator.getOperatorName());
                    break;
                }
                case 114: //助手2
                {
                    surgeryForm.assistant2 = operator;
                    UiHelper.setTextViewText(assistant2Text, operator.getOperatorName());
                    break;
                }
                case 115: //助手3
                {
                    surgeryForm.assistant3 = operator;
                    UiHelper.setTextViewText(assistant3Text, operator.getOperatorName());
                    break;
                }
                case 113: //审核人
                {
                    surgeryForm.auditor = operator;
                    UiHelper.setTextViewText(auditorText, operator.getOperatorName());
                    break;
                }
            }
        }
    }

    /**
     * Holds every value submitted. The slot arrays are indexed by dialog row, the single-choice
     * fields hold the picked dictionary entry, and free text is copied in by readInputs. validate
     * checks this state and submitApply reads it afterwards.
     */
    private class SurgeryForm
    {
        /**
         * Each array has three slots that match the three rows of its edit-list dialog; index 0 is
         * the main entry that validate requires.
         */
        private SurgicalDiagnosis[] diagnoses = new SurgicalDiagnosis[3];
        private SurgeryBaseInfo[] surgeries = new SurgeryBaseInfo[3];
        private Anesthesia[] anesthesias = new Anesthesia[3];
        private CodeName surgeryCategory; //手术类别
        /**
         * Preset to the first entry of the fixed operating-room list, so validation passes even
         * when the user never opens that picker.
         */
        private CodeName operatingRoom = new CodeName("6121", "手术麻醉科"); //手术室
        private OperatorBaseInfo surgeon, assistant, assistant2, assistant3; //术者, 助手
        private CodeName surgeonDepartment; //术者科室
        private CodeName operatingTable; //台序
        /**
         * No shown dialog changes this default, so its code is what submitApply sends as the
         * console type.
         */
        private CodeName consoleType = new CodeName("1", "加台"); //手术台类型
        private String contactPhone; //手术联系方式
        private CodeName hbsAg;
        private CodeName antiHcv;
        private CodeName antiHiv;
        private CodeName syphilis;
        private CodeName bodyPosition;
        private String plannedInternal; //是否属于计划内手术
        private String specialInstructions; //特殊说明

        private Date surgeryDate;  //拟手术时间
        private CodeName incisionType; //切口类型

        private OperatorBaseInfo auditor; //审核人
        /**
         * Defaults to the creation time, which keeps it non-null unless a picker replaces it with
         * another date.
         */
        private Date auditTime = new Date(System.currentTimeMillis()); //审核时间, 默认为当前时间
        private CodeName auditOpinion; //审核意见

        private boolean isolation; //是否隔离

        /**
         * Derives the default surgery time from auditTime, so both come from the same moment.
         * Calendar.add rolls over month and year ends.
         */
        SurgeryForm()
        {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(auditTime);
            calendar.add(Calendar.DAY_OF_MONTH, 1); //默认第二天
            Calendar surgeryTime = Calendar.getInstance();
            // For example, a form created on a Friday at 15:20 gets Saturday 09:00. Only year,
            // month, day, hour and minute are set, so the seconds and milliseconds remain those of
            // the current time.
            surgeryTime.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar
                    .DAY_OF_MONTH), 9, 0); //第二天的9点

            surgeryDate = new Date(surgeryTime.getTimeInMillis()); //手术时间
        }

        /**
         * Copies the only free-text and checkbox inputs; every other field is assigned the moment
         * its picker returns.
         */
        private void readInputs()
        {
            contactPhone = contactEdit.getText().toString();
            isolation = isolationCheckBox.isChecked();
            specialInstructions = specialInstructionsEdit.getText().toString();
        }

        /**
         * 检查表单, 有问题时弹窗列出所有问题
         *
         * @return 是否全部通过
         */
        private boolean validate()
        {
            // Runs every check instead of stopping at the first one, and builds a numbered
            // message. count numbers the entries and also decides when a blank-line separator is
            // needed, so two failures give "1. …\n\n2. …". The result is false exactly when count
            // is above zero.
            StringBuilder buffer = new StringBuilder();
            boolean result = true;
            int count = 0;

            if (surgeryCategory == null)
            {
                //手术类别不能为空
                result = false;
                // The pre-increment starts the numbering at 1, and the first entry never gets a
                // leading separator.
                buffer.append(++count);
                buffer.append(". ");
                buffer.append("手术类别不能为空");
            }

            if (diagnoses[0] == null)
            {
                //术前诊断一不能为空
                result = false;
                if (count != 0)
                {
                    buffer.append("\n\n");
                }
                buffer.append(++count);
                buffer.append(". ");
                buffer.append("术前诊断一不能为空");
            }
            // The comparator only expresses equality: it returns 0 for the same object or equal
            // ICD codes and -1 otherwise. For example, two slots holding diagnoses with the same
            // ICD code count as a duplicate even when they are different objects.
            if (CompareUtils.hasDuplicate(diagnoses, (o1, o2) -> {
                if (o1 == o2)
                {
                    return 0;
                }
                return o1.getIcdCode().equals(o2.getIcdCode()) ? 0 : -1;
            }))
            {
                //术前诊断不能重复
                result = false;
                if (count != 0)
                {
                    buffer.append("\n\n");
                }
                buffer.append(++count);
                buffer.append(". ");
                buffer.append("术前诊断不能重复");
            }

            if (surgeries[0] == null)
            {
                //手术名称一不能为空
                result = false;
                if (count != 0)
                {
                    buffer.append("\n\n");
                }
                buffer.append(++count);
                buffer.append(". ");
                buffer.append("手术名称一不能为空");
            }
            // Surgeries count as duplicates by name, not by code, so two entries with equal names
            // are rejected.
            if (CompareUtils.hasDuplicate(surgeries, (o1, o2) -> {
                if (o1 == o2)
                {
                    return 0;
                }
                return o1.getName().equals(o2.getName()) ? 0 : -1;
            }))
            {
                //手术名称不能重复
                result = false;
                if (count != 0)
                {
                    buffer.append("\n\n");
                }
                buffer.append(++count);
                buffer.append(". ");
                buffer.append("手术名称不能重复");
            }

            if (anesthesias[0] == null)
            {
                //麻醉方式一不能为空
                result = false;
                if (count != 0)
                {
                    buffer.append("\n\n");
                }
                buffer.append(++count);
                buffer.append(". ");
                buffer.append("麻醉方式一不能为空");
            }
            if (CompareUtils.hasDuplicate(anesthesias, (o1, o2) -> {
                if (o1 == o2)
                {
                    return 0;
                }
                return o1.getName().equals(o2.getName()) ? 0 : -1;
            }))
            {
                //麻醉方式不能重复
                result = false;
                if (count != 0)
                {
                    buffer.append("\n\n");
                }
                buffer.append(++count);
                buffer.append(". ");
                buffer.append("麻醉方式不能重复");
            }

            if (surgeryDate == null)
            {
                //手术日期不能为空
                result = false;
                if (count != 0)
                {
                    buffer.append("\n\n");
                }
                buffer.append(++count);
                buffer.append(". ");
                buffer.append("手术日期不能为空");
            }

            //是否早于当前时间
            if (surgeryDate.before(new Date(System.currentTimeMillis())))
            {
                // Rejects a time in the past; the default from the constructor (next day 09:00)
                // passes this check.
                result = false;
                if (count != 0)
                {
                    buffer.append("\n\n");
                }
                buffer.append(++count);
                buffer.append(". ");
                buffer.append("手术时间不能小于当前时间");
            }

            //星期天、星期六的相关问题
            Calendar c1 = Calendar.getInstance();
            // c1 is the requested surgery time and c2 the current time; the checks below compare
            // their day-of-week and calendar-date fields.
            c1.setTime(surgeryDate);
            Calendar c2 = Calendar.getInstance();
            c2.setTime(new Date(System.currentTimeMillis()));

            // Day-of-week 2 is Monday and 7 and 1 are Saturday and Sunday. For example, filling in
            // the form on a Sunday for a Monday surgery fails with this message.
            if (c1.get(Calendar.DAY_OF_WEEK) == 2 && (c2.get(Calendar.DAY_OF_WEEK) == 7 || c2.get(Calendar
                    .DAY_OF_WEEK) == 1))
            {
                result = false;
                if (count != 0)
                {
                    buffer.append("\n\n");
                }
                buffer.append(++count);
                buffer.append(". ");
                buffer.append("周六，周日不能申请周一的手术");
            }

            //今天日期与手术时间的日期是否相同
            if (c2.get(Calendar.YEAR) == c1.get(Calendar.YEAR) && c2.get(Calendar.MONTH) == c1.get(Calendar.MONTH) &&
                    c2.get(Calendar.DAY_OF_MONTH) == c1.get(Calendar.DAY_OF_MONTH))
            {
                // Builds today's 11:30 cutoff. The seconds are left from the current time, so the
                // cutoff is 11:30 plus those seconds.
                Calendar calendar = Calendar.getInstance();
                // Applies only when today is Saturday or Sunday and the surgery is the same day.
                // For example, on a Saturday a 14:00 surgery fails and a 10:00 one passes.
                calendar.set(c2.get(Calendar.YEAR), c2.get(Calendar.MONTH), c2.get(Calendar.DAY_OF_MONTH), 11, 30);

                //手术时间不能超过限定时间
                if (calendar.before(c1) && (c2.get(Calendar.DAY_OF_WEEK) == 7 || c2.get(Calendar.DAY_OF_WEEK) == 1))
                {
                    result = false;
                    if (count != 0)
                    {
                        buffer.append("\n\n");
                    }
                    buffer.append(++count);
                    buffer.append(". ");
                    buffer.append("手术时间不能超过限定时间11:30");
                }
            }

            if (operatingRoom == null)
            {
                //手术室
                result = false;
                if (count != 0)
                {
                    buffer.append("\n\n");
                }
                buffer.append(++count);
                buffer.append(". ");
                buffer.append("手术室不能为空");
            }

            if (surgeon == null)
            {
                //手术者
                result = false;
                if (count != 0)
                {
                    buffer.append("\n\n");
                }
                buffer.append(++count);
                buffer.append(". ");
                buffer.append("手术者不能为空");
            }

            if (surgeonDepartment == null)
            {
                //术者科室
                result = false;
                if (count != 0)
                {
                    buffer.append("\n\n");
                }
                buffer.append(++count);
                buffer.append(". ");
                buffer.append("术者科室不能为空");
            }

            if (assistant == null)
            {
                //助手
                result = false;
                if (count != 0)
                {
                    buffer.append("\n\n");
                }
                buffer.append(++count);
                buffer.append(". ");
                buffer.append("助手不能为空");
            }

            if (operatingTable == null)
            {
                //台序
                result = false;
                if (count != 0)
                {
                    buffer.append("\n\n");
                }
                buffer.append(++count);
                buffer.append(". ");
                buffer.append("台序不能为空");
            }

            if (StringUtils.isEmpty(contactPhone))
            {
                //手术联系方式
                result = false;
                if (count != 0)
                {
                    buffer.append("\n\n");
                }
                buffer.append(++count);
                buffer.append(". ");
                buffer.append("手术联系不能为空");
            }

            if (hbsAg == null)
            {
                //HBsAg
                result = false;
                if (count != 0)
                {
                    buffer.append("\n\n");
                }
                buffer.append(++count);
                buffer.append(". ");
                buffer.append("HBsAg不能为空");
            }

            if (antiHcv == null)
            {
                //抗HCV
                result = false;
                if (count != 0)
                {
                    buffer.append("\n\n");
                }
                buffer.append(++count);
                buffer.append(". ");
                buffer.append("anti_HCV不能为空");
            }

            if (antiHiv == null)
            {
                //抗HIV
                result = false;
                if (count != 0)
                {
                    buffer.append("\n\n");
                }
                buffer.append(++count);
                buffer.append(". ");
                buffer.append("anti_HCV1/2不能为空");
            }

            if (syphilis == null)
            {
                //梅毒
                result = false;
                if (count != 0)
                {
                    buffer.append("\n\n");
                }
                buffer.append(++count);
                buffer.append(". ");
                buffer.append("梅毒不能为空");
            }

            if (plannedInternal == null)
            {
                //计划内手术
                result = false;
                if (count != 0)
                {
                    buffer.append("\n\n");
                }
                buffer.append(++count);
                buffer.append(". ");
                buffer.append("请选择是否是计划内手术");
            }

            // Audit time and opinion become required only once an auditor has been chosen.
            if (auditor != null)
            { //选了审核人时, 审核时间和意见必须
                if (auditTime == null)
                {
                    result = false;
                    if (count != 0)
                    {
                        buffer.append("\n\n");
                    }
                    buffer.append(++count);
                    buffer.append(". ");
                    buffer.append("审核时间不能为空");
                }

                if (auditOpinion == null)
                {
                    result = false;
                    if (count != 0)
                    {
                        buffer.append("\n\n");
                    }
                    buffer.append(++count);
                    buffer.append(". ");
                    buffer.append("审核意见不能为空");
                }
            }

            if ("1".equals(consoleType.getCode()) && auditTime == null)
            {
                result = false;
                if (count != 0)
                {
                    buffer.append("\n\n");
                }
                buffer.append(++count);
                buffer.append(". ");
                buffer.append("申请日期内已无");
                buffer.append(consoleType.getName());
                buffer.append("，请修改手术台类型！");
            }

            // The dialog is built only when at least one check failed, and it lists every failure
            // at once.
            if (count != 0)
            {
                CommonDialog.Builder builder = new CommonDialog.Builder(getContext());
                builder.setTitle("提示");
                builder.setContentLayout(R.layout.view_base_dialog);
                builder.setMessage(buffer.toString());
                builder.setPositiveButton("返回", (dialog, which) -> {
                    dialog.dismiss();
                });
                builder.create().show();
            }
            return result;
        }
    }

    /**
     * 部门数据, 先取缓存, 没有则请求
     */
    private static class DepartmentLoader
    {
        /**
         * Null until the cache or a successful request supplies the list.
         */
        private List<DepartmentInfo> departments;

        /**
         * Cache first: with cached data the callback runs synchronously, before this method
         * returns. Otherwise a request is made, and the callback runs only on success, after the
         * parsed list has been stored in the shared cache.
         */
        public void loadDepartments(Runnable callback)
        {
            // Refreshed from the cache on every call, so a list cached by another screen is picked
            // up.
            departments = DictionaryCache.getDepartments(); //先取缓存
            if (departments == null)
            {
                XmlRequests.query("PROC_GET_COM_DEPARTMENT", (boolean success, String result) -> {
                    if (success)
                    {
                        departments = XmlBeanParser.parseDepartments(result);
                        DictionaryCache.setDepartments(departments);
                        if (callback != null)
                        {
                            callback.run();
                        }
                    }
                    else
                    {
                        // On failure the callback is not run; a caller waiting for the department
                        // name keeps the raw code it already shows.
                        ToastUtils.showShortToast("获取部门数据失败");
                    }
                });
            }
            else
            {
                if (callback != null)
                {
                    callback.run();
                }
            }
        }
    }

    /**
     * Creates the picker on first use and keeps it for the life of the activity; both date rows
     * share it.
     */
    private class DatePickerHelper
    {
        /**
         * Stays null until the first showDatePicker call, so dismissDatePicker checks for null
         * first.
         */
        DateTimePickerDialog datePickerDialog;

        /**
         * A null initialDate keeps whatever date the dialog last showed.
         */
        void showDatePicker(String title, @Nullable Date initialDate, TimePickerView.OnTimeSelectListener callback)
        {
            if (datePickerDialog == null)
            {
                // The year range, cyclic mode, text size and cancelability are set once. Later
                // calls only change the title, the selected date and the listener.
                datePickerDialog = new DateTimePickerDialog(ApplySurgeryActivity.this, TimePickerView.Type.MONTH_DAY_HOUR_MIN);
                Calendar calendar = Calendar.getInstance();
                // Limits the selectable years to the current year only.
                datePickerDialog.setRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR));
                datePickerDialog.setSelectedDate(new Date());
                datePickerDialog.setCyclic(false);
                datePickerDialog.setCancelable(true);
                datePickerDialog.setTitle(title);
                datePickerDialog.setTextSize(14);
            }
            // Set again on every call, because the same dialog serves the surgery date and the
            // audit time.
            datePickerDialog.setTitle(title);
            if (initialDate != null)
            {
                datePickerDialog.setSelectedDate(initialDate);
            }
            // Each call replaces the listener, so a pick goes to the row that opened the picker
            // most recently.
            datePickerDialog.setOnDateSelectedListener(callback::onTimeSelect);
            if (!datePickerDialog.isShowing())
            {
                datePickerDialog.show();
            }
        }

        /**
         * Safe to call before the picker exists; it dismisses only a dialog that is showing.
         */
        void dismissDatePicker()
        {
            if (datePickerDialog != null)
            {
                if (datePickerDialog.isShowing())
                {
                    datePickerDialog.dismiss();
                }
            }
        }
    }

    /**
     * Caches each dictionary list fetched for this screen. A list is null until its first request,
     * and it is replaced, or set back to null, whenever its dictionary is parsed again. The cache
     * lives only as long as this repository instance.
     */
    public static class DictionaryRepository
    {
        private List<CodeName> operatingTableList; //手术台序
        private List<CodeName> infectionTypeList; //感染类型
        private List<CodeName> surgeryTypeList; //手术类别
        /**
         * Held weakly so that an outstanding request does not keep the activity in memory; it is
         * needed only to show the waiting dialog.
         */
        private WeakReference<Activity> activityRef;
        private List<CodeName> operationNoteList; //审核意见
        private List<Anesthesia> anesthesiaList; //麻醉方式
        private List<OperatorBaseInfo> operatorList; //人员
        private List<CodeName> bodyPositionList; //手术体位
        private List<CodeName> incisionTypeList; //切口类别
        private List<CodeName> consoleTypeList; //手术台类型
        private List<CodeName> operatingRoomList; //手术室

        /**
         * 手术室列表是固定的
         *
         * @param activity
         */
        DictionaryRepository(Activity activity)
        {
            // The operating-room list is built here and not fetched, so showOperatingRoomDialog
            // can iterate it without a request.
            this.activityRef = new WeakReference<>(activity);
            this.operatingRoomList = new ArrayList<>();
            operatingRoomList.add(new CodeName("6121", "手术麻醉科"));
            operatingRoomList.add(new CodeName("1234", "日间手术中心"));
        }

        /**
         * 请求字典数据, 结果存入缓存后回调
         *
         * @param simpleType 字典类型
         * @param callback   回调
         */
        private <T> void requestDictionary(String simpleType, DictionaryCallback<T> callback)
        {
            // With no callback there is nobody to receive the result, so no request or dialog is
            // started.
            if (callback == null) //参数检查
            {
                return;
            }

            // When the activity is gone, the callback gets failure at once; the show methods then
            // display a toast.
            if (activityRef == null) //上下文检查
            {
                callback.onResult(false, null);
                return;
            }
            Activity activity = activityRef.get();
            if (activity == null)
            {
                callback.onResult(false, null);
                return;
            }

            // Shown before the query; the response lambda dismisses it after the callback has run.
            DialogUtils.showWaitingDialog(activity); //加载中
            // The parsed list is stored in the matching field before the callback runs, so the
            // next load call finds it in the cache.
            XmlRequests.query(simpleType, (success, response) -> {
                if (success)
                {
                    parseDictionaryResult(response, simpleType, callback);
                }
                else
                {
                    callback.onResult(false, null);
                }
                DialogUtils.dismissProgressDialog();
            });
        }

        /**
         * 根据类型解析字段
         *
         * @param response 接口返回内容
         * @param dicType  字典类型
         * @param callback 回调函数, 并更新原有缓存数据
         */
        private void parseDictionaryResult(String response, String dicType, DictionaryCallback callback)
        {
            // Matches the dictionary code to its cache field and reports success when the parsed
            // list is non-null. A null parse also clears the cache, so the next click asks again.
            // A code not listed here invokes no callback. The raw callback means the delivered
            // list type must match what the caller expects, or a ClassCastException occurs in the
            // callback.
            switch (dicType)
            {
                case "PROC_VANNET_OPERATOINORDER":
                {
                    List<CodeName> codeNames = XmlBeanParser.parseCodeNames(response);
                    operatingTableList = codeNames;
                    // Success depends only on the parse returning non-null; an empty list counts
                    // as success and opens an empty picker.
                    callback.onResult(codeNames != null, codeNames);
                    break;
                }
                case "PROC_VANNET_INCITYPE":
                {
                    List<CodeName> codeNames = XmlBeanParser.parseCodeNames(response);
                    incisionTypeList = codeNames;
                    callback.onResult(codeNames != null, codeNames);
                    break;
                }
                case "PROC_VANNET_BODYLOTION":
                {
                    List<CodeName> codeNames = XmlBeanParser.parseCodeNames(response);
                    bodyPositionList = codeNames;
                    callback.onResult(codeNames != null, codeNames);
                    break;
                }
                case "PROC_VANNET_OPERATOINAPPRNOTE":
                {
                    operationNoteList = XmlBeanParser.parseCodeNames(response);
                    callback.onResult(operationNoteList != null, operationNoteList);
                    break;
                }
                case "PROC_VANNET_SURGERYTYPE":
                {
                    List<CodeName> codeNames = XmlBeanParser.parseCodeNames(response);
                    surgeryTypeList = codeNames;
                    callback.onResult(codeNames != null, codeNames);
                    break;
                }
                case "PROC_VANNET_INFECTIONTYPERESULT":
                {
                    List<CodeName> codeNames = XmlBeanParser.parseCodeNames(response);
                    infectionTypeList = codeNames;
                    callback.onResult(codeNames != null, codeNames);
                    break;
                }
                case "PROC_VANNET_CASEANESTYPE":
                {
                    anesthesiaList = XmlBeanParser.parseAnesthesiaList(response);
                    callback.onResult(anesthesiaList != null, anesthesiaList);
                    break;
                }
                case "PROC_VANNET_OPERATOR":
                {
                    operatorList = XmlBeanParser.parseOperators(response);
                    callback.onResult(operatorList != null, operatorList);
                    break;
                }
            }
        }

        /**
         * 数据加载回调
         */
        interface DictionaryCallback<T>
        {
            /**
             * success tells whether result holds usable data; on failure result is null.
             */
            void onResult(boolean success, T result);
        }
    }

    //提交表单, 显示失败对话框
    private void showSubmissionFailedDialog()
    {
        // Dismissing only closes the prompt and keeps the form, so the user can correct it and
        // press commit again.
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle("提示");
        builder.setContentLayout(R.layout.view_base_dialog);
        builder.setMessage("提交手术申请单失败");
        builder.setPositiveButton("返回", (dialog, which) -> {
            dialog.dismiss();
        });
        builder.create().show();
    }

    //提交表单, 显示成功对话框
    private void showSubmissionSuccessDialog()
    {
        // The dialog cannot be cancelled, so the only way out after success is the exit button,
        // which ends the activity.
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle("提示");
        builder.setContentLayout(R.layout.view_base_dialog);
        builder.setMessage("提交手术申请单成功");
        builder.setCancelable(false);
        builder.setPositiveButton("退出", (dialog, which) -> {
            ApplySurgeryActivity.super.finish();
        });
        builder.create().show();
    }

    /**
     * Maps the tapped assistant row to its search mode, sets that mode on the shared callback and
     * shows a new search fragment; any role other than 2 or 3 counts as the first assistant.
     */
    private void showOperatorSearchByRole(int role, boolean success, List<OperatorBaseInfo> result)
    {
        if (success)
        {
            if (role == 2)
            {
                operatorSearchCallback.setSearchMode(114, result);
            }
            else if (role == 3)
            {
                operatorSearchCallback.setSearchMode(115, result);
            }
            else
            {
                operatorSearchCallback.setSearchMode(106, result);
            }
            // A fresh fragment is created each time, while the shared callback keeps the mode that
            // was just set.
            SearchFragment<OperatorBaseInfo> fragment = new SearchFragment<OperatorBaseInfo>();
            fragment.setSearchCallback(operatorSearchCallback);
            fragment.setItems(result);
            fragment.show(getSupportFragmentManager(), "SearchFragment<OperatorBaseInfo>");
        }
        else
        {
            ToastUtils.showShortToast("获取数据失败");
        }
    }

    /**
     * Opens the operator search in surgeon mode; on failure only a toast is shown.
     */
    private void showOperatorSelection(boolean success, List<OperatorBaseInfo> result)
    {
        ArrayList<String> prompts = new ArrayList<>();
        if (success)
        {
            for (OperatorBaseInfo codeName : result)
            {
                prompts.add(codeName.getOperatorName());
            }

            SearchFragment<OperatorBaseInfo> fragment = new SearchFragment<OperatorBaseInfo>();
            fragment.setItems(result);
            // Mode 104 sends the pick to the surgeon branch, which also resolves the surgeon's
            // department.
            operatorSearchCallback.setSearchMode(104, result);
            fragment.setSearchCallback(operatorSearchCallback);
            fragment.show(getSupportFragmentManager(), "SearchFragment<OperatorBaseInfo>");
        }
        else
        {
            ToastUtils.showShortToast("获取数据失败");
        }
    }

    /**
     * Names are added in anesthesiaList order, and code 203 makes onItemSelected store the
     * matching entry in slot targetIndex.
     */
    private void showAnesthesiaList(boolean success, List<Anesthesia> result)
    {
        ArrayList<String> prompts = new ArrayList<>();
        if (success)
        {
            for (Anesthesia codeName : result)
            {
                prompts.add(codeName.getName());
            }
            StringSimpleListDialogFragment fragment = findStringListFragment();
            fragment.setData("麻醉方式", prompts, 1, 203);
            fragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
        }
        else
        {
            ToastUtils.showShortToast("获取数据失败");
        }
    }

    /**
     * Mode 113 sends the pick to the auditor branch of the shared callback.
     */
    private void showAuditorSearch(boolean success, List<OperatorBaseInfo> result)
    {
        if (success)
        {
            operatorSearchCallback.setSearchMode(113, result);
            SearchFragment<OperatorBaseInfo> fragment = new SearchFragment<OperatorBaseInfo>();
            fragment.setSearchCallback(operatorSearchCallback);
            fragment.setItems(result);
            fragment.show(getSupportFragmentManager(), "SearchFragment<OperatorBaseInfo>");
        }
        else
        {
            ToastUtils.showShortToast("获取数据失败");
        }
    }

    /**
     * Code 112 makes onItemSelected store the picked entry of operationNoteList as the audit
     * opinion.
     */
    private void showAuditOpinionList(boolean success, List<CodeName> result)
    {
        ArrayList<String> prompts = new ArrayList<>();
        if (success)
        {
            for (CodeName codeName : result)
            {
                prompts.add(codeName.getName());
            }
            StringSimpleListDialogFragment fragment = findStringListFragment();
            fragment.setData("审核意见", prompts, 1, 112);
            fragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
        }
        else
        {
            ToastUtils.showShortToast("获取数据失败");
        }
    }

    /**
     * Every list picker below follows one pattern: on success, names in cache order with a title
     * and source code; on failure, a toast.
     */
    private void showSurgeryTypeList(boolean success, List<CodeName> result)
    {
        ArrayList<String> prompts = new ArrayList<>();
        if (success)
        {
            for (CodeName codeName : result)
            {
                prompts.add(codeName.getName());
            }
            StringSimpleListDialogFragment fragment = findStringListFragment();
            // Code 101 routes the pick to the surgery category.
            fragment.setData("手术类别", prompts, 3, 101);
            fragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
        }
        else
        {
            ToastUtils.showShortToast("获取数据失败");
        }
    }

    /**
     * Code 107 routes the pick to the operating table order.
     */
    private void showOperatingTableList(boolean success, List<CodeName> result)
    {
        ArrayList<String> prompts = new ArrayList<>();
        if (success)
        {
            for (CodeName codeName : result)
            {
                prompts.add(codeName.getName());
            }
            StringSimpleListDialogFragment fragment = findStringListFragment();
            fragment.setData("台序", prompts, 3, 107);
            fragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
        }
        else
        {
            ToastUtils.showShortToast("获取数据失败");
        }
    }

    /**
     * Code 109 routes the pick to HBsAg through infectionTypeList.
     */
    private void showHbsAgList(boolean success, List<CodeName> result)
    {
        ArrayList<String> prompts = new ArrayList<>();
        if (success)
        {
            for (CodeName codeName : result)
            {
                prompts.add(codeName.getName());
            }
            StringSimpleListDialogFragment fragment = findStringListFragment();
            fragment.setData("HBsAg", prompts, 1, 109);
            fragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
        }
        else
        {
            ToastUtils.showShortToast("获取数据失败");
        }
    }

    private void showAntiHcvList(boolean success, List<CodeName> result)
    {
        ArrayList<String> prompts = new ArrayList<>();
        if (success)
        {
            for (CodeName codeName : result)
            {
                prompts.add(codeName.getName());
            }
            StringSimpleListDialogFragment fragment = findStringListFragment();
            fragment.setData("Anti-HCV", prompts, 1, 110);
            fragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
        }
        else
        {
            ToastUtils.showShortToast("获取数据失败");
        }
    }

    private void showAntiHivList(boolean success, List<CodeName> result)
    {
        ArrayList<String> prompts = new ArrayList<>();
        if (success)
        {
            for (CodeName codeName : result)
            {
                prompts.add(codeName.getName());
            }
            StringSimpleListDialogFragment fragment = findStringListFragment();
            fragment.setData("Anti-HIV1/2", prompts, 1, 111);
            fragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
        }
        else
        {
            ToastUtils.showShortToast("获取数据失败");
        }
    }

    /**
     * Code 108 routes the pick to the syphilis result through infectionTypeList.
     */
    private void showSyphilisList(boolean success, List<CodeName> result)
    {
        ArrayList<String> prompts = new ArrayList<>();
        if (success)
        {
            for (CodeName codeName : result)
            {
                prompts.add(codeName.getName());
            }
            StringSimpleListDialogFragment fragment = findStringListFragment();
            fragment.setData("梅毒", prompts, 1, 108);
            fragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
        }
        else
        {
            ToastUtils.showShortToast("获取数据失败");
        }
    }

    /**
     * Code 117 routes the pick to the body position.
     */
    private void showBodyPositionList(boolean success, List<CodeName> result)
    {
        ArrayList<String> prompts = new ArrayList<>();
        if (success)
        {
            for (CodeName codeName : result)
            {
                prompts.add(codeName.getName());
            }
            StringSimpleListDialogFragment fragment = findStringListFragment();
            fragment.setData("体位", prompts, 1, 117);
            fragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
        }
        else
        {
            ToastUtils.showShortToast("获取数据失败");
        }
    }

    /**
     * Code 116 routes the pick to the incision type.
     */
    private void showIncisionTypeList(boolean success, List<CodeName> result)
    {
        ArrayList<String> prompts = new ArrayList<>();
        if (success)
        {
            for (CodeName codeName : result)
            {
                prompts.add(codeName.getName());
            }
            StringSimpleListDialogFragment fragment = findStringListFragment();
            fragment.setData("切口类型", prompts, 1, 116);
            fragment.show(getSupportFragmentManager(), "StringSimpleListDialogFragment");
        }
        else
        {
            ToastUtils.showShortToast("获取数据失败");
        }
    }

    /**
     * 显示病人信息
     */
    @SuppressLint("SetTextI18n")
    private void showPatientInfo()
    {
        // Without a patient, every header view keeps its layout defaults.
        if (patientBean == null)
        {
            return;
        }
        String name = patientBean.getPatientName(); //病人名字
        String bedNo = patientBean.getBedNo(); //床位号
        String hospNo = patientBean.getPatientNo(); //病人号
        String age = patientBean.getAge();
        String depName = patientBean.getDeptName();
        String sex = patientBean.getGender(); //性别

        if (TextUtils.isEmpty(name))
        {
            patientNameText.setVisibility(View.GONE);
        }
        else
        {
            patientNameText.setVisibility(View.VISIBLE);
            patientNameText.setText(name);
        }

        //病人信息, 由age判断年龄
        if (TextUtils.isEmpty(age))
        {
            patientAgeText.setVisibility(View.GONE);
        }
        else
        {
            patientAgeText.setVisibility(View.VISIBLE);
            // The age suffix is added only when missing. For example, "45" is shown as "45岁", and
            // "45岁" is shown unchanged.
            if (age.contains("岁"))
            {
                patientAgeText.setText(age);
            }
            else
            {
                patientAgeText.setText(age + "岁");
            }
        }
        if (TextUtils.isEmpty(bedNo))
        {
            patientBedText.setVisibility(View.GONE);
        }
        else
        {
            // A bed number of "12" is shown as "12床".
            patientBedText.setText(bedNo + "床"); //床号
        }
        // The patient number goes to its own view, so the bed text set above stays.
        TextView patientNoText = findViewById(R.id.tv_no);
        if (TextUtils.isEmpty(hospNo))
        {
            patientNoText.setVisibility(View.GONE);
        }
        else
        {
            patientNoText.setVisibility(View.VISIBLE);
            patientNoText.setText(hospNo); //病人号
        }

        if (!TextUtils.isEmpty(name))
        {
            contentNameText.setText(name);
        }
        else
        {
            contentNameText.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(bedNo))
        {
            contentBedText.setVisibility(View.GONE);
        }
        else
        {
            contentBedText.setText(bedNo + "床");
        }
        if (!TextUtils.isEmpty(sex)) //性别判断
        {
            // "1" shows the male image and "2" the female image; any other non-empty value leaves
            // the image as defined in the layout.
            if (sex.equals("1"))
            {
                contentGenderImage.setImageResource(R.drawable.annet_card_male);
            }
            else if (sex.equals("2"))
            {
                contentGenderImage.setImageResource(R.drawable.annet_card_female);
            }
        }
        else
        {
            contentGenderImage.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(age))
        {
            if (age.contains("岁"))
            {
                contentAgeText.setText(age);
            }
            else
            {
                contentAgeText.setText(age + "岁");
            }
        }
        else
        {
            contentAgeText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(depName))
        {
            contentDepText.setText(depName);
        }
        else
        {
            contentDepText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(hospNo))
        {
            outpatientNumberText.setText(hospNo);
        }
        else
        {
            outpatientNumberText.setVisibility(View.GONE);
        }
        // The balance is set to "0" and not read from the patient record.
        balanceText.setText("0");
    }

    /**
     * Relies on validate having passed, so slot 0 of each array, the category, surgeon, assistant,
     * operating room and the four infection results are non-null, and the audit opinion is set
     * whenever an auditor is. It builds the application, its operation items, diagnoses and staff
     * arrangements, hands them to the presenter and then opens the progress dialog.
     */
    private void submitApply()
    {
        MetOpsApply apply = new MetOpsApply(); //电子手术申请单
        List<MetOpsArrange> metOpsArranges = new ArrayList<>();
        List<MetComDiagnose> metComDiagnoses = new ArrayList<>();
        List<MetOpsOperationItem> metOpsOperationItems = new ArrayList<>();

        // The patient fields are copied first; the setters below then set their own values.
        apply.initPatientInfo(patientBean);
        // For example, an ICD name "A" with sequence number "3" gives "A(3)".
        apply.setDiagnose(surgeryForm.diagnoses[0].getIcdName() + "(" + surgeryForm.diagnoses[0].getSequenceNo()
                + ")");
        apply.setClinic_code(patientBean.getPatientSno());
        apply.setPatient_no(patientBean.getPatientNo());
        apply.setOps_kind(surgeryForm.surgeryCategory.getCode());
        apply.setOps_docd(surgeryForm.surgeon.getOperatorCode());
        apply.setDoc_dpcd(surgeryForm.surgeon.getDepartmentCode());
        apply.setExec_dept(surgeryForm.operatingRoom.getCode());
        apply.setApply_docd(UserSession.getDataAccountPrefix());
        apply.setApply_dpcd(UserSession.getFocusDepartmentCode());
        apply.setApply_date(new Date(System.currentTimeMillis()));
        // Audit code, time and opinion are sent only when an auditor was chosen; validate already
        // required the opinion in that case.
        if (surgeryForm.auditor != null)
        {
            apply.setAppr_docd(surgeryForm.auditor.getOperatorCode());
            apply.setAppr_date(surgeryForm.auditTime);
            apply.setAppr_note(surgeryForm.auditOpinion.getCode());
        }
        // Sends the table-order code, or null when none was picked.
        apply.setBlood_unit(surgeryForm.operatingTable != null ? surgeryForm.operatingTable.getCode() : null);
        apply.setExecstatus("3"); //执行状态

        // The infection results are sent by their display names, not their codes.
        apply.setHbsag(surgeryForm.hbsAg.getName());
        apply.setAnti_hiv(surgeryForm.antiHcv.getName());
        apply.setAnti_hiv1_2(surgeryForm.antiHiv.getName());
        apply.setTp(surgeryForm.syphilis.getName());

        apply.setDoc_phone(surgeryForm.contactPhone);


        // Each boolean is encoded as "1" for true and "0" for false.
        apply.setIsolation(surgeryForm.isolation ? "1" : "0");
        apply.setYnheavy(selfPayCheckBox.isChecked() ? "1" : "0");

        //Anes type对应麻醉方式
        String temp = surgeryForm.anesthesias[0].getCode();
        // Only the first two anesthesia slots are sent. For example, codes "a" and "b" give "a|b",
        // and a lone first slot gives "a".
        if (surgeryForm.anesthesias[1] != null)
        {
            temp += "|" + surgeryForm.anesthesias[1].getCode();
        }
        apply.setAnes_type(temp); //两个麻醉编码以"|"分开

        apply.setPre_date(surgeryForm.surgeryDate);
        apply.setOper_code(UserSession.getDataAccountPrefix());
        apply.setOper_date(new Date(System.currentTimeMillis()));
        apply.setPrepay_cost(0d);
        apply.setDuration(0d);
        apply.setConsole_type(surgeryForm.consoleType.getCode());


        // Only the exact text "是" gives "1"; "否" gives "0".
        apply.setDisplanagainflag("是".equals(surgeryForm.plannedInternal) ? "1" : "0");
        apply.setExecstatus("3");
        apply.setYnfinished("0");
        apply.setYnanesth("0");
        apply.setYnchange("0");
        apply.setLasttime("|");
        apply.setWash_nurse(0L);
        apply.setAcco_nurse(0L);
        apply.setPrep_nurse(0L);
        apply.setYngerm("0");
        apply.setBlood_num(0d);
        apply.setYnurgent("0");
        apply.setYnvalid("1");
        apply.setYnspecial("0");
        apply.setYnunite("0");
        apply.setIsneedacco("0");
        apply.setIsneedprep("0");
        apply.setAnes_way("1");


        //手术等级取自手术名称一
        if (surgeryForm.surgeries[0] != null)
        {
            // The level text of the first surgery maps to "1" through "4"; any other text, null
            // included, leaves the degree unset.
            String degree = surgeryForm.surgeries[0].getSurgeryLevel();
            if ("一级".equals(degree))
            {
                apply.setDegree("1");
            }
            else if ("二级".equals(degree))
            {
                apply.setDegree("2");
            }
            else if ("三级".equals(degree))
            {
                apply.setDegree("3");
            }
            else if ("四级".equals(degree))
            {
                apply.setDegree("4");
            }

        }

        // The position is sent with a leading "|", so no selection sends just "|".
        if (surgeryForm.bodyPosition != null)
        {
            apply.setPosition("|" + surgeryForm.bodyPosition.getName());
        }
        else
        {
            apply.setPosition("|");
        }
        if (surgeryForm.incisionType != null)
        {
            apply.setInci_type(surgeryForm.incisionType.getCode());
        }
        if (surgeryForm.specialInstructions != null)
        {
            apply.setApply_note(surgeryForm.specialInstructions);
        }

        // Only non-null slots become items, and itemNo increases once per item. For example,
        // surgeries {A, null, B} give item codes "S991" and "S992".
        int itemNo = 1; //只对已选的手术编号
        for (int i = 0; i<surgeryForm.surgeries.length; i++)
        {
            SurgeryBaseInfo surgery = surgeryForm.surgeries[i];
            if (surgery == null)
            {
                continue;
            }
            MetOpsOperationItem metOpsOperationItem = new MetOpsOperationItem(); //对应电子手术项目表
            // The main flag follows the array position, so only the slot at index 0 is marked "1".
            if (i == 0)
            {
                metOpsOperationItem.setMain_flag("1");
            }
            else {
                metOpsOperationItem.setMain_flag("0");
            }


            metOpsOperationItem.setClinic_code(patientBean.getPatientNo());
            metOpsOperationItem.setDept_code(patientBean.getDeptNo());
            metOpsOperationItem.setItem_code("S99" + itemNo++);
            metOpsOperationItem.setItem_name(surgery.getName());
            metOpsOperationItem.setYnvalid(surgery.getValidFlag());
            metOpsOperationItem.setOper_date(new Date(System.currentTimeMillis()));
            metOpsOperationItem.setOper_code(UserSession.getDataAccountPrefix());
            metOpsOperationItem.setUnit_price(0d);
            metOpsOperationItem.setFee_rate(1d);
            metOpsOperationItem.setQty(1d);
            metOpsOperationItem.setOper_code(UserSession.getDataAccountPrefix());
            // This second call replaces the patient number set at the top of the loop, so each
            // item carries getPatientSno().
            metOpsOperationItem.setClinic_code(patientBean.getPatientSno());
            metOpsOperationItem.setStock_unit("次");
            metOpsOperationItem.setYngerm("0");
            metOpsOperationItem.setYnurgent("0");
            metOpsOperationItem.setYnchange("0");
            metOpsOperationItem.setYnheavy(selfPayCheckBox.isChecked()?"1":"0");
            metOpsOperationItem.setYnspecial("0");

            metOpsOperationItems.add(metOpsOperationItem);
        }
        for (int i = 0; i<surgeryForm.diagnoses.length; i++)
        {
            SurgicalDiagnosis diagnosis = surgeryForm.diagnoses[i];
            if (diagnosis == null)
            {
                continue;
            }
            MetComDiagnose metComDiagnose = new MetComDiagnose();
            if (i == 0)
            {
                metComDiagnose.setMain_flag("1");
            }
            else {
                metComDiagnose.setMain_flag("0");
            }


            metComDiagnose.setCard_no(patientBean.getPatientNo());
            // happen_no is the slot index and is not renumbered. For example, diagnoses {D1, null,
            // D3} get 0 and 2.
            metComDiagnose.setHappen_no((long)i);
            metComDiagnose.setInpatient_no(patientBean.getPatientSno());
            metComDiagnose.setIcd_code(diagnosis.getIcdCode());
            metComDiagnose.setDiag_name(diagnosis.getIcdName());
            metComDiagnose.setDiag_flag(diagnosis.getValidState());
            metComDiagnose.setOper_code(UserSession.getDataAccountPrefix());
            metComDiagnose.setDiag_kind("7");
            metComDiagnose.setDoct_code(UserSession.getDataAccountPrefix());
            metComDiagnose.setDiag_doc_name(UserSession.getAccountNameShort());
            metComDiagnose.setDept_code(UserSession.getFocusDepartmentCode());
            metComDiagnose.setDiag_date(new Date(System.currentTimeMillis()));
            metComDiagnose.setInpatient_no(patientBean.getPatientSno());

            metComDiagnose.setOper_date(new Date());
            metComDiagnoses.add(metComDiagnose);
        }

        // The surgeon always gets an arrangement row, followed by the required first assistant and
        // then any optional assistants.
        MetOpsArrange metOpsArrange = new MetOpsArrange(); //对应电子手术安排
        metOpsArrange.setFore_flag("0");

        metOpsArrange.setRole_code("Operator");
        String code = surgeryForm.surgeon.getOperatorCode();
        // Four-character staff codes are padded with two leading zeros, so "1234" becomes
        // "001234"; codes of any other length are sent as they are.
        if (code.length() == 4)
        {
            code = "00" + code;
        }
        metOpsArrange.setEmpl_code(code);
        metOpsArrange.setEmpl_name(surgeryForm.surgeon.getOperatorName());

        metOpsArrange.setOper_code(UserSession.getDataAccountPrefix());
        metOpsArrange.setOper_date(new Date(System.currentTimeMillis()));

        metOpsArranges.add(metOpsArrange);
        MetOpsArrange metOpsArrange1 = new MetOpsArrange(); //对应电子手术安排
        metOpsArrange1.setFore_flag("0");
        metOpsArrange1.setRole_code("Helper1");
        String code1 = surgeryForm.assistant.getOperatorCode();
        if (code1.length() == 4)
        {
            code1 = "00" + code1;
        }
        metOpsArrange1.setEmpl_code(code1);
        metOpsArrange1.setEmpl_name(surgeryForm.assistant.getOperatorName());
        metOpsArrange1.setOper_code(UserSession.getDataAccountPrefix());
        metOpsArrange1.setOper_date(new Date(System.currentTimeMillis()));
        metOpsArranges.add(metOpsArrange1);
        // Starts at 1 for the required first assistant and grows by one for each optional
        // assistant. For example, a second assistant without a third gives 2.
        long helper_num = 1;
        if (surgeryForm.assistant2 != null)
        {
            helper_num += 1;
            MetOpsArrange metOpsArrange2 = new MetOpsArrange(); //对应电子手术安排
            metOpsArrange2.setFore_flag("0");
            metOpsArrange2.setRole_code("Helper2");
            String code2 = surgeryForm.assistant2.getOperatorCode();
            if (code2.length() == 4)
            {
                code2 = "00" + code2;
            }
            metOpsArrange2.setEmpl_code(code2);
            metOpsArrange2.setEmpl_name(surgeryForm.assistant2.getOperatorName());
            metOpsArrange2.setOper_code(UserSession.getDataAccountPrefix());
            metOpsArrange2.setOper_date(new Date(System.currentTimeMillis()));
            metOpsArranges.add(metOpsArrange2);
        }
        if (surgeryForm.assistant3 != null)
        {
            helper_num += 1;
            MetOpsArrange metOpsArrange3 = new MetOpsArrange(); //对应电子手术安排
            metOpsArrange3.setFore_flag("0");
            metOpsArrange3.setRole_code("Helper3");
            String code3 = surgeryForm.assistant3.getOperatorCode();
            if (code3.length() == 4)
            {
                code3 = "00" + code3;
            }
            metOpsArrange3.setEmpl_code(code3);
            metOpsArrange3.setEmpl_name(surgeryForm.assistant3.getOperatorName());
            metOpsArrange3.setOper_code(UserSession.getDataAccountPrefix());
            metOpsArrange3.setOper_date(new Date(System.currentTimeMillis()));
            metOpsArranges.add(metOpsArrange3);
        }
        apply.setHelper_num(helper_num);

        // Bundles the application with the three lists built above in the form the presenter
        // submits.
        SurgicalApplicationOrder surgicalApplicationOrder = new SurgicalApplicationOrder(apply, metOpsOperationItems, metComDiagnoses, metOpsArranges);

        // The progress dialog opened after the call is closed by onSubmitSuccess or
        // onSubmitFailed.
        presenter.submitApplication(surgicalApplicationOrder);
        DialogUtils.showMessageProgressDialog(this, "提交手术单中...");
    }
}
