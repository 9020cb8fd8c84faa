// Stand-in for the old WeChat SDK's WXAPIFactory. There is no WeChat here: a payment request is answered
// unpaid (ERR_USER_CANCEL) and a sign-in is refused (ERR_AUTH_DENIED) when the entry screen handles
// WeChat's answer, unless WeChat put its answer in the intent (_wxapi_baseresp_errcode, _wxapi_sendauth_resp_token).
// As WeChat does, a sign-in request opens the app's entry screen (wxapi.WXEntryActivity), which reads the answer.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    private static final int ERR_USER_CANCEL = -2;
    private static final int ERR_AUTH_DENIED = -4;
    private static BaseReq pending;

    /** The app's activity named wxapi.WXEntryActivity, the one WeChat answers a sign-in to. */
    private static String entryScreen(Context context) {
        try {
            for (ActivityInfo a : context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES).activities) {
                if (a.name.endsWith(".wxapi.WXEntryActivity")) {
                    return a.name;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no such package: no entry screen
        }
        return context.getPackageName() + ".wxapi.WXEntryActivity";
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                pending = req;
                if (req instanceof SendAuth.Req) {
                    context.startActivity(new Intent().setClassName(context, entryScreen(context))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                BaseResp resp;
                if (pending instanceof PayReq) {
                    resp = new PayResp();
                    resp.errCode = ERR_USER_CANCEL;
                } else {
                    // WeChat's answer where it put one in the intent (errcode, the auth code), refused otherwise
                    resp = new SendAuth.Resp();
                    resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", ERR_AUTH_DENIED);
                    ((SendAuth.Resp) resp).code = intent.getStringExtra("_wxapi_sendauth_resp_token");
                }
                pending = null;
                handler.onResp(resp);
                return true;
            }
        };
    }
}
