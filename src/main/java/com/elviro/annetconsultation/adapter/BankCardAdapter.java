/*
 * Binds bank card entries into list rows. Each row shows the card organisation and, when the card
 * number is longer than fifteen characters, a masked number that keeps only its last four digits.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;

import com.elviro.annetconsultation.bean.BankCardBean;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class BankCardAdapter extends BaseListAdapter2<BankCardBean> {

    public BankCardAdapter(Context context, List<BankCardBean> items, int layoutResId) {
        super(context, items, layoutResId);
    }

    @Override
    public void bindView(CommonHolder holder, BankCardBean item) {

        holder.setText(R.id.tv_account_hospital_name, item.getCardOrg());
        // The card text is cleared first so that a reused row does not keep an earlier card's
        // number when this item's number is empty or too short.
        holder.setText(R.id.tv_card_id, "");
        if(!StringUtils.isEmpty(item.getCardNumber())){
            // Only numbers longer than 15 characters are masked to the last four digits; shorter
            // ones leave the card text empty.
            if(item.getCardNumber().length()>15){
                // Example: a 16-digit number ending in 4321 gives substring(12), which is "4321".
                // That value is appended after the four masked groups.
                holder.setText(R.id.tv_card_id, "* * * *   * * * *   * * * *   * * * *   "+item.getCardNumber().substring(item.getCardNumber().length()-4));
            }
        }

    }

}
