/*
 * Popup that lists a fixed set of record-image type labels in a ListView. Taps go straight to the
 * caller's item listener, which can map the position back to a label through getTypeNames. It
 * shares the full-width translucent style and the dismiss-on-tap-above-panel handling of the other
 * popups here.
 */
package com.elviro.annetconsultation.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elviro.annetconsultation.adapter.StringItemAdapter;
import com.elviro.annetconsultation.yblxt.R;

import java.util.ArrayList;
import java.util.List;

public class TypeSelectPopup extends PopupWindow {

    private View contentView;
    private Activity activity;
    private ListView listView;
    private StringItemAdapter adapter;
    private List<String> typeNames = new ArrayList<>();

    public TypeSelectPopup(Activity activity, AdapterView.OnItemClickListener onItemClickListener) {
        super(activity);
        this.activity = activity;
        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        contentView = inflater.inflate(R.layout.popup_window_record_add_to_other_image, null);
        listView = (ListView) contentView.findViewById(R.id.lv_record_image_list);
        listView.setOnItemClickListener(onItemClickListener);

        // Must come after listView is found, because loadTypes sets the adapter on it.
        loadTypes();
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // A tap released above the ll_pop_layout panel dismisses the popup; every touch on
                // the content view is consumed.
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
     * Refills the list with eleven fixed labels in display order, so a list position indexes this
     * list directly, with 其他 as the final catch-all. The adapter is created on the first call;
     * later calls only notify it of the change.
     */
    private void loadTypes() {
        typeNames.clear();
        typeNames.add("门/急诊病历");
        typeNames.add("入院病程记录");
        typeNames.add("出院小结");
        typeNames.add("手术记录");
        typeNames.add("会诊记录");
        typeNames.add("影像检查/报告");
        typeNames.add("化验/检验");
        typeNames.add("处方/医嘱");
        typeNames.add("知情同意书");
        typeNames.add("费用清单");
        typeNames.add("其他");
        if (adapter == null) {
            adapter = new StringItemAdapter(activity, typeNames, R.layout.item_record_image_type);
            listView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the field itself rather than a copy, so changing it changes what the adapter shows
     * after the next refresh.
     */
    public List<String> getTypeNames() {
        return typeNames;
    }
}
