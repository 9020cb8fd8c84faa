/*
 * Binds one surgery order per row, showing patient, order state, surgeon and assistants, time,
 * room and table. The order state is compared with localized string resources to pick the label
 * and background colour. Empty assistant, room and table values are handled so the row keeps its
 * layout while their labels or icons are hidden.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;

import com.elviro.annetconsultation.CCPApplication;
import com.elviro.annetconsultation.bean.PatientOperationOrderBean;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class OperationOrderAdapter extends BaseListAdapter2<PatientOperationOrderBean> {

    public OperationOrderAdapter(Context context, List<PatientOperationOrderBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    public void bindView(CommonHolder holder, PatientOperationOrderBean data) {
        holder.setText(R.id.tv_operation_patient_name, data.getPatientName());
        holder.setText(R.id.tv_operation_sno, data.getOperationId());
        String state = data.getOperationState();
        // Green is the default background, so a state that matches none of the strings below keeps
        // green and shows the state text as it is.
        int bg = R.drawable.shape_green_rounded_rectangle;
        // Matches use the current locale's string resources: no order gives a gray badge, ordered
        // gives blue, and complete keeps green with the finished label.
        if (StringUtils.getStringResource(R.string.no_order_str).equals(state)) {
            holder.setText(R.id.tv_operation_is_order, CCPApplication.getInstance().getResources().getString(R.string.no_order));
            bg = R.drawable.shape_gray_rounded_rectangle;
        } else if (StringUtils.getStringResource(R.string.have_order_str).equals(state)) {
            holder.setText(R.id.tv_operation_is_order,  CCPApplication.getInstance().getResources().getString(R.string.is_order));
            bg = R.drawable.shape_blue_rounded_rectangle;
        } else if (StringUtils.getStringResource(R.string.have_complete).equals(state)) {
            holder.setText(R.id.tv_operation_is_order, CCPApplication.getInstance().getResources().getString(R.string.is_finish));
        } else {
            holder.setText(R.id.tv_operation_is_order, state);
        }
        holder.setBackgroundRes(R.id.tv_operation_is_order, bg);
        // Only gender "1" gives the male label; every other value, including null, shows the
        // female label.
        String sex = "1".equals(data.getPatientGender()) ? StringUtils.getStringResource(R.string.patient_sex)
                : StringUtils.getStringResource(R.string.patient_sex_women);
        holder.setText(R.id.tv_operation_sex, sex);
        // Age and bed number get a unit suffix from resources, e.g. age "45" plus the age suffix.
        holder.setText(R.id.tv_operation_age, data.getPatientAge() + StringUtils.getStringResource(R.string.patient_age_name));
        holder.setText(R.id.tv_operation_bed_num, data.getPatientBedNo() + StringUtils.getStringResource(R.string.patient_bed_name));
        holder.setText(R.id.tv_operation_patient_sno, data.getPatientSno());
        holder.setText(R.id.tv_operation_item, data.getOperationName());
        holder.setText(R.id.tv_operation_doctor, data.getSurgeonName());
        String assist1 = data.getAssistant1();
        String assist2 = data.getAssistant2();
        String assistDoctor = "";
        // Assistants are joined when both exist, e.g. "Li" and "Wang" give "Li , Wang"; if only
        // one exists it is shown alone.
        if (StringUtils.isEmpty(assist1) && StringUtils.isEmpty(assist2)) {
            assistDoctor = "";
        } else if (StringUtils.isEmpty(assist1) && !StringUtils.isEmpty(assist2)) {
            assistDoctor = assist2;
        } else if (!StringUtils.isEmpty(assist1) && StringUtils.isEmpty(assist2)) {
            assistDoctor = assist1;
        } else {
            assistDoctor = assist1 + " , " + assist2;
        }
        holder.setTextOrHide(R.id.tv_operation_assist_doctor, assistDoctor, false);
        // INVISIBLE keeps the assistant icon's space so the row layout does not shift when there
        // are no assistants.
        if (StringUtils.isEmpty(assistDoctor)) {
            holder.findView(R.id.iv_operation_assist_doctor).setVisibility(View.INVISIBLE);
        } else {
            holder.findView(R.id.iv_operation_assist_doctor).setVisibility(View.VISIBLE);
        }
        holder.setText(R.id.tv_operation_time, data.getOperationTime());
        String roomNum = data.getOperationRoomId();
        if (StringUtils.isEmpty(roomNum)) {
            // A single space is set instead of hiding, which keeps the field's height. The label
            // view is hidden when there is no value.
            holder.setTextOrHide(R.id.tv_operation_room_num, " ", false);
            holder.findView(R.id.tv_operation_room).setVisibility(View.GONE);
        } else {
            // A value is shown with the "OR： " prefix, and its label view is made visible again
            // for recycled rows.
            holder.setTextOrHide(R.id.tv_operation_room_num, "OR： " + roomNum, false);
            holder.findView(R.id.tv_operation_room).setVisibility(View.VISIBLE);
        }
        String tableNum = data.getOperationTableId();
        // The table number is handled like the room: a blank space with the label hidden when
        // empty, or the "台数： " prefix with the label shown.
        if (StringUtils.isEmpty(tableNum)) {
            holder.setTextOrHide(R.id.tv_operation_table_num, " ", false);
            holder.findView(R.id.tv_operation_table).setVisibility(View.GONE);
        } else {
            holder.setTextOrHide(R.id.tv_operation_table_num, "台数： " + tableNum, false);
            holder.findView(R.id.tv_operation_table).setVisibility(View.VISIBLE);
        }
    }
}
