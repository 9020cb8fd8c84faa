/*
 * RecyclerView adapter that lists orders by name with a serial number. In normal mode, each bind
 * numbers the bean by its position plus one and stores that number in the bean. In serial mode,
 * the bean's stored serial is shown unchanged and a sort icon becomes visible. Touching a row
 * passes its holder to the registered OrderClickListener.
 */
package com.elviro.annetconsultation.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.PacsOrderBean;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class PacsOrderAdapter extends RecyclerView.Adapter<PacsOrderAdapter.OrderViewHolder>{
    private List<PacsOrderBean> orders;
    private OrderClickListener clickListener;
    /**
     * False by default, so beans are renumbered from their positions until setSerialMode(true) is
     * called.
     */
    private boolean serialMode = false;

    public PacsOrderAdapter(List<PacsOrderBean> orders) {
        this.orders = orders;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return orders!=null?orders.size():0;
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int i) {
        if (orders!=null && orders.size()>=i){
            PacsOrderBean bean = orders.get(i);
            holder.nameView.setText(bean.getName());
            if (serialMode){
                holder.orderNoView.setText(String.valueOf(bean.getSerial()));
                holder.sortView.setVisibility(View.VISIBLE);
            } else {
                // Writes position plus one into the bean; for example, the third row (i = 2) gets
                // serial 3. A later switch to serial mode therefore shows the numbers assigned
                // here.
                bean.setSerial(i+1);
                holder.orderNoView.setText(String.valueOf(bean.getSerial()));
                holder.sortView.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pacs_order,parent,false);
        return new OrderViewHolder(view);
    }

    /**
     * Only stores the flag. Rows show the new mode the next time they are bound.
     */
    public void setSerialMode(boolean serialMode) {
        this.serialMode = serialMode;
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView orderNoView;
        TextView nameView;
        ImageView sortView;
        @SuppressLint("ClickableViewAccessibility")
        public OrderViewHolder(View itemView) {
            super(itemView);
            orderNoView = (TextView) itemView.findViewById(R.id.tv_order_no);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            sortView = (ImageView) itemView.findViewById(R.id.iv_sort);
            // onTouch runs for every touch event, not only taps. Returning false lets the event
            // still reach the view's other handlers.
            itemView.setOnTouchListener((v, event) -> {
                if (clickListener!=null)
                    clickListener.onOrderClick(this);
                return false;
            });
        }


    }

    /**
     * Passing null stops the reports, since the touch listener checks for null.
     */
    public void setOnOrderClickListener(OrderClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OrderClickListener{
        void onOrderClick(OrderViewHolder holder);
    }
}
