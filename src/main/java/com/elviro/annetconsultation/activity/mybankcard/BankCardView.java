/*
 * Callbacks the bank card presenter uses to update the screen: show cards, drop one row, or report
 * a message or error.
 */
package com.elviro.annetconsultation.activity.mybankcard;

import com.elviro.annetconsultation.bean.BankCardBean;
import com.elviro.annetconsultation.mvp.MvpView;

import java.util.List;

interface BankCardView extends MvpView {

    void showMessage(String msg);

    void removeCard(int postion);

    void showError(String msg);

    void showCards(List<BankCardBean> cards);

}
