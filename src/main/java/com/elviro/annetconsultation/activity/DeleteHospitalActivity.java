/*
 * Shows one bound hospital's data account and lets the user remove that binding, change its
 * password, or refresh the account's department and position from the server. Removal runs in
 * order: a local credential check (skipped for third-party validation), a confirmation dialog, a
 * native token verification on a worker thread, and then a server request. A successful server
 * response deletes the hospital from the local store and clears session state if it was the active
 * one. When the hospital's config asks for a VPN, the delete button stays disabled until an
 * EventBus callback reports a successful VPN login, and the VPN is logged out in onDestroy.
 */
package com.elviro.annetconsultation.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.DataAccountBaseInfoBean;
import com.elviro.annetconsultation.bean.DoctorBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.engine.HospitalBindEngine;
import com.elviro.annetconsultation.engine.VpnManager;
import com.elviro.annetconsultation.engine.event.ObjectTray;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.session.FocusPatientSession;
import com.elviro.annetconsultation.session.FeatureRegistry;
import com.elviro.annetconsultation.session.ConsultationRemoteApi;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.database.FileStore;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.yblxt.R;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * 删除医院界面
 */

public class DeleteHospitalActivity extends BaseActivity {

    private String orgName;
    private TextView nameText;
    private TextView deleteButton;
    private EditText accountInput;
    private TextView modifyPasswordButton;
    private EditText passwordInput;
    /**
     * Local store the hospital is removed from once the server confirms deletion; set in onCreate
     * after initViews.
     */
    private FileStore hospitalDao;
    /**
     * Bean read from the "hospital" intent extra; every flow below reads its organization config
     * and user data account, so both must be non-null.
     */
    private NewHospitalBean hospital;
    /**
     * Token stored for the binding. The local check compares typed input against it, and the
     * native verification and long connection use it.
     */
    private String dataToken;
    private String dataAccount;
    private EditText deptInput;
    private EditText positionInput;
    private TextView syncButton;

    /**
     * Deletes the "patientBean" key from the private "patientBean" preferences file; apply writes
     * asynchronously. It is only called when the deleted hospital is the session's current one.
     */
    private static void registerReceivers() {
        SharedPreferences sharedPreferences = CCPApplication.getInstance().getSharedPreferences("patientBean", Context.MODE_PRIVATE); // 私有数据
        sharedPreferences.edit().remove("patientBean").apply();
    }

    /**
     * Locals shadow the fields of the same names, so the comparison below is typed input against
     * stored values. Example: stored account "a1" and token "t1"; typing " a1 " and "t1" passes
     * because input is trimmed, while "A1" shows the password error toast.
     */
    private void checkAndDelete() {
        String dataAccount = accountInput.getText().toString().trim();
        String dataToken = passwordInput.getText().toString().trim();
        // Third-party hospitals have no locally stored credentials to compare, so the dialog opens
        // at once and the typed password is checked later by VerifyDataTokenD.
        if (hospital.getOrganizationConfig().getIsThirdPartyValidation()) {
            showConfirmDialog();
        } else {
            if (StringUtils.isEmpty(dataAccount) || StringUtils.isEmpty(dataToken)) {
                ToastUtils.showShortToast(StringUtils.getStringResource(R.string.hospital_password_no_empty));
            } else {
                //校验dataToken
                if (this.dataToken.equals(dataToken) && this.dataAccount.equals(dataAccount)) {
                    showConfirmDialog();
                } else {
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.password_error));
                }
            }
        }
    }

    /**
     * The confirm button starts the deletion; cancel only closes the dialog.
     */
    private void showConfirmDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setLayout(R.layout.view_base_dialog);
        builder.setPositiveButton(StringUtils.getStringResource(R.string.annet_ok), (di, i) -> {
            di.dismiss();
            DialogUtils.showMessageProgressDialog(this, "\u6b63\u5728\u5220\u9664\u5173\u8054\u8d26\u53f7\uff0c\u8bf7\u7a0d\u540e");
            // verifyDataToken makes a blocking native call, so it runs on a separate thread and
            // its result is handed back to the UI thread.
            new Thread(() -> {
                // Passes the stored account and the stored token field, not the typed values, with
                // recompute false; a return of 0 means verification passed.
                int ret = verifyDataToken(this.hospital, this.hospital.getUserDataAccount().getDataAccount(), this.dataToken, false);
                runOnUiThread(() -> {
                    if (ret == 0) {
                        deleteDataAccount();
                    } else {
                        Logger.logText("\u5220\u9664\u533b\u9662\u5931\u8d25\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5\uff1a" + StringUtils.getErrorMessage(ret));
                        if (ret == 55) {//密码错误
                            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.datacount_password_err));
                        } else if (ret == 6) {//服务器超时
                            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.server_outtime_err));
                        } else {//其它错误
                            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.delete_hospital_fail));
                        }
                    }
                    // Runs after both branches. On success, deleteDataAccount has only queued its
                    // request, so this closes the progress dialog before the server replies.
                    DialogUtils.dismissProgressDialog();
                });
            }).start();
        });
        builder.setNegativeButton(StringUtils.getStringResource(R.string.annet_cancel), (di, in) -> di.dismiss());
        builder.setTitle(StringUtils.getStringResource(R.string.delete_bind_account));
        builder.setMessage(StringUtils.getStringResource(R.string.delete_no_power));
        CommonDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Posts userId and orgCode to the server. Deletion counts as successful only when the code is
     * exactly "OK" and the message is exactly "success"; any other reply shows a failure toast and
     * the verify-fail dialog.
     */
    private void deleteDataAccount() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", UserSession.getUserId());
        params.put("orgCode", hospital.getOrgCode());
        NetworkClient.getInstance().postMap("https://app.consult-platform.example/v3/users/deleteDataAccount", response -> {
            DialogUtils.dismissProgressDialog();
            Logger.logClassMessage(DeleteHospitalActivity.class,response.toString());
            ResponseMessage responseMessage = BeanJsonParser.parseResponseMessage(response, new DeleteHospitalTypeToken(this).getType() );
            if (responseMessage.getCode().equals("OK") && responseMessage.getMessage().equals("success")) {
                //从本地数据库删除
                hospitalDao.removeHospital(hospital);
                // Session-wide cleanup runs only when the deleted hospital is the one the session
                // currently uses; other hospitals leave the session untouched.
                if (this.hospital.getOrgCode().equals(UserSession.getOrgCode())) {
                    UserSession.resetHospital();
                    FocusPatientSession.clearFocusPatient();
                    DeleteHospitalActivity.registerReceivers();
                    FeatureRegistry.getInstance().setEnabled(true);
                }
                // Runs for every successful deletion, whether or not the hospital was the current
                // one.
                FeatureRegistry.unregister(hospital.getOrgCode());
                ToastUtils.showShortToast(StringUtils.getStringResource(R.string.delete_hospital_success));

                //返回上一页数据刷新
                Intent intent = new Intent();
                intent.putExtra("deleteSuccess", true);
                // The calling screen receives result code 1001 with deleteSuccess=true and uses it
                // to refresh its list.
                setResult(1001, intent);
                finish();
            } else {
                ToastUtils.showShortToast(StringUtils.getStringResource(R.string.delete_hospital_fail));
                showVerifyFailDialog();
            }
        }, error -> {
            // Network failures show the error dialog and are logged; the local store and session
            // are left unchanged.
            DialogUtils.showNetError(this);
            Logger.logClassException( DeleteHospitalActivity.class,error);
        }, params);
    }

    private void initHospitalDao() {
        hospitalDao = DbManager.getInstance().getFileStore();
    }

    /**
     * Called from onCreate and again after a successful sync. Each call looks up the views again,
     * rebinds the listeners and rewrites the department and position fields from the current bean.
     */
    private void initViews() {
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);
        titleText.setText(StringUtils.getStringResource(R.string.binding_hospital_manage));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(v -> finish());

        nameText = (TextView) findViewById(R.id.et_delete_hospital_name);
        nameText.setText(orgName);

        deleteButton = (TextView) findViewById(R.id.tv_btn_delete_hospital);
        modifyPasswordButton = (TextView) findViewById(R.id.tv_btn_modify_password);
        deleteButton.setOnClickListener(view -> checkAndDelete());
        modifyPasswordButton.setOnClickListener(view -> modifyPassword());
        //如果禁用数据帐号权限则禁用删除按钮
        if (hospital.getOrganizationConfig().getDisableDataAccountPermissions()) {
            deleteButton.setEnabled(false);
            deleteButton.setBackground(CCPApplication.getInstance().getResources().getDrawable(R.drawable.shape_login_focus_btn));
        }

        passwordInput = (EditText) findViewById(R.id.et_delete_hospital_password);
        accountInput = (EditText) findViewById(R.id.et_delete_hospital_account);
        deptInput = (EditText) findViewById(R.id.et_detail_dept);
        positionInput = (EditText) findViewById(R.id.et_positional);
        syncButton = (TextView) findViewById(R.id.tv_btn_sync_hospital);
        syncButton.setOnClickListener(v -> {
            syncFromSlave();
        });
        // The account and password fields are only prefilled when the stored values are non-empty.
        if (!StringUtils.isEmpty(dataAccount))
            UiHelper.setTextViewText(accountInput, dataAccount);
        if (!StringUtils.isEmpty(dataToken))
            UiHelper.setTextViewText(passwordInput, dataToken);
        String deptName = hospital.getUserDataAccount().getDeptName();
        String office = hospital.getUserDataAccount().getOffice();
        UiHelper.setTextViewText(deptInput, deptName);
        UiHelper.setTextViewText(positionInput, office);
    }

    /**
     * Third-party validated hospitals only get a toast. Otherwise the whole bean goes to the
     * password screen under the "hospital" key.
     */
    private void modifyPassword() {
        if (hospital.getOrganizationConfig().getIsThirdPartyValidation()) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.three_not_modify_password));
        } else {
            Intent intent = new Intent(DeleteHospitalActivity.this, ModifyHospitalPasswordActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("hospital", hospital);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * The order matters. The hospital bean must be read before initViews, which dereferences its
     * config and account. initViews must run before switchToVpn, which disables deleteButton.
     * EventBus is registered before the VPN login so the login result event reaches onVPNCallBack.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_hospital);
        hospital = (NewHospitalBean) getIntent().getSerializableExtra("hospital");
        orgName = hospital.getOrgName();
        hospital.getOrgCode();
        // These stored values prefill the inputs and are used by the local check, the native
        // verification and onResume.
        dataAccount = hospital.getUserDataAccount().getDataAccount();
        dataToken = hospital.getUserDataAccount().getDataToken();
        initViews();
        initHospitalDao();
        registerEventBus();
        //VPN连接
        if (hospital.getOrganizationConfig().getIsVpn()) {
            switchToVpn(hospital.getOrganizationConfig());
        }
    }

    private void registerEventBus() {
        EventBus.getDefault().register(DeleteHospitalActivity.this);
    }

    /**
     * Unregisters before the null checks so the subscriber is always removed. The VPN logout
     * mirrors the login made in onCreate for VPN hospitals.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(DeleteHospitalActivity.this);
        if (hospital == null) {
            return;
        }
        NewHospitalBean.OrganizationConfigBean configBean = hospital.getOrganizationConfig();
        if (configBean == null) {
            return;
        }

        if(configBean.getIsVpn()){
            Logger.logText("\u5220\u9664\u533b\u9662\u754c\u9762\u9500\u6bc1\u65f6\uff0c\u9000\u51faVPN\u8fde\u63a5");
            VpnManager.getInstance().logout();
        }
    }

    /**
     * Shown after the server rejects the deletion request.
     */
    private void showVerifyFailDialog() {
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setLayout(R.layout.view_base_dialog);
        builder.setPositiveButton(StringUtils.getStringResource(R.string.annet_ok), (di, i) -> di.dismiss());
        builder.setTitle(StringUtils.getStringResource(R.string.verify_fail));
        builder.setMessage(StringUtils.getStringResource(R.string.input_right_password));
        CommonDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Each resume reopens the long connection to the hospital's CDS address, using the stored
     * account and token and no callback.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (hospital == null) {
            return;
        }
        ConsultationRemoteApi.openLongConnectionByAccount(hospital.getOrganizationConfig().getCdsIp(), hospital.getOrganizationConfig().getCdsPort(), hospital.getOrgCode(), dataAccount, dataToken, null);
    }

    /**
     * Receives every ObjectTray posted on the default bus, on the main thread. Only a Boolean true
     * re-enables deletion; false is just logged and leaves the button disabled, and any other
     * value type is logged as an error.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVPNCallBack(ObjectTray obj) {
        Object isSuccess = obj.getValue();
        if(isSuccess instanceof Boolean){
            boolean b = (Boolean) isSuccess;
            Logger.logText("VPN\u8fde\u63a5\uff1a"+(b?"\u6210\u529f\uff01":"\u5931\u8d25\uff01"));
            if(b) {
                DialogUtils.dismissProgressDialog();
                deleteButton.setEnabled(true);
            }
        }else{
            Logger.logText("VPN\u56de\u8c03\u53c2\u6570\u7c7b\u578b\u9519\u8bef\uff01");
        }
    }

    /**
     * Keeps deletion disabled until onVPNCallBack reports success, then logs in with the VPN
     * address and credentials from the hospital's config.
     */
    private void switchToVpn(NewHospitalBean.OrganizationConfigBean body) {
        deleteButton.setEnabled(false);
        Logger.logText("\u89e3\u9664\u533b\u9662\u7ed1\u5b9a\u5207\u6362VPN");
        VpnManager.getInstance().login(DeleteHospitalActivity.this,body.getVpnIp(),body.getVpnPort(),body.getVpnUsername(),body.getVpnPassword());
    }

    /**
     * Forwards request and result codes to VpnManager, which handles the result of the activity it
     * may have started; the returned data is not used.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VpnManager.getInstance().handleActivityResult(requestCode, resultCode);
    }

    /**
     * 从机信息跟新到主机
     */
    private void syncFromSlave() {
        // Fetches the current user's base info for this hospital as a JSON string. An empty
        // string, a failed parse or an empty list ends the sync with a failure toast; otherwise
        // only the first entry is used.
        DialogUtils.showMessageProgressDialog(this, "\u4fe1\u606f\u540c\u6b65\u4e2d...");
        Logger.logText("\u5f00\u59cb\u540c\u6b65\u4ece\u673a\u6570\u636e\u8d26\u53f7\u4fe1\u606f\u5230\u4e3b\u673a");
        ConsultationRemoteApi.getUserBaseInfo(UserSession.getUserId(), hospital, new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                String userInfo = (String) obj;
                if (StringUtils.isEmpty(userInfo)) {
                    DialogUtils.dismissProgressDialog();
                    Logger.logText("\u83b7\u53d6CDS,userInfo\u4fe1\u606f\u4e3a\u7a7a");
                    ToastUtils.showShortToast("\u83b7\u53d6\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\u3002");
                } else {
                    List<DataAccountBaseInfoBean> list = BeanJsonParser.parseDataAccountList(userInfo);
                    if (list != null && list.size() != 0) {
                        DataAccountBaseInfoBean bean = list.get(0);
                        syncDoctorInfo(bean);
                    } else {
                        DialogUtils.dismissProgressDialog();
                        ToastUtils.showShortToast("\u83b7\u53d6\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\u3002");
                    }
                }
            }

            @Override
            public void onResult(String reason) {
                DialogUtils.dismissProgressDialog();
                ToastUtils.showShortToast("\u83b7\u53d6CDS,userInfo\u4fe1\u606f\u5931\u8d25" + reason);
                ToastUtils.showShortToast("\u83b7\u53d6\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\u3002");
            }
        });
    }

    /**
     * Builds a DoctorBean from the fetched info and rebinds it under the typed account, passing
     * null for the fourth argument.
     */
    private void syncDoctorInfo(DataAccountBaseInfoBean info) {
        String account = accountInput.getText().toString().trim();
        passwordInput.getText().toString().trim();
        DoctorBean bean = new DoctorBean();
        bean.setGender(info.getPhysLicence());
        bean.setIdNumber(info.getIdNum());
        bean.setLicenceNo(info.getPhysLicence());
        bean.setName(info.getName());
        bean.setOffice(info.getOffice());
        bean.setOfficeName(info.getOfficeName());
        bean.setRole(info.getRole());

        HospitalBindEngine.getInstance().bindHospitalAccount(hospital, bean, account, null, new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                DialogUtils.dismissProgressDialog();
                Logger.logText("\u4fe1\u606f\u540c\u6b65\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u5c1d\u8bd5\u3002");
                ToastUtils.showShortToast("\u4fe1\u606f\u540c\u6b65\u6210\u529f\uff01");
                // On success only this activity's copy of the bean is updated (department name
                // from officeName, office from role), and initViews then shows the new values.
                DeleteHospitalActivity.this.hospital.getUserDataAccount().setDeptName(info.getOfficeName());
                DeleteHospitalActivity.this.hospital.getUserDataAccount().setOffice(info.getRole());
                initViews();
            }

            @Override
            public void onResult(String reason) {
                DialogUtils.dismissProgressDialog();
                Logger.logText("\u4fe1\u606f\u540c\u6b65\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u5c1d\u8bd5\u3002" + reason);
                ToastUtils.showShortToast("\u4fe1\u606f\u540c\u6b65\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u5c1d\u8bd5\u3002");
            }
        });
    }

    /**
     * Runs on the worker thread started in showConfirmDialog, so the progress dialog is posted to
     * the UI thread. It returns -1 when the hospital or its config is null; otherwise it returns
     * the code the native call writes into errorCode[0], where 0 means success.
     */
    private int verifyDataToken(NewHospitalBean hospital, String annetAccount, String annetDataToken, Boolean recompute) {
        runOnUiThread(() -> DialogUtils.showMessageProgressDialog(this, StringUtils.getStringResource(R.string.on_identify_account)));
        if (hospital == null) {
            return -1;
        }
        NewHospitalBean.OrganizationConfigBean configBean = hospital.getOrganizationConfig();
        if (configBean == null) {
            Logger.logClassMessage(DeleteHospitalActivity.class ,"AssociatedHospitalCDR ---- configBean == null");
            return -1;
        }
        DcmtkJni dcmtkJni = new DcmtkJni();
        int[] errorCode = new int[1];
        String ctime = System.currentTimeMillis() + "";
        // MAC is the uppercase MD5 of account, token and a trailing separator. For example,
        // account "a" with token "b" hashes the string "a;b;".
        String MAC = StringUtils.md5Upper(annetAccount + ";" + annetDataToken + ";");
        // Normal hospitals are verified by token only. Third-party hospitals also pass the
        // password typed into the input field.
        if (!configBean.getIsThirdPartyValidation()) {
            // 校验dataToken
            dcmtkJni.VerifyDataTokenC(24567,
                    configBean.getCdsIp(),
                    configBean.getCdsPort(),
                    MAC,
                    ctime,
                    UserSession.getUserId(),
                    annetAccount,
                    recompute,
                    errorCode);
        } else {
            // 第三方校验，附带输入的密码
            dcmtkJni.VerifyDataTokenD(24567,
                    configBean.getCdsIp(),
                    configBean.getCdsPort(),
                    MAC,
                    ctime, UserSession.getUserId(),
                    annetAccount,
                    passwordInput.getText().toString().trim(),
                    recompute,
                    errorCode);
        }
        if (errorCode[0] == 0) {
            return errorCode[0];
        }
        // Only non-zero codes reach this log; the same code goes back to the caller, which maps it
        // to a toast.
        Logger.logText("VerifyDataTokenD\u9519\u8bef\u7801\uff1a" + errorCode[0]);
        return errorCode[0];
    }

}
