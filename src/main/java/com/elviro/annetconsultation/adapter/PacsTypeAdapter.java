/*
 * Lists PACS types, one TextView per row with the type name. A selection bar is shown only on rows
 * whose bean is marked selected. The bar is tinted with the current home accent colour from
 * ThemeResources each time a row binds.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.bean.PacsTypeBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class PacsTypeAdapter extends BaseListAdapter2<PacsTypeBean> {

    public PacsTypeAdapter(Context context, List<PacsTypeBean> items, int resId) {
        super(context, items, resId);
    }

    @Override
    public void bindView(CommonHolder holder, PacsTypeBean pacsType) {
        TextView tv_pacs_type = (TextView) holder.findView(R.id.tv_pacs_type);
        UiHelper.setTextViewText(tv_pacs_type, pacsType.getPacsType());

        boolean select = pacsType.isSelect();
        // The bar uses GONE rather than INVISIBLE, so an unselected row takes no space for it.
        holder.findView(R.id.v_pacs_type_select).setVisibility(select ? View.VISIBLE : View.GONE);
        // Re-applied on every bind so the bar follows the theme accent that is in effect at that
        // moment.
        holder.findView(R.id.v_pacs_type_select).setBackgroundColor(context.getResources().getColor(ThemeResources.getHomeAccentColor()));
    }
}
