/*
 * Lists diagnoses in a RecyclerView in which each row is a SlidingMenuLayout: the content shows
 * the diagnosis name and a main-diagnosis label, and a side menu can slide open. One MenuManager
 * shared by all rows keeps only one menu open at a time. Taps on the content or the menu go to the
 * caller's listeners together with the row's current adapter position. setDiagnoses only stores
 * the list and sends no notify, so the caller has to refresh.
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
import com.elviro.annetconsultation.view.SlidingMenuLayout;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

/**
 * 诊断适配器
 *
 */
public class DiagnosisAdapter2 extends RecyclerView.Adapter<DiagnosisAdapter2.DiagnosisViewHolder> {

    private List<Diagnosis> diagnoses;
    private OnItemClickListener contentClickListener;//内容view点击事件
    private OnMenuItemClickListener menuClickListener;//菜单view点击事件

    //侧滑菜单管理类（保证只打开同一个菜单，其余未打开的菜单则自动关闭）
    private SlidingMenuLayout.MenuManager menuManager = new SlidingMenuLayout.MenuManager();

    @Override
    public int getItemCount() {
        // A null list counts as empty; this is the state before setDiagnoses is called.
        return diagnoses == null ? 0 : diagnoses.size();
    }

    @NonNull
    @Override
    public DiagnosisViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View contentView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_diagnosis_list, viewGroup, false);
        return new DiagnosisViewHolder(contentView);
    }

    /**
     * 为view设置数据
     */
    @Override
    public void onBindViewHolder(@NonNull DiagnosisViewHolder viewHolder, int position) {
        //首先给item的view设置Tag，要给整个item设置
        viewHolder.itemView.setTag(position);
        Diagnosis diagnosis = diagnoses.get(position);
        UiHelper.setTextViewText(viewHolder.titleView, diagnosis.getDiag_name());
        // Only main_flag "1" shows the label "主诊"; other rows get empty text, so a reused view
        // drops any old label.
        UiHelper.setTextViewText(viewHolder.timeView, "1".equals(diagnosis.getMain_flag()) ? "主诊" : "");

        //每次绑定复用的view之后，就要在ViewHolder中判断一下当前是否打开了菜单，如果打开了，就应该先关闭菜单（为了美观）
        if (viewHolder.slidingMenu.isMenuOpened()) {
            // Closing an open menu on rebind stops a row recycled from an opened item from showing
            // that menu over a different diagnosis.
            viewHolder.slidingMenu.closeMenu();
        }
    }

    public class DiagnosisViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView timeView;
        public SlidingMenuLayout slidingMenu;

        public DiagnosisViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            slidingMenu = (SlidingMenuLayout) itemView.findViewById(R.id.sliding_menu_layout);
            // Every holder registers with the adapter's single manager, and this is why the holder
            // is an inner class and not a static one.
            slidingMenu.setMenuGroupOpenMenuManage(menuManager);
            slidingMenu.setMenuOnItemOnClickListener(() -> {
                //通过getAdapterPosition()的方式，能获取到最新的位置
                if (menuClickListener != null) menuClickListener.onMenuItemClick(getAdapterPosition());
            });
            slidingMenu.setOnContentClickListener(() -> {
                if (contentClickListener != null) contentClickListener.onItemClick(getAdapterPosition());
            });
        }
    }

    public void setContentClickListener(OnItemClickListener contentClickListener) {
        this.contentClickListener = contentClickListener;
    }

    public void setMenuClickListener(OnMenuItemClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    public void setDiagnoses(List<Diagnosis> diagnoses) {
        this.diagnoses = diagnoses;
    }
}
