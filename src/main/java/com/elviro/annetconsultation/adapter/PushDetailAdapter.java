/*
 * Binds a push-message row: title, send time, an optional examine-time line, a read receipt and a
 * details section built from a JSON string. The details container is emptied on each bind and
 * refilled with one horizontal key/value row per JSON key by addDetailRow, which creates its views
 * from the stored context2.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.PushBaseBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDetailAdapter extends BaseListAdapter2<PushBaseBean> {
    /**
     * Kept so addDetailRow can create new LinearLayout and TextView instances for the details
     * section.
     */
    private Context context2;

    public PushDetailAdapter(Context context, List<PushBaseBean> items, int layoutId) {
        super(context, items, layoutId);
        this.context2 = context;
    }

    @Override
    public void bindView(CommonHolder holder, PushBaseBean baseBean) {
        String title = baseBean.getTitle();
        String examineTime = baseBean.getExamineTime();
        String createTime = baseBean.getPushMsgTime();

        Object tv_push_detail_title = holder.findView(R.id.tv_push_detail_title);
        Object tv_push_detail_time = holder.findView(R.id.tv_push_detail_time);
        UiHelper.setTextViewText((TextView) tv_push_detail_title, title);
        UiHelper.setTextViewText((TextView) tv_push_detail_time, createTime);

        String pushType = baseBean.getPushType();
        // Type "0" always shows the examine-time line, and type "1" shows it only when examineTime
        // is non-empty. For other types its visibility is left as the recycled row had it.
        if ("0".equals(pushType)) {
            holder.findView(R.id.ll_push_detail_time).setVisibility(View.VISIBLE);
            UiHelper.setTextViewText((TextView) holder.findView(R.id.tv_push_detail_examine_time), examineTime);
        } else if ("1".equals(pushType)) {
            UiHelper.setTextViewText((TextView) holder.findView(R.id.tv_push_detail_examine_time), examineTime);
            holder.findView(R.id.ll_push_detail_time).setVisibility(StringUtils.isEmpty(examineTime) ? View.GONE : View.VISIBLE);
        }

        //是否已读
        if (StringUtils.isEmpty(baseBean.getCheckerName()) || StringUtils.isEmpty(baseBean.getCheckerTime())) {
            holder.findView(R.id.tv_checker).setVisibility(View.INVISIBLE);

        } else {
            holder.findView(R.id.tv_checker).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_checker, baseBean.getCheckerTime() + "  " + baseBean.getCheckerName() + "  已读");
        }

        //详情
        LinearLayout linearLayout = (LinearLayout) holder.findView(R.id.ll_detail_item_list);
        // Rows from a previous bind are removed first; otherwise a recycled row would pile up old
        // detail rows.
        linearLayout.removeAllViews();
        String json = baseBean.getDescJson();
        if (json == null) {
            return;
        }
        // Each key becomes a "key: value" row in the object's iteration order. Invalid JSON is
        // caught and null JSON is skipped; either leaves the section empty.
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Because the catch sits outside the loop, a failure on any key stops the
                // remaining keys but keeps the rows already added.
                String value = jsonObject.getString(key);
                addDetailRow(linearLayout, key, value);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one horizontal row holding a key label and its value, both 16sp black text, and
     * appends it to the given container.
     */
    private synchronized void addDetailRow(LinearLayout linearLayout, String key, String value) {
        LinearLayout detailRow = new LinearLayout(context2);
        detailRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParamsRow = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so this is 16 px above and below the row, not 16 dp.
        layoutParamsRow.setMargins(0, 16, 0, 16);
        detailRow.setLayoutParams(layoutParamsRow);

        TextView keyView = new TextView(context2);
        keyView.setTextSize(16);
        UiHelper.setTextColorRes(keyView, R.color.common_font_black);
        // The key is followed by the colon string resource; the value view next to it holds the
        // raw value.
        UiHelper.setTextViewText(keyView, key + StringUtils.getStringResource(R.string.colon));
        detailRow.addView(keyView);

        TextView valueView = new TextView(context2);
        valueView.setTextSize(16);
        UiHelper.setTextColorRes(valueView, R.color.common_font_black);
        UiHelper.setTextViewText(valueView, value);
        detailRow.addView(valueView);

        linearLayout.addView(detailRow);
    }


}
