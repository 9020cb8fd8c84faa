/*
 * Screen for the consultation-service settings. It lays out three switch images and two price
 * rows, then asks the server, with request code 10403 and the current user id, for the current
 * settings. The response fills in the consult price and turns the open and consult switches on.
 * Two local flags, consultEnabled and avConsultEnabled, record what each switch shows. They also
 * decide whether tapping a price row opens the fee dialog or only shows a "please open" toast. A
 * fee typed into the dialog changes only the displayed price text and shows a toast.
 */
package com.elviro.annetconsultation.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.RequestNetDataBean;
import com.elviro.annetconsultation.http.RequestTask;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.yblxt.R;

public class AccountConsulationOption extends BaseActivity implements View.OnClickListener {

    private TextView consultPriceText;
    private ImageView openSwitchView;
    private ImageView consultSwitchView;
    private ImageView avConsultSwitchView;

    private View consultPriceLayout;
    private View avConsultPriceLayout;
    private TextView avConsultPriceText;
    private View servicePromptView;

    /**
     * Becomes true after a successful load, flips on each tap of the consult switch, and is
     * cleared by the open switch. It gates the consult price row.
     */
    private boolean consultEnabled = false;
    /**
     * Not touched by the load, so it starts false. Only the AV switch flips it, and it gates the
     * AV price row.
     */
    private boolean avConsultEnabled = false;

    /**
     * Set true only in the success branch of the load. A failed or empty response leaves it false.
     */
    private boolean configLoaded = false; // 会诊服务设置是否已成功加载

    private void registerReceivers() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById searches the content view.
        setContentView(R.layout.activity_account_consultation_option);
        // initViews runs before the request is sent, because the response callback writes to the
        // switch and price views and needs them assigned.
        initViews();
        loadConsultationSettings();
    }

    /**
     * 获取会诊服务设置(10403)
     */
    private void loadConsultationSettings() {
        // keys and values are parallel arrays, so index 0 pairs "userId" with the session's user
        // id.
        String[] keys = {"userId"};
        String[] values = {UserSession.getUserId()};
        new RequestTask<Object>() {
            @Override
            protected void onPostExecute(String postResult) {
                // An empty response is treated as a network error: a toast appears and all three
                // switches show off. The flags keep their earlier values.
                if (StringUtils.isEmpty(postResult)) {
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.net_error));
                    openSwitchView.setImageResource(R.drawable.annet_setting_off_switch_android);
                    consultSwitchView.setImageResource(R.drawable.annet_setting_off_switch_android);
                    avConsultSwitchView.setImageResource(R.drawable.annet_setting_off_switch_android);
                } else {
                    RequestNetDataBean netData =
                            BeanJsonParser.parseRequestNetDataBean(postResult);
                    // Nothing changes and no toast appears when parsing yields null or the success
                    // check fails.
                    if (netData != null && netData.checkRequestSucces()) {
                        // The int price goes into the times_money format string. For example, a
                        // parsed 30 fills that string's placeholder with 30.
                        int servicePrice = BeanJsonParser.parseOnlinePrice(netData.getData());
                        consultPriceText.setText(String.format(StringUtils.getStringResource(R.string.times_money), servicePrice));
                        // Only the open and consult switches are turned on. The AV switch image
                        // and avConsultEnabled are left as they were.
                        openSwitchView.setImageResource(R.drawable.annet_setting_on_switch_android);
                        consultSwitchView.setImageResource(R.drawable.annet_setting_on_switch_android);
                        consultEnabled = true;
                        configLoaded = true;
                    }
                }
            }
        }.executeProxy(10403, keys, values);
    }

    /**
     * 初始化view
     */
    private void initViews() {
        initHeadViews();
        titleBarView.setBackgroundResource(R.color.common_base_head);
        backIcon.setImageResource(R.drawable.annet_nav_back_black);
        rightIcon.setVisibility(View.INVISIBLE);
        UiHelper.setTextViewText(titleText,
                StringUtils.getStringResource(R.string.consultation_service_config));
        titleText.setTextColor(getResources().getColor(R.color.common_font_black));
        // Back taps go to onClick, whose iv_basehead_back case finishes the activity.
        backIcon.setOnClickListener(this);

        servicePromptView = findViewById(R.id.sv_consultation_service_prompt);
        // The prompt view starts hidden and nothing below shows it again.
        servicePromptView.setVisibility(View.GONE);

        openSwitchView = (ImageView) findViewById(R.id.iv_consultation_open_switch);
        openSwitchView.setOnClickListener(this);

        consultSwitchView = (ImageView) findViewById(R.id.iv_consultation_consult_switch);
        consultSwitchView.setOnClickListener(this);

        avConsultSwitchView = (ImageView) findViewById(R.id.iv_consultation_av_consult_switch);
        avConsultSwitchView.setOnClickListener(this);

        consultPriceLayout = findViewById(R.id.rl_account_consultation_consult_price);
        avConsultPriceLayout = findViewById(R.id.rl_account_consultation_av_consult_price);

        // Both rows route to onClick. There, each row opens the fee dialog only if its matching
        // flag is true.
        consultPriceLayout.setOnClickListener(this);
        avConsultPriceLayout.setOnClickListener(this);

        consultPriceText = (TextView) findViewById(R.id.tv_consultation_consult_price);
        avConsultPriceText = (TextView) findViewById(R.id.tv_consultation_av_consult_price);

    }

    /**
     * type is compared with the localized ask_consultation and order_av_consultation strings to
     * choose which price text to update. Any other type updates no text but still shows the fee
     * toast.
     */
    private void showPriceDialog(final String type) {
        final CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setContentLayout(R.layout.view_edittext_dialog);
        builder.setPositiveButton(StringUtils.getStringResource(R.string.annet_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String servicePrice = builder.getInputText();
                // dismiss is called only in the non-empty branch. An empty entry just shows the
                // "not empty" toast from inside the positive click.
                if (StringUtils.isEmpty(servicePrice)) {
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.service_fee_not_empty));
                } else {
                    dialog.dismiss();
                    if (StringUtils.getStringResource(R.string.ask_consultation).equals(type)) {
                        // The entered text is not parsed as a number; the raw string, such as
                        // "50", is formatted into times_money. The colour is switched to
                        // consulation_price to mark the price as user-set.
                        consultPriceText.setTextColor(getResources().getColor(R.color.consulation_price));
                        UiHelper.setTextViewText(
                                consultPriceText,
                                String.format(StringUtils.getStringResource(R.string.times_money), servicePrice));
                    } else if (StringUtils.getStringResource(R.string.order_av_consultation).equals(type)) {
                        avConsultPriceText.setTextColor(getResources().getColor(R.color.consulation_price));
                        UiHelper.setTextViewText(
                                avConsultPriceText,
                                String.format(StringUtils.getStringResource(R.string.times_money), servicePrice));
                    }
                    // The toast appends the raw input to the set_service_fee_as label.
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.set_service_fee_as) + servicePrice);
                }
            }
        });
        builder.setNegativeButton(StringUtils.getStringResource(R.string.annet_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setTitle(StringUtils.getStringResource(R.string.service_fee));
        builder.createButtonDialog().show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_basehead_back:
                this.finish();
                break;
            case R.id.iv_consultation_av_consult_switch:
                // Flips the AV flag and its switch image together, so the image always matches the
                // flag.
                if (avConsultEnabled) {
                    avConsultEnabled = false;
                    avConsultSwitchView.setImageResource(R.drawable.annet_setting_off_switch_android);
                } else {
                    avConsultEnabled = true;
                    avConsultSwitchView.setImageResource(R.drawable.annet_setting_on_switch_android);
                }
                break;
            case R.id.iv_consultation_consult_switch:

                // Flips the consult flag and its switch image together.
                if (consultEnabled) {
                    consultEnabled = false;
                    consultSwitchView.setImageResource(R.drawable.annet_setting_off_switch_android);
                } else {
                    consultEnabled = true;
                    consultSwitchView.setImageResource(R.drawable.annet_setting_on_switch_android);
                }
                break;
            case R.id.iv_consultation_open_switch:
                // This branch can only turn the consult flag off; it never turns it on and never
                // changes the open switch's own image. The toast below shows on every tap.
                if (consultEnabled) {
                    consultEnabled = false;
                    consultSwitchView.setImageResource(R.drawable.annet_setting_off_switch_android);
                    registerReceivers();
                }
                ToastUtils.showShortToast(StringUtils.getStringResource(R.string.consultation_info_switch));

                break;
            case R.id.rl_account_consultation_av_consult_price:
                // With the flag off the dialog is not shown, so a price can only be edited while
                // its switch reads on.
                if (avConsultEnabled) {
                    showPriceDialog(StringUtils.getStringResource(R.string.order_av_consultation));
                } else {
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.please_open_consultation));
                }
                break;
            case R.id.rl_account_consultation_consult_price:
                if (consultEnabled) {
                    showPriceDialog(StringUtils.getStringResource(R.string.ask_consultation));
                } else {
                    ToastUtils.showShortToast(StringUtils.getStringResource(R.string.please_open_consultation));
                }
                break;

            default:
                break;
        }
    }
}
