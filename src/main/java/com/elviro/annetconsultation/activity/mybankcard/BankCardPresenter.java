/*
 * Talks to the server for the bank card screen: loading the user's cards and deleting one after
 * the user confirms. Results go back through the attached view, which the activity implements; the
 * activity calls loadBankCards on each resume and confirmDelete on a long press. Deletion runs the
 * dialog first, then deleteCard, then view.removeCard on success, so the local list changes only
 * after the server agrees.
 */
package com.elviro.annetconsultation.activity.mybankcard;

import android.content.DialogInterface;

import com.elviro.annetconsultation.activity.mywallet.MyWalletActivity;
import com.elviro.annetconsultation.bean.BankCardBean;
import com.elviro.annetconsultation.bean.ResponseMessage;
import com.elviro.annetconsultation.http.NetworkClient;
import com.elviro.annetconsultation.mvp.BasePresenter;
import com.elviro.annetconsultation.session.UserSession;
import com.elviro.annetconsultation.util.BeanJsonParser;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.yblxt.R;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BankCardPresenter extends BasePresenter<BankCardView> implements BankCardPresenterContract {

    /**
     * Posts the current user id and, on code "OK", passes the parsed list to showCards; any other
     * code sends the server message to showError. Network failures are only logged.
     */
    public void loadBankCards() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", UserSession.getUserId());
        String url = "https://server.example/v3/users/getBankCards";
        NetworkClient.getInstance().postMap(url,
                (JSONObject response) -> {
                    Logger.logClassMessage(MyWalletActivity.class, response.toString());
                    ResponseMessage<List<BankCardBean>> resp = BeanJsonParser.parseResponseMessage(response, new TypeToken<ResponseMessage<List<BankCardBean>>>() {
                    }.getType());
                    if (resp.getCode().equals("OK")) {
                        List<BankCardBean> resultBean = resp.getData();
                        // The view field can be null when a response arrives, so each callback
                        // checks it before use.
                        if (view != null) {
                            view.showCards(resultBean);
                        }
                    } else {
                        if (view != null) {
                            view.showError(resp.getMessage());
                        }
                    }
                },
                (error) -> {
                    Logger.parseNetworkError(BankCardPresenter.class, error);
                }, params);
    }

    /**
     * Builds a two-button dialog; only the OK button leads to a server call, Cancel just closes
     * it. The list and position are captured here and used when OK is pressed.
     */
    public void confirmDelete(final MyBankCardActivity activity, List<BankCardBean> list, int position) {
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setLayout(R.layout.view_base_dialog);
        builder.setPositiveButton(StringUtils.getStringResource(R.string.annet_ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteCard(list, position);
                    }
                });
        builder.setNegativeButton(StringUtils.getStringResource(R.string.annet_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setTitle(StringUtils.getStringResource(R.string.delete_bank_card_title));
        builder.setContent(StringUtils.getStringResource(R.string.delete_bank_card_text));
        builder.createContentDialog().show();
    }

    private void deleteCard(List<BankCardBean> lists, int position) {
        // The card is read at OK time from the list the activity passed in, so position must still
        // index that list; only its card number and the user id are sent.
        BankCardBean bead = lists.get(position);
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", UserSession.getUserId());
        params.put("cardNumber", bead.getCardNumber());
        String url = "https://server.example/v3/users/deleteBankCard";
        NetworkClient.getInstance().postMap(url,
                (JSONObject response) -> {
                    Logger.logClassMessage(MyWalletActivity.class, response.toString());
                    ResponseMessage<Object> resp = BeanJsonParser.parseResponseMessage(response, new TypeToken<ResponseMessage<Object>>() {
                    }.getType());
                    // Removal needs both code "OK" and message "success"; the row at the same
                    // position is then dropped locally without reloading, otherwise the server
                    // message is shown.
                    if (resp.getCode().equals("OK") && "success".equals(resp.getMessage())) {
                        if (view != null) {
                            view.removeCard(position);
                        }
                    } else {
                        if (view != null) {
                            view.showMessage(resp.getMessage());
                        }
                    }
                },
                (error) -> {
                    Logger.parseNetworkError(BankCardPresenter.class, error);
                }, params);
    }

}
