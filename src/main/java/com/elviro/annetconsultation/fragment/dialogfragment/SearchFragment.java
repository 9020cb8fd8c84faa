/*
 * Full-screen search dialog over a caller-supplied list. allItems keeps the full list and
 * shownItems the rows currently shown in a grid of three columns by default. Each text change
 * passes the full list and the query to the callback's filter and replaces shownItems with the
 * result. Row text comes from the callback's bindItem, and tapping a row reports it through
 * onItemSelected and closes the dialog. Binding and tapping use the callback without a null check,
 * so setSearchCallback must be called before rows are shown.
 */
package com.elviro.annetconsultation.fragment.dialogfragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.ui.DialogUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment<T> extends BaseFullScreenDialogFragment {
    /**
     * allItems is replaced by reference in setItems and is the input to every filter call.
     */
    private List<T> allItems=new ArrayList<>();
    /**
     * shownItems is this fragment's own list, cleared and refilled, so clearing it leaves the
     * caller's list untouched.
     */
    private List<T> shownItems=new ArrayList<>();
    private RecyclerView.Adapter adapter;
    private OperatorSearchListener<T> callback;

    private RotateAnimation rotateAnimation;
    private ImageView searchIcon;
    private View rootView;

    private GridLayoutManager layoutManager;
    /**
     * Kept so a span count set before the views exist is used when the layout manager is created.
     */
    private int spanCount = 3;

    /**
     * Builds a rotation from 360 to 0 degrees around the icon's centre; its listener shows the
     * loading drawable when it starts and the search drawable when it ends.
     */
    private void startLoadingAnimation() {
        rotateAnimation = new RotateAnimation(360f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1 * 1000);// 设置动画持续时间
        rotateAnimation.setRepeatCount(Animation.INFINITE);//设置重复次数
        LinearInterpolator lir = new LinearInterpolator();// 用来控制动画的变化速率
        rotateAnimation.setInterpolator(lir);

        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                searchIcon.setImageResource(R.drawable.annet_loading_blue);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                searchIcon.setImageResource(R.drawable.annet_nav_search_lightgrey);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * items must not be null, because addAll would throw; before onCreateView only the lists
     * change, and the adapter reads them once it exists.
     */
    public void setItems(List<T> items) {
        this.allItems = items;
        shownItems.clear();
        shownItems.addAll(items);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view and its animation are built only on the first call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_search_surgery, container, false);
            initViews(rootView);
            startLoadingAnimation();
        }
        return rootView;
    }

    private void initViews(View rootView) {
        searchIcon = (ImageView) rootView.findViewById(R.id.iv_search_tip);
        EditText etSearch = (EditText) rootView.findViewById(R.id.et_search);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs only once a callback is set, and always starts from the full
                // list, so deleting characters widens the result again. Example: typing "a" then
                // "ab" calls filter(allItems, "a") and then filter(allItems, "ab").
                if (callback != null) {
                    shownItems.clear();
                    shownItems.addAll(callback.filter(allItems, s.toString()));

                    adapter.notifyDataSetChanged();
                }
            }
        });
        TextView tvCancel = (TextView) rootView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener((view) -> {
            dismiss();
        });
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_search);
        layoutManager = new GridLayoutManager(getContext(), spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridDividerDecoration());
        adapter = new RecyclerView.Adapter<ResultViewHolder>() {
            @Override
            public void onBindViewHolder(@NonNull ResultViewHolder holder, int position) {
                callback.bindItem(holder.label, shownItems.get(position));

            }

            @Override
            public int getItemCount() {
                return shownItems == null ? 0 : shownItems.size();
            }

            @NonNull
            @Override
            public ResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView label = new TextView(parent.getContext());
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                label.setGravity(Gravity.CENTER);
                // Rows use 14 sp text with 16 dp padding on every side.
                int paddingSize = DialogUtils.dpToPxApp(16.0F);
                label.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
                return new ResultViewHolder(label);
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public void setSearchCallback(OperatorSearchListener<T> callback) {
        this.callback = callback;
    }

    /**
     * The click listener is created once per holder and reads getAdapterPosition when tapped, so
     * it picks the item at the row's current place in shownItems after filtering.
     */
    private class ResultViewHolder extends RecyclerView.ViewHolder {
        private TextView label;

        ResultViewHolder(TextView label) {
            super(label);
            this.label = label;
            label.setOnClickListener((view -> {
                callback.onItemSelected(shownItems.get(getAdapterPosition()));
                dismiss();
            }));
        }
    }

    /**
     * Before the views exist only the field is updated; afterwards the layout manager changes and
     * all rows rebind.
     */
    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
        if (layoutManager != null) {
            layoutManager.setSpanCount(spanCount);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * The host supplies row text, the filter and what happens on selection.
     */
    public interface OperatorSearchListener<T> {

        /**
         * 将内容显示在TextView
         *
         * @param label TextView
         * @param obj   数据
         */
        void bindItem(TextView label, T obj);

        /**
         * 选择该项之后的回调
         *
         * @param obj 数据
         */
        void onItemSelected(T obj);



        /**
         * Receives the full list and the current query; the result is copied into shownItems, so
         * it must not be null.
         */
        List<T> filter(List<T> items, String s);
    }

}
