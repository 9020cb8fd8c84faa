/*
 * Lets the user change the password of a hospital data account, either unprompted or in bind mode
 * (isBindModify), possibly behind a VPN. The hospital arrives as a serialized intent extra. When
 * its config asks for a VPN, the submit button stays disabled until an EventBus callback reports a
 * successful login. Submitting validates the fields, requires both new-password entries to rate
 * above weak, and calls HospitalBindEngine.changePassword. On success it posts the uppercase MD5
 * of the new password to the addDataAccount endpoint. Two flags record how far that two-step
 * sequence got, and onDestroy uses them to decide whether registerReceivers calls bindCdsAccount.
 */
package com.elviro.annetconsultation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.DoctorBean;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.NewHospitalBean.OrganizationConfigBean;
import com.elviro.annetconsultation.bean.NewHospitalBean.UserDataAccountBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.engine.HospitalBindEngine;
import com.elviro.annetconsultation.engine.VpnManager;
import com.elviro.annetconsultation.engine.event.ObjectReference;
import com.elviro.annetconsultation.engine.event.ObjectTray;
import com.elviro.annetconsultation.engine.event.ValueWrapper;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.session.FeatureRegistry;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.jni.DcmtkJni;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.util.ActivityStack;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.yblxt.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

/**
 * 重置或修改医院密码
 */
public class ModifyHospitalPasswordActivity extends BaseActivity implements
    TextWatcher {

  /**
   * Read from the "isBindModify" extra. When true, the stored data token is prefilled into a
   * non-focusable current-password field, success is posted on EventBus, and onDestroy calls
   * registerReceivers for more outcomes.
   */
  private boolean isBindModify = false;

  private TextView hospitalNameView;
  private EditText currentAccountEdit;
  private EditText currentPasswordEdit;
  private EditText newPasswordEdit;
  private EditText repeatPasswordEdit;
  private TextView newPasswordTip;
  private TextView confirmPasswordTip;

  private NewHospitalBean hospitalBean;
  private TextView submitButton;
  private DoctorBean doctorBean;
  /**
   * Set in the success callback of changePassword. From then on, registerReceivers sends the MD5
   * of the new password instead of the current-password text.
   */
  boolean serverUpdated = false;
  /**
   * Set only when addDataAccount answers with code "OK" and message "success". Together with
   * serverUpdated it decides whether onDestroy calls registerReceivers.
   */
  boolean dataAccountAdded = false;

  /**
   * Views must exist before readIntentData, because it writes into them and may disable the submit
   * button for a VPN login.
   */
  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.activity_modify_hospital_account_password);

    initViews();
    readIntentData();
    registerEventBus();
  }


  /**
   * In bind mode registerReceivers runs unless both steps succeeded; otherwise it runs only when
   * the server password changed but the data account was not saved. Example: changePassword
   * failed, so serverUpdated is false; in bind mode it is called with the current-password text,
   * in normal mode it is not called.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    if (isBindModify) {
      if (!serverUpdated || (serverUpdated && !dataAccountAdded)) {
        registerReceivers();
      }
    } else {
      if (serverUpdated && !dataAccountAdded) {
        registerReceivers();
      }
    }
  }

  // 解除绑定医院账号
  private void registerReceivers() {
    // The password sent is the uppercase MD5 of the new password once serverUpdated is set.
    // Otherwise it is the raw current-password text, which in bind mode is the prefilled stored
    // token.
    String org_code = hospitalBean.getUserDataAccount().getDataAccount();
    String org_password = serverUpdated ? StringUtils.md5Upper(newPasswordEdit.getText().toString())
        : currentPasswordEdit.getText().toString();
    if (hospitalBean == null) {
      Logger.logText("hospital == null");
      return;
    }
    // The CDS address, port and third-party validation flag come from the organization config;
    // without that config nothing is sent.
    OrganizationConfigBean organizationConfig = hospitalBean.getOrganizationConfig();
    if (organizationConfig == null) {
      Logger.logText("organizationConfig == null");
      return;
    }
    String ip = organizationConfig.getCdsIp();
    int port = organizationConfig.getCdsPort();
    Boolean h5AuthNetwork = organizationConfig.getIsThirdPartyValidation();
    DialogUtils.showMessageProgressDialog(this, StringUtils.getStringResource(R.string.on_identify_account));
    // The progress dialog is dismissed only in the Object callback; the String overload only logs
    // its message.
    HospitalBindEngine.getInstance().bindCdsAccount(org_code, org_password, ip, port, false,
        h5AuthNetwork, new ResultCallback() {
          @Override
          public void onResult(Object result) {
            DialogUtils.dismissProgressDialog();
            Logger.logText("取消绑定医院成功");
          }

          @Override
          public void onResult(String result) {
            Logger.logText(result);
          }
        });

  }

  /**
   * 检查输入的新密码的强度(弱:0,中:1,强:2)
   */
  private boolean checkPasswordStrength() {
    // Each field is rated separately by the native checker. A field counts as acceptable only at
    // level 1 or 2, and an empty field hides its tip and counts as not acceptable. Example: new
    // rated 2 and repeat rated 1 gives true; new rated 2 and repeat empty gives false.
    DcmtkJni tool = new DcmtkJni();

    boolean newPWVisibaleFlag = false;
    boolean repeatPWVisibaleFlag = false;
    int length = newPasswordEdit.length();
    int conlength = repeatPasswordEdit.length();
    if (length > 0) {// 当密码长度不为0时，密码强度才会显示
      int strength = tool.CheckPasswordSafetyLevel(newPasswordEdit.getText().toString());
      // A level outside 0..2 matches no case, so the flag stays false while the tip is still made
      // visible with whatever text and background it already had.
      switch (strength) {
        case 0:
          newPasswordTip.setText(StringUtils.getStringResource(R.string.password_no));
          newPasswordTip
              .setBackgroundResource(R.drawable.shape_password_rounded_rectangle0);
          newPWVisibaleFlag = false;
          break;
        case 1:
          newPasswordTip.setText(StringUtils.getStringResource(R.string.password_mid));
          newPasswordTip
              .setBackgroundResource(R.drawable.shape_password_rounded_rectangle1);
          newPWVisibaleFlag = true;
          break;
        case 2:
          newPasswordTip.setText(StringUtils.getStringResource(R.string.password_good));
          newPasswordTip
              .setBackgroundResource(R.drawable.shape_password_rounded_rectangle2);
          newPWVisibaleFlag = true;
          break;
      }
      newPasswordTip.setVisibility(View.VISIBLE);
    } else {
      newPasswordTip.setVisibility(View.GONE);
      newPWVisibaleFlag = false;
    }

    if (conlength > 0) {// 当密码长度不为0时，密码强度才会显示
      int strength = tool.CheckPasswordSafetyLevel(repeatPasswordEdit.getText().toString());
      switch (strength) {
        case 0:
          confirmPasswordTip.setText(StringUtils.getStringResource(R.string.password_no));
          confirmPasswordTip
              .setBackgroundResource(R.drawable.shape_password_rounded_rectangle0);
          repeatPWVisibaleFlag = false;
          break;
        case 1:
          confirmPasswordTip.setText(StringUtils.getStringResource(R.string.password_mid));
          confirmPasswordTip
              .setBackgroundResource(R.drawable.shape_password_rounded_rectangle1);
          repeatPWVisibaleFlag = true;
          break;
        case 2:
          confirmPasswordTip.setText(StringUtils.getStringResource(R.string.password_good));
          confirmPasswordTip
              .setBackgroundResource(R.drawable.shape_password_rounded_rectangle2);
          repeatPWVisibaleFlag = true;
          break;
      }
      confirmPasswordTip.setVisibility(View.VISIBLE);
    } else {
      confirmPasswordTip.setVisibility(View.GONE);
      repeatPWVisibaleFlag = false;
    }
    if (newPWVisibaleFlag && repeatPWVisibaleFlag) {// 两次输入的密码强度都不为弱时才返回true
      return true;
    }
    return false;
  }

  /**
   * Each early return leaves later state unset. Without the organization config no VPN login
   * starts and the account is not filled in. Without the data account, isBindModify stays false
   * and doctorBean stays null.
   */
  private void readIntentData() {
    Intent intent = getIntent();
    if (intent == null) {
      return;
    }
    this.hospitalBean = (NewHospitalBean) intent.getSerializableExtra("hospital");
    if (hospitalBean == null) {
      return;
    }
    UiHelper.setTextViewText(hospitalNameView, hospitalBean.getOrgName());
    OrganizationConfigBean organizationConfig = hospitalBean.getOrganizationConfig();
    if (organizationConfig == null) {
      return;
    }
    // The VPN login starts here and disables submit until onVPNCallBack receives true.
    if (organizationConfig.getIsVpn()) {
      connectVpn(hospitalBean);
    }
    UserDataAccountBean userDataAccount = hospitalBean.getUserDataAccount();
    if (userDataAccount == null) {
      return;
    }
    String accountString = userDataAccount.getDataAccount();
    String passwordString = userDataAccount.getDataToken();
    UiHelper.setTextViewText(currentAccountEdit, accountString);
    isBindModify = intent.getBooleanExtra("isBindModify", false);
    // In bind mode the stored data token is shown as the current password and the field cannot
    // take focus, so the user only types the new password twice.
    if (isBindModify) {
      UiHelper.setTextViewText(currentPasswordEdit, passwordString);
    }
    currentPasswordEdit.setFocusable(!isBindModify);
    // doctorBean may be absent; submitDataAccount then sends empty strings for the profile fields.
    doctorBean = (DoctorBean) intent.getSerializableExtra("doctorBean");
    if (doctorBean == null) {
      Logger.logText("主动修改密码时，doctorBean传入为空，后续判断");
    }
  }

  /**
   * Only the new and repeat fields register this activity as TextWatcher; the current-password
   * field has no watcher. Submit starts disabled and is enabled later by onTextChanged or the VPN
   * callback.
   */
  private void initViews() {
    initHeadViews();
    titleLayout.setBackgroundResource(R.color.common_base_head);
    backIcon.setImageResource(R.drawable.annet_nav_back_black);
    rightIcon.setVisibility(View.INVISIBLE);
    titleText.setText(StringUtils.getStringResource(R.string.modify_hospital_password));
    titleText.setTextColor(getResources().getColor(R.color.common_font_black));
    backIcon.setOnClickListener(view -> finish());

    hospitalNameView = (TextView) findViewById(R.id.et_hospital_name);
    currentAccountEdit = (EditText) findViewById(R.id.et_current_hospital_account);
    currentPasswordEdit = (EditText) findViewById(R.id.et_current_hospital_pwd);
    newPasswordEdit = (EditText) findViewById(R.id.et_new_hospital_password);
    newPasswordEdit.addTextChangedListener(this);
    repeatPasswordEdit = (EditText) findViewById(R.id.et_repeat_hospital_password);
    repeatPasswordEdit.addTextChangedListener(this);

    newPasswordTip = (TextView) findViewById(R.id.tv_account_new_password_tip);
    confirmPasswordTip = (TextView) findViewById(R.id.tv_account_confirm_password_tip);

    submitButton = (TextView) findViewById(R.id.tv_btn_submit);
    submitButton.setEnabled(false);
    submitButton.setOnClickListener(view -> onSubmit());
  }

  /**
   * The raw field texts go to changePassword. On success the data account is saved with the new
   * password and serverUpdated is set. On failure the progress dialog closes and the result string
   * is parsed into a code for handleErrorCode. The retry dialog also calls this.
   */
  private void requestModifyPassword() {
    String currentPassword = currentPasswordEdit.getText().toString();
    String newPassword = newPasswordEdit.getText().toString();
    HospitalBindEngine.getInstance()
        .changePassword(hospitalBean, currentPassword, newPassword, isBindModify,
            new ResultCallback() {
              @Override
              public void onResult(Object result) {
                submitDataAccount(newPassword);
                serverUpdated = true;
              }

              @Override
              public void onResult(String result) {
                DialogUtils.dismissProgressDialog();
                Logger.logText(StringUtils.getErrorMessage(result));
                handleErrorCode(StringUtils.parseIntRounded(result));
              }
            });
  }

  // 注册eventbus
  private void registerEventBus() {
    EventBus.getDefault().register(this);
  }

  /**
   * Shown for error codes that have no dedicated alert; retry calls requestModifyPassword again
   * with the fields' current texts.
   */
  private void showRetryDialog() {
    CommonDialog.Builder builder = new CommonDialog.Builder(ModifyHospitalPasswordActivity.this);
    builder.setLayout(R.layout.view_base_dialog);
    builder.setPositiveButton(
        StringUtils.getStringResource(R.string.retry_test), (dialog, which) -> {
          dialog.dismiss();
          requestModifyPassword();
        });
    builder.setTitle(StringUtils.getStringResource(R.string.modify_fail));
    builder.setContent(StringUtils.getStringResource(R.string.confirm_link_right_network));
    builder.createContentDialog().show();
  }

  /**
   * Shown when addDataAccount fails after the server password has already changed. "Bind again"
   * repeats only submitDataAccount, not changePassword, and cancel only logs and closes the
   * dialog.
   */
  private void showBindFailDialog() {
    CommonDialog.Builder builder = new CommonDialog.Builder(ModifyHospitalPasswordActivity.this);
    builder.setLayout(R.layout.view_base_dialog);
    builder.setPositiveButton(StringUtils.getStringResource(R.string.binding_again), (dialog, which) -> {
      dialog.dismiss();
      submitDataAccount(newPasswordEdit.getText().toString());
    });

    builder.setNegativeButton(StringUtils.getStringResource(R.string.cancel_binding), (dialog, which) -> {
      Logger.logText("修改主机后台密码失败，并选择了否");
      dialog.dismiss();
    });

    builder
        .setTitle(StringUtils.getStringResource(R.string.bind_fail));
    builder.setContent(StringUtils.getStringResource(R.string.account_password_modify_success));
    builder.createContentDialog().show();
  }

  /**
   * 点击提交按钮后，校验数据有效性，发送修改密码请求
   */
  private void onSubmit() {
    // Validation runs before the strength check, so empty or mismatched entries get their own
    // toast before the weak-password one. The progress dialog opened here is closed by the request
    // callbacks.
    if (validateInput()) {
      boolean result = checkPasswordStrength();
      if (!result) {
        ToastUtils.showShortToast(StringUtils.getStringResource(R.string.password_weak));
      } else {
        DialogUtils.showMessageProgressDialog(this,
            StringUtils.getStringResource(R.string.on_modify_hospital_account));
        requestModifyPassword();
      }
    }
  }

  /**
   * 验证用户输入信息的有效性
   */
  private boolean validateInput() {
    // Checks run in order: both new fields non-empty, equal to each other, then different from the
    // current password. Example: current "a1" with new and repeat "a1" passes the first two and
    // fails the third. The current password itself is not checked for emptiness here.
    String currentPassword = currentPasswordEdit.getText().toString();
    String newPassword = newPasswordEdit.getText().toString();
    String password = repeatPasswordEdit.getText().toString();
    if (StringUtils.isEmpty(newPassword) || StringUtils.isEmpty(password)) {
      ToastUtils.showShortToast(StringUtils.getStringResource(R.string.password_not_empty));
      return false;
    } else if (!password.equals(newPassword)) {
      ToastUtils.showShortToast(StringUtils.getStringResource(R.string.twice_password_not_same));
      return false;
    } else if (currentPassword.equals(newPassword)) {
      ToastUtils.showShortToast(StringUtils.getStringResource(R.string.new_password_equals_old));
      return false;
    }
    return true;
  }

  /**
   * Both branches send the same keys; without doctorBean the profile values are empty strings. The
   * dataToken sent is the uppercase MD5 of the given password.
   */
  private void submitDataAccount(String dataToken) {
    Map<String, String> postParams = new HashMap<>();
    if (doctorBean == null) {
      postParams.put("userId", UserSession.getUserId());
      postParams.put("orgCode", hospitalBean.getOrgCode());
      postParams.put("dataAccount", hospitalBean.getUserDataAccount().getDataAccount());
      postParams.put("dataToken", StringUtils.md5Upper(dataToken));
      postParams.put("gender", "");
      postParams.put("name", "");
      postParams.put("orgName", hospitalBean.getOrgName());
      postParams.put("deptCode", "");
      postParams.put("deptName", "");
      postParams.put("office", "");// role
      postParams.put("goodAt", "");// goodat
      postParams.put("idNumber", "");
      postParams.put("licenceNo", "");
    } else {
      postParams.put("userId", UserSession.getUserId());
      postParams.put("orgCode", hospitalBean.getOrgCode());
      postParams.put("dataAccount", hospitalBean.getUserDataAccount().getDataAccount());
      postParams.put("dataToken", StringUtils.md5Upper(dataToken));
      postParams.put("gender", doctorBean.getGender());
      postParams.put("name", doctorBean.getName());
      postParams.put("orgName", hospitalBean.getOrgName());
      postParams.put("deptCode", doctorBean.getOffice());
      postParams.put("deptName", doctorBean.getOfficeName());
      postParams.put("office", doctorBean.getRole());// role
      postParams.put("goodAt", doctorBean.getGoodAt());// goodat
      postParams.put("idNumber", doctorBean.getIdNumber());
      postParams.put("licenceNo", doctorBean.getLicenceNo());
    }

    NetworkClient.getInstance().postMap("https://app.example/v3/users/addDataAccount", (result) -> {
          Logger.logText(result.toString());
          Type type = new ModifyPasswordTypeToken(this).getType();
          ResponseMessage responseMessage = BeanJsonParser.parseResponseMessage(result, type);
          DialogUtils.dismissProgressDialog();
          // Success needs both code "OK" and message "success". Any other response, or a network
          // error, opens the bind-fail dialog.
          if ("OK".equals(responseMessage.getCode()) && "success"
              .equals(responseMessage.getMessage())) {
            FeatureRegistry.register(hospitalBean.getOrgCode());
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.modify_password_success));
            // saveAccountPassword receives the plain new password, while the server received its
            // MD5.
            saveAccountPassword(dataToken, hospitalBean.getOrgCode());

            dataAccountAdded = true;
            // Only in bind mode are the hospital bean and the "ModifySuccess" value posted on
            // EventBus.
            if (isBindModify) {
              EventBus.getDefault().post(new ObjectReference(hospitalBean));
              EventBus.getDefault().post(new ValueWrapper("ModifySuccess"));
            }

            ActivityStack.getInstance().finishActivitiesExceptKept();

          } else {
            showBindFailDialog();
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.modify_password_fail));
          }
        }, error -> {
          Logger.logText(error.getMessage());
          DialogUtils.dismissProgressDialog();
          showBindFailDialog();
        },
        postParams);
  }

  /**
   * Code 5 shows the old-password alert, and codes 6, 55 and 57 all show the same
   * verification-failed alert. Every other value returned by parseIntRounded leads to the retry
   * dialog.
   */
  private void handleErrorCode(int errorCode) {
    switch (errorCode) {
      case 6:
        DialogUtils.showAlert(ModifyHospitalPasswordActivity.this,
            StringUtils.getStringResource(R.string.power_verify_fail),
            StringUtils.getStringResource(R.string.server_outtime_err));
        break;
      case 5:
        DialogUtils.showAlert(ModifyHospitalPasswordActivity.this, StringUtils.getStringResource(R.string.old_password_error),
            getResources().getString(R.string.old_password_err));
        break;
      case 55:
        DialogUtils.showAlert(ModifyHospitalPasswordActivity.this,
            StringUtils.getStringResource(R.string.power_verify_fail),
            StringUtils.getStringResource(R.string.server_outtime_err));
        break;
      case 57:
        DialogUtils.showAlert(ModifyHospitalPasswordActivity.this,
            StringUtils.getStringResource(R.string.power_verify_fail),
            StringUtils.getStringResource(R.string.server_outtime_err));
        break;
      default:
        showRetryDialog();
        break;
    }
  }

  /**
   * The local data token is updated only when orgCode equals the session's current organization
   * code; the session hospital is reset in every case.
   */
  private void saveAccountPassword(String password, String orgCode) {
    if (orgCode != null && UserSession.getOrgCode().equals(orgCode)) {
      DbManager.getInstance().getFileStore().updateDataToken(orgCode,
          password);
    }
    UserSession.resetHospital();
  }

  /**
   * Each call of finish, including from the back icon, also logs out of the VPN.
   */
  @Override
  public void finish() {
    super.finish();
    VpnManager.getInstance().logout();
  }

  /**
   * Every activity result is forwarded to VpnManager together with its request code.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    VpnManager.getInstance().handleActivityResult(requestCode, resultCode);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  /**
   * Fires only for edits in the new and repeat fields. Submit is enabled when all three fields are
   * non-empty at that moment. The strength check runs only for its tip updates, and its return
   * value is ignored.
   */
  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    int length = newPasswordEdit.length();
    int conlength = repeatPasswordEdit.length();
    int currentLength = currentPasswordEdit.length();
    if (length == 0) {
      newPasswordTip.setVisibility(View.GONE);
    }
    if (conlength == 0) {
      confirmPasswordTip.setVisibility(View.GONE);
    }
    if (conlength == 0 || length == 0 || currentLength == 0) {
      submitButton.setEnabled(false);
    } else {
      submitButton.setEnabled(true);
    }
    checkPasswordStrength();
  }

  @Override
  public void afterTextChanged(Editable s) {

  }

  /**
   * The back key is routed through the back view's click handler. Returning true for every key
   * means no key-up reaches the default handling.
   */
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      findViewById(R.id.iv_basehead_back).performClick();
    }
    return true;
  }

  /**
   * Runs on the main thread for any ObjectTray post. Only a Boolean true closes the progress
   * dialog and enables submit, without checking the fields; false only logs.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onVPNCallBack(ObjectTray tray) {
    Object tempObject = tray.getValue();
    if (tempObject instanceof Boolean) {
      boolean flag = (boolean) tempObject;
      Logger.logText("VPN连接：" + (flag ? "成功！" : "失败！"));
      if (flag) {
        DialogUtils.dismissProgressDialog();
        submitButton.setEnabled(true);
      }
    } else {
      Logger.logText("VPN回调参数类型错误！");
    }
  }

  /**
   * 登录vpn
   */
  private void connectVpn(NewHospitalBean bean) {
    // Submit stays disabled until onVPNCallBack receives true; the VPN address, port and
    // credentials come from the organization config.
    submitButton.setEnabled(false);
    OrganizationConfigBean organizationConfig = bean.getOrganizationConfig();
    Logger.logText("修改医院权限账号密码页面，切换VPN");
    VpnManager.getInstance()
        .login(this, organizationConfig.getVpnIp(),
            organizationConfig.getVpnPort(),
            organizationConfig.getVpnUsername(),
            organizationConfig.getVpnPassword());
  }

}
