/*
 * Shows the Discover tools page as two three-column grids of card buttons, tools and services.
 * Which cards appear depends on the app name, channel name, theme and cached doctor data. Each
 * build method fills a card list and, in the same order, a list of Runnables, so a click at
 * position i runs action i and records a behavior event. Actions open activities, open web pages
 * that need a hospital selected in the FileStore, or launch an external plugin, downloading and
 * installing its APK when it is missing or at another version. The scanner is started with request
 * code 100, and its result comes back through onActivityResult.
 */
package com.elviro.annetconsultation.fragment.foundtool;

import com.elviro.annetconsultation.ui.ServerUrls;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.activity.AnesthesiaActivity;
import com.elviro.annetconsultation.activity.CaptureActivity;
import com.elviro.annetconsultation.activity.OperationOrderActivity;
import com.elviro.annetconsultation.activity.smartinput.SmartInputActivity;
import com.elviro.annetconsultation.activity.smartinputvoice.SmartInputVoiceActivity;
import com.elviro.annetconsultation.activity.smartnote.SmartNoteTempActivity;
import com.elviro.annetconsultation.activity.x5webview.X5WebViewActivity;
import com.elviro.annetconsultation.adapter.CardButtonAdapter;
import com.elviro.annetconsultation.bean.CardButtonBean;
import com.elviro.annetconsultation.bean.DoctorData;
import com.elviro.annetconsultation.bean.NewHospitalBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.bean.SmartInputInfoBean;
import com.elviro.annetconsultation.database.AppLogger;
import com.elviro.annetconsultation.database.DbManager;
import com.elviro.annetconsultation.database.FileStore;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.ui.FileUtils;
import com.elviro.annetconsultation.usb.UsbMonitor;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ObjectCacheUtils;
import com.elviro.annetconsultation.util.StoragePaths;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 发现-工具界面
 * 由FoundFragment管理
 */
public class FoundToolFragment extends Fragment {
    private View rootView;
    private RecyclerView toolRecycler;
    private RecyclerView serviceRecycler;
    private String channelName;
    /**
     * Obtained in onCreateView. The actions read the selected hospital from it each time they run.
     */
    private FileStore hospitalManager;
    /**
     * Re-read from hospitalManager by each action, so a hospital chosen later is picked up.
     */
    private NewHospitalBean currentHospital;
    private CardButtonAdapter toolAdapter;
    private CardButtonAdapter serviceAdapter;
    /**
     * Index i runs the action for tool card i. buildToolCards fills it together with the cards.
     */
    private List<Runnable> toolActions = new ArrayList<>();
    /**
     * Index i runs the action for service card i. buildServiceCards fills it together with the
     * cards.
     */
    private List<Runnable> serviceActions = new ArrayList<>();

    /**
     * Downloads the plugin APK into StoragePaths.apkDir while showing a 0–100 progress dialog,
     * then passes the saved file to installApk.
     */
    private void downloadPlugin() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(false);
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(true);
        progressDialog.setTitle(StringUtils.getStringResource(R.string.on_download_plug));
        progressDialog.show();

        // The saved file name must match the one showInstallDialog checks; otherwise a finished
        // download is never offered for install.
        String url = "https://plugins.example/Android/plug-in/Digital-operating-room-2.3.4.0714.apk";
        OkHttpUtils
                .get()
                .url(ServerUrls.url(url))
                .build()
                .execute(new FileCallBack(StoragePaths.apkDir, "Digital-operating-room-2.3.4.0714.apk")
                        {
                            @Override
                            public void inProgress(float progress) {
                                // progress is a fraction scaled to the dialog's maximum of 100;
                                // for example, 0.42 becomes 42.
                                progressDialog.setProgress((int) (100 * progress));
                            }

                            @Override
                            public void onError(Call call, Exception e) {
                                // The dialog is dismissed on both error and success, so it never
                                // stays open after the request ends.
                                progressDialog.dismiss();
                                ToastUtils.showShortToast(e.getMessage());
                                Logger.logClassMessage(FoundToolFragment.class, e.toString());
                            }

                            @Override
                            public void onResponse(File response) {
                                progressDialog.dismiss();
                                Logger.logClassMessage(FoundToolFragment.class, response.toString());
                                String url2 = response.getPath();
                                installApk(url2);
                            }
                        }

                );
    }

    /**
     * Needs a selected hospital. It posts the hospital name, user id, data account, a derived
     * token and the hospital's CDS address and port, then opens the returned data.url in the web
     * view.
     */
    private void openDeanCockpit() {
        currentHospital = hospitalManager.getHospital();
        if (currentHospital == null) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.first_select_hospitals));
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("orgName", currentHospital.getOrgName());
        param.put("userId", UserSession.getUserId());
        param.put("dataAccount", UserSession.getDataAccount2());
        // The token is md5Upper of the data account and data token, each followed by ';'. For
        // account "a" and token "b", the input is "a;b;".
        param.put("token", StringUtils.md5Upper(UserSession.getDataAccount2() + ";" + UserSession.getDataToken2() + ";"));
        param.put("ip", currentHospital.getOrganizationConfig().getCdsIp());
        param.put("port", currentHospital.getOrganizationConfig().getCdsWebSocketPort() + "");
        NetworkClient.getInstance().postMap("http://203.0.113.10:8081/deanCockpit/mainPage", response -> {
            ResponseMessage<Object> responseMessage = BeanJsonParser.parseResponseMessage(response, new ResponseMessageTypeToken().getType());

            // The request only proceeds when code is "OK" and message is "success"; any other
            // reply is logged and ignored.
            if (!responseMessage.getCode().equals("OK")
                    || !responseMessage.getMessage().equals("success")) {
                Logger.logText(response.toString());
                return;
            }
            Logger.logText(response.toString());
            // url stays empty if "data" is missing or unreadable, and then nothing is opened.
            String url = "";
            try {
                JSONObject json_data = response.getJSONObject("data");
                url = json_data.optString("url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The activity may have gone away by the time the callback runs, so it is checked
            // before starting the web view.
            FragmentActivity activity = getActivity();
            if (activity != null && !StringUtils.isEmpty(url)) {
                X5WebViewActivity.start(activity, url, "院长驾驶舱");
            }

        }, error -> {
            Logger.logText(error.toString());
        }, param);
    }

    /**
     * 医疗教学
     */
    private void openTeachingPage() {
        // Builds the teaching URL from the selected hospital's codes and user account. Text values
        // pass through Uri.encode; the token uses the same "account;token;" derivation as the
        // cockpit request.
        currentHospital = hospitalManager.getHospital();
        if (currentHospital == null) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.first_select_hospitals));
            return;
        }
        String baseUrl = "http://203.0.113.10:8082/teaching/#/?"
                + "orgcode=" + Uri.encode(currentHospital.getOrgCode())//机构代码
                + "&deptcode=" + Uri.encode(currentHospital.getUserDataAccount().getDepCode())//部门代码
                + "&userid=" + Uri.encode(currentHospital.getUserDataAccount().getDataAccount())//数据账号
                + "&name=" + Uri.encode(currentHospital.getUserDataAccount().getName())//姓名
                + "&deptname=" + Uri.encode(currentHospital.getUserDataAccount().getDeptName())//部门名称
                + "&token=" + StringUtils.md5Upper(currentHospital.getUserDataAccount().getDataAccount() + ";" + currentHospital.getUserDataAccount().getDataToken() + ";")//数据token
                + "&uid=" + Uri.encode(UserSession.getUserId());//用户id
        X5WebViewActivity.start(getContext(), baseUrl, "医疗教学");
        Logger.logText("跳转医疗教学页面");
    }

    /**
     * Opens the BI page for the account in the cached doctor data. It stops and only logs when the
     * activity, the cached data or the account is missing.
     */
    private void openMobileBi() {
        final FragmentActivity fragmentActivity = getActivity();
        if (null == fragmentActivity) {
            Logger.logText("Fragment 获取Activity 上下文为空！");
            return;
        }
        DoctorData doctorData = (DoctorData) ObjectCacheUtils.loadObject("wxsyDoctorData");// 获取医生代码
        if (null == doctorData) {
            Logger.logText("示例医院医生数据不能为空！");
            return;
        }
        String empno = doctorData.getDataAccount();
        if (StringUtils.isEmpty(empno)) {
            Logger.logText("示例医院医生账号不能为空！");
            return;
        }
        String baseUrl = "http://203.0.113.20:9001/mobile/home/index?empno=" + empno;
        X5WebViewActivity.start(fragmentActivity, baseUrl, "移动bi");
    }

    private void initHospitalManager() {
        hospitalManager = DbManager.getInstance().getFileStore();
    }

    /**
     * Always adds the operation and anaesthesia cards first. Unless the app name is the one that
     * hides them, it then adds the video plugin (not for theme 1), the cockpit, BI when doctor
     * data is cached, and teaching for one app name. Positions therefore shift with configuration,
     * and reportCardClick follows position rather than action.
     */
    private List<CardButtonBean> buildServiceCards() {
        List<CardButtonBean> cards = new ArrayList<>();
        serviceActions.clear();
        // The label depends on the app name; the action is the same either way.
        cards.add(new CardButtonBean(ThemeResources.getOrIcon(), "中六汇诊".equals(CCPApplication.getAppName())?"手麻排班":getString(R.string.found_operation)));
        serviceActions.add(this::openOperationOrder);
        cards.add(new CardButtonBean(ThemeResources.getAnaesthesiaIcon(), "中六汇诊".equals(CCPApplication.getAppName())?"手术麻醉历程":getString(R.string.found_anaesthesia)));
        serviceActions.add(() -> startActivity(new Intent(getContext(), AnesthesiaActivity.class)));
        if(!"九院移动医疗".equals(CCPApplication.getAppName())) {
            // Theme 1 leaves out the video plugin card, so the cards after it move up one
            // position.
            if (ThemeResources.getTheme() != 1) {
                cards.add(new CardButtonBean(ThemeResources.getDigitalorIcon(), getString(R.string.found_digitalor)));
                serviceActions.add(this::openVideoPlugin);
            }
            cards.add(new CardButtonBean(ThemeResources.getCockpitIcon(), getString(R.string.found_cockpit)));
            serviceActions.add(this::openDeanCockpit);
            // Uses the same cache key that openMobileBi reads, so the BI card only appears when
            // that data exists.
            DoctorData doctorData = (DoctorData) ObjectCacheUtils.loadObject("wxsyDoctorData");// 获取医生代码
            if (null != doctorData) {//移动bi
                cards.add(new CardButtonBean(R.drawable.find_report, getString(R.string.found_report)));
                serviceActions.add(this::openMobileBi);
            }
            if ("中六汇诊".equals(CCPApplication.getAppName())) {//医疗教学
                cards.add(new CardButtonBean(R.drawable.ic_medical_teaching, getString(R.string.found_medical_teaching)));
                serviceActions.add(this::openTeachingPage);
            }
        }
        return cards;
    }

    /**
     * The scan card is always first. The smart note card is left out when the channel name equals
     * the app_zlhz_name string. The USB and voice input cards are left out for one app name.
     */
    private List<CardButtonBean> buildToolCards() {
        List<CardButtonBean> cards = new ArrayList<>();
        toolActions.clear();
        cards.add(new CardButtonBean(ThemeResources.getFoundScanIcon(), getString(R.string.found_scan)));
        // Request code 100 is the one onActivityResult handles.
        toolActions.add(() -> startActivityForResult(new Intent(getContext(), CaptureActivity.class), 100));
        channelName = DialogUtils.getAppName(getContext());
        if (!StringUtils.getStringResource(R.string.app_zlhz_name).equals(channelName)) {
            cards.add(new CardButtonBean(ThemeResources.getSmartNoteIcon(), getString(R.string.found_smartnote)));
            toolActions.add(() -> startActivity(new Intent(getContext(), SmartNoteTempActivity.class)));
        }
        if(!"云游粤医".equals(CCPApplication.getAppName())) {
            cards.add(new CardButtonBean(ThemeResources.getUsbIcon(), getString(R.string.found_usb), getString(R.string.found_usb_subhead)));
            toolActions.add(() -> UsbMonitor.getInstance().start(getActivity()));
            cards.add(new CardButtonBean(ThemeResources.getVoiceInputIcon(), getString(R.string.found_voice_input), getString(R.string.found_voice_input_subhead)));
            toolActions.add(this::openSmartInput);
        }
        return cards;
    }

    /**
     * 安装apk
     *
     * @param path
     */
    private void installApk(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
        try {
            getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开手术排班
     */
    private void openOperationOrder() {
        // Opens the operation order screen only when a hospital is selected; otherwise it shows a
        // toast.
        Intent intent = new Intent();
        intent.setClass(getActivity(), OperationOrderActivity.class);
        currentHospital = hospitalManager.getHospital();
        if (currentHospital != null) {
            getContext().startActivity(intent);
        } else {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.first_select_hospitals));
        }
    }

    /**
     * 打开远程手术室插件，版本不符或未安装时提示安装
     */
    private void openVideoPlugin() {
        // Launches the plugin's login activity by explicit component.
        Intent intent = new Intent();
        ComponentName cn = new ComponentName("com.elviro.open", "com.videogo.LoginSelectActivity");
        intent.setComponent(cn);
        intent.setAction(Intent.ACTION_MAIN);
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent; the catch
            // block then shows the install dialog.
            PackageInfo info = getActivity().getPackageManager().getPackageInfo("com.elviro.open", 0);
            // On a version mismatch, the APK folder is deleted first, so the dialog finds no file
            // and offers a fresh download.
            if(info!=null && !info.versionName.equals("2.3.4.0714")) {
                FileUtils.deleteRecursively(StoragePaths.apkDir);//删除apk文件夹
                showInstallDialog();
            }else {
                startActivity(intent);
            }
        } catch (Exception e) {
            showInstallDialog();
            e.printStackTrace();
        }
    }

    /**
     * 安装弹窗
     */
    protected void showInstallDialog() {
        // Path built from the same directory and file name that downloadPlugin saves to.
        String apkUrl = StoragePaths.apkDir + "/Digital-operating-room-2.3.4.0714.apk";
        boolean is = FileUtils.fileExists(apkUrl);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String messString = StringUtils.getStringResource(R.string.download_install);
        // When the file already exists, the dialog wording changes and confirming installs it
        // directly instead of downloading again.
        if (is) {
            messString = StringUtils.getStringResource(R.string.have_download_install);
        }
        builder.setTitle(StringUtils.getStringResource(R.string.annet_prompt));
        builder.setMessage(messString);
        final boolean issole = is;
        builder.setPositiveButton(StringUtils.getStringResource(R.string.annet_ok), (dialog, which) -> {
            if (issole) {
                installApk(apkUrl);
            } else {
                downloadPlugin();
            }
        });
        // Cancel only closes the dialog.
        builder.setNegativeButton(StringUtils.getStringResource(R.string.annet_cancel), (dialog, which) -> {
        });
        builder.create().show();
    }

    /**
     * 处理扫码结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果
        if (100 == requestCode) {
            // With no result intent, nothing is handled beyond a log line.
            if (data == null) {
                Logger.logClassMessage(getActivity().getClass(), "data == null");
                return;
            }
            // The same scan result intent goes to both smart note handlers, in this order.
            StringUtils.handleSmartNoteResultWithLaunch(getContext(), data, false);
            StringUtils.handleSmartNoteResult(getContext(), data);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once and cached; later calls return the same view with its adapters.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_found_tool, container, false);
            initHospitalManager();
            initViews(rootView);
        }
        return rootView;
    }

    private void initViews(View rootView) {
        toolRecycler = (RecyclerView) rootView.findViewById(R.id.rv_tool);
        toolAdapter = new CardButtonAdapter(buildToolCards());
        toolAdapter.setViewType(1);
        toolRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        toolRecycler.setAdapter(toolAdapter);
        toolAdapter.setOnItemClickListener(position -> {
            // Positions outside the action list are ignored. Otherwise the click is recorded first
            // and the action is run after.
            if (position < toolActions.size()) {
                reportCardClick(position, "toolCardAdapter");
                Runnable r = toolActions.get(position);
                if (r!=null){
                    r.run();
                }
            }
        });
        // The tool section is hidden for this app name, but its cards were still built above.
        if("九院移动医疗".equals(CCPApplication.getAppName())){
            rootView.findViewById(R.id.ll_tool_root_view).setVisibility(View.GONE);
        }
        // For this app name the service section is hidden and serviceRecycler and serviceAdapter
        // stay null.
        if("云游粤医".equals(CCPApplication.getAppName())){
            rootView.findViewById(R.id.ll_service_root_view).setVisibility(View.GONE);
        }else {
            serviceRecycler = (RecyclerView) rootView.findViewById(R.id.rv_service);
            serviceAdapter = new CardButtonAdapter(buildServiceCards());
            serviceAdapter.setViewType(1);
            serviceRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
            serviceRecycler.setAdapter(serviceAdapter);
            serviceAdapter.setOnItemClickListener(position -> {
                if (position < serviceActions.size()) {
                    reportCardClick(position, "serviceAdapter");
                    Runnable r = serviceActions.get(position);
                    if (r!=null){
                        r.run();
                    }
                }
            });
        }
    }
    /**
     * Reads the ip, port and token from the first three entries of the stored login info. If any
     * is empty, it opens SmartInputActivity; otherwise it passes them in a SmartInputInfoBean to
     * the voice input activity.
     */
    private void openSmartInput()  {
        String[] smartInputkeys =StringUtils.getSmartInputLoginInfo();
        String ip = smartInputkeys[0];
        String port = smartInputkeys[1];
        String token = smartInputkeys[2];
        if (StringUtils.isEmpty(ip)||StringUtils.isEmpty(port)||StringUtils.isEmpty(token)){
            Intent intent = new Intent(getContext(),SmartInputActivity.class);
            startActivity(intent);
        }else {
            SmartInputInfoBean infoBean = new SmartInputInfoBean();
            infoBean.setIP(ip);
            infoBean.setPORT(port);
            infoBean.setTOKEN(token);
            infoBean.setTYPE("AnnetSmartInput");
            Intent intent = new Intent(getContext(),SmartInputVoiceActivity.class);
            intent.putExtra("smartInputInfoBean",infoBean);
            startActivity(intent);
        }

    }

    // 记录卡片点击事件，工具卡片与服务卡片使用不同的事件编号
    private void reportCardClick(int position, String adapterTag) {
        boolean isToolAdapter = "toolCardAdapter".equals(adapterTag);
        switch (position) {
            case 0:
                AppLogger.recordBehavior(isToolAdapter ? 39 : 43);
                break;
            case 1:
                AppLogger.recordBehavior(isToolAdapter ? 40 : 44);
                break;
            case 2:
                AppLogger.recordBehavior(isToolAdapter ? 41 : 45);
                break;
            case 3:
                AppLogger.recordBehavior(isToolAdapter ? 42 : 46);
                break;
        }
    }
}
