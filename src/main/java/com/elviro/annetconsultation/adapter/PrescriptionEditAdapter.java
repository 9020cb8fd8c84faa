/*
 * Shows the medical orders passed to setData in a RecyclerView, reading each row from the order's
 * RecipeDetail. Every row numbers the item and builds text for dose, frequency and usage, for
 * quantity, days and cost, and for the executing department.
 */
package com.elviro.annetconsultation.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.commit.MedicalOrder;
import com.elviro.annetconsultation.bean.commit.RecipeDetail;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

/**
 * 新建处方列表：每行显示一条医嘱的项目名称、剂量频次用法、数量金额和执行科室
 */
public class PrescriptionEditAdapter extends RecyclerView.Adapter<PrescriptionEditAdapter.EditViewHolder> {

    /**
     * Null until setData is called; getItemCount then reports 0.
     */
    private List<MedicalOrder> data;

    public void setData(List<MedicalOrder> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @NonNull
    @Override
    public EditViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EditViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prescription_edit, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EditViewHolder holder, int position) {
        RecipeDetail r = data.get(position).getMetOrdRecipeDetail();
        // Numbering is 1-based: position 0 shows "1. " before the item name.
        UiHelper.setTextViewText(holder.title, (position + 1) + ". " + r.getItem_name());
        // Unit, frequency and usage each become an empty string when null, so a missing part
        // leaves only its two-space gap.
        UiHelper.setTextViewText(holder.dose, "每次 " + r.getOnce_dose() + (r.getOnce_unit() == null ? "" : r.getOnce_unit())
                + "  " + (r.getFrequency_name() == null ? "" : r.getFrequency_name())
                + "  " + (r.getUsage_name() == null ? "" : r.getUsage_name()));
        // For quantity 2, unit "盒", days 7 and cost 12.5 this gives "数量 2盒  7天  ¥12.50"; a null
        // days or cost drops that part with its spacing.
        UiHelper.setTextViewText(holder.qty, "数量 " + r.getQty() + (r.getItem_unit() == null ? "" : r.getItem_unit())
                + (r.getDays() == null ? "" : "  " + r.getDays() + "天")
                + (r.getOwn_cost() == null ? "" : "  ¥" + String.format("%.2f", r.getOwn_cost())));
        // The department text is shown as received.
        UiHelper.setTextViewText(holder.dept, r.getExec_dpnm());
    }

    static class EditViewHolder extends RecyclerView.ViewHolder {
        TextView title, dose, qty, dept;

        EditViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            dose = itemView.findViewById(R.id.tv_dose_once);
            qty = itemView.findViewById(R.id.tv_qty);
            dept = itemView.findViewById(R.id.tv_exec_dept);
        }
    }
}
