/*
 * Binds lab test result rows. Each row shows the Chinese and English item names, the result value,
 * and the reference range joined to the unit by a space. The isException flag chooses the style:
 * "1" shows an up arrow with all texts in #FFFF5060, and "2" shows a down arrow in #FF36BC99. An
 * empty or any other value hides the marker and uses #DE000000.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.LisDataBean;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class LisDataAdapter extends BaseListAdapter2<LisDataBean>{

    public LisDataAdapter(Context context, List<LisDataBean> items, int layoutResId) {
        super(context, items, layoutResId);
    }

    @Override
    public void bindView(CommonHolder holder, LisDataBean item) {

        holder.setText(R.id.tv_examine_detail_name, item.getItemChName());
        holder.setText(R.id.tv_examine_detail_result, item.getResultValue());
        // String concatenation turns a null reference or unit into the literal text "null".
        holder.setText(R.id.tv_examine_detail_reference_and_unit,item.getResultReference()+" "+item.getResultUnit());

        // When the trimmed English name contains "@@@", only the text after the last occurrence is
        // shown. Example: "AB@@@ALT " trims to "AB@@@ALT", lastIndexOf returns 2, and substring(5)
        // yields "ALT".
        String name=item.getItemEnName();
        if ( !StringUtils.isEmpty(name)){
            name = name.trim();
            int start = name.lastIndexOf("@@@");
            if (start>=0){
                name = name.substring(start+3);
            }
        }
        holder.setText(R.id.tv_examine_detail_english_name, name);


        String exception = item.getIsException();

        TextView exceptionTv = (TextView) holder.findView(R.id.tv_examine_detail_exception);

        // Every branch sets all the text colours explicitly, so a reused row never keeps the
        // colours of an earlier abnormal result.
        if (StringUtils.isEmpty(exception)){
            // INVISIBLE, unlike GONE, keeps the marker's space in the layout.
            exceptionTv.setVisibility(View.INVISIBLE);
            holder.setTextColor2(R.id.tv_examine_detail_result,"#DE000000");
            holder.setTextColor2(R.id.tv_examine_detail_name,"#DE000000");
            holder.setTextColor2(R.id.tv_examine_detail_english_name,"#DE000000");
        } else if ("1".equals(exception)){
            exceptionTv.setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_examine_detail_exception,"\u2191");
            holder.setTextColor2(R.id.tv_examine_detail_exception,"#FFFF5060");
            holder.setTextColor2(R.id.tv_examine_detail_result,"#FFFF5060");
            holder.setTextColor2(R.id.tv_examine_detail_name,"#FFFF5060");
            holder.setTextColor2(R.id.tv_examine_detail_english_name,"#FFFF5060");
        } else if ("2".equals(exception)){
            exceptionTv.setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_examine_detail_exception,"\u2193");
            holder.setTextColor2(R.id.tv_examine_detail_exception,"#FF36BC99");
            holder.setTextColor2(R.id.tv_examine_detail_result,"#FF36BC99");
            holder.setTextColor2(R.id.tv_examine_detail_name,"#FF36BC99");
            holder.setTextColor2(R.id.tv_examine_detail_english_name,"#FF36BC99");
        } else {
            exceptionTv.setVisibility(View.INVISIBLE);
            holder.setTextColor2(R.id.tv_examine_detail_result,"#DE000000");
            holder.setTextColor2(R.id.tv_examine_detail_name,"#DE000000");
            holder.setTextColor2(R.id.tv_examine_detail_english_name,"#DE000000");
        }
    }
}
