package com.elviro.annetconsultation.activity.mywallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.activity.mybankcard.MyBankCardActivity;
import com.elviro.annetconsultation.bean.BalancesBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 我的钱包: shows the user's balances from users/checkBalances (reloaded on every resume) and
 * leads to the bank card list.
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shows the unit string followed by the effective balance; set only from a successful reply.
     */
    private TextView effectiveBalanceText;
    private TextView totalBalanceText;

    private void initViews() {
        // Runs before the inherited header fields below are styled and given listeners.
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);
        UiHelper.setTextViewText(titleText, StringUtils.getStringResource(R.string.my_wallet));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(this);

        effectiveBalanceText = findViewById(R.id.tv_wallet_effective_balance);
        totalBalanceText = findViewById(R.id.tv_wallet_total_balance);
        findViewById(R.id.rl_wallet_bank_card).setOnClickListener(this);
    }

    /**
     * The balance data comes as a JSON string, as AccountSecurityActivity reads it from the same
     * call; any code other than "OK" shows the server message.
     */
    private void loadBalances() {
        HashMap<String, Object> params = new HashMap<>();
        // The only request parameter; the server picks the account from this id.
        params.put("userId", UserSession.getUserId());
        NetworkClient.getInstance().postMap("https://app.consult-platform.example/v3/users/checkBalances",
                (JSONObject response) -> {
                    Logger.logClassMessage(MyWalletActivity.class, response.toString());
                    // Data is left as Object here because the inner payload is not known to the
                    // envelope parser and is decoded separately below.
                    ResponseMessage<Object> message = BeanJsonParser.parseResponseMessage(response, new TypeToken<ResponseMessage<Object>>() {
                    }.getType());
                    if ("OK".equals(message.getCode())) {
                        // If parsing yields null, neither label is touched, so they keep whatever
                        // they showed before.
                        BalancesBean balances = BeanJsonParser.parseBean((String) message.getData(), BalancesBean.class);
                        if (balances != null) {
                            // For example an effective balance of 100 shows as the unit string
                            // followed by "100"; the value is appended as is, with no formatting.
                            UiHelper.setTextViewText(effectiveBalanceText, StringUtils.getStringResource(R.string.balance_show_unit) + balances.getEffectiveBalance());
                            UiHelper.setTextViewText(totalBalanceText, StringUtils.getStringResource(R.string.balance_show_unit) + balances.getTotalBalance());
                        }
                    } else {
                        // Both labels keep their previous text in this case.
                        ToastUtils.showShortToast(message.getMessage());
                    }
                },
                (error) -> {
                    // A network failure is only logged: no toast, and the labels stay as they
                    // were.
                    Logger.logClassException(MyWalletActivity.class, error);
                }, params);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon and the bank card row register this listener; any other id falls
        // through with no action.
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            case R.id.rl_wallet_bank_card:
                startActivity(new Intent(this, MyBankCardActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate also refreshes the figures when the user comes back
        // from the bank card screen.
        loadBalances();
    }
}
