/*
 * Lets the signed-in doctor link a hospital data account. The hospital comes from the launching
 * intent, from the search screen's result, or, under one app name, from an automatic online
 * search. Its organization config may start a VPN login that keeps the associate button disabled
 * until a VPN event reports success. Pressing associate can show a disclaimer first; bindAccount
 * then asks HospitalBindEngine for a CDS bind, and CdsBindCallback and DoctorBindCallback carry
 * the chain through a password strength check to bindDoctor or to the modify-password dialog. The
 * flags cdsBound and passwordChanged are set by those callbacks and by EventBus events, and they
 * decide whether onDestroy undoes the CDS bind.
 */
package com.elviro.annetconsultation.activity.associatedhospital;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.activity.ApplyPermissionActivity;
import com.elviro.annetconsultation.activity.ModifyHospitalPasswordActivity;
import com.elviro.annetconsultation.activity.SearchActivity;
import com.elviro.annetconsultation.activity.searchhospital.SearchHospitalActivity;
import com.elviro.annetconsultation.bean.DoctorBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.engine.HospitalBindEngine;
import com.elviro.annetconsultation.engine.VpnManager;
import com.elviro.annetconsultation.engine.event.ObjectReference;
import com.elviro.annetconsultation.engine.event.ObjectTray;
import com.elviro.annetconsultation.engine.event.ValueWrapper;
import com.elviro.annetconsultation.session.FeatureRegistry;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.util.ActivityStack;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.yblxt.R;

import java.net.URLEncoder;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * 关联医院界面
 * 基本说明: 由搜索医院界面传递医院信息
 */
public class AssociatedHospitalActivity extends MVPBaseActivity<AssociatedHospitalView, Object> implements AssociatedHospitalView, TextWatcher {
    private LinearLayout searchHospitalLayout;  // 医院搜索框
    private TextView hospitalNameView;  // 医院名称
    private ImageView searchIconView;   // 医院名称左侧的搜索图标
    private TextView associateButton;   // 关联按钮
    private EditText accountInput;  // 数据账号输入框
    private EditText passwordInput; // 密码输入框
    private TextView applyPermissionView;   // 申请权限
    private TextView userDataNameView;  // 姓名

    /**
     * The current hospital, set from the intent, the search result or the online search, and read
     * by every bind step and by onDestroy.
     */
    private NewHospitalBean hospitalBean;   // 医院信息


    /**
     * Set true by CdsBindCallback when the CDS bind returns a doctor and false when it fails;
     * onDestroy reads it.
     */
    boolean cdsBound = false;   // CDS关联结果
    /**
     * Becomes true when the hospital bind succeeds, when the modify-password screen is opened, or
     * when a ModifySuccess event arrives; while it is false and cdsBound is true, onDestroy
     * unbinds CDS.
     */
    boolean passwordChanged = false;    // 密码修改状态
    /**
     * Latched by the ModifySuccess event and copied into passwordChanged on every resume, so a
     * resume sets passwordChanged back to false until that event has arrived.
     */
    private boolean passwordModified = false;   // 密码已在修改界面修改成功


    /**
     * 显示医院免责声明，用户同意后开始绑定
     */
    private void showDisclaimerDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(StringUtils.getStringResource(R.string.hospital_declare));
        // Without a hospital or its config nothing is shown, and the builder created above is
        // simply dropped.
        if (hospitalBean == null) {
            Logger.logText("hospitalBean == null");
            return;
        }
        NewHospitalBean.OrganizationConfigBean organizationConfig =
                hospitalBean.getOrganizationConfig();
        if (organizationConfig == null) {
            Logger.logText("organizationConfig == null");
            return;
        }
        String disclaimerContent = organizationConfig.getDisclaimerContent();
        // An empty disclaimer text in the config falls back to the bundled default wording.
        if (StringUtils.isEmpty(disclaimerContent)) {
            alertDialog.setMessage(StringUtils.getStringResource(R.string.hospital_declare_str));
        } else {
            alertDialog.setMessage(disclaimerContent);
        }
        // Agreeing starts the CDS bind with binding requested; declining only closes the dialog.
        alertDialog.setPositiveButton(StringUtils.getStringResource(R.string.annet_agree), (dialogInterface, i) -> {
            bindAccount(true);
            dialogInterface.dismiss();
        });

        alertDialog.setNegativeButton(StringUtils.getStringResource(R.string.annet_no_agree), (dialogInterface, i) -> dialogInterface.dismiss());
        alertDialog.create().show();
    }

    /**
     * Opens the permission request screen and finishes this one, so leaving that screen does not
     * return here.
     */
    private void openApplyPermission() {
        Intent intent = new Intent(this, ApplyPermissionActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * True when any of hospital name, account or password is empty as judged by
     * StringUtils.isEmpty.
     */
    private boolean isInputIncomplete() {
        String hospitalName = hospitalNameView.getText().toString();
        String dataAccount = accountInput.getText().toString();
        String dataToken = passwordInput.getText().toString();
        return (StringUtils.isEmpty(hospitalName)
                || StringUtils.isEmpty(dataAccount) || StringUtils.isEmpty(dataToken));
    }

    /**
     * Reads the hospital passed under the "hospital" key, the same key the search screen uses in
     * its result; it stops quietly when the intent, the hospital, its user data account or its
     * config is missing.
     */
    private void loadHospitalFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        hospitalBean = (NewHospitalBean) intent.getSerializableExtra("hospital");
        if (hospitalBean == null) {
            return;
        }
        NewHospitalBean.UserDataAccountBean userDataAccount = hospitalBean.getUserDataAccount();
        if (userDataAccount == null) {
            return;
        }
        NewHospitalBean.OrganizationConfigBean organizationConfig =
                hospitalBean.getOrganizationConfig();
        if (organizationConfig == null) {
            return;
        }
        // Applying the config may start a VPN login and disable the associate button before the
        // fields are filled.
        applyOrganizationConfig(organizationConfig);
        String hospitalName = hospitalBean.getOrgName();
        String dataAccount = userDataAccount.getDataAccount();
        // 设置医院名称
        UiHelper.setTextViewText(hospitalNameView, hospitalName);
        // 隐藏右侧的搜索图标，显示医院名称
        searchIconView.setVisibility(View.GONE);
        hospitalNameView.setVisibility(View.VISIBLE);
        // Only the account is prefilled; the password must still be typed.
        UiHelper.setEditTextText(accountInput, dataAccount);
    }

    private void initViews() {
        // The header views come from the base class and must be set up before they are styled
        // below.
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);
        titleText.setText(StringUtils.getStringResource(R.string.binding_hospital_manage));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(view -> finish());
        searchHospitalLayout = findViewById(R.id.ll_search_hospital);
        hospitalNameView = findViewById(R.id.tv_hospital_name);
        searchIconView = findViewById(R.id.iv_search_icon);
        associateButton = findViewById(R.id.tv_btn_associated);
        accountInput = findViewById(R.id.et_hospital_account);
        passwordInput = findViewById(R.id.et_hospital_password);
        applyPermissionView = findViewById(R.id.tv_apply_permission);
        userDataNameView = findViewById(R.id.tv_user_data_name);

        // Both inputs report to this activity's onTextChanged, which keeps the associate button in
        // step with the input.
        accountInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);

        // Under one specific application name, the hospital is found automatically with a fixed
        // keyword and the search box gets no click handler; otherwise the user picks a hospital
        // from the search screen.
        if ("云游粤医".equals(CCPApplication.getAppName())) {
            DialogUtils.showWaitingDialog(this);
            searchHospitalOnline("示例诊疗中心");
        } else {
            searchHospitalLayout.setOnClickListener(view -> openHospitalSearch());
        }

        associateButton.setOnClickListener(view -> onAssociateClick());

        applyPermissionView.setOnClickListener(view -> openApplyPermission());

        UiHelper.setTextViewText(userDataNameView, UserSession.getUserName());
    }

    /**
     * 注册事件总线
     */
    private void registerEventBus() {
        // Registration is what delivers the ModifySuccess and VPN result events to the two
        // subscriber methods below.
        EventBus.getDefault().register(this);
    }

    private void openHospitalSearch() {
        Intent intent = new Intent();
        intent.setClass(AssociatedHospitalActivity.this, SearchHospitalActivity.class);
        // Request code 100 links this launch to onActivityResult, which also expects result code
        // 200 and a "hospital" extra.
        startActivityForResult(intent, 100);
    }

    private void onAssociateClick() {
        if (hospitalBean == null) {
            return;
        }
        NewHospitalBean.OrganizationConfigBean organizationConfig = hospitalBean.getOrganizationConfig();
        if (organizationConfig == null) {
            return;
        }
        String disclaimer = organizationConfig.getDisclaimer();
        // Incomplete input only shows a toast; otherwise a disclaimer flag of "1" requires the
        // disclaimer dialog, and any other value binds at once.
        if (isInputIncomplete()) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.hospital_not_empty));
        } else {
            if ("1".equals(disclaimer)) {
                showDisclaimerDialog();
            } else {
                bindAccount(true);
            }
        }
    }

    private void searchHospitalOnline(String key) {
        try {
            // The keyword is URL-encoded as UTF-8 and appended to the search path.
            String utf8Str = URLEncoder.encode(key, "utf-8");
            String url = "https://api.example/v3/org/searchOrg/" + utf8Str;
            NetworkClient.getInstance().postJson(url, response -> {
                Logger.logClassMessage(SearchActivity.class, response.toString());
                ResponseMessage message = BeanJsonParser.parseResponseMessage(response,
                        new NewHospitalListTypeToken(this).getType());
                // Only code "OK" with message "success" counts; the first hospital in the list is
                // then applied, while an empty list or any other reply shows a load-failure toast.
                if (message.getCode().equals("OK") && "success".equals(message.getMessage())) {
                    // The cast matches the list type that NewHospitalListTypeToken gives the
                    // parser.
                    List<NewHospitalBean> list = (List<NewHospitalBean>) message.getData();
                    if (list.size() > 0) {
                        hospitalBean = list.get(0);
                        applyHospital(hospitalBean);
                    } else {
                        ToastUtils.showShortToast("加载数据失败");
                        Logger.logInfo("数据的size为空");
                    }
                } else {
                    ToastUtils.showShortToast("加载数据失败");
                    Logger.logInfo("加载数据失败" + response.toString());
                }
                DialogUtils.dismissProgressDialog();
            }, error -> {
                Logger.logException(error);
                DialogUtils.dismissProgressDialog();
            });
        } catch (Exception e) {
            // Covers failures in encoding or in starting the request, and closes the waiting
            // dialog opened in initViews.
            DialogUtils.dismissProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * With isNeedBind true, the engine binds the CDS account and the callback continues the chain;
     * with false, the same call serves as an unbind (from onDestroy and after a failed hospital
     * bind), and CdsBindCallback then ignores a successful reply.
     */
    private void bindAccount(boolean isNeedBind) {
        // CdsBindCallback closes this dialog in both its success and failure paths.
        DialogUtils.showMessageProgressDialog(this, StringUtils.getStringResource(R.string.on_identify_account));
        if (hospitalBean == null) {
            Logger.logText("hospitalBean == null");
            return;
        }
        NewHospitalBean.OrganizationConfigBean organizationConfig = hospitalBean.getOrganizationConfig();
        if (organizationConfig == null) {
            Logger.logText("organizationConfig == null");
            return;
        }
        String cdsIp = organizationConfig.getCdsIp();
        int cdsPort = organizationConfig.getCdsPort();
        Boolean isThirdPartyValidation = organizationConfig.getIsThirdPartyValidation();
        String dataAccount = accountInput.getText().toString();
        String dataToken = passwordInput.getText().toString();
        // The typed password goes to the engine as entered, and the callback keeps it too, for the
        // strength check and the modify-password dialog.
        HospitalBindEngine.getInstance().bindCdsAccount(
                dataAccount, dataToken, cdsIp, cdsPort,
                isNeedBind, isThirdPartyValidation,
                new CdsBindCallback(this, isNeedBind, isThirdPartyValidation, dataToken, dataAccount));
    }

    /**
     * Package-visible so that CdsBindCallback can report bind failures; its single button only
     * closes the dialog.
     */
    final void showErrorDialog(String title, String content) {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setLayout(R.layout.view_base_dialog);
        builder.setPositiveButton(StringUtils.getStringResource(R.string.annet_ok),
                (dialog, which) -> dialog.dismiss());
        builder.setTitle(title);
        builder.setMessage(content);
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // VpnManager sees every result, ahead of the null-data check, so it still gets results
        // that carry no data intent.
        VpnManager.getInstance().handleActivityResult(requestCode, resultCode);
        if (data == null) {
            return;
        }
        // Only the hospital search result (request 100, result 200) replaces the current hospital.
        if (100 == requestCode && 200 == resultCode) {
            hospitalBean = (NewHospitalBean) data.getSerializableExtra("hospital");
            applyHospital(hospitalBean);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views, and initViews must run before
        // loadHospitalFromIntent writes into them.
        setContentView(R.layout.activity_associated_hospital);
        // 初始化视图
        initViews();
        // 读取传入的医院信息
        loadHospitalFromIntent();
        // 注册事件总线
        registerEventBus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 反注册事件总线
        EventBus.getDefault().unregister(this);
        // With no hospital chosen, there is no CDS bind to undo and no VPN config to check.
        if (hospitalBean == null) {
            return;
        }

        // 未修改密码前提下，退出绑定界面，即只绑定了CDS，没有绑定主机后台，解绑CDS
        if (cdsBound && !passwordChanged) {
            Logger.logText("未修改密码前提下，退出绑定界面，" +
                    "即只绑定了CDS，没有绑定主机后台，解绑CDS");
            bindAccount(false);
        }

        NewHospitalBean.OrganizationConfigBean organizationConfig =
                hospitalBean.getOrganizationConfig();
        if (organizationConfig == null) {
            return;
        }

        // 退出绑定界面,连上VPN时，退出已经连接的VPN
        if (organizationConfig.getIsVpn()) {
            Logger.logText("关联医院界面销毁时，退出VPN连接");
            VpnManager.getInstance().logout();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ValueWrapper wrapper) {
        // Only the string "ModifySuccess" has an effect; it marks the password as changed both now
        // and for later resumes.
        Object o = wrapper.getValue();

        if (o == null) {
            return;
        }
        if (o instanceof String) {
            if (o.equals("ModifySuccess")) {
                passwordModified = true;
                passwordChanged = true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets passwordChanged to the latched value, so the true set when the modify-password
        // screen was opened is dropped unless passwordModified has been set by a ModifySuccess
        // event.
        passwordChanged = passwordModified;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Also called directly by applyHospital; the button is enabled only when the account
        // input, the password input and the hospital name view each hold at least one character.
        int hospitalLength = accountInput.length();
        int accountLength = passwordInput.length();
        int passwordLength = hospitalNameView.length();
        if (hospitalLength >= 1 && accountLength >= 1 && passwordLength >= 1) {
            associateButton.setEnabled(true);
        } else {
            associateButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVPNCallBack(ObjectTray wrapper) {
        Object value = wrapper.getValue();
        // True means the VPN login succeeded: the waiting dialog closes and the button that
        // applyOrganizationConfig disabled is enabled again; false only logs, so the button stays
        // disabled.
        if (value instanceof Boolean) {
            boolean vpnCallBack = (boolean) value;
            Logger.logText("VPN连接：" + (vpnCallBack ? "成功！" : "失败！"));
            if (vpnCallBack) {
                DialogUtils.dismissProgressDialog();
                associateButton.setEnabled(true);
            }
        } else {
            Logger.logText("VPN回调参数类型错误！");
        }
    }

    /**
     * The last step after the CDS bind and the password check: it binds the hospital account for
     * the doctor that the CDS bind returned.
     */
    void bindDoctor(DoctorBean doctorBean) {
        if (doctorBean == null) {
            Logger.logText("doctorBean == null");
            return;
        }
        if (hospitalBean == null) {
            Logger.logText("hospitalBean == null");
            return;
        }
        String dataAccount = accountInput.getText().toString();
        String dataToken = passwordInput.getText().toString();
        HospitalBindEngine.getInstance().bindHospitalAccount(
                hospitalBean, doctorBean, dataAccount, dataToken,
                new ResultCallback() {
                    @Override
                    public void onResult(Object object) {
                        // Marking the password as changed stops onDestroy from undoing the CDS
                        // bind.
                        passwordChanged = true;
                        // Registers the hospital's org code, posts the hospital to subscribers,
                        // then closes the activities that the stack does not keep.
                        FeatureRegistry.register(hospitalBean.getOrgCode());
                        ToastUtils.showShortToast(StringUtils.getStringResource(R.string.binding_hospital_success));
                        EventBus.getDefault().post(new ObjectReference(hospitalBean));
                        ActivityStack.getInstance().finishActivitiesExceptKept();
                    }

                    @Override
                    public void onResult(String reason) {
                        ToastUtils.showShortToast(StringUtils.getStringResource(R.string.binding_hospital_fail));
                        Logger.logText(reason);
                        // On failure the earlier CDS bind is undone at once, and the flag is set
                        // false.
                        passwordChanged = false;
                        bindAccount(false);
                    }
                });
    }

    /**
     * Shown when the password fails the strength check. The positive button stores the account and
     * the uppercase MD5 of the password in the hospital's user data account, then opens the
     * password change screen with the hospital, the doctor and isBindModify set to true.
     */
    final void showModifyPasswordDialog(String dataAccount, String dataToken, DoctorBean doctorBean) {
        CommonDialog.Builder builder = new CommonDialog.Builder(AssociatedHospitalActivity.this);
        builder.setLayout(R.layout.view_base_dialog);
        builder.setPositiveButton(StringUtils.getStringResource(R.string.modify_password), (dialog, which) -> {
            dialog.dismiss();
            Intent intent_info = new Intent();
            intent_info.setClass(AssociatedHospitalActivity.this, ModifyHospitalPasswordActivity.class);
            hospitalBean.getUserDataAccount().setDataAccount(dataAccount);
            hospitalBean.getUserDataAccount().setDataToken(StringUtils.md5Upper(dataToken));
            intent_info.putExtra("hospital", hospitalBean);
            intent_info.putExtra("doctorBean", doctorBean);
            intent_info.putExtra("isBindModify", true);
            // Set before leaving, so that onDestroy does not unbind CDS if this activity is
            // destroyed while the other screen is open; onResume clears it unless ModifySuccess
            // has arrived.
            passwordChanged = true;

            startActivity(intent_info);
        });
        builder.setTitle(StringUtils.getStringResource(R.string.annet_dialog_progress));
        builder.setMessage(StringUtils.getStringResource(R.string.password_is_bad));
        CommonDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Makes the same checks as loadHospitalFromIntent but does not prefill the account; a
     * non-empty name is shown in place of the search icon.
     */
    private void applyHospital(NewHospitalBean hospitalBean) {
        if (hospitalBean == null) {
            return;
        }
        NewHospitalBean.UserDataAccountBean account = hospitalBean.getUserDataAccount();
        if (account == null) {
            return;
        }
        NewHospitalBean.OrganizationConfigBean organizationConfig =
                hospitalBean.getOrganizationConfig();
        if (organizationConfig == null) {
            return;
        }
        applyOrganizationConfig(organizationConfig);
        String hospitalName = hospitalBean.getOrgName();
        if (!StringUtils.isEmpty(hospitalName)) {
            UiHelper.setTextViewText(hospitalNameView, hospitalName);
            // The arguments are ignored; the call re-evaluates the button because the name view
            // has no text watcher of its own.
            onTextChanged("", 0, 0, 0);
            searchIconView.setVisibility(View.GONE);
            hospitalNameView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 应用医院配置信息
     *
     * @param organizationConfig 配置信息对象
     */
    private void applyOrganizationConfig(NewHospitalBean.OrganizationConfigBean organizationConfig) {
        // 如果是空的，直接返回
        if (organizationConfig == null) {
            return;
        }
        // A VPN config disables the associate button until onVPNCallBack reports success, then
        // starts the login; a config without VPN logs out of any existing VPN session.
        if (organizationConfig.getIsVpn()) {
            associateButton.setEnabled(false);
            VpnManager.getInstance().login(
                    this,
                    organizationConfig.getVpnIp(),
                    organizationConfig.getVpnPort(),
                    organizationConfig.getVpnUsername(),
                    organizationConfig.getVpnPassword());
        } else {
            VpnManager.getInstance().logout();
        }
    }
}
