/*
 * Fills one row of an anesthesia patient list from an AnesthesiaPatientBean: the patient's name,
 * sex, age, bed and number, then the operation, its two doctors, start time and room. Most fields
 * are copied as they are, but sex, age, bed and room number are turned into display text first.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.AnesthesiaPatientBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class AnesthesiaPatientAdapter extends BaseListAdapter2<AnesthesiaPatientBean> {

    public AnesthesiaPatientAdapter(Context context, List<AnesthesiaPatientBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void bindView(CommonHolder holder, AnesthesiaPatientBean item) {
        UiHelper.setTextViewText((TextView) holder.findView(R.id.tv_op_as_patient_name), item.getPatientName());
        UiHelper.setTextViewText((TextView) holder.findView(R.id.tv_as_name), item.getAsMethod());
        UiHelper.setTextViewText((TextView) holder.findView(R.id.tv_op_state), item.getOpState());
        // Only the code "1" gives the patient_sex string; any other value, including null, gives
        // patient_sex_women.
        String genderStr = "1".equals(item.getPatientGender()) ? StringUtils.getStringResource(R.string.patient_sex) :
                StringUtils.getStringResource(R.string.patient_sex_women);
        UiHelper.setTextViewText((TextView) holder.findView(R.id.tv_op_as_patient_gender), genderStr);
        // The age unit string is appended unless the value already contains it, so "45" gains the
        // unit while a value that already holds it stays unchanged; getPatientAge must not return
        // null here.
        String ageStr = item.getPatientAge().contains(StringUtils.getStringResource(R.string.patient_age_name)) ?
                item.getPatientAge() : item.getPatientAge() + StringUtils.getStringResource(R.string.patient_age_name);
        UiHelper.setTextViewText((TextView) holder.findView(R.id.tv_op_as_patient_age), ageStr);
        // The bed number goes through setPatientBedText instead of the plain text helper, so its
        // formatting is left to UiHelper.
        UiHelper.setPatientBedText((TextView) holder.findView(R.id.tv_op_as_patient_bed_num), item.getBedNo());
        UiHelper.setTextViewText((TextView) holder.findView(R.id.tv_op_as_patient_no), item.getPatientNo());
        UiHelper.setTextViewText((TextView) holder.findView(R.id.tv_operation_name), item.getOpName());
        UiHelper.setTextViewText((TextView) holder.findView(R.id.tv_operation_doctor), item.getOpDoctorName());
        UiHelper.setTextViewText((TextView) holder.findView(R.id.tv_operation_anesthesia_doctor), item.getAsDoctorName());
        UiHelper.setTextViewText((TextView) holder.findView(R.id.tv_operation_time), item.getOpStartTime());
        // The room number gets an "OR " prefix, so room 3 is shown as "OR 3".
        UiHelper.setTextViewText((TextView) holder.findView(R.id.tv_operation_room_num), "OR " + item.getOpRoomNo());
    }
}
