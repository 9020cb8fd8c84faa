/*
 * Collects a bank card's number, type, issuing organisation and holder name and submits them for
 * the current user. A tap on the add button runs addCard, which checks the form, builds parallel
 * key and value arrays and sends them with a RequestTask. onPostExecute closes the screen on
 * success and toasts a failure otherwise.
 */
package com.elviro.annetconsultation.activity.addbankcard;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elviro.annetconsultation.activity.BaseActivity;
import com.elviro.annetconsultation.bean.RequestNetDataBean;
import com.elviro.annetconsultation.http.RequestTask;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.yblxt.R;

/**
 * 添加银行卡: sends the card (number, type, issuing bank, holder) to UserWebService.createCard
 * (10127) and closes on success; MyBankCardActivity reloads its list on return.
 */
public class AddBankCardActivity extends BaseActivity implements View.OnClickListener {
    private EditText cardNumberEdit;
    private EditText cardTypeEdit;
    private EditText cardOrgEdit;
    private EditText cardOwnerEdit;

    private void initViews() {
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);
        UiHelper.setTextViewText(titleText, StringUtils.getStringResource(R.string.add_bank_card));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        backIcon.setOnClickListener(this);

        cardNumberEdit = findViewById(R.id.et_bank_card_number);
        cardTypeEdit = findViewById(R.id.et_bank_card_type);
        cardOrgEdit = findViewById(R.id.et_bank_card_org);
        cardOwnerEdit = findViewById(R.id.et_bank_card_owner);
        Button addButton = findViewById(R.id.btn_add_bank_card);
        addButton.setOnClickListener(this);
    }

    private void addCard() {
        // Every field is trimmed, so leading or trailing spaces never reach the request and a
        // field of only spaces becomes an empty string.
        String cardNumber = cardNumberEdit.getText().toString().trim();
        String cardOwner = cardOwnerEdit.getText().toString().trim();
        // Only the number and holder are required; type and organisation may be sent as empty
        // strings.
        if (StringUtils.isEmpty(cardNumber) || StringUtils.isEmpty(cardOwner)) {
            ToastUtils.showShortToast(StringUtils.getStringResource(R.string.bank_card_not_empty));
            return;
        }
        // Keys and values match by index; for example values[1] is the card number under
        // "cardNumber", so a new field needs an entry at the same position in both arrays.
        String[] keys = {"userId", "cardNumber", "cardType", "cardOrg", "cardOwner"};
        String[] values = {UserSession.getUserId(), cardNumber, cardTypeEdit.getText().toString().trim(),
                cardOrgEdit.getText().toString().trim(), cardOwner};
        new RequestTask<Object>() {
            @Override
            protected void onPostExecute(String result) {
                RequestNetDataBean bean = BeanJsonParser.parseRequestNetDataBean(result);
                // No server status message is shown here: every failure, including a null bean,
                // gets the same toast and leaves the form filled for another try.
                if (bean != null && bean.checkRequestSucces()) {
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.add_bank_card_success));
                    finish();
                } else {
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.add_bank_card_fail));
                }
            }
        }.executeProxy(10127, keys, values);
    }

    @Override
    public void onClick(View v) {
        // The header back icon and the add button share this listener; other ids do nothing.
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                finish();
                break;
            case R.id.btn_add_bank_card:
                addCard();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card);
        initViews();
    }
}
