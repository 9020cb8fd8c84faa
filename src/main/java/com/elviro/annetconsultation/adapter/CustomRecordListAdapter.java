/*
 * Backs a swipe-menu RecyclerView of custom medical records, creating each row view from
 * item_custom_record and binding one MedicalRecordBean per position. The list from the constructor
 * is held by reference, so getItemCount and binding always read the caller's current list. On
 * every bind the adapter hands its current click listener to the holder. The holder forwards row
 * taps as the adapter position. bind maps coded fields for gender, visit type and record state to
 * icons and string resources, and hides the matching view for unknown codes.
 */
package com.elviro.annetconsultation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.customrecordlist.CustomRecordListActivity;
import com.elviro.annetconsultation.bean.MedicalRecordBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.yblxt.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义病历列表适配器
 */
public class CustomRecordListAdapter extends SwipeMenuAdapter<CustomRecordListAdapter.CustomRecordViewHolder> {

    private CustomRecordListActivity activity;
    private List<MedicalRecordBean> records = new ArrayList<>();
    /**
     * Set through setOnItemClickListener and copied into each holder on bind, so a listener set
     * later reaches rows as they are rebound.
     */
    OnItemClickListener clickListener; // 事件点击接口

    public CustomRecordListAdapter(CustomRecordListActivity activity, List<MedicalRecordBean> medicalRecord) {
        this.activity = activity;
        LayoutInflater.from(activity);
        // The caller's list is stored, not copied, so later changes to it are visible here once
        // the adapter is notified.
        this.records = medicalRecord;
    }

    @Override
    public void onBindViewHolder(CustomRecordListAdapter.CustomRecordViewHolder holder, int position) {
        holder.setActivity(activity);
        holder.bind(records.get(position));
        // The listener is set again on every bind because holders are recycled and may carry one
        // from an earlier state.
        holder.setClickListener(clickListener);
    }

    @Override
    public CustomRecordListAdapter.CustomRecordViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new CustomRecordListAdapter.CustomRecordViewHolder(realContentView);
    }

    /**
     * 创建条目
     * */
    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because the RecyclerView adds the view
        // itself.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom_record, parent, false);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return records == null ? 0 : records.size();
    }

    /**
     * 设置事件点击
     * */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * 病历项
     */
    static class CustomRecordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView; // 患者姓名
        private TextView ageView; // patientAge
        private TextView deptView; // detail.treatDepart
        private TextView timeView; // createTime
        private TextView typeView; // 患者就诊类别treatType
        private TextView createTypeView; // 病历状态 state
        private ImageView genderView; // 性别
        private TextView diagnosisView; // 诊断
        OnItemClickListener clickListener; // 事件点击接口

        CustomRecordViewHolder(View itemView) {
            super(itemView);
            // The whole row is the click target, so a tap anywhere reports this holder's position.
            itemView.setOnClickListener(this);
            nameView =  itemView.findViewById(R.id.tv_custom_record_name); // 患者姓名
            typeView =  itemView.findViewById(R.id.tv_custom_record_type);
            genderView = itemView.findViewById(R.id.iv_custom_record_gender);
            ageView =  itemView.findViewById(R.id.tv_custom_record_age);
            deptView =  itemView.findViewById(R.id.tv_custom_record_dept);
            diagnosisView =  itemView.findViewById(R.id.tv_custom_record_diagnosis);
            timeView =  itemView.findViewById(R.id.tv_custom_record_time);
            createTypeView =  itemView.findViewById(R.id.tv_custom_record_create_type);
        }

        /**
         * 设置事件点击
         * */
        public void setClickListener(OnItemClickListener listener) {
            this.clickListener = listener;
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getAdapterPosition is read at click time, so the position reflects the current
                // adapter state rather than the one at bind time.
                clickListener.onItemClick(getAdapterPosition());
            }
        }

        public void setActivity(CustomRecordListActivity activity) {
        }

        /**
         * 绑定数据
         * */
        public void bind(MedicalRecordBean item) {
            // A null record only logs and returns, leaving whatever values the recycled views
            // already showed.
            if (item == null) {
                Logger.logClassMessage(CustomRecordListAdapter.class, "setData ---- bean == null");
                return;
            }

            // 一、获得病历基本参数
            String name = item.getPatientName();
            String time = item.getCreateTime();
            String gender = item.getPatientGender();
            // Department and diagnosis both come from getDetail(), which is used without a null
            // check, so each record is expected to carry a detail object.
            String dept = item.getDetail().getTreatDepart();
            String age = item.getPatientAge();
            String overView = item.getOverView();
            String type = item.getTreatType();
            String createType = item.getState();
            String diagnosis = item.getDetail().getDiagnosis();

            // 二、绑定内部控件参数
            // 患者姓名
            UiHelper.setTextViewText(nameView, StringUtils.isEmpty(name) ? StringUtils.getStringResource(R.string.unknown_str) : name);
            // 患者性别
            if ("1".equals(item.getPatientGender())) {
                    genderView.setVisibility(View.VISIBLE);
                genderView.setImageResource(R.drawable.annet_list_male);
            } else if ("2".equals(item.getPatientGender())) {
                genderView.setVisibility(View.VISIBLE);
                genderView.setImageResource(R.drawable.annet_list_female);
            } else {
                genderView.setVisibility(View.GONE);
            }
            // 患者年龄
            UiHelper.setTextViewText(ageView, age);
            // 患者就诊科室
            UiHelper.setTextViewText(deptView, dept);
            // 患者就诊时间
            UiHelper.setTextViewText(timeView, time);
            // 患者就诊诊断
            int diagnosisVisibility = StringUtils.isEmpty(diagnosis) ? View.GONE : View.VISIBLE;
            diagnosisView.setVisibility(diagnosisVisibility);
            diagnosis = "诊断：" + diagnosis;
            UiHelper.setTextViewText(diagnosisView,  diagnosis);
            // 患者就诊类别
            typeView.setVisibility(View.VISIBLE);
            if ("1".equals(type)) {
                UiHelper.setTextViewText(typeView, StringUtils.getStringResource(R.string.examine));
            } else if ("2".equals(type)) {
                UiHelper.setTextViewText(typeView, StringUtils.getStringResource(R.string.hospitalized));
            } else if ("3".equals(type)) {
                UiHelper.setTextViewText(typeView, StringUtils.getStringResource(R.string.clinic));
            } else {
                typeView.setVisibility(View.GONE);
            }
            // 病历状态 state
            createTypeView.setVisibility(View.VISIBLE);
            if ("0".equals(createType)) {
                UiHelper.setTextViewText(createTypeView, StringUtils.getStringResource(R.string.draft_str));
            } else if ("2".equals(createType)) {
                UiHelper.setTextViewText(createTypeView, StringUtils.getStringResource(R.string.consultationed_str));
            } else {
                createTypeView.setVisibility(View.GONE);
            }
        }
    }
}
