/*
 * Binds a PatientBean into a patient list row: name, bed, sex icon, age, department, admission or
 * discharge dates, days in hospital, record number, nursing grade and a follow tag. Status strings
 * drive nearly every choice: patientState "1" means in hospital and "0" discharged, treatType "1"
 * to "4" selects outpatient, inpatient, emergency or a fourth kind, and concerned "1" means
 * followed. Several views are written by more than one block, so later blocks override earlier
 * ones. Tapping the follow tag hands the icon view, the bean and the context to the optional
 * ConcernHelper given at construction.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.elviro.annetconsultation.activity.PatientBaseActivity;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class PatientListAdapter3 extends BaseListAdapter2<PatientBean> {

    /*关注图标点击接口*/
    private PatientBaseActivity.ConcernHelper itemClickListener = null;

    /**
     * This constructor leaves the listener null, so tapping the follow tag does nothing.
     */
    public PatientListAdapter3(Context context, List<PatientBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public PatientListAdapter3(Context context, List<PatientBean> datas, int layoutId, PatientBaseActivity.ConcernHelper itemClickListener) {
        super(context, datas, layoutId);
        // context is inherited from BaseListAdapter2; it is the value later passed to
        // toggleConcern.
        this.context = context;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void bindView(CommonHolder holder, final PatientBean patientBean) {

        final String patient_name = patientBean.getPatientName();
        String patient_bed_id = patientBean.getBedNo();
        String patient_sex = patientBean.getGender();
        String patient_age = patientBean.getAge();
        String patient_depatment = patientBean.getDeptName();
        String patient_no = patientBean.getPatientNo();//住院号
        final String patient_hospital_time = patientBean.getPatientStartTime();
        String patient_in_hospital_days = "";
        // The day count is computed only from a non-empty start time; otherwise it stays empty and
        // the days text is cleared further down.
        if(!StringUtils.isEmpty(patient_hospital_time)) {
            patient_in_hospital_days = StringUtils.getDaysSince(patient_hospital_time);
        }
        String nursingGrade = patientBean.getNursingGrade();//护理等级
        String patient_inorout_state = patientBean.getPatientState() ;//在院1和出院0状态
        String patient_in_type = patientBean.getTreatType();
        // An in-hospital patient with a real end time is treated as discharged, and an end time
        // containing "1900-01-01" counts as none. The bean itself is updated, so later
        // getPatientState calls in this bind and in later binds return "0".
        if("1".equals(patient_inorout_state)&& !StringUtils.isEmpty(patientBean.getPatientEndTime())&&!patientBean.getPatientEndTime().contains("1900-01-01")){
            //兼容后台问题，出院时间有传值的时候在院也会出院的问题
            patient_inorout_state = "0";
            patientBean.setPatientState(patient_inorout_state);
        }
        // "1" selects the follow variant of the tag icon below; any other value selects the normal
        // one.
        String patient_attention_state = patientBean.getConcerned();

        holder.setText(R.id.tv_patient_list_name, patient_name);
        // The bed text is the number followed by the bed suffix string, or empty when there is no
        // bed number.
        String bedNumber =   StringUtils.isEmpty(patient_bed_id) ? "":(patient_bed_id + StringUtils.getStringResource(R.string.patient_bed_name));
        //整合床位和床号
        holder.setText(R.id.tv_patient_list_bed_id, bedNumber);
        // Any gender other than "1", null included, gets the female icon.
        holder.setImageResource2(R.id.iv_patient_list_sex, "1".equals(patient_sex) ? R.drawable.annet_list_male : R.drawable.annet_list_female);
        holder.setText(R.id.tv_patient_list_age, patient_age);
        // Turns literal backslash-n sequences in the department name into real line breaks.
        holder.setText(R.id.tv_patient_list_department, patient_depatment.replace("\\n", "\n"));

        if ("1".equals(patient_inorout_state)) {
            holder.findView(R.id.tv_patient_list_in_hospital_name).setVisibility(View.VISIBLE);
        } else {
            holder.findView(R.id.tv_patient_list_in_hospital_name).setVisibility(View.GONE);
        }

        // Discharged rows show start and end joined by "/", and only when both exist; in-hospital
        // rows show the start time alone; any other state writes nothing here.
        if ("0".equals(patient_inorout_state)) {
            if(!StringUtils.isEmpty(patient_hospital_time) && !StringUtils.isEmpty(patientBean.getPatientEndTime())) {
                holder.setText(R.id.tv_patient_list_hospital_time, ("入/出院日期:"+ patient_hospital_time+"/"+ patientBean.getPatientEndTime()).trim());
            }else {
                holder.setText(R.id.tv_patient_list_hospital_time, "");
            }
        } else if ("1".equals(patient_inorout_state)) {
            if(!StringUtils.isEmpty(patient_hospital_time)) {
                holder.setText(R.id.tv_patient_list_hospital_time, patient_hospital_time);
            }else {
                holder.setText(R.id.tv_patient_list_hospital_time, "");
            }
        }

        //门诊日期
        if("1".equals(patient_in_type)){
            // Runs after the state-based text, so for treatType "1" this prefixed outpatient date
            // replaces whatever was written above.
            if(!StringUtils.isEmpty(patient_hospital_time)) {
                holder.setText(R.id.tv_patient_list_hospital_time, "门诊日期:" + patient_hospital_time);
            }else {
                holder.setText(R.id.tv_patient_list_hospital_time, "");
            }
        }

        // Reads the bean's state, which the discharge correction above may already have changed to
        // "0"; only in-hospital rows write the days text, using the string getDaysSince returned.
        if("1".equals(patientBean.getPatientState())) {
            if(!StringUtils.isEmpty(patient_in_hospital_days)) {
                holder.setText(R.id.tv_on_hospital_days, String.format(StringUtils.getStringResource(R.string.times_day_str), patient_in_hospital_days));
            }else {
                holder.setText(R.id.tv_on_hospital_days, "");
            }
        }

        //门诊病历号和住院号切换
        if ("0".equals(patient_in_type) || "2".equals(patient_in_type)) {
            // Types "0" and "2" get the patient number label, and "1" and "3" the outpatient
            // label; other types leave the label as it was.
            holder.setText(R.id.tv_patient_list_hospital_id_name, StringUtils.getStringResource(R.string.patient_sno_name));
        } else if ("1".equals(patient_in_type) || "3".equals(patient_in_type)) {//门急诊
            holder.setText(R.id.tv_patient_list_hospital_id_name, StringUtils.getStringResource(R.string.outpatient_service_name));
        }

        // 门急诊名称变更
        if(ThemeResources.getTheme() == 1 ){
            if( "1".equals(patient_in_type)){
                holder.setText(R.id.tv_patient_list_hospital_id_name, StringUtils.getStringResource(R.string.outpatient_service_name));
            }
        }

        // 门急诊病历号
        if("2".equals(patient_in_type) ){
            // Inpatients show patientNo, falling back to patientSno when it is empty; other types
            // show the health card under theme 1 and patientSno under any other theme.
            holder.setText(R.id.tv_patient_list_hospital_id_value, StringUtils.isEmpty(patient_no)? patientBean.getPatientSno(): patient_no);
        }else{
            if(ThemeResources.getTheme() == 1) {//用门急诊号
                if (!StringUtils.isEmpty(patientBean.getHealthcard())) {
                    holder.setText(R.id.tv_patient_list_hospital_id_value, patientBean.getHealthcard());
                } else {
                    holder.setText(R.id.tv_patient_list_hospital_id_value, "");
                }
            }else{
                holder.setText(R.id.tv_patient_list_hospital_id_value, patientBean.getPatientSno());
            }
        }

        // Maps treatType "1" to "4" onto tag indexes 0 to 3; any other type keeps -1, and the
        // second switch then sets no tag icon.
        int widgetId = -1;
        switch (patient_in_type) {
            case "1":
                widgetId = 0;//门诊
                break;
            case "2":
                widgetId = 1;//住院
                break;
            case "3":
                widgetId = 2;//急诊
                break;
            case "4":
                widgetId = 3;
                break;
            default:
                break;
        }

        switch (widgetId) {
            case 0:
                holder.setImageResource2(R.id.iv_patient_list_attention, "1".equals(patient_attention_state) ? R.drawable.annet_list_tag_clinic_follow : R.drawable.annet_list_tag_clinic_normal);//门诊关注状态为1  没有关注为0
                break;
            case 1:
                // The inpatient tag also depends on the corrected in/out state, giving discharged
                // and in-hospital rows separate follow and normal icons.
                if ("0".equals(patient_inorout_state)) {
                    holder.setImageResource2(R.id.iv_patient_list_attention, "1".equals(patient_attention_state) ? R.drawable.annet_list_tag_outhospitable_follow : R.drawable.annet_list_tag_outhospitable_normal);//出院
                } else {
                    holder.setImageResource2(R.id.iv_patient_list_attention, "1".equals(patient_attention_state) ? R.drawable.annet_list_tag_inhospitable_follow : R.drawable.annet_list_tag_inhospitable_normal);//在院
                }
                break;
            case 2:
                holder.setImageResource2(R.id.iv_patient_list_attention, "1".equals(patient_attention_state) ? R.drawable.annet_list_tag_emergency_follow : R.drawable.annet_list_tag_emergency_normal);
                break;
            case 3:
                holder.setImageResource2(R.id.iv_patient_list_attention, "1".equals(patient_attention_state) ? R.drawable.annet_list_tag_date_follow : R.drawable.annet_list_tag_date_normal);
                break;
        }

        // The listener captures this row's bean and icon view and is replaced on every bind, so a
        // recycled row acts on the patient it currently shows.
        final ImageView view = (ImageView) holder.findView(R.id.iv_patient_list_attention);
        holder.findView(R.id.iv_patient_list_attention).setOnClickListener(v -> {
            // With no ConcernHelper the tap is ignored.
            if (this.itemClickListener != null) {
                itemClickListener.toggleConcern(view, patientBean, context);
            }
        });

        // Meeting departments hide every detail field including the tag. A null dept number throws.
        if (patientBean.getDeptNo().startsWith("meetingDept")) {
            //设置控件属性为隐藏
            holder.findView(R.id.tv_patient_list_bed_id).setVisibility(View.GONE);
            // After this branch only the name and department stay visible.
            holder.findView(R.id.tv_patient_list_age).setVisibility(View.GONE);
            holder.findView(R.id.iv_patient_list_sex).setVisibility(View.GONE);
            holder.findView(R.id.tv_patient_list_hospital_id_name).setVisibility(View.GONE);
            holder.findView(R.id.tv_patient_list_hospital_id_value).setVisibility(View.GONE);
            holder.findView(R.id.tv_patient_list_in_hospital_name).setVisibility(View.GONE);
            holder.findView(R.id.tv_patient_list_hospital_time).setVisibility(View.GONE);
            holder.findView(R.id.tv_on_hospital_days).setVisibility(View.GONE);
            holder.findView(R.id.tv_is_new_on_hospital).setVisibility(View.GONE);
            holder.findView(R.id.tv_nursing_level).setVisibility(View.GONE);
            holder.findView(R.id.iv_patient_list_attention).setVisibility(View.GONE);
        }else if ("1".equals(patientBean.getPatientState())) {
            //设置控件属性为显示
            holder.findView(R.id.tv_patient_list_bed_id).setVisibility(View.VISIBLE);
            holder.findView(R.id.tv_patient_list_age).setVisibility(View.VISIBLE);
            holder.findView(R.id.iv_patient_list_sex).setVisibility(View.VISIBLE);
            holder.findView(R.id.tv_patient_list_hospital_id_name).setVisibility(View.VISIBLE);
            holder.findView(R.id.tv_patient_list_hospital_id_value).setVisibility(View.VISIBLE);
            holder.findView(R.id.tv_patient_list_in_hospital_name).setVisibility(View.VISIBLE);
            holder.findView(R.id.tv_patient_list_hospital_time).setVisibility(View.VISIBLE);
            holder.findView(R.id.tv_on_hospital_days).setVisibility(View.VISIBLE);

            // The new-admission label appears only when getDaysSince returned exactly "1".
            String  patient_new_onHospital = StringUtils.getStringResource(R.string.patient_new_in_hospital);

            if ("1".equals(patient_in_hospital_days) && "1".equals(patientBean.getPatientState())) {//入院状态
                holder.findView(R.id.tv_is_new_on_hospital).setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_is_new_on_hospital,patient_new_onHospital );//新入院
            } else {//隐藏
                holder.findView(R.id.tv_is_new_on_hospital).setVisibility(View.GONE);
            }

            // An empty grade hides the view; grades "0" to "3" select their own label strings.
            if(StringUtils.isEmpty(nursingGrade) ){
                holder.findView(R.id.tv_nursing_level).setVisibility(View.GONE) ;
            }else {
                holder.findView(R.id.tv_nursing_level).setVisibility(View.VISIBLE);
                if("0".equals(nursingGrade)){
                    holder.setText(R.id.tv_nursing_level, StringUtils.getStringResource(R.string.nursing_level_0));
                }else if("1".equals(nursingGrade)){
                    holder.setText(R.id.tv_nursing_level, StringUtils.getStringResource(R.string.nursing_level_1));
                }else if("2".equals(nursingGrade)){
                    holder.setText(R.id.tv_nursing_level, StringUtils.getStringResource(R.string.nursing_level_2));
                }else if("3".equals(nursingGrade)){
                    holder.setText(R.id.tv_nursing_level, StringUtils.getStringResource(R.string.nursing_level_3));
                }

            }
        } else {
            //设置控件显示状态
            holder.findView(R.id.tv_patient_list_bed_id).setVisibility(View.GONE);
            // Discharged and any other non-"1" states hide the bed, in-hospital marker, day count,
            // new-admission label and nursing grade, while keeping age, sex, record number and
            // date visible.
            holder.findView(R.id.tv_patient_list_age).setVisibility(View.VISIBLE);
            holder.findView(R.id.iv_patient_list_sex).setVisibility(View.VISIBLE);
            holder.findView(R.id.tv_patient_list_hospital_id_name).setVisibility(View.VISIBLE);
            holder.findView(R.id.tv_patient_list_hospital_id_value).setVisibility(View.VISIBLE);
            holder.findView(R.id.tv_patient_list_in_hospital_name).setVisibility(View.GONE);
            holder.findView(R.id.tv_patient_list_hospital_time).setVisibility(View.VISIBLE);
            holder.findView(R.id.tv_on_hospital_days).setVisibility(View.GONE);
            holder.findView(R.id.tv_is_new_on_hospital).setVisibility(View.GONE);
            holder.findView(R.id.tv_nursing_level).setVisibility(View.GONE);
        }
        // The follow tag is visible after binding except for meeting departments.
        holder.findView(R.id.iv_patient_list_attention).setVisibility(patientBean.getDeptNo().startsWith("meetingDept") ? View.GONE : View.VISIBLE);
    }
}
