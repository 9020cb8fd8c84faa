/*
 * Shows group-set details wrapped in SelectableItem with a check mark, turning frequency and
 * department codes into names through the dictionary passed to the constructor. setGroups only
 * swaps the list, so the caller must trigger a refresh. Each row stores its position as the item
 * view's tag, and the click listener set once per holder reads that tag and hands it to the
 * GroupItemClickListener.
 */
package com.elviro.annetconsultation.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.prescriptiongroupfile.PrescriptionGroupFileActivity.PrescriptionDictionary;
import com.elviro.annetconsultation.activity.prescriptiongroupfile.SelectableItem;
import com.elviro.annetconsultation.bean.dictionary.DepartmentInfo;
import com.elviro.annetconsultation.bean.dictionary.FrequencyMedication;
import com.elviro.annetconsultation.bean.dictionary.GroupDetails;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

/**
 * 组套填入列表：每行一项组套明细，带选中标记；频次和执行科室的名称从字典中查出
 */
public class PrescriptionGroupAdapter2 extends RecyclerView.Adapter<PrescriptionGroupAdapter2.DetailViewHolder> {

    /**
     * Lookup source for frequency and department names; a missing entry falls back as shown below.
     */
    private PrescriptionDictionary dictionary;
    private List<SelectableItem<GroupDetails>> groups;
    private GroupItemClickListener itemClickListener;

    public PrescriptionGroupAdapter2(PrescriptionDictionary dictionary) {
        this.dictionary = dictionary;
    }

    /**
     * Does not notify; the caller must refresh after setting the list.
     */
    public void setGroups(List<SelectableItem<GroupDetails>> groups) {
        this.groups = groups;
    }

    public void setItemClickListener(GroupItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    @NonNull
    @Override
    public DetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DetailViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prescription_group_fill, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DetailViewHolder holder, int position) {
        // The click listener in the holder reads this tag, so it always reports the position of
        // the latest bind.
        holder.itemView.setTag(position);
        SelectableItem<GroupDetails> item = groups.get(position);
        GroupDetails gd = item.getValue();
        // A null selected flag counts as not selected.
        holder.check.setImageResource(item.getSelected() != null && item.getSelected()
                ? R.drawable.annet_general_check_blue : R.drawable.annet_check_circle_grey);
        UiHelper.setTextViewText(holder.title, gd.getItem_name());
        // No lookup when the code is null; if none is found, the frequency part is dropped.
        FrequencyMedication frequency = gd.getFrequency_code() == null ? null : dictionary.findFrequency(gd.getFrequency_code());
        // For once dose 1, unit "片", frequency name "每日三次" and usage "口服" this gives "每次 1片  每日三次
        // 口服"; with no dose the text starts with the frequency gap.
        UiHelper.setTextViewText(holder.dose, (gd.getOnce_dose() == null ? "" : "每次 " + gd.getOnce_dose() + (gd.getDose_unit() == null ? "" : gd.getDose_unit()))
                + (frequency == null ? "" : "  " + frequency.getFrequencyName())
                + (gd.getUsage() == null ? "" : "  " + gd.getUsage()));
        // Days are shown as longValue, so 3.0 becomes "3天" and 2.5 becomes "2天".
        UiHelper.setTextViewText(holder.qty, (gd.getQty() == null ? "" : "数量 " + gd.getQty() + (gd.getQty_unit() == null ? "" : gd.getQty_unit()))
                + (gd.getDays() == null ? "" : "  " + gd.getDays().longValue() + "天"));
        DepartmentInfo dept = gd.getExe_deptcode() == null ? null : dictionary.findDepartment(gd.getExe_deptcode());
        // Falls back to the raw department code when the dictionary has no match.
        UiHelper.setTextViewText(holder.dept, dept == null ? gd.getExe_deptcode() : dept.getDeptName());
    }

    /**
     * An inner class so its click listener can reach the adapter's current itemClickListener.
     */
    class DetailViewHolder extends RecyclerView.ViewHolder {
        ImageView check;
        TextView title, dose, qty, dept;

        DetailViewHolder(View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.iv_check);
            title = itemView.findViewById(R.id.tv_title);
            dose = itemView.findViewById(R.id.tv_dose_once);
            qty = itemView.findViewById(R.id.tv_qty);
            dept = itemView.findViewById(R.id.tv_exec_dept);
            // Set once per holder; with no listener registered, clicks do nothing.
            itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onPositionSelected((Integer) v.getTag());
                }
            });
        }
    }
}
