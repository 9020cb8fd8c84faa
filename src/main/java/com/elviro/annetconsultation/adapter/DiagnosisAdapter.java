/*
 * Lists history diagnoses, each row showing the diagnosis name and formatted date inside a
 * SlidingMenuLayout with a swipe-out menu. onBindViewHolder stores the row's position in the item
 * view's tag. The click lambdas set once in the holder constructor read that tag, so a tap on the
 * content or on the menu reaches its listener with the row's current position. Every row's menu is
 * given the same MenuManager.
 */
package com.elviro.annetconsultation.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.dictionary.Diagnosis;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.view.SlidingMenuLayout;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

/**
 * 历史诊断Adapter
 */
public class DiagnosisAdapter extends RecyclerView.Adapter<DiagnosisAdapter.DiagnosisViewHolder> {

    private OnItemClickListener itemClickListener;                      // 主体点击事件
    private OnMenuItemClickListener menuItemClickListener;              // 菜单点击事件
    /**
     * This one instance is handed to every row's SlidingMenuLayout in the holder constructor.
     */
    private SlidingMenuLayout.MenuManager menuManager = new SlidingMenuLayout.MenuManager();        // 滑动菜单管理

    private List<Diagnosis> diagnoses;


    @Override
    public int getItemCount() {
        return diagnoses == null ? 0 : diagnoses.size();
    }


    @Override
    public void onBindViewHolder(@NonNull DiagnosisViewHolder holder, int position) {
        holder.itemView.setTag(position);   // 记录当前位置，供点击回调读取
        Diagnosis diagnosis = diagnoses.get(position);
        UiHelper.setTextViewText(holder.titleView, diagnosis.getDiag_name());
        UiHelper.setTextViewText(holder.timeView, StringUtils.formatDateTime(diagnosis.getDiag_date()));

        // 自动关闭正处于展开的菜单
        if (holder.slidingMenuLayout.isMenuOpened()) {
            holder.slidingMenuLayout.closeMenu();
        }
    }

    @NonNull
    @Override
    public DiagnosisViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_diagnosis, parent, false);
        return new DiagnosisViewHolder(view);
    }

    public void setItemClickListener(OnItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    public void setMenuItemClickListener(OnMenuItemClickListener clickListener) {
        this.menuItemClickListener = clickListener;
    }

    /**
     * Stores the list by reference and does not notify RecyclerView, so the caller must refresh
     * the adapter after setting it. Until it is set, the list is null and the adapter reports zero
     * rows.
     */
    public void setDiagnoses(List<Diagnosis> diagnoses) {
        this.diagnoses = diagnoses;
    }

    /**
     * Non-static so the constructor's lambdas can reach the adapter's listeners and menu manager.
     * Listeners are read at click time, so ones set after the holder is created still apply.
     */
    public class DiagnosisViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView timeView;
        public SlidingMenuLayout slidingMenuLayout;

        public DiagnosisViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_title);
            timeView = itemView.findViewById(R.id.tv_time);
            slidingMenuLayout = itemView.findViewById(R.id.sliding_menu_layout);

            // 滑动菜单
            slidingMenuLayout.setMenuGroupOpenMenuManage(menuManager);
            slidingMenuLayout.setMenuOnItemOnClickListener(() -> {
                // The cast unboxes the Integer stored by onBindViewHolder.
                int position = (int) itemView.getTag();
                if (menuItemClickListener != null)
                    menuItemClickListener.onMenuItemClick(position);
            });

            slidingMenuLayout.setOnContentClickListener(() -> {
                int position = (int) itemView.getTag();
                if (itemClickListener != null)
                    itemClickListener.onItemClick(position);
            });
        }
    }
}
