/*
 * Receives the result of a WeChat login request. `onCreate` creates the SDK handle and passes the
 * launching intent to it, and the SDK calls back `onResp`. That method opens `LoginActivity` and
 * then finishes this screen. It adds the returned auth code as the "code" extra only when
 * `errCode` is 0; otherwise it shows a refusal toast first.
 */
package com.elviro.annetconsultation.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.activity.login.LoginActivity;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private static IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_transparent);
        // A new handle is created on every `onCreate` and replaces the static one.
        api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Intents delivered to an existing instance are not passed to `handleIntent`, so only the
        // intent seen in `onCreate` produces an `onResp` call.
        super.onNewIntent(intent);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.errCode != 0) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.wechat_login_refused));
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            // 微信回调成功
            String code = ((SendAuth.Resp) baseResp).code;
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("code", code);
            startActivity(intent);
            finish();
        }
    }
}
