/*
 * Reacts to network changes by rerunning line selection, and applies the new line when one is
 * chosen. After init registers it with NetworkMonitor, each connected NetworkInfo triggers
 * postLineSelectTask with the stored global_url, and this object receives the result as the
 * SelectLineCallback. On success with a changed line, it saves the line through LineSelectionModel
 * and turns the VPN address into an IP and port for GarsadexAuthForward. When the mode is L3VPN
 * and the VPN is online, it also restarts TimeQryService and the L3VPN service.
 */
package com.garsadex.ssl;

import android.net.NetworkInfo;
import android.text.TextUtils;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.common.VpnCommon;
import com.garsadex.ssl.easyapp.GarsadexAuthForward;
import com.garsadex.ssl.l3vpn.service.SvpnServiceManager;
import com.garsadex.ssl.service.line.LineResult;
import com.garsadex.ssl.service.line.LineSelectionTask;
import com.garsadex.ssl.service.line.SelectLineCallback;
import com.garsadex.ssl.service.netmonitor.NetworkMonitor;
import com.garsadex.ssl.service.setting.SettingManager;
import com.garsadex.ssl.service.timeqry.TimeQryService;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class NetworkChangeManager implements NetworkMonitor.NetworkListener, SelectLineCallback {
  private static final String TAG = "NetworkChangeManager";

  /**
   * Used when the VPN address carries no explicit port, matching the https scheme assumed for
   * scheme-less addresses.
   */
  private static final int DEFAULT_PORT = 443;

  private static class SingletonHolder {
    private static final NetworkChangeManager INSTANCE = new NetworkChangeManager();
  }

  private NetworkChangeManager() {
    // empty constructor
  }

  public static final NetworkChangeManager getInstance() {
    return SingletonHolder.INSTANCE;
  }

  public void init() {
    // 注册到网络监听上
    NetworkMonitor.getInstance().registerNetworkMonitor(this);
  }

  @Override
  public void onNetworkChanged(NetworkInfo networkInfo, boolean isReplaceWifi) {
    // A disconnect that replaces Wi-Fi is only logged; no state changes and no selection starts.
    if (NetworkInfo.State.DISCONNECTED == networkInfo.getState() && isReplaceWifi) {
      Log.info(TAG, "Network is not available");
    }

    if (networkInfo.isConnected()) {
      Log.info(TAG, "Network is Connected!");
      postLineSelectTask(LineSelectionTask.TaskType.NETWORK_CHANGE);
    }
  }

  @Override
  public void onSelectLineFailed(int errorCode) {
    Log.warn(TAG, "Select Line Failed. Code is " + errorCode);
  }

  @Override
  public void onSelectLineSuccess(LineResult result, boolean isLineChanged) {
    Log.info(TAG, "Select Line Success. Line Changed:" + isLineChanged);

    // An unchanged line needs no save, no address update and no restart.
    if (!isLineChanged) {
      Log.info(TAG, "Line is not changed, return.");
      return;
    }

    String inputUrl = (String) SettingManager.getInstance().getGlobalValue("global_url");
    // Reuses the stored input URL, so global_url stays the same and only the host values change.
    LineSelectionModel.getInstance().saveSelectInfo(inputUrl, result);

    String vpnAddress = result.vpnAddress;
    try {
      if (!vpnAddress.startsWith("https://") && !vpnAddress.startsWith("http://")) {
        vpnAddress = String.format(Locale.getDefault(), "https://%s", vpnAddress);
      }

      URL url = new URL(vpnAddress);
      long ip = VpnCommon.ipToLong(url.getHost());
      int port = url.getPort() < 0 ? DEFAULT_PORT : url.getPort();

      GarsadexAuthForward.getInstance().updateVpnInfo(ip, port);
    } catch (MalformedURLException e) {
      Log.error(TAG, "Malformed URL Error, ", e);
      // A malformed address returns here, so the L3VPN restart below is skipped.
      return;
    }

    // 仅在线 L3VPN模式下 进行重启
    if (GarsadexAuthManager.getInstance().getVpnMode() == IConstants.VPN_MODE_L3VPN
        && GarsadexAuthManager.getInstance().queryStatus() == IConstants.VPNStatus.VPNONLINE) {
      // 重启二级线程
      TimeQryService.getInstance().restart();

      // 完全关闭VPN服务
      SvpnServiceManager.getInstance().stopThread();
      // The service is stopped first and then started again; a failure to start is logged and not
      // rethrown.
      try {
        SvpnServiceManager.getInstance().start();
      } catch (Exception e) {
        Log.error(TAG, "l3vpn service start failed", e);
      }
    }
  }

  /**
   * 使用默认URL发起异步线路选择任务
   *
   * @param taskType 任务类型
   */
  public void postLineSelectTask(LineSelectionTask.TaskType taskType) {
    String inputUrl = (String) SettingManager.getInstance().getGlobalValue("global_url");

    // Without a stored input URL there is nothing to select from, so the call is dropped.
    if (TextUtils.isEmpty(inputUrl)) {
      Log.error(TAG, "input url is null, no need line selection");
      return;
    }
    // Passes itself as the callback, so the results come back to onSelectLineSuccess or
    // onSelectLineFailed.
    LineSelectionModel.getInstance().postLineSelectTask(inputUrl, taskType, this, null);
  }
}
