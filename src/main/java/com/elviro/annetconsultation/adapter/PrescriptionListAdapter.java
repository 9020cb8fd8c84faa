/*
 * Lists prescription search results in a RecyclerView, where each ItemBean wraps either a
 * DrugState or a NonDrugInfo. onBindViewHolder picks fields by the wrapped type and sends them
 * through setTextOrHide. That hides a field with empty text and shows it again when a later bind
 * has text. Each row is tagged with its position, and a row click hands that position to the
 * GroupItemClickListener if one is set.
 */
package com.elviro.annetconsultation.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.ItemBean;
import com.elviro.annetconsultation.bean.dictionary.DrugState;
import com.elviro.annetconsultation.bean.dictionary.NonDrugInfo;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class PrescriptionListAdapter extends RecyclerView.Adapter<PrescriptionListAdapter.PrescriptionViewHolder> {

    private List<ItemBean> items;
    private GroupItemClickListener itemListener;

    public PrescriptionListAdapter(List<ItemBean> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PrescriptionViewHolder holder, int position) {
        // 数据绑定
        holder.itemView.setTag(position);
        // Binding is skipped when position is past the end of the list, and the row then keeps its
        // earlier contents.
        if (items != null && items.size() > position) {
            ItemBean item = items.get(position);
            // A data object of any other type leaves all views as they were.
            Object object = item.getData();
            // Drug entries fill all four fields. Non-drug entries set unit and price and hide
            // the other left fields.
            if (object instanceof DrugState) {
                DrugState o = (DrugState) object;
                UiHelper.setTextViewText(holder.titleView, o.getDrugName());
                setTextOrHide(holder.leftItem1View, o.getItemLevel());
                // Quantity and unit are joined with no separator; for example, quantity "10" and
                // unit "box" give "10box".
                setTextOrHide(holder.leftItem2View, o.getPackQTY() + o.getPackUnit());
                setTextOrHide(holder.leftItem3View, o.getDrugSpecs());
                setTextOrHide(holder.rightItem1View, o.getRetailPrice());
            } else if (object instanceof NonDrugInfo) {
                NonDrugInfo o = (NonDrugInfo) object;
                UiHelper.setTextViewText(holder.titleView, o.getItemName());
                setTextOrHide(holder.leftItem1View, o.getUnit());
                // Empty strings hide the second and third left fields, so a recycled drug row does
                // not leave them visible on a non-drug row.
                setTextOrHide(holder.leftItem2View, "");
                setTextOrHide(holder.leftItem3View, "");
                setTextOrHide(holder.rightItem1View, o.getPrice());
            }
        }
    }

    @NonNull
    @Override
    public PrescriptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 绑定布局
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_search_prescription, parent, false);
        return new PrescriptionViewHolder(view);
    }

    /**
     * 视图复用类
     */
    class PrescriptionViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView leftItem1View;
        private TextView leftItem2View;
        private TextView leftItem3View;
        private TextView rightItem1View;

        public PrescriptionViewHolder(View itemView) {
            super(itemView);
            // 条目点击事件
            itemView.setOnClickListener(v -> {
                if (itemListener != null) {
                    // The position comes from the Integer tag set during binding.
                    itemListener.onPositionSelected((Integer) v.getTag());
                }
            });
            titleView = itemView.findViewById(R.id.tv_title);
            leftItem1View = itemView.findViewById(R.id.tv_left_item_1);
            leftItem2View = itemView.findViewById(R.id.tv_left_item_2);
            leftItem3View = itemView.findViewById(R.id.tv_left_item_3);
            TextView leftItem4View = itemView.findViewById(R.id.tv_left_item_4);
            rightItem1View = itemView.findViewById(R.id.tv_right_item_1);
        }
    }

    /**
     * Hides the view on empty text and shows it again on non-empty text. Null text, or a null
     * view, leaves the view unchanged.
     */
    private static void setTextOrHide(TextView textView, String text) {
        if (textView != null && text != null) {
            if (StringUtils.isEmpty(text)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setText(text);
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The listener is read at click time, so it can be set or replaced after rows exist; null
     * disables clicks.
     */
    public void setItemClickListener(GroupItemClickListener onItemClickListener) {
        this.itemListener = onItemClickListener;
    }
}
