/*
 * Builds one order from a form. The screen shows the chosen class, type, frequency, start time,
 * remark and execution department, and on submit reads those values back from the text views into
 * an AdviceModelBean that it hands to OthersAdvicePresenter. The presenter opens each picker with
 * startActivityForResult. onActivityResult passes the result back to the presenter, which then
 * calls the matching show method of this view. The only mutable state is tempAdvice:
 * toggleAdviceType flips it, the class and type pickers receive it, and it sets the order flag.
 */
package com.elviro.annetconsultation.activity.othersadvice;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.AdviceClassBean;
import com.elviro.annetconsultation.bean.AdviceModelBean;
import com.elviro.annetconsultation.bean.AdviceTypeBean;
import com.elviro.annetconsultation.bean.FrequencyBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.DateUtils;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.yblxt.R;

/**
 * 其他医嘱页面
 *
 * @see MVPBaseActivity
 * @see View.OnClickListener
 * @see OthersAdviceView
 */
public class OthersAdviceActivity extends MVPBaseActivity<OthersAdviceView, OthersAdvicePresenter>
        implements OthersAdviceView, View.OnClickListener {

    /**
     * 医嘱分类选择布局
     */
    private LinearLayout selectAdviceTypeLayout;

    /**
     * 其他医嘱分类选择布局
     */
    private LinearLayout selectOtherTypeLayout;

    /**
     * 长期/临时医嘱切换布局
     */
    private LinearLayout changeTypeLayout;

    /**
     * 退出页面图片
     */
    private ImageView quitImage;

    /**
     * 选择其他医嘱类型图片
     */
    private ImageView selectTypeImage;

    /**
     * 添加医嘱文本控件
     */
    private TextView addAdviceText;

    /**
     * 医嘱分类文本控件
     */
    private TextView adviceTypeText;

    /**
     * 其他医嘱分类文本控件
     */
    private TextView otherAdviceTypeText;

    /**
     * 执行科室文本控件
     */
    private TextView executeDeptText;

    /**
     * 医嘱类型名称文本控件
     */
    private TextView adviceTypeNameText;

    /**
     * 添加备注输入布局
     */
    private LinearLayout adviceRemarkLayout;

    /**
     * 保存备注文本控件
     */
    private TextView saveRemarkText;

    /**
     * 添加备注布局
     */
    private LinearLayout addRemarkLayout;

    /**
     * 备注显示文本控件
     */
    private TextView adviceRemarkText;

    /**
     * 开始时间布局
     */
    private LinearLayout startTimeLayout;

    /**
     * 开始时间文本控件
     */
    private TextView startTimeText;

    /**
     * 频次显示布局
     */
    private LinearLayout frequencyLayout;

    /**
     * 频次编码文本控件
     */
    private TextView frequencyCodeText;

    /**
     * 频次描述文本控件
     */
    private TextView frequencyDescText;

    /**
     * 医嘱名称编辑框
     */
    private EditText adviceNameEdit;

    /**
     * 备注编辑框
     */
    private EditText adviceRemarkEdit;

    /**
     * 医院信息
     */
    private NewHospitalBean hospitalBean;

    /**
     * 是否当前状态为临时医嘱
     */
    private boolean tempAdvice = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews, because findViewById returns null until
        // then. initViews must in turn run before loadIntentData, which writes into
        // executeDeptText and startTimeText.
        setContentView(R.layout.activity_others_advice);
        initViews();
        loadIntentData();
    }

    /**
     * 加载Intent传递过来的数据
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // hospitalBean stays null when there is no intent or no such extra. confirmAdvice then
            // logs and returns, so submitting does nothing.
            hospitalBean = (NewHospitalBean) intent.getSerializableExtra("hospitalBean");
        }
        // Without a focus patient the department text stays empty, and submitAdvice sends that
        // empty string as drugDept.
        if (hospitalBean != null && hospitalBean.getFocusPatient() != null) {
            UiHelper.setTextViewText(executeDeptText, hospitalBean.getFocusPatient().getDeptName());
        }
        // 默认开始时间为当前时间
        UiHelper.setTextViewText(startTimeText, DateUtils.formatDateTimeDefault(System.currentTimeMillis()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded unfiltered. The presenter matches the request and result code
        // pair and ignores null data.
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showAdviceType(AdviceTypeBean adviceTypeBean) {
        UiHelper.setTextViewText(adviceTypeNameText, adviceTypeBean.getOrderName());
    }

    @Override
    public void showAdviceClass(AdviceClassBean adviceClassBean) {
        // The text shown here is the stored value. submitAdvice reads adviceTypeText back as the
        // order type, so no separate class field is kept.
        UiHelper.setTextViewText(adviceTypeText, adviceClassBean.getOrderName());
        // The class name is compared literally, with the constant first, so a null name falls to
        // the else branch instead of throwing.
        if ("描述医嘱".equals(adviceClassBean.getOrderName())) {
            UiHelper.setTextViewText(adviceTypeNameText, tempAdvice ? "嘱托临嘱" : "嘱托长嘱");
            // 当前分类为描述医嘱,则需要进行隐藏其他医嘱的类型选择
            selectTypeImage.setVisibility(View.GONE);
            selectOtherTypeLayout.setEnabled(false);
        } else {
            // initViews starts the type selector disabled and hidden, so type selection opens only
            // after a class other than 描述医嘱 is picked.
            selectTypeImage.setVisibility(View.VISIBLE);
            selectOtherTypeLayout.setEnabled(true);
        }
    }

    @Override
    public void showFrequency(FrequencyBean frequencyBean) {
        // Both code and name are shown. submitAdvice copies the name text into setOrderFrequence.
        UiHelper.setTextViewText(frequencyCodeText, frequencyBean.getFreqCode());
        UiHelper.setTextViewText(frequencyDescText, frequencyBean.getFreqName());
    }

    @Override
    public void showStartTime(String startTime) {
        // Replaces the default time written by loadIntentData. The string is later stored exactly
        // as shown.
        UiHelper.setTextViewText(startTimeText, startTime);
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {
        quitImage = (ImageView) this.findViewById(R.id.iv_advice_quit);
        selectTypeImage = (ImageView) this.findViewById(R.id.iv_select_other_advice_type);
        // Hidden and, with the layout disabled, kept inert until showAdviceClass picks a class
        // that allows a type.
        selectTypeImage.setVisibility(View.GONE);
        addAdviceText = (TextView) this.findViewById(R.id.tv_add_advice);
        adviceTypeNameText = (TextView) this.findViewById(R.id.tv_advice_type_name);
        otherAdviceTypeText = (TextView) this.findViewById(R.id.tv_other_advice_type);
        adviceTypeText = (TextView) this.findViewById(R.id.tv_advice_type);
        saveRemarkText = (TextView) this.findViewById(R.id.tv_save_advice_remark);
        executeDeptText = (TextView) this.findViewById(R.id.tv_advice_execute_dept);
        changeTypeLayout = (LinearLayout) this.findViewById(R.id.ll_other_advice_change_type);
        selectAdviceTypeLayout = (LinearLayout) this.findViewById(R.id.ll_select_advice_type);
        selectOtherTypeLayout = (LinearLayout) this.findViewById(R.id.ll_select_other_advice_type);
        selectOtherTypeLayout.setEnabled(false);
        adviceRemarkLayout = (LinearLayout) this.findViewById(R.id.ll_advice_remark);
        addRemarkLayout = (LinearLayout) this.findViewById(R.id.ll_other_add_advice_remark);
        adviceNameEdit = (EditText) this.findViewById(R.id.et_advice_name);
        adviceRemarkEdit = (EditText) this.findViewById(R.id.et_advice_remark);
        frequencyCodeText = (TextView) this.findViewById(R.id.tv_advice_frequency_code);
        frequencyDescText = (TextView) this.findViewById(R.id.tv_advice_frequency_desc);
        frequencyLayout = (LinearLayout) this.findViewById(R.id.ll_advice_frequency);
        startTimeText = (TextView) this.findViewById(R.id.tv_advice_start_time);
        startTimeLayout = (LinearLayout) this.findViewById(R.id.ll_advice_start_time);
        adviceRemarkText = (TextView) this.findViewById(R.id.tv_advice_remark);

        // All of these route to onClick, which dispatches by view id. A view registered here
        // without a case there falls to the default branch and does nothing.
        quitImage.setOnClickListener(this);
        saveRemarkText.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        changeTypeLayout.setOnClickListener(this);
        addRemarkLayout.setOnClickListener(this);
        selectAdviceTypeLayout.setOnClickListener(this);
        selectOtherTypeLayout.setOnClickListener(this);
        frequencyLayout.setOnClickListener(this);
        addAdviceText.setOnClickListener(this);
    }

    /**
     * 保存备注信息
     */
    private void saveRemark() {
        // Trimmed text replaces the displayed remark, so saving an empty box clears it. The edit
        // box keeps its text, so reopening shows the last input.
        String remarkStr = adviceRemarkEdit.getText().toString().trim();
        UiHelper.setTextViewText(adviceRemarkText, remarkStr);
        // Hiding the panel re-arms the GONE check in showRemarkInput, so the next tap on the
        // add-remark row opens it again.
        adviceRemarkLayout.setVisibility(View.GONE);
    }

    /**
     * 打开其他医嘱类型选择
     */
    private void selectOtherAdvice() {
        presenter.openAdviceTypeSelect(tempAdvice);
    }

    /**
     * 将添加的医嘱进行确认
     */
    private void submitAdvice() {
        // 医嘱类型
        String orderTypeStr = adviceTypeText.getText().toString().trim();
        // 医嘱频次编码
        String orderFreqCodeStr = frequencyCodeText.getText().toString().trim();
        // 医嘱频次名称
        String orderFreqDescStr = frequencyDescText.getText().toString().trim();
        // 医嘱名称
        String orderName = adviceNameEdit.getText().toString().trim();
        // 医嘱开始时间
        String orderStartTimeStr = startTimeText.getText().toString().trim();
        // 医嘱备注
        String remarksStr = adviceRemarkText.getText().toString().trim();
        // 执行部门
        String drugDept = executeDeptText.getText().toString().trim();
        AdviceModelBean adviceModelBean = new AdviceModelBean();
        adviceModelBean.setOrderFrequence(orderFreqDescStr);
        adviceModelBean.setStartTime(orderStartTimeStr);
        adviceModelBean.setDrugName(orderName);
        adviceModelBean.setDrugDept(drugDept);
        adviceModelBean.setOrderType(orderTypeStr);
        adviceModelBean.setRemarks(remarksStr);
        // Temporary maps to "2" and long-term to "1". For example, after one toggle from the
        // initial state, tempAdvice is false and the flag is "1".
        adviceModelBean.setOrderFlag(tempAdvice ? "2" : "1");
        // A new id is requested on every submit, so each tap builds a separate order rather than
        // updating a previous one.
        adviceModelBean.setOrderId(StringUtils.generateUuid());
        // The presenter checks hospitalBean and its focus patient. If either is missing it only
        // logs, and the user gets no feedback.
        presenter.confirmAdvice(adviceModelBean, hospitalBean);
    }

    /**
     * 显示备注输入布局
     */
    private void showRemarkInput() {
        // Acts only when hidden. Tapping the row while the panel is open does not close it; only
        // saveRemark hides it.
        if (View.GONE == adviceRemarkLayout.getVisibility()) {
            adviceRemarkLayout.setVisibility(View.VISIBLE);
            EditText remarkEdit = (EditText) adviceRemarkLayout.findViewById(R.id.et_advice_remark);
            // Making the box focusable in touch mode before requestFocus lets it take focus, so
            // the keyboard opened next types into it.
            remarkEdit.setFocusable(true);
            remarkEdit.setFocusableInTouchMode(true);
            remarkEdit.requestFocus();

            InputMethodManager manager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard state. The visibility guard keeps a second tap
            // from toggling it closed again.
            manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 切换医嘱类型
     */
    private void toggleAdviceType() {
        // Everything here reads tempAdvice before it is flipped at the end. For example, with
        // tempAdvice true the label becomes 长, a 描述医嘱 class gets 嘱托长嘱, and tempAdvice then becomes
        // false.
        changeTypeLayout.setBackground(getResources().getDrawable(tempAdvice ?
                R.drawable.shape_blue_long_advice_type :
                R.drawable.shape_green_temp_advice_type));
        String otherAdviceType = adviceTypeText.getText().toString();
        UiHelper.setTextViewText(otherAdviceTypeText, tempAdvice ? "长" : "临");
        if (otherAdviceType.equals("描述医嘱")) {
            UiHelper.setTextViewText(adviceTypeNameText, tempAdvice ? "嘱托长嘱" : "嘱托临嘱");
        }
        // Repeats the 描述医嘱 rule from showAdviceClass for the image only; the enabled state of
        // selectOtherTypeLayout is left as it was.
        selectTypeImage.setVisibility(otherAdviceType.equals("描述医嘱") ? View.GONE : View.VISIBLE);
        // Flipped last so the branches above see the old value. Later picker launches and
        // submitAdvice see the new one.
        tempAdvice = !tempAdvice;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_advice_quit:
                finish();
                break;
            case R.id.tv_add_advice:
                submitAdvice();
                break;
            case R.id.ll_select_other_advice_type:
                selectOtherAdvice();
                break;
            case R.id.ll_select_advice_type:
                // The class picker receives the current temporary or long-term state as its
                // isTempAdvice extra.
                presenter.openAdviceClassSelect(tempAdvice);
                break;
            case R.id.ll_other_advice_change_type:
                toggleAdviceType();
                break;
            case R.id.tv_save_advice_remark:
                saveRemark();
                break;
            case R.id.ll_other_add_advice_remark:
                showRemarkInput();
                break;
            case R.id.ll_advice_start_time:
                presenter.showStartTimePicker();
                break;
            case R.id.ll_advice_frequency:
                presenter.openFrequencySelect();
                break;
            default:
                break;
        }
    }
}
