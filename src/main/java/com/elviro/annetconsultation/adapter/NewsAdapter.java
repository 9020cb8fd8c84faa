/*
 * Fills news rows with a title, date and thumbnail for each ITnewTimeBean. BaseListAdapter2
 * supplies the holder for each row. The thumbnail loads from the bean's URL, with the white app
 * icon as placeholder.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.elviro.annetconsultation.bean.ITnewTimeBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class NewsAdapter extends BaseListAdapter2<ITnewTimeBean> {

    public NewsAdapter(Context context, List<ITnewTimeBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void notifyDataSetChanged() {
        // Passes straight to the base class, which keeps the usual refresh behaviour.
        super.notifyDataSetChanged();
    }

    @Override
    public void bindView(CommonHolder holder, ITnewTimeBean data) {
        holder.setText(R.id.tv_itnew_title, data.getPaperTitle());
        holder.setText(R.id.tv_itnew_date, data.getPaperDate());
        ImageView imageView = (ImageView) holder.findView(R.id.iv_itnew_ico);
        UiHelper.loadImageWithPlaceholder(data.getPaperThumbrUrl(), imageView, R.drawable.annet_icon_appicon_white);
    }
}
