/*
 * Startup screen that loads the native "dicom" library, gets storage and phone-state permissions,
 * may check a version service for an update, and then decides where the user goes. All three
 * permission paths lead to the same choice between checkVersion and handleJumpLaunch: permissions
 * already granted, onRequestPermissionsResult, or permissionCallback on older APIs. Each update
 * outcome ends in handleJumpLaunch or in the installer. handleJumpLaunch first tries a launch
 * handed over by another app with a DoctorData extra. Otherwise it falls to decideNextStep, which
 * reads the "user_info" prefs and leads to the agreement dialog, the guide screen, LoginActivity
 * or an automatic login.
 */
package com.elviro.annetconsultation.activity;

import com.elviro.annetconsultation.ui.ServerUrls;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.about.AboutPresenterImpl;
import com.elviro.annetconsultation.activity.login.LoginActivity;
import com.elviro.annetconsultation.activity.login.LoginPresenter2;
import com.elviro.annetconsultation.activity.login.LoginView;
import com.elviro.annetconsultation.activity.main.MainActivity;
import com.elviro.annetconsultation.bean.DoctorData;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.VersionUpdateBean;
import com.elviro.annetconsultation.callback.ResultCallback;
import com.elviro.annetconsultation.callback2.CompletionCallback;
import com.elviro.annetconsultation.callback2.PermissionHelper;
import com.elviro.annetconsultation.database.AppLogger;
import com.elviro.annetconsultation.engine.event.ObjectTray;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.tencent.TencentImManager;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.PrefsHelper;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.usb.UsbMonitor;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.DoctorAccountBinder;
import com.elviro.annetconsultation.util.ForegroundChecker;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ObjectCacheUtils;
import com.elviro.annetconsultation.util.StoragePaths;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.yblxt.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own LoginView. presenter.loginByPhone reports back through
 * onPhoneLoginSuccess or onPhoneLoginFail. The WeChat and password-modify callbacks are left
 * empty.
 */
public class WelcomeActivity extends MVPBaseActivity<LoginView, LoginPresenter2> implements LoginView {
    private TextView powerByView;
    private TextView copyrightView;
    /**
     * Set to this in initViews and cleared in onDestroy. It is used for the Activity cast in
     * onCreate, for reading the local version, and by the update dialog and installer.
     */
    private Context context;
    /**
     * A new dialog is created for each download in downloadApk, and the FileCallBack methods read
     * this field.
     */
    private ProgressDialog progressDialog;
    private PrefsHelper prefs;
    /**
     * firstBoot and loginState are loaded in decideNextStep and only read by autoLogin, so
     * decideNextStep must run before autoLogin.
     */
    private boolean firstBoot;// 是否第一次启动
    private boolean loginState;// 登录状态
    private boolean agreedUserAgreement;// 是否同意《使用协议》
    /**
     * Requested on API levels above Lollipop. The first check in onCreate only tests write storage
     * and phone state, but the request asks for all three, and onRequestPermissionsResult needs
     * every one granted.
     */
    private static String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };
    /**
     * Matched in onRequestPermissionsResult to recognise this activity's own request.
     */
    private static int requestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        initViews();
        // Registered with the application instance rather than this activity, and before the
        // native library load, so it runs even if the load fails.
        UsbMonitor.getInstance().register(CCPApplication.getInstance());
        // Registered early so VPN events posted during startup reach onVPNCallBack.
        registerEventBus();
        try {
            // The native library loads first. If it is missing, the UnsatisfiedLinkError skips
            // initPrefs and all routing and goes straight to the unsupported dialog.
            System.loadLibrary("dicom");
            initPrefs();
            // SDK_INT above LOLLIPOP means API 22 and up. There, permissions are checked with
            // ContextCompat. Older devices go through PermissionHelper instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                // Both write storage and phone state must already be granted to skip the request.
                // READ_EXTERNAL_STORAGE is not tested here.
                if ((ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED)&&(ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED )) {
                    // shouldShowUpdate decides whether to query the version service. Otherwise
                    // startup goes straight to the launch handling.
                    if (StringUtils.shouldShowUpdate()) {
                        checkVersion();
                    } else {
                        handleJumpLaunch();
                    }
                } else {
                    // The user's answer arrives in onRequestPermissionsResult with requestCode 1.
                    ActivityCompat.requestPermissions(this,
                            permissions, requestCode);
                }
            } else {
                // This local array hides the static field. On these devices only the two storage
                // permissions are requested, and the outcome is reported through
                // permissionCallback.
                String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // The cast works because initViews, called above, has already set context to this
                // activity.
                PermissionHelper.requestPermissions((Activity) context,
                        1,
                        permissions, permissionCallback);
            }
        } catch (UnsatisfiedLinkError e) {
            //加载so库异常，提示
            showUnsupportedDialog(e.getMessage());
        } catch (Exception e) {
            //加载so库异常，提示
            showUnsupportedDialog(e.getMessage());
            Logger.logException(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches registerEventBus so the bus keeps no reference to a destroyed activity.
        EventBus.getDefault().unregister(this);//  反注册EventBus
        // Drops references to this activity. Any callback that still runs later sees context as
        // null.
        permissionCallback = null;
        context = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == WelcomeActivity.requestCode) {
            // Starts true and turns false on any single denied grant. For example, grants of
            // GRANTED, DENIED, GRANTED give false. If both arrays are empty the loop does nothing
            // and the result stays true.
            Boolean result = true;
            for (int i = 0; i < permissions.length; i++) {
                Logger.logMessage("MainActivity", "申请的权限为：" + permissions[i] +
                        ",申请结果：" + grantResults[i]);
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) result = false;
            }
            if (result) {
                if (StringUtils.shouldShowUpdate()) {
                    checkVersion();
                } else {
                    handleJumpLaunch();
                }
            } else {
                // On a denial only the tip is shown. No routing happens, so the user stays on this
                // screen.
                PermissionHelper.showPermissionTip(WelcomeActivity.this,
                        StringUtils.getStringResource(R.string.write_external_storage_fail_tip));
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stores prohibit_capture as true in the "screen_capture" prefs on every resume. apply()
        // writes asynchronously, so the value is not on disk yet when this returns.
        SharedPreferences sharedPreferences = CCPApplication.getInstance().getSharedPreferences("screen_capture", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // 设置防录屏
        editor.putBoolean("prohibit_capture", true);
        editor.apply();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The checks run off the main thread. The toast appears only when the app is not in front,
        // the home screen is not in front and the screen is not locked.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isInForeground = ForegroundChecker.isAppInForeground(getApplicationContext());
                boolean isHome = ForegroundChecker.isHomeInForeground(getApplicationContext());
                boolean isLocked = ForegroundChecker.isScreenLocked(getApplicationContext());
                if (!isInForeground && !isHome && !isLocked) {// 运行环境转换提示
                    ToastUtils.showShortToast(CCPApplication.getAppName() + "在后台运行，请注意当前运行环境是否安全");
                }
            }
        }).start();
    }

    /**
     * 跳转启动后的操作
     */
    private void handleJumpLaunch() {
        // Handles launches from another app that carry a "DoctorData" JSON string. Each missing or
        // invalid piece logs a message and falls back to decideNextStep.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            String strData = bundle.getString("DoctorData");
            if (!StringUtils.isEmpty(strData)) {
                DoctorData doctorData = BeanJsonParser.parseBean(strData, DoctorData.class);
                if (doctorData != null) {
                    Logger.logText(doctorData.toString());
                    String dataAccount = doctorData.getDataAccount();
                    if (!StringUtils.isEmpty(dataAccount)) {
                        DialogUtils.showMessageProgressDialog(this,
                                "正在准备数据，请稍后...");
                        // Registers the account with the IM manager. On success the callback is
                        // expected to deliver the user id as a String.
                        TencentImManager.registerDoctorAccount("wxsy",
                                dataAccount, new ResultCallback() {
                                    @Override
                                    public void onResult(Object object) {
                                        if (object instanceof String) {
                                            String userId = (String) object;
                                            if (!StringUtils.isEmpty(userId)) {
                                                // 缓存userId
                                                doctorData.setUserId(userId);
                                                // Fixed org code set on every handed-over doctor
                                                // before the data is cached.
                                                doctorData.setOrgCode(
                                                        "123202004662860124");
                                                // Cached under "wxsyDoctorData" before binding, so
                                                // the data is stored even if verifyAndBind later
                                                // fails.
                                                ObjectCacheUtils.saveObject(doctorData, "wxsyDoctorData");
                                                DoctorAccountBinder.onDoctorLogin(doctorData);
                                                // Both outcomes of verifyAndBind dismiss the
                                                // progress dialog and open the main screen, so a
                                                // failed bind does not block entry.
                                                DoctorAccountBinder.verifyAndBind(doctorData, new ResultCallback() {
                                                    @Override
                                                    public void onResult(Object object) {
                                                        DialogUtils.dismissProgressDialog();
                                                        // The success result is cast to String, so a
                                                        // non-String result from verifyAndBind would throw a
                                                        // ClassCastException here.
                                                        Logger.logText((String) object);
                                                        gotoMain();
                                                    }

                                                    @Override
                                                    public void onResult(String error) {
                                                        DialogUtils.dismissProgressDialog();
                                                        Logger.logText(error);
                                                        gotoMain();
                                                    }
                                                });
                                            } else {
                                                Logger.logText("App跳转启动userId为空");
                                                decideNextStep();
                                                DialogUtils.dismissProgressDialog();
                                            }
                                        } else {
                                            Logger.logText("App跳转启动userId类型出错");
                                            DialogUtils.dismissProgressDialog();
                                            decideNextStep();
                                        }
                                    }

                                    @Override
                                    public void onResult(String error) {
                                        Logger.logText("获取App跳转启动userId失败：" + error);
                                        DialogUtils.dismissProgressDialog();
                                        decideNextStep();
                                    }
                                });
                    } else {
                        Logger.logText("App跳转启动医生工号不能为空");
                        ToastUtils.showShortToast("App跳转启动医生工号不能为空");
                        decideNextStep();
                    }
                } else {
                    Logger.logText("App跳转启动数据不能为空！");
                    ToastUtils.showShortToast("App跳转启动数据不能为空！");
                    decideNextStep();
                }
            } else {
                Logger.logText("获取其他App启动参数为空！");
                decideNextStep();
            }
        } else {
            Logger.logText("获取其他App启动参数：bundle == null！");
            decideNextStep();
        }
    }

    private void gotoMain() {
        // Skips login entirely. finish() keeps the back button from returning to the startup
        // screen.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void initPrefs() {
        prefs = PrefsHelper.getInstance();
        // All later prefs reads and writes in this activity go to the "user_info" store opened
        // here.
        prefs.open(this, "user_info");
    }

    private void initViews() {
        UiHelper.showAppIcon((ImageView) findViewById(R.id.iv_welcome_app_icon));
        powerByView = (TextView) findViewById(R.id.tv_power_by);
        copyrightView = (TextView) findViewById(R.id.tv_copyright);
        powerByView.setText(ThemeResources.getAppNameRes());
        copyrightView.setText(ThemeResources.getVersionTitleRes());
        // Applies the zoom animations to the transition into this screen.
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        // context must be set before the permission branch in onCreate casts it.
        context = this;
    }

    /**
     * 检查版本更新，有更新时弹出更新对话框
     */
    private void checkVersion() {
        // This waiting dialog is dismissed in both the success and error lambdas through
        // dismissProgressDialog.
        DialogUtils.showWaitingDialog(this);
        // A one-element array lets the lambdas change the flag. It stays true until a response or
        // an error arrives.
        final boolean[] waiting = {true};
        AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage("请求网络时间过长，可能是VPN未启动").setPositiveButton("确定", (dialog, which) -> {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }).create();
        new Handler().postDelayed(() -> {
            if (waiting[0]) {
            }
        }, 8 * 1000);

        final String appName = getResources().getString(org.litepal.R.string.app_name);
        // The service is queried with the system type "Android" and this app's name string.
        HashMap<String, String> params = new HashMap<>();
        params.put("systemType", "Android");
        params.put("appName", appName);
        NetworkClient.getInstance().postMap("https://app.version-service.example/v3/version/getInfo/", response -> {
            Logger.logClassMessage(AboutPresenterImpl.class, response.toString());
            Type type = new VersionUpdateTypeToken(this).getType();
            ResponseMessage responseMessage = BeanJsonParser.parseResponseMessage(response, type);
            // Both the code "OK" and the message "success" are required. Any other reply is logged
            // and startup goes on with handleJumpLaunch.
            if (responseMessage.getCode().equals("OK") && "success".equals(responseMessage.getMessage())) {
                VersionUpdateBean versionBean = (VersionUpdateBean) responseMessage.getData();
                if (versionBean != null) {
                    // An important version forces the update flag without comparing version
                    // numbers.
                    if (versionBean.getIsImportant()) {// 重大版本升级不可取消
                        versionBean.setUpdate(true);
                    } else {
                        String appVersionCode = StringUtils.getAppVersionCode(context);
                        String appVersionName = StringUtils.getAppVersionName(context);
                        String serviceVersionName = versionBean.getVersionName();
                        int serviceVersionCode = versionBean.getVersionCode();
                        // A local version code that cannot be parsed becomes 0 before the
                        // comparison.
                        int selfVersionCode = StringUtils.parseIntOrZero(appVersionCode);
                        // The update flag is set only when isVersionGreater returns true for the
                        // local name, server name, server code and local code, in that order.
                        if (StringUtils.isVersionGreater(appVersionName, serviceVersionName,
                                serviceVersionCode, selfVersionCode)) {
                            versionBean.setUpdate(true);
                        }
                    }
                    // Only the FILE update mode keeps the flag. For example, an important version
                    // with any other mode ends with update false, so showUpdateDialog goes
                    // straight to handleJumpLaunch.
                    if (versionBean.getUpdateMode() != VersionUpdateBean.UpDateMode.FILE) {
                        versionBean.setUpdate(false);//非外部文件方式更新
                    }
                    // Called whether or not an update is flagged. showUpdateDialog routes on the
                    // flag itself.
                    showUpdateDialog(context, versionBean);
                    String result = versionBean.toString();
                    Logger.logClassMessage(AboutPresenterImpl.class, "versionBean =" + result);
                } else {
                    handleJumpLaunch();
                }
            } else {
                Logger.logText("获取App版本更新信息失败");
                handleJumpLaunch();
            }
            // The flag is cleared only after routing has started, so it stays true for the whole
            // time the response is handled.
            waiting[0] = false;
            DialogUtils.dismissProgressDialog();
        }, error -> {
            // A network or parse failure never blocks startup. It is logged and the normal launch
            // continues.
            Logger.logClassException(AboutPresenterImpl.class, error);
            DialogUtils.dismissProgressDialog();
            handleJumpLaunch();
            waiting[0] = false;
        }, params);
    }

    void showUpdateDialog(Context context, VersionUpdateBean versionBean) {
        // Records the time on every call, including calls where no dialog is shown.
        StringUtils.saveUpdateShowTime();//保存延期版本更新时间
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (versionBean.getUpdate()) {
            String message = versionBean.getUpdateNotes();
            builder.setTitle("提示");
            builder.setMessage(message);
            // Confirming starts the APK download, whose dialog continues the launch if it is
            // cancelled or the download fails.
            builder.setPositiveButton("确定", (dialog, which) -> {
                if (versionBean.getUpdate()) {
                    downloadApk(context, versionBean);
                } else {
                    handleJumpLaunch();
                }
            });
            // Declining the update logs the choice and continues the normal launch.
            builder.setNegativeButton("放弃", (dialog, which) -> {
                Logger.logText("放弃更新");
                handleJumpLaunch();
            });
            builder.create().show();
        } else {
            handleJumpLaunch();
        }
    }

    /**
     * 根据首次启动和登录状态决定下一步
     */
    private void decideNextStep() {
        // The defaults describe a fresh install: first boot true and not logged in.
        firstBoot = prefs.getBoolean("first_boot", true);
        loginState = prefs.getBoolean("login_state", false);
        String strUniqueID = prefs.getString("strUniqueID", "");
        // A UUID is generated only when none is stored, so it stays the same on later launches.
        if (StringUtils.isEmpty(strUniqueID)) {
            prefs.putString("strUniqueID", StringUtils.generateUuid());
        }
        // Only one brand requires the agreement. The stored flag means the dialog appears until
        // the user agrees once.
        if (isYunYouBrand()) {// 首次登录，需要用户同意《使用协议》，同意后才能登录
            agreedUserAgreement = prefs.getBoolean("agree_user_agreement", false);
            if (agreedUserAgreement) {
                autoLogin();
            } else {
                showUserAgreement();
            }
        } else {
            autoLogin();
        }
    }

    private void autoLogin() {
        // Logs in automatically when this is not the first boot or a login is recorded. For
        // example, on a fresh install (true, false) the guide opens and first_boot becomes false,
        // so the next launch tries to log in.
        if (!firstBoot || loginState) {// 非首次启动或处于已登录状态，则自动登录
            String username = prefs.getString("userName", "");
            String password = prefs.getString("password", "");
            // Empty stored credentials make login() open LoginActivity instead of contacting the
            // presenter.
            login(username, password, true);
        } else {// 首次启动，显示导航页面
            prefs.putBoolean("first_boot", false);
            startActivity(new Intent(this, WelcomeGuideActivity.class));
            finish();
        }
    }

    /**
     * 是否为需要同意《使用协议》的品牌
     */
    private boolean isYunYouBrand() {
        // The result depends only on the application name matching one fixed brand string exactly.
        return CCPApplication.getAppName().equals("云游粤医");
    }

    /**
     * 注册EventBus<br>
     */
    private void registerEventBus() {
        // Unregistering first means a repeated call does not register twice. EventBus throws if
        // the same subscriber is registered again.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(this);
    }

    /**
     * 首次登录需要用户同意《使用协议》，同意才能使用APP
     */
    private void showUserAgreement() {
        // The agreement text is read from a bundled asset file.
        String userAgreement = StringUtils.readAssetLines(this, "gdsy_user_agreement.txt");
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle("APP用户保密协议");
        builder.setLayout(R.layout.view_full_dialog);
        builder.setContent(userAgreement);
        builder.setPositiveButton("同意", (dialog, which) -> {
            // The agreement is stored before autoLogin, so the dialog is not shown on later
            // launches.
            prefs.putBoolean("agree_user_agreement", true);
            autoLogin();
            dialog.dismiss();
        });
        builder.setNegativeButton("不同意并退出", (dialog, which) -> {
            dialog.dismiss();
            // Ends the process right away. The user cannot continue without agreeing.
            System.exit(0);
        });
        builder.create().show();
    }

    /**
     * 不支持时的弹窗提示
     */
    private void showUnsupportedDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so the only way out is the OK button, which throws.
        builder.setCancelable(false);
        builder.setTitle(StringUtils.getStringResource(R.string.annet_prompt));
        builder.setMessage(StringUtils.getStringResource(R.string.welcome_no_support));
        builder.setPositiveButton(
                StringUtils.getStringResource(R.string.annet_ok), (dialog, which) -> throwError(message, dialog, which));
        builder.create().show();
    }

    /**
     * Rethrows the library-loading message as a RuntimeException, which crashes the app with that
     * message. The parameters match the click-listener shape.
     */
    static void throwError(String message, DialogInterface unused, int i) {
        throw new RuntimeException(message);
    }

    /**
     * VPN连接状态回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVPNCallBack(ObjectTray objectTray) {
        Object value = objectTray.getValue();
        if (value instanceof Boolean) {
            Logger.logText("VPN连接：" + ((Boolean) value ? "成功！" : "失败！"));
        } else {
            Logger.logText("VPN回调参数类型错误！");
        }
    }

    /**
     * 登录
     */
    private void login(String username, String password, boolean AutoLogin) {
        // If either credential is empty, the user is sent to manual login and no request is made.
        if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            DialogUtils.showMessageProgressDialog(this,
                    StringUtils.getStringResource(R.string.on_login_str));
            // The presenter comes from MVPBaseActivity. Its result arrives in onPhoneLoginSuccess
            // or onPhoneLoginFail, which dismiss the progress dialog shown above.
            presenter.loginByPhone(username, password, false, true, AutoLogin);
        }
    }

    /**
     * Used only on the older-API branch of onCreate. It routes the same way as the granted branch
     * there and is nulled in onDestroy.
     */
    CompletionCallback permissionCallback = new CompletionCallback() {

        @Override
        public void onSuccess() {
            if (StringUtils.shouldShowUpdate()) {
                checkVersion();
            } else {
                handleJumpLaunch();
            }
        }

        @Override
        public void onFailure() {
            PermissionHelper.showPermissionTip(WelcomeActivity.this,
                    StringUtils.getStringResource(R.string.write_external_storage_fail_tip));
        }
    };

    /**
     * 登录成功回调
     */
    @Override
    public void onPhoneLoginSuccess() {
        // Behavior code 1 is recorded on success, and code 2 in onPhoneLoginFail.
        AppLogger.recordBehavior(1,"Phone");
        // These flags make the next launch skip the guide and log in automatically.
        prefs.putBoolean("first_boot", false);
        prefs.putBoolean("login_state", true);
        DialogUtils.dismissProgressDialog();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * 登录失败回调
     */
    @Override
    public void onPhoneLoginFail(String errorCode, String errorMsg) {
        AppLogger.recordBehavior(2,"Phone");
        DialogUtils.dismissProgressDialog();
        // Any login failure, whatever its error code, opens the manual login screen.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void showPasswordModifyDialog(String username, String password, String errorCode) {
    }

    @Override
    public void onWeChatLoginSuccess() {

    }

    @Override
    public void onWeChatLoginFail(String s, String s1) {

    }

    private void downloadApk(Context context, VersionUpdateBean versionBean) {
        // The progress bar has a range of 0 to 100, matching the scaling in inProgress.
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(true);
        // Cancelling the download continues the launch instead of leaving the user on this screen.
        progressDialog.setOnCancelListener(dialog -> handleJumpLaunch());
        progressDialog.setTitle("正在下载最新版APP");
        progressDialog.show();
        // Downloads the file from the address resolved by ServerUrls into StoragePaths.apkDir,
        // under the name given by the server.
        OkHttpUtils
                .get()
                .url(ServerUrls.url(versionBean.getAddress()))
                .build()
                .execute(new FileCallBack(StoragePaths.apkDir,
                        versionBean.getApkName()) {

                    @Override
                    public void onResponse(File response) {
                        progressDialog.dismiss();
                        String path = response.getPath();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The installer intent points at the downloaded file path with the APK
                        // MIME type.
                        Uri uri = Uri.parse("file://" + path);
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Logger.logText("安装最新版APP失败" + e);
                            ToastUtils.showShortToast("安装最新版APP失败");
                        }
                    }

                    @Override
                    public void inProgress(float progress) {
                        // progress is a fraction scaled to the bar. For example, 0.37 becomes 37.
                        progressDialog.setProgress((int) (progress * 100));
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Read before dismissing. If the user already cancelled, the cancel
                        // listener has already run handleJumpLaunch, so it is not called a second
                        // time.
                        boolean showing = progressDialog.isShowing();
                        progressDialog.dismiss();
                        ToastUtils.showShortToast(e.getMessage());
                        Logger.logText(e.toString());
                        if (showing) {
                            handleJumpLaunch();
                        }
                    }
                });
        progressDialog.setOnDismissListener(dialog -> {

        });
    }
}
