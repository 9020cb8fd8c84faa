/*
 * Full-screen dialog that either builds a new diagnosis record or shows an existing one.
 * onCreateView reads the arguments set by newInstance, and bindViews then chooses the layout by
 * showType: mode 1 wires the editable rows, and other modes fill the views read-only. While
 * editing, the user's picks gather in a DiagnosisForm. Category comes from a fixed list and level
 * from a dictionary query, both through a shared list dialog that reports back to onItemSelected;
 * ICD code and name come from a search screen through onActivityResult. saveDiagnosis validates
 * the form and copies it, with session and patient data, into the Diagnosis. It rejects an ICD
 * code already in the host's list, then passes the record to the listener and dismisses.
 */
package com.elviro.annetconsultation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.adddiagnosislist.AddDiagnosisListActivity;
import com.elviro.annetconsultation.activity.simplesearch.SimpleSearchActivity;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.bean.dictionary.CodeName;
import com.elviro.annetconsultation.bean.dictionary.Diagnosis;
import com.elviro.annetconsultation.bean.dictionary.SurgicalDiagnosis;
import com.elviro.annetconsultation.fragment.dialogfragment.BaseFullScreenDialogFragment;
import com.elviro.annetconsultation.fragment.dialogfragment.StringSimpleListDialogFragment;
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
import com.elviro.annetconsultation.yblxt.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DiagnosisFragment extends BaseFullScreenDialogFragment implements StringSimpleListDialogFragment.OnSelectListener {
    /**
     * Collects the user's picks while editing. saveDiagnosis copies them into the Diagnosis only
     * after isValid passes.
     */
    private static class DiagnosisForm {
        private CodeName type;   // 诊断类别
        private CodeName level;  // 诊断分级
        private SurgicalDiagnosis icd;    // 诊断名称和编码

        /**
         * Checks fields in the order category, level, ICD and toasts only the first missing one,
         * so an empty form reports the category.
         */
        private boolean isValid() {
            if (type == null) {
                ToastUtils.showShortToast("诊断类别不能为空");
                return false;
            }
            if (level == null) {
                ToastUtils.showShortToast("诊断等级不能为空");
                return false;
            }
            if (icd == null) {
                ToastUtils.showShortToast("诊断编码和诊断名称不能为空");
                return false;
            }
            return true;
        }
    }

    /**
     * 调用此接口的组件,当诊断添加或修改之后自行处理修改后的诊断信息
     */
    public interface DiagnosisResultListener {
        void onDiagnosisResult(Diagnosis diagnosis);
    }

    /**
     * Receives the saved diagnosis. When unset, saving still validates and dismisses, but hands
     * the result to nobody.
     */
    private DiagnosisResultListener resultListener;

    /**
     * type is the request code given to setData: 101 for categories, 102 for levels. position
     * indexes the same list the names were built from, so position 1 on the category list picks
     * code "2".
     */
    @Override
    public void onItemSelected(int position, String selected, int type) {
        switch (type) {
            case 101: {
                form.type = diagnosisTypes.get(position);
                UiHelper.setTextViewText(categoryText, form.type.getName());
                break;
            }
            case 102: {
                form.level = diagnosisLevels.get(position);
                UiHelper.setTextViewText(levelText, form.level.getName());
                break;
            }
            default:
                break;
        }
    }

    /**
     * 此fragment显示的类型,1:可对诊断进行编辑,提交和显示;2:可对诊断进行显示但不能生成诊断和进行诊断编辑.
     */
    private int showType = 1;
    /**
     * Set by readArguments to either the passed-in record or a new one, and filled in place by
     * saveDiagnosis before it goes to the listener.
     */
    private Diagnosis diagnosis;
    private List<CodeName> diagnosisTypes;  // 诊断类型
    /**
     * Seeded from DictionaryCache in onCreateView; otherwise loaded on the first level click.
     */
    private List<CodeName> diagnosisLevels;  // 诊断分级
    private boolean isMainDiagnosis; // 标示是否主要诊断
    /**
     * Kept so that onCreateView inflates and binds only once; later calls return the same view.
     */
    private View rootView;

    private TextView titleText;
    private TextView addText;
    private TextView diagnoseItemNameText;
    private TextView diagnoseItemCodeText;
    private TextView categoryText;
    private TextView levelText;
    private TextView codeText;
    private TextView nameText;
    private TextView doctorText;
    private TextView timeText;
    private LinearLayout categoryLayout;
    private LinearLayout levelLayout;
    private LinearLayout doctorLayout;
    private LinearLayout timeLayout;
    private LinearLayout descriptionLayout;
    private LinearLayout codeLayout;
    private LinearLayout nameLayout;
    private CheckBox suspectCheckBox;
    private CheckBox firstCheckBox;

    private DiagnosisForm form = new DiagnosisForm();

    // 保存当前诊断，并返回结果到调用此对话框的界面
    private void saveDiagnosis() {
        // An invalid form returns with the toast from isValid, and the dialog stays open.
        if (!form.isValid()) {
            return;
        }

        boolean first = firstCheckBox.isChecked();
        boolean suspect = suspectCheckBox.isChecked();

        // Flags are stored as the strings "1" or "0".
        diagnosis.setDiagnosis_flag(first ? "1" : "0");
        diagnosis.setDubdiag_flag(suspect ? "1" : "0");
        diagnosis.setMain_flag(isMainDiagnosis ? "1" : "0");

        diagnosis.setIcd_code(form.icd.getIcdCode());
        diagnosis.setDiag_name(form.icd.getIcdName());
        diagnosis.setDiag_kind(form.type.getCode());
        diagnosis.setLevel_code(form.level.getCode());
        diagnosis.setDiagKindName(form.type.getName());
        diagnosis.setLevelCodeName(form.level.getName());

        Date now = new Date(System.currentTimeMillis());
        // Keeps only the day: the deprecated Date fields rebuild today at local midnight, so an
        // afternoon time becomes 00:00. oper_date below keeps the full current time.
        diagnosis.setDiag_date(new Date(now.getYear(), now.getMonth(), now.getDate()));
        diagnosis.setDoct_code(UserSession.getDataAccountPrefix());
        // A doctor name already on the record is kept; only an empty one is filled from the
        // session.
        if (StringUtils.isEmpty(diagnosis.getDoct_name())) {
            diagnosis.setDoct_name(UserSession.getAccountNameShort());
        }

        diagnosis.setOper_date(now);
        diagnosis.setOper_code(UserSession.getDataAccountPrefix());

        // Patient details come from the bean stored in preferences under "patientBean". Without
        // it, person type, admission date and inpatient number are left as they were.
        PatientBean patientBean = BeanJsonParser.loadObjectFromPrefs("patientBean", PatientBean.class);
        if (patientBean != null) {
            // Person type is "1" only for treat type "2", otherwise "0".
            diagnosis.setPersson_type("2".equals(patientBean.getTreatType()) ? "1" : "0");
            diagnosis.setIn_date(StringUtils.parseDateTime(patientBean.getPatientStartTime()));
            diagnosis.setInpatient_no(patientBean.getPatientSno());
        }

        FragmentActivity contextActivity = getActivity();
        // The duplicate check runs only when the host is AddDiagnosisListActivity. Under any other
        // host, the diagnosis goes straight to the listener.
        if (contextActivity instanceof AddDiagnosisListActivity) {
            List<Diagnosis> diagnoses = ((AddDiagnosisListActivity) contextActivity).getDiagnoses();
            // The comparator returns 0 when ICD codes match, so a code already in the host's list
            // counts as a duplicate. The user gets a notice, and the dialog stays open to pick
            // another.
            if (CompareUtils.containsEqual(diagnoses, diagnosis, (d1, d2) -> d1.getIcd_code().equals(d2.getIcd_code()) ? 0 : -1)) {
                CommonDialog.Builder builder = new CommonDialog.Builder(getActivity());
                builder.setTitle("提示");
                builder.setLayout(R.layout.view_base_dialog);
                builder.setContent("已存在相同的诊断,请重新选择诊断");
                builder.setPositiveButton("返回", (dialog, which) -> dialog.dismiss());
                builder.createContentDialog().show();
                return;
            }
        }

        if (resultListener != null) {
            resultListener.onDiagnosisResult(diagnosis);
        }
        // Dismissed only after the listener has run.
        dismiss();
    }

    private StringSimpleListDialogFragment getOrCreateListDialog() {
        // Both lists share one dialog looked up by the same tag. The listener is attached only
        // when that dialog is newly created.
        Fragment dialogFragment = getActivity().getSupportFragmentManager().findFragmentByTag("StringSimpleListDialogFragment");
        if (dialogFragment == null) {
            StringSimpleListDialogFragment listDialog = StringSimpleListDialogFragment.newInstance();
            dialogFragment = listDialog;
            listDialog.setOnSelectListener(this);
        }
        return (StringSimpleListDialogFragment) dialogFragment;
    }

    // 显示诊断类型列表选项
    private void showDiagnosisTypeDialog() {
        ArrayList<String> names = new ArrayList<>();
        for (CodeName codeName : diagnosisTypes) {
            names.add(codeName.getName());
        }
        StringSimpleListDialogFragment listDialog = getOrCreateListDialog();
        // 101 comes back as the type in onItemSelected to mark a category pick.
        listDialog.setData("诊断类别", names, 1, 101);
        listDialog.show(getActivity().getSupportFragmentManager(), "StringSimpleListDialogFragment");
    }

    // 显示诊断级别列表选项
    private void showDiagnosisLevelDialog() {
        // Returns without showing anything when no level list is available.
        if (diagnosisLevels == null) {
            return;
        }
        ArrayList<String> names = new ArrayList<>();
        for (CodeName codeName : diagnosisLevels) {
            names.add(codeName.getName());
        }
        StringSimpleListDialogFragment listDialog = getOrCreateListDialog();
        // 102 comes back as the type in onItemSelected to mark a level pick.
        listDialog.setData("诊断分级", names, 1, 102);
        listDialog.show(getActivity().getSupportFragmentManager(), "StringSimpleListDialogFragment");
    }

    // 读取外部提供的参数
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // No diagnosis in the arguments means a new one is being created, so an empty
            // Diagnosis is used.
            Serializable serializable = bundle.getSerializable("showDataKey");
            if (serializable != null) {
                diagnosis = (Diagnosis) serializable;
            } else {
                diagnosis = new Diagnosis();
            }
            // Missing keys fall back to edit mode 1 and a non-main diagnosis.
            showType = bundle.getInt("showTypeKey", 1);
            isMainDiagnosis = bundle.getBoolean("isMainKey", false);
        } else {
            diagnosis = new Diagnosis();
            showType = 1;
            isMainDiagnosis = false;
        }
    }

    // 填充诊断数据
    private void fillViews() {
        if (diagnosis == null) {
            return;
        }
        UiHelper.setTextViewText(categoryText, diagnosis.getDiagKindName());
        UiHelper.setTextViewText(levelText, diagnosis.getLevelCodeName());
        UiHelper.setTextViewText(codeText, diagnosis.getIcd_code());
        UiHelper.setTextViewText(nameText, diagnosis.getDiag_name());
        UiHelper.setTextViewText(doctorText, diagnosis.getDoct_name());
        UiHelper.setTextViewText(timeText, StringUtils.formatDateTime(diagnosis.getDiag_date()));
        // The checkboxes reflect the stored "1"/"0" flags.
        firstCheckBox.setChecked("1".equals(diagnosis.getDiagnosis_flag()));
        suspectCheckBox.setChecked("1".equals(diagnosis.getDubdiag_flag()));

        // Disabled because this method is called only for the read-only modes.
        firstCheckBox.setEnabled(false);
        suspectCheckBox.setEnabled(false);
    }

    private void onDiagnosisTypeClick() {
        // 诊断类型列表为固定选项
        if (diagnosisTypes == null) {
            // Built once, on the first click. Codes 1 to 3 are what saveDiagnosis writes as
            // diag_kind.
            diagnosisTypes = new ArrayList<>();
            diagnosisTypes.add(new CodeName("1", "主要诊断"));
            diagnosisTypes.add(new CodeName("2", "其它诊断"));
            diagnosisTypes.add(new CodeName("3", "并发诊断"));
        }
        showDiagnosisTypeDialog();
    }

    private void onDiagnosisLevelClick() {
        // 获取诊断级别列表，无缓存时查询字典
        if (diagnosisLevels != null) {
            showDiagnosisLevelDialog();
        } else {
            // The waiting dialog is closed in the query callback before the result is used.
            DialogUtils.showWaitingDialog(getActivity());
            XmlRequests.query("DIAGLEVEL", (code, response) -> {
                DialogUtils.dismissProgressDialog();
                // Parsed levels are cached both here and in DictionaryCache, which onCreateView
                // reads, so later clicks and later dialogs skip the query.
                diagnosisLevels = XmlBeanParser.parseCodeNames(response);
                DictionaryCache.setUrgencyCodes(diagnosisLevels);
                showDiagnosisLevelDialog();
            });
        }
    }

    /**
     * 新建一个显示诊断的对话框
     *
     * @param showType 此对话框显示的类型
     * @return 实例
     */
    public static DiagnosisFragment newInstance(int showType, boolean isMain) {
        // No diagnosis is passed, so readArguments creates an empty one for a new entry.
        Bundle bundle = new Bundle();
        bundle.putInt("showTypeKey", showType);
        // Stored as a serializable Boolean and read back in readArguments with getBoolean.
        bundle.putSerializable("isMainKey", isMain);
        DiagnosisFragment diagnosisFragment = new DiagnosisFragment();
        diagnosisFragment.setArguments(bundle);
        return diagnosisFragment;
    }

    /**
     * 新建一个显示诊断的对话框
     *
     * @param showType  此对话框显示的类型
     * @param diagnosis 需要显示的诊断
     * @return 实例
     */
    public static DiagnosisFragment newInstance(int showType, Diagnosis diagnosis) {
        Bundle bundle = new Bundle();
        bundle.putInt("showTypeKey", showType);
        // isMainKey is not set, so readArguments treats this diagnosis as non-main.
        bundle.putSerializable("showDataKey", diagnosis);
        DiagnosisFragment diagnosisFragment = new DiagnosisFragment();
        diagnosisFragment.setArguments(bundle);
        return diagnosisFragment;
    }

    /**
     * 绑定UI元素
     */
    private void bindViews(View root) {
        ImageView closeImage = (ImageView) root.findViewById(R.id.iv_close);
        closeImage.setOnClickListener(v -> dismiss());
        titleText = (TextView) root.findViewById(R.id.tv_title);
        addText = (TextView) root.findViewById(R.id.tv_add);
        diagnoseItemNameText = (TextView) root.findViewById(R.id.tv_diagnose_item_name);
        diagnoseItemCodeText = (TextView) root.findViewById(R.id.tv_diagnose_item_code);
        categoryText = (TextView) root.findViewById(R.id.tv_diagnostic_category);
        categoryLayout = (LinearLayout) root.findViewById(R.id.ll_diagnostic_category);
        TextView descriptionText = (TextView) root.findViewById(R.id.tv_description);
        descriptionLayout = (LinearLayout) root.findViewById(R.id.ll_description);
        codeText = (TextView) root.findViewById(R.id.tv_diagnostic_code);
        codeLayout = (LinearLayout) root.findViewById(R.id.ll_diagnostic_code);
        nameText = (TextView) root.findViewById(R.id.tv_diagnostic_name);
        nameLayout = (LinearLayout) root.findViewById(R.id.ll_diagnostic_name);
        levelText = (TextView) root.findViewById(R.id.tv_diagnostic_level);
        levelLayout = (LinearLayout) root.findViewById(R.id.ll_diagnostic_level);
        doctorText = (TextView) root.findViewById(R.id.tv__diagnostic_doctor);
        doctorLayout = (LinearLayout) root.findViewById(R.id.ll_diagnostic_doctor);
        timeText = (TextView) root.findViewById(R.id.tv_diagnostic_time);
        timeLayout = (LinearLayout) root.findViewById(R.id.ll_diagnostic_time);

        suspectCheckBox = (CheckBox) root.findViewById(R.id.cb_diagnostic_suspect);
        firstCheckBox = (CheckBox) root.findViewById(R.id.cb_diagnostic_first);

        // Mode 3 keeps the doctor, time and item name and code rows visible and shows the stored
        // record read-only.
        if (showType == 3) {
            titleText.setText("门诊诊断");
            addText.setVisibility(View.GONE);
            fillViews();
        } else {
            // Every other mode hides the item name and code rows and the doctor and time rows.
            diagnoseItemNameText.setVisibility(View.GONE);
            diagnoseItemCodeText.setVisibility(View.GONE);
            doctorLayout.setVisibility(View.GONE);
            timeLayout.setVisibility(View.GONE);
            // Only mode 1 shows the edit arrows and wires the click targets. Any other value,
            // including 2, shows the record read-only.
            if (showType == 1) {
                titleText.setText("新建诊断");
                root.findViewById(R.id.iv_diagnostic_category).setVisibility(View.VISIBLE);
                root.findViewById(R.id.iv_description).setVisibility(View.VISIBLE);
                root.findViewById(R.id.iv_diagnostic_code).setVisibility(View.VISIBLE);
                root.findViewById(R.id.iv_diagnostic_name).setVisibility(View.VISIBLE);
                root.findViewById(R.id.iv_diagnostic_level).setVisibility(View.VISIBLE);

                addText.setOnClickListener(v -> saveDiagnosis());
                // Request codes: 4001 for the description search, 1002 for the ICD search. The
                // code and name rows share 1002 because one result carries both values.
                descriptionLayout.setOnClickListener(v -> SimpleSearchActivity.start(this, 4001));
                categoryLayout.setOnClickListener(v -> onDiagnosisTypeClick());
                codeLayout.setOnClickListener(v -> SimpleSearchActivity.start(this, 1002));
                nameLayout.setOnClickListener(v -> SimpleSearchActivity.start(this, 1002));
                levelLayout.setOnClickListener(v -> onDiagnosisLevelClick());
            } else {
                addText.setVisibility(View.GONE);
                titleText.setText("门诊诊断");
                fillViews();
            }
        }
    }

    /**
     * 接收搜索结果
     *
     * @param requestCode 搜索类型
     * @param resultCode  结果码
     * @param data        数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent leaves the form unchanged, whatever the result code.
        if (data == null) {
            return;
        }
        SurgicalDiagnosis surgicalDiagnosis;
        int code = requestCode;
        // Only 1002 results are handled here. They set form.icd and show its name and code
        // together.
        if (code == 1002) {
            Object result = data.getSerializableExtra("searchResult");
            if (result instanceof SurgicalDiagnosis) {
                surgicalDiagnosis = (SurgicalDiagnosis) result;
                form.icd = surgicalDiagnosis;
                UiHelper.setTextViewText(nameText, form.icd.getIcdName());
                UiHelper.setTextViewText(codeText, form.icd.getIcdCode());
            } else {
                Logger.logText("搜索返回结果类型出错");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // Picks up any level list cached by an earlier query, so the level click can open
            // without a request.
            diagnosisLevels = DictionaryCache.getUrgencyCodes();
            rootView = inflater.inflate(R.layout.fragment_diagnosis, container, false);
            // Arguments must be read before bindViews, since bindViews branches on showType and
            // fillViews reads diagnosis.
            readArguments();
            bindViews(rootView);
        }
        return rootView;
    }

    public void setResultListener(DiagnosisResultListener resultListener) {
        this.resultListener = resultListener;
    }
}
