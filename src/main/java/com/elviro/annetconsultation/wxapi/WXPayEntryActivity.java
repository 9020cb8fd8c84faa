/*
 * Runs a WeChat payment in two stages and reports the result through a static `PayCallback`.
 * `submitWechatOrder` creates the SDK handle, stores the callback and posts the order fields to
 * the server. The server's XML reply is parsed into the static `payBean`, and message 1 to
 * `handler` then builds a `PayReq` from it and sends it through the SDK. WeChat afterwards opens
 * this activity; `onCreate` or `onNewIntent` passes the intent to the SDK, which calls `onResp`.
 * So `submitWechatOrder` must run first, because `payBean`, `wxApi` and `payCallback` are all
 * static state that it sets.
 */
package com.elviro.annetconsultation.wxapi;

import com.elviro.annetconsultation.ui.ServerUrls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elviro.annetconsultation.bean.WechatOrderBean;
import com.elviro.annetconsultation.bean.WechatPayBean;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.XmlBeanParser;
import com.elviro.annetconsultation.yblxt.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static IWXAPI wxApi;
    private static WechatPayBean payBean;
    private String resultCode;
    private static PayCallback payCallback;
    /**
     * `Handler()` with no argument binds to the looper of the thread that initializes this class,
     * so the network callback hands the pay launch to that thread instead of calling it directly.
     */
    public static Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                launchPay();
            }
        }
    };

    static void launchPay() {
        sendPayRequest();
    }

    private static void sendPayRequest() {
        // Every field is copied from the server-parsed `payBean`; if the parse produced no bean,
        // the callback's catch path runs before this point is reached.
        PayReq req = new PayReq();
        req.appId = payBean.getAppid();
        req.partnerId = payBean.getPartnerid();
        req.prepayId = payBean.getPrepayid();
        req.nonceStr = payBean.getNoncestr();
        req.timeStamp = payBean.getTimestamp();
        req.packageValue = payBean.getPackagee();
        req.sign = payBean.getSign();
        req.extData = "app data"; // optional 额外数据
        // `sendReq` returns a boolean for whether the request was handed to WeChat, and that value
        // is only logged; the payment outcome arrives later through `onResp`.
        Logger.logText("调起支付状态：" + wxApi.sendReq(req));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // `setIntent` keeps `getIntent()` in step with the newest delivery before the SDK parses
        // it.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // A null callback means no payment is pending, either because none was submitted or
        // because a result has already been delivered, so the response is dropped.
        if (payCallback == null) {
            Logger.logText("WeChatPayCallBack is null");
            return;
        }
        // Only responses whose type is 5 are handled; any other type leaves the callback pending.
        if (resp.getType() == 5) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            resultCode = String.valueOf(resp.errCode);
            // 支付正确时resultCode 为0
            if ("0".equals(resultCode)) {
                payCallback.onPaySuccess();
                payCallback = null;
            } else if ("-2".equals(resultCode) || "-1".equals(resultCode)) {
                this.finish();
                payCallback.onPayFailure(resultCode);
                payCallback = null;
            }
        }
    }

    public interface PayCallback {
        void onPaySuccess();

        void onPayFailure(String resultCode);
    }


    /**
     * 微信支付
     */
    public static void submitWechatOrder(Context context, WechatOrderBean bean, final PayCallback payCallback) {
        wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Storing the callback replaces any earlier pending one, so only the latest order receives
        // a result.
        WXPayEntryActivity.payCallback = payCallback;
        OkHttpUtils
                .post()
                .url(ServerUrls.url("http://203.0.113.10:80/ServiceApp/Pay/wechatPayOrder"))
                .addParams("totlefee", bean.getTotlefee())
                .addParams("mchType", bean.getMchType())
                .addParams("orderCreater", bean.getOrderCreater())
                .addParams("payee", bean.getPayee())
                .addParams("body", bean.getBody())
                .addParams("tradeType", bean.getTradeType())
                .addParams("productId", bean.getProductId())
                .addParams("productType", bean.getProductType())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("微信下单结果", response);
                        try {
                            payBean = XmlBeanParser.parseWechatPay(StringUtils.toByteStream(response));
                            Logger.logText(payBean.toString());
                            // Sending message 1 matches the check in `handleMessage`, which starts
                            // `sendPayRequest` with the `payBean` just parsed.
                            handler.sendEmptyMessage(1);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            // A parse failure is reported with "-1", the same code used for a
                            // network error below, so the caller cannot tell these cases apart.
                            payCallback.onPayFailure("-1");
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        Log.e("支付请求失败", e.getMessage() + e);
                        payCallback.onPayFailure("-1");
                    }
                });
    }
}
