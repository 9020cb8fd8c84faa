/*
 * Keeps ticket-login data (the VPN address, ticket code and enable flag) in memory and in the
 * private ticketInfo SharedPreferences file. saveTicketInfo pulls fresh values from
 * GarsadexAuthForward and SettingManager, and can persist them with the code encrypted. init
 * restores the values and decrypts the code, while clearTicketInfo wipes both the memory and the
 * file copies. ticketAuthAvailable calls init lazily and reports availability only when the
 * address and code are present and the flag is set.
 */
package com.garsadex.ssl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.common.VpnCommon;
import com.garsadex.ssl.easyapp.GarsadexAuthForward;
import com.garsadex.ssl.service.setting.SettingManager;

public class TicketAuthManager {
  private static final String TAG = "TicketAuthManager";
  private static final String TICKET_SP_NAME = "ticketInfo";
  private static final String TICKET_VPN_ADDRESS = "ticketVpnAddress";
  private static final String TICKET_ENABLE = "ticketEnable";
  private static final String TICKET_CODE = "ticketCode";

  private static final String SSL_ALGOR = "sslALgor";
  private static final String GM_VERSION = "gmVersion";
  private static final String CIPHER_SUITE = "sslCipherSuite";

  private Context mContext = null;
  private boolean mInited = false;
  private String mVpnAddress = null;
  private String mTicketCode = null;
  private boolean mTicketEnable = false;

  private static class SingletonHodler {
    public static final TicketAuthManager INSTANCE = new TicketAuthManager();
  }

  public static TicketAuthManager getInstance() {
    return SingletonHodler.INSTANCE;
  }

  private TicketAuthManager() {

  }

  public void clearTicketInfo() {
    mInited = false;
    mTicketEnable = false;
    mVpnAddress = null;
    mTicketCode = null;
    // Without a context, which happens when init was never called, only the in-memory values are
    // cleared.
    if (mContext != null) {
      SharedPreferences preferences = mContext.getSharedPreferences(
          TICKET_SP_NAME, Context.MODE_PRIVATE);
      // commit writes synchronously, so the file is already empty when this returns; since mInited
      // is also reset, the next ticketAuthAvailable reloads from the empty preferences.
      preferences.edit().clear().commit();
    }
  }

  public String getmTicketCode() {
    return mTicketCode;
  }

  public String getmVpnAddress() {
    return mVpnAddress;
  }

  public void init(Context context) {
    mInited = true;
    mContext = context.getApplicationContext();
    // restore from sharedpreference
    SharedPreferences preferences = mContext.getSharedPreferences(TICKET_SP_NAME,
        Context.MODE_PRIVATE);
    mVpnAddress = preferences.getString(TICKET_VPN_ADDRESS, "");
    mTicketEnable = preferences.getBoolean(TICKET_ENABLE, false);
    String encryptedCode = preferences.getString(TICKET_CODE, "");
    // An empty stored code leaves mTicketCode untouched, so an earlier in-memory value can remain.
    if (!TextUtils.isEmpty(encryptedCode)) {
      mTicketCode = VpnCommon.decryptInfo(encryptedCode, mContext);
    }
  }

  public boolean ismTicketEnable() {
    return mTicketEnable;
  }

  /*
   * Refresh ticket info, optionally saving it to shared preferences
   */
  public void saveTicketInfo(boolean shouldSave2Sp) {
    Log.info(TAG, "save ticket info");
    // get from sdk
    mTicketCode = GarsadexAuthForward.getInstance().getTicketInfo("auth.ticket.key");
    String enable = GarsadexAuthForward.getInstance().getTicketInfo("auth.ticketEnable.key");
    mVpnAddress = (String) SettingManager.getInstance().getGlobalValue("global_url");

    // Only the exact string "1" enables tickets; null or any other value disables them.
    mTicketEnable = "1".equals(enable) ? true : false;

    // If init was never called, mContext is null and nothing is persisted even when saving is
    // requested.
    if (shouldSave2Sp && mContext != null) {
      SharedPreferences preferences = mContext.getSharedPreferences(
          TICKET_SP_NAME, Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = preferences.edit();
      String encryptedCode = VpnCommon.encryptInfo(mTicketCode, mContext);
      editor.putString(TICKET_VPN_ADDRESS, mVpnAddress);
      editor.putBoolean(TICKET_ENABLE, mTicketEnable);
      editor.putString(TICKET_CODE, encryptedCode);
      // apply writes asynchronously, unlike the commit used when clearing.
      editor.apply();
    }
  }

  public boolean ticketAuthAvailable(Context context) {
    // The context is needed only on the first call; later calls use the state already loaded.
    if (!mInited) {
      this.init(context);
    }
    if (TextUtils.isEmpty(mVpnAddress)
        || TextUtils.isEmpty(mTicketCode)) {
      return false;
    }
    return mTicketEnable;
  }
}
