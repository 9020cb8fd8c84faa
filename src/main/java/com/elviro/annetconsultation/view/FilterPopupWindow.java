/*
 * Popup for filtering doctors. Five text options and three row layouts all report to the single
 * click listener passed in, so the caller tells them apart by view id. It uses the same full-width
 * translucent style and tap-above-panel dismissal as the other popups in this package. findView
 * gives the caller any view in the inflated layout, for example to mark the option that was
 * picked.
 */
package com.elviro.annetconsultation.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.FilterDoctorBean;
import com.elviro.annetconsultation.yblxt.R;

public class FilterPopupWindow extends PopupWindow {

    private View contentView;

    private TextView noLimitText;
    private TextView directorText;
    private TextView secondDirectorText;
    private TextView indicationsDirectorText;
    private TextView okText;
    private LinearLayout regionLayout;
    private LinearLayout departmentLayout;
    private LinearLayout professionalLayout;

    public FilterPopupWindow(Activity activity, FilterDoctorBean filterDoctorBean,
                             View.OnClickListener onClickListener) {
        super(activity);
        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        contentView = inflater.inflate(R.layout.popup_window_doctor_filter, null);
        noLimitText = (TextView) contentView.findViewById(R.id.tv_filter_doctor_no_limit);
        directorText = (TextView) contentView.findViewById(R.id.tv_filter_doctor_director);
        secondDirectorText = (TextView) contentView.findViewById(R.id.tv_filter_doctor_second_director);
        indicationsDirectorText = (TextView) contentView.findViewById(R.id.tv_filter_doctor_indications_director);
        okText = (TextView) contentView.findViewById(R.id.tv_filter_doctor_ok);
        regionLayout = (LinearLayout) contentView.findViewById(R.id.ll_docotr_union_region);
        departmentLayout = (LinearLayout) contentView.findViewById(R.id.ll_docotr_union_department);
        professionalLayout = (LinearLayout) contentView.findViewById(R.id.ll_docotr_union_professional);


        // One listener serves all eight views. It receives the tapped view, whose getId()
        // identifies the choice, and nothing here dismisses the popup when ok is tapped.
        okText.setOnClickListener(onClickListener);
        noLimitText.setOnClickListener(onClickListener);
        directorText.setOnClickListener(onClickListener);
        secondDirectorText.setOnClickListener(onClickListener);
        indicationsDirectorText.setOnClickListener(onClickListener);

        regionLayout.setOnClickListener(onClickListener);
        departmentLayout.setOnClickListener(onClickListener);
        professionalLayout.setOnClickListener(onClickListener);


        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes input such as the back key while it is shown.
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // An ACTION_UP above the panel's top dismisses the popup. Returning true consumes
                // every touch on the content view, including backdrop touches that do not dismiss.
                int height = contentView.findViewById(R.id.ll_pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    /**
     * Looks up a view in the inflated popup_window_doctor_filter layout; ids that are not in that
     * layout give null.
     */
    public View findView(int viewId) {
        return contentView.findViewById(viewId);
    }
}
