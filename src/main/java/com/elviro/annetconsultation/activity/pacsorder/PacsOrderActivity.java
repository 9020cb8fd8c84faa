/*
 * Lets the user reorder a fixed set of imaging modality codes by dragging, and stores the chosen
 * order. onCreate builds the views and the drag helper first; loadSortOrder then fills sortBeans
 * from the object cache, or from the default code order when the cache has nothing usable. Tapping
 * the order button toggles edit mode. A drag starts only from a row's handle while editing, and
 * leaving edit mode writes the codes back to the cache in list order. The adapter and the drag
 * callback both work on the same sortBeans list, so loads and moves change it in place.
 */
package com.elviro.annetconsultation.activity.pacsorder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.TextView;

import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.adapter.PacsOrderAdapter;
import com.elviro.annetconsultation.bean.PacsOrderBean;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.util.ObjectCacheUtils;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 自定义PACS序列排序
 */
public class PacsOrderActivity extends MVPBaseActivity<PacsOrderView, Object> implements PacsOrderView {

    /**
     * Gates drag starts in the handle listener; only toggleEditMode flips it, and a flip from true
     * to false triggers a save.
     */
    private boolean editing = false;

    /**
     * Serves both as the default order and as the expected length of a saved list. There are 13
     * codes, so a cached list of any other size is discarded.
     */
    private static final String[] modalityCodes = {"CT", "MR", "US", "DR", "CR", "DSA", "DX", "ECG", "ES", "NM", "PA", "PETCT", "SPECT"};

    private RecyclerView sortList;
    private PacsOrderAdapter sortAdapter;
    private TextView orderView;

    /**
     * This exact instance is handed to the adapter in initViews, so it is always cleared and
     * refilled, never reassigned.
     */
    private List<PacsOrderBean> sortBeans = new ArrayList<>();

    /**
     * Each bean gets its 1-based list position as its number, so the defaults come out as CT=1
     * through SPECT=13.
     */
    private void loadSortOrder() {
        Object obj = ObjectCacheUtils.loadObject("paceSortFileName");
        // Clearing first makes a repeated load replace the rows rather than append to them.
        sortBeans.clear();
        if (obj == null) {
            //初始化排序
            for (int i = 0; i < modalityCodes.length; i++) {
                PacsOrderBean bean = new PacsOrderBean(modalityCodes[i], (i + 1));
                sortBeans.add(bean);
            }

        } else if (obj instanceof List) {
            List list = (List) obj;
            // A saved list whose size differs from modalityCodes is treated as stale and the
            // defaults are used. For example, a saved list of 12 codes gives 13 default beans.
            if (list.size() <= 0 || list.size() != modalityCodes.length) {
                //初始化排序
                for (int i = 0; i < modalityCodes.length; i++) {
                    PacsOrderBean bean = new PacsOrderBean(modalityCodes[i], (i + 1));
                    sortBeans.add(bean);
                }
            } else {
                //按保存的顺序读取
                if (list.get(0) instanceof String) {
                    // Only the first element's type is checked. Later null or non-String entries
                    // are skipped, but numbering still uses the raw index: a null at index 2 gives
                    // beans numbered 1, 2, 4 and onwards.
                    for (int i = 0; i < list.size(); i++) {
                        Object cont = list.get(i);
                        if (cont != null && cont instanceof String) {
                            PacsOrderBean bean = new PacsOrderBean((String) cont, (i + 1));
                            sortBeans.add(bean);
                        }
                    }
                }
            }
        }

        // sortAdapter is created in initViews, so this method must run after it, which onCreate
        // ensures.
        sortAdapter.notifyDataSetChanged();
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());


        orderView = findViewById(R.id.tv_order);
        orderView.setTextColor(getResources().getColor(ThemeResources.getAccentColor()));
        orderView.setOnClickListener(v -> toggleEditMode());

        sortList = findViewById(R.id.rv_sort);
        sortList.setLayoutManager(new LinearLayoutManager(this));
        sortAdapter = new PacsOrderAdapter(sortBeans);
        sortList.setAdapter(sortAdapter);


        // Allows vertical drags only, with no swipe. Long-press drag is turned off, so a drag can
        // begin only through startDrag from the handle listener below.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    // Shades the picked-up row with translucent black. Any non-idle state, such as
                    // a drag, sets this tint, and clearView resets it when the gesture ends.
                    viewHolder.itemView.setBackgroundColor(0x1F000000);
                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                viewHolder.itemView.setBackgroundColor(0);//恢复item背景色
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;//上下拖动
                int swipeFlags = 0;//不支持左右滑动
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                int fromPosition = source.getAdapterPosition();//得到拖动viewHolder的position
                int toPosition = target.getAdapterPosition();//得到目标viewHolder的position

                // The adapter is told about the move before the data list is changed. Both end up
                // in the same order because the swaps below mirror a single move.
                sortAdapter.notifyItemMoved(fromPosition, toPosition);//移动UI列表

                //移动数据列表中的数据
                if (fromPosition < toPosition) {
                    // Moves the item one step at a time with adjacent swaps, so the rows in
                    // between shift by one. For example, moving from 1 to 3 swaps (1,2) and then
                    // (2,3), turning [A,B,C,D] into [A,C,D,B].
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(sortBeans, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(sortBeans, i, i - 1);
                    }
                }
                // Returning true tells ItemTouchHelper the move was accepted, so it keeps tracking
                // the new position.
                return true;
            }


            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }


        });

        itemTouchHelper.attachToRecyclerView(sortList);

        sortAdapter.setOnOrderClickListener(new PacsOrderAdapter.OrderClickListener() {
            @Override
            public void onOrderClick(PacsOrderAdapter.OrderViewHolder holder) {
                // Touching a handle while not editing does nothing.
                if (editing) {
                    itemTouchHelper.startDrag(holder);
                }
            }
        });

    }

    /**
     * Labels the button with the action the next tap performs, then pushes the new mode to the
     * adapter and redraws every row.
     */
    private void toggleEditMode() {
        if (editing) {
            orderView.setText(R.string.sort_str);

        } else {
            orderView.setText(R.string.finish);
        }

        editing = !editing;

        sortAdapter.setSerialMode(editing);
        sortAdapter.notifyDataSetChanged();

        // Saves only when leaving edit mode. Rows dragged but never confirmed with a second tap
        // are not stored.
        if (!editing) {
            saveSortOrder();
        }
    }

    /**
     * Stores the names in current display order, as a list of strings under the same key that
     * loadSortOrder reads. Null beans and empty names are dropped. If no name remains, nothing is
     * written and any earlier saved order stays.
     */
    private void saveSortOrder() {
        if (sortBeans != null && sortBeans.size() > 0) {

            List<String> modalityCode = new ArrayList<>();
            for (PacsOrderBean pacsBean : sortBeans) {

                if (pacsBean == null) {
                    continue;
                }
                String code = pacsBean.getName();
                if (StringUtils.isEmpty(code)) {
                    continue;
                }
                modalityCode.add(code);//序列名称
            }

            if (modalityCode.size() > 0) {
                ObjectCacheUtils.saveObject(modalityCode, "paceSortFileName");
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pacs_order_new);
        // initViews must come before loadSortOrder, because loading notifies sortAdapter.
        initViews();
        loadSortOrder();
    }
}
