/*
 * Lists check items in swipeable SlidingMenuLayout rows. Each row shows the item name, its
 * appointment state and a check mark, and only one row can be selected. Tapping a row's content
 * first moves the selection and then calls contentClickListener with the adapter position; tapping
 * the row's menu calls menuClickListener. selectedPosition is -1 until the first tap, and
 * getSelectedPosition exposes it to callers.
 */
package com.elviro.annetconsultation.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.commit.CheckItem;
import com.elviro.annetconsultation.bean.commit.FinOprOrderRecord;
import com.elviro.annetconsultation.bean.commit.RecipeDetail;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.view.SlidingMenuLayout;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class InspectionItemAdapter extends RecyclerView.Adapter<InspectionItemAdapter.InspectionItemViewHolder> {
    private List<CheckItem> checkItems;
    /**
     * A single manager is created per adapter, and each holder's constructor hands this same
     * instance to its row.
     */
    private SlidingMenuLayout.MenuManager menuManager;
    private OnItemClickListener contentClickListener;
    private OnMenuItemClickListener menuClickListener;

    /**
     * -1 means nothing is selected. Only updateSelection changes this value; replacing or
     * reordering checkItems does not.
     */
    private int selectedPosition = -1;

    public InspectionItemAdapter(List<CheckItem> checkItems) {
        menuManager = new SlidingMenuLayout.MenuManager();
        this.checkItems = checkItems;
    }

    @Override
    public int getItemCount() {
        return checkItems == null ? 0 : checkItems.size();
    }

    @NonNull
    @Override
    public InspectionItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inspection_item, parent, false);
        return new InspectionItemViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull InspectionItemViewHolder holder, int position) {
        // The check icon is recomputed from selectedPosition on every bind, so a recycled row
        // cannot keep another row's check.
        if (position == selectedPosition) {
            holder.checkView.setImageResource(R.drawable.annet_general_check_blue);
        } else {
            holder.checkView.setImageResource(R.drawable.annet_check_circle_grey);
        }

        CheckItem checkItem = checkItems.get(position);
        // The recipe detail must not be null because its name is read without a check. A null
        // order record means the item has not been booked.
        RecipeDetail recipeDetail = checkItem.getMetOrdRecipeDetail();
        FinOprOrderRecord finOprOrderRecord = checkItem.getFinOprOrderRecord();
        UiHelper.setTextViewText(holder.titleView, recipeDetail.getItem_name());
        if (finOprOrderRecord != null) {
            String cancelFlag = finOprOrderRecord.getCancle_flag();
            // A flag of "1" or an empty flag shows the booking time in blue, "2" shows the
            // rebooked time in blue, and "0" shows the cancel date in gray. Any other flag leaves
            // timeView as an earlier bind left it.
            if ("1".equals(cancelFlag) || StringUtils.isEmpty(cancelFlag)) {
                holder.timeView.setText("已预约: " + StringUtils.formatDateMinute(finOprOrderRecord.getBegin_time()));
                holder.timeView.setTextColor(ContextCompat.getColor(holder.timeView.getContext(), R.color.blue));
            } else if ("2".equals(cancelFlag) || StringUtils.isEmpty(cancelFlag)) {
                holder.timeView.setText("已改约: " + StringUtils.formatDateMinute(finOprOrderRecord.getBegin_time()));
                holder.timeView.setTextColor(ContextCompat.getColor(holder.timeView.getContext(), R.color.blue));
            } else if ("0".equals(cancelFlag) || StringUtils.isEmpty(cancelFlag)) {
                holder.timeView.setText("已取消: " + StringUtils.formatDateMinute(finOprOrderRecord.getCancel_date()));
                holder.timeView.setTextColor(ContextCompat.getColor(holder.timeView.getContext(), R.color.common_font_dark_gray));
            }
        } else {
            // With no order record the row shows "未预约" in dark red.
            holder.timeView.setText("未预约");
            holder.timeView.setTextColor(ContextCompat.getColor(holder.timeView.getContext(), R.color.red_dark));
        }

        // An open swipe menu is closed on bind so that a recycled row does not appear with another
        // item's menu showing.
        if (holder.slidingMenu.isMenuOpened()) {
            holder.slidingMenu.closeMenu();
        }
    }

    public class InspectionItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView timeView;
        ImageView checkView;
        SlidingMenuLayout slidingMenu;

        public InspectionItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            timeView = itemView.findViewById(R.id.tv_appointment_time);
            checkView = itemView.findViewById(R.id.cb_is_select_item);
            slidingMenu = itemView.findViewById(R.id.sliding_menu_layout);
            //所有条目共用同一个菜单管理器
            slidingMenu.setMenuGroupOpenMenuManage(menuManager);
            // The position is read at tap time. It can be RecyclerView.NO_POSITION (-1) while the
            // item is being removed.
            slidingMenu.setMenuOnItemOnClickListener(() -> {
                if (menuClickListener != null) {
                    menuClickListener.onMenuItemClick(getAdapterPosition());
                }
            });
            slidingMenu.setOnContentClickListener(() -> {
                // The selection is updated before the listener runs, so getSelectedPosition called
                // inside the listener already returns the tapped row.
                updateSelection();
                if (contentClickListener != null) {
                    contentClickListener.onItemClick(getAdapterPosition());
                }
            });
        }

        private void updateSelection() {
            if (selectedPosition != getAdapterPosition()) {
                // Example: with row 2 selected, tapping row 5 queues a rebind of row 2, which then
                // shows the grey icon. Row 5's icon is set blue directly, and selectedPosition
                // becomes 5. The rebind is posted to the view so notifyItemChanged runs after the
                // current click callback returns, not during it.
                if (selectedPosition > -1 && selectedPosition < getItemCount()) {
                    int oldSelection = selectedPosition;
                    slidingMenu.post(() -> {
                        notifyItemChanged(oldSelection);
                    });
                }
                checkView.setImageResource(R.drawable.annet_general_check_blue);
                selectedPosition = getAdapterPosition();
            }
        }
    }

    public void setContentClickListener(OnItemClickListener contentClickListener) {
        this.contentClickListener = contentClickListener;
    }

    public void setMenuClickListener(OnMenuItemClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

}
