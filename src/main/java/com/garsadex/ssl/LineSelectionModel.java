/*
 * Singleton facade over line selection. init starts the network monitor and registers
 * NetworkChangeManager. postDNSTask resolves the monitor's candidate hosts and caches the
 * addresses, and the postLineSelectTask overloads hand the work to LineSelectManager.
 * saveSelectInfo writes a chosen line into SettingManager, and NetworkChangeManager reads it back
 * as global_url when the network reconnects. init has to run before any network change can trigger
 * reselection, because it is what registers the listener.
 */
package com.garsadex.ssl;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.garsadex.ssl.service.line.DNSTask;
import com.garsadex.ssl.service.line.LineResult;
import com.garsadex.ssl.service.line.LineSelectManager;
import com.garsadex.ssl.service.line.LineSelectionTask;
import com.garsadex.ssl.service.line.SelectLineCallback;
import com.garsadex.ssl.service.netmonitor.NetworkMonitor;
import com.garsadex.ssl.service.setting.SettingManager;
import com.garsadex.ssl.service.utils.logger.Log;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LineSelectionModel {
  private static final String TAG = "LineSelectionModel";

  private Context mContext;

  /**
   * Addresses from the latest DNS task; null until a DNS callback arrives, and overwritten by each
   * later callback whether it succeeded or not.
   */
  private List<String> mHostAddress;

  /**
   * 取消线路选择同步任务
   *
   * @param taskType 任务类型
   */
  public void doCancelLineTask(LineSelectionTask.TaskType taskType) {
    Log.info(TAG, "cancel line select task, type:" + taskType.name());
    LineSelectManager.getInstance().doCancelLineTask(taskType);
  }

  /**
   * 获取线路候选结果
   *
   * @return 候选结果
   */
  public String getCandidates() {
    // Joins the candidate hosts with ';' and no trailing separator, following the set's iteration
    // order; e.g. {a, b} gives "a;b" and an empty set gives "".
    Iterator<String> iterator = NetworkMonitor.getInstance().getCandidateHost().iterator();
    StringBuilder sb = new StringBuilder();
    while (iterator.hasNext()) {
      String hostUrl = iterator.next();
      if (iterator.hasNext()) {
        sb.append(hostUrl).append(";");
      } else {
        sb.append(hostUrl);
      }
    }

    return sb.toString();
  }

  private List<String> getHostCandidates() {
    return mHostAddress;
  }

  public void init(Context context) {
    mContext = context;

    // 开启网络监听
    NetworkMonitor.getInstance().startMonitor(context.getApplicationContext());

    // 注册网络监听
    NetworkChangeManager.getInstance().init();
  }

  /**
   * 发起DNS解析任务
   *
   * @param dnsResult DNS结果接口回调
   */
  public void postDNSTask(final DNSResult dnsResult) {
    Set<String> candidateHosts = NetworkMonitor.getInstance().getCandidateHost();
    // With no candidate set, the caller is told of failure at once, on the calling thread, and no
    // DNS task is created.
    if (candidateHosts == null) {
      dnsResult.afterDNSTask(false);
      return;
    }

    DNSTask.DNSCallback dnsCallback = new DNSTask.DNSCallback() {
      @Override
      public void doAfterDNSTask(boolean isSuccess, List<String> hostAddress) {
        // The addresses are stored before the caller is notified, so they are already in place
        // when afterDNSTask runs.
        mHostAddress = hostAddress;
        dnsResult.afterDNSTask(isSuccess);
      }
    };

    final DNSTask dnsTask = new DNSTask(candidateHosts, dnsCallback);

    dnsTask.execute();
  }

  /**
   * 使用默认URL发起异步线路选择任务
   *
   * @param taskType 任务类型
   * @param callback 线路选择回调
   */
  public void postLineSelectTask(LineSelectionTask.TaskType taskType, SelectLineCallback callback) {
    String inputUrl = "";

    if (TextUtils.isEmpty(inputUrl)) {
      Log.error(TAG, "input url is null, no need line selection");
      return;
    }

    postLineSelectTask(inputUrl, taskType, callback, null);
  }

  /**
   * 发起异步线路选择任务
   *
   * @param inputUrl 输入的URL地址
   * @param taskType 任务类型
   * @param callback 监听回调
   * @param handler  自定义Handler
   */
  public void postLineSelectTask(String inputUrl, final LineSelectionTask.TaskType taskType,
      final SelectLineCallback callback, Handler handler) {
    Log.info(TAG, "start line select task, type:" + taskType.name() + "  input url:" + inputUrl);
    // No validation happens here; taskType must be non-null because its name is logged before the
    // hand-off.
    LineSelectManager.getInstance().doLineSelectTask(inputUrl, taskType, callback, handler);
  }

  /**
   * 根据线路选择结果保存相应的值
   *
   * @param inputUrl   原始输入地址
   * @param lineResult 相应的结果
   */
  public boolean saveSelectInfo(String inputUrl, LineResult lineResult) {
    // All four values must be non-empty, otherwise nothing is written, so a partial result never
    // overwrites the stored line.
    if (TextUtils.isEmpty(inputUrl) || lineResult == null
        || TextUtils.isEmpty(lineResult.selectUrl)
        || TextUtils.isEmpty(lineResult.vpnAddress)) {
      Log.error(TAG, "Select line is empty");
      return false;
    }

    SettingManager settingManager = SettingManager.getInstance();
    // global_url keeps the user's input URL, while global_host_domain and global_host hold the
    // chosen line; NetworkChangeManager reads global_url back to start later selections.
    settingManager.setGlobalValue("global_url", inputUrl);
    settingManager.setGlobalValue("global_host_domain",
        lineResult.selectUrl);
    settingManager.setGlobalValue("global_host", lineResult.vpnAddress);

    // The VPN address is also stored under twfid.realLine in the regular, non-global settings.
    settingManager.set("twfid.realLine", lineResult.vpnAddress);

    Log.info(TAG, "inputUrl:" + inputUrl + "\n" +
        "selectUrl:" + lineResult.selectUrl + "\n" +
        "vpnAddress:" + lineResult.vpnAddress);
    return true;
  }

  public interface DNSResult {
    void afterDNSTask(boolean isSuccess);
  }

  /**
   * The holder class defers creating the instance until getInstance first touches it, and JVM
   * class initialization makes that creation happen exactly once.
   */
  private static class SingletonHolder {
    private static final LineSelectionModel INSTANCE = new LineSelectionModel();
  }

  private LineSelectionModel() {
    // empty constructor
  }

  public static final LineSelectionModel getInstance() {
    return SingletonHolder.INSTANCE;
  }
}
