/*
 * Binds patient beans into RecyclerView rows of the new patient list layout. onBindViewHolder
 * first turns an in-hospital patient with a real discharge time into a discharged one, writing "0"
 * back into the bean. It then picks texts, the visit-type tag image and field visibilities from
 * the state and the treatment type. Each row's view is tagged with its adapter position, which the
 * holder's click listener passes to OnItemClickListener. A click on the tag image goes to
 * PatientConcernHelper with the bound bean. Both listeners are optional and are read at click
 * time, so they can be set after the adapter is attached.
 */
package com.elviro.annetconsultation.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.fragment.searchpatient.PatientConcernHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class PatientListAdapter extends RecyclerView.Adapter<PatientListAdapter.PatientViewHolder> {

    /**
     * Held by reference and read on each count and each bind.
     */
    private List<PatientBean> patients;
    private PatientConcernHelper attentionListener;
    private OnItemClickListener itemListener;

    public PatientListAdapter(List<PatientBean> patients) {
        this.patients = patients;
    }

    @Override
    public int getItemCount() {
        return patients == null ? 0 : patients.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PatientViewHolder holder, int position) {
        // The position tag is set before the null check, so a click on any bound row reports its
        // current position.
        holder.itemView.setTag(position);
        final PatientBean item = patients.get(position);
        // A null entry leaves the row's views as they were.
        if (item == null){
            return;
        }
        String name = item.getPatientName();
        String bedId = item.getBedNo();
        String sex = item.getGender();
        String age = item.getAge();
        String department = item.getDeptName();
        String id = item.getPatientNo();
        String time = item.getPatientStartTime();
        // Days in hospital come from the start time. An empty start time gives an empty string,
        // which later blanks daysView.
        String days = !StringUtils.isEmpty(time) ? StringUtils.getDaysSince(time) : "";
        String level = item.getNursingGrade();
        String state = item.getPatientState();
        String treatType = item.getTreatType();
        //在院患者若有有效出院时间（非1900-01-01），则视为出院
        if ("1".equals(state) && !StringUtils.isEmpty(item.getPatientEndTime())
                && !item.getPatientEndTime().contains("1900-01-01")) {
            // Writing the state into the bean makes later reads of getPatientState agree with the
            // local state, in this bind and in later ones.
            item.setPatientState("0");
            state = "0";
        }
        //是否关注
        String isConcern = item.getConcerned();

        holder.nameView.setText(name);
        // The bed text is the bed number followed by the bed suffix resource, or empty when there
        // is no bed number.
        String bedText = StringUtils.isEmpty(bedId) ? "" : bedId + StringUtils.getStringResource(R.string.patient_bed_name);
        holder.bedView.setText(bedText);
        // Gender "1" picks the male icon; any other value, null included, picks the female icon.
        holder.genderView.setImageResource("1".equals(sex) ? R.drawable.annet_list_male : R.drawable.annet_list_female);
        holder.ageView.setText(age);
        // Turns literal backslash-n pairs from the data into real line breaks.
        department = department.replace("\\n", "\n");
        holder.departmentView.setText(department);
        // 住院号（如果没有则显示流水号）
        holder.hospitalIdView.setText(StringUtils.isEmpty(id) ? item.getPatientSno() : id);
        //设置住院状态（在院、出院）
        if ("1".equals(state)) {
            holder.inHospitalView.setVisibility(View.VISIBLE);
        } else {
            holder.inHospitalView.setVisibility(View.GONE);
        }
        //出院显示入/出院日期，在院显示入院时间
        if ("0".equals(state)) {
            // The discharged text needs both dates; if either is missing the field is cleared.
            if (!StringUtils.isEmpty(time) && !StringUtils.isEmpty(item.getPatientEndTime())) {
                holder.timeView.setText(("入/出院日期:" + time + "/" + item.getPatientEndTime()).trim());
            } else {
                holder.timeView.setText("");
            }
        } else if ("1".equals(state)) {
            // In-hospital rows show only the admission time, with no label.
            if (!StringUtils.isEmpty(time)) {
                holder.timeView.setText(time);
            } else {
                holder.timeView.setText("");
            }
        }
        //门诊时间
        if ("1".equals(treatType)) {
            if (!StringUtils.isEmpty(time)) {
                holder.timeView.setText("门诊日期:" + time);
            } else {
                holder.timeView.setText("");
            }
        }
        //设置住院天数
        if ("1".equals(item.getPatientState())) {
            if (!StringUtils.isEmpty(days)) {
                holder.daysView.setText(String.format(StringUtils.getStringResource(R.string.times_day_str), days));
            } else {
                holder.daysView.setText("");
            }
        }
        // 住院号为空时显示流水号
        if (StringUtils.isEmpty(id)) {
            holder.hospitalIdLabelView.setText("流水号：");
        }else {
            if ("0".equals(treatType) || "2".equals(treatType)) {
                holder.hospitalIdLabelView.setText(StringUtils.getStringResource(R.string.patient_sno_name));
            } else if ("1".equals(treatType) || "3".equals(treatType)) {
                holder.hospitalIdLabelView.setText(StringUtils.getStringResource(R.string.outpatient_service_name));
            }
        }
        //根据treatType的值，设置不同的标签图片。
        int way1 = -1;
        // Maps "1" to 0, "2" to 1, "3" to 2 and "4" to 3; any other type keeps -1, and the next
        // switch then sets no tag image.
        switch (treatType) {
            case "1"://门诊
                way1 = 0;
                break;
            case "2"://住院
                way1 = 1;
                break;
            case "3"://急诊
                way1 = 2;
                break;
            case "4"://日间
                way1 = 3;
                break;
        }
        switch (way1) {
            case 0:
                holder.attentionView.setImageResource("1".equals(isConcern) ? R.drawable.annet_list_tag_clinic_follow : R.drawable.annet_list_tag_clinic_normal);
                break;//门诊
            // For inpatients the tag also depends on state: discharged ("0") uses the
            // out-of-hospital pair, otherwise the in-hospital pair. Within each pair, isConcern
            // "1" picks the followed drawable.
            case 1:
                if ("0".equals(state)) {
                    holder.attentionView.setImageResource("1".equals(isConcern) ? R.drawable.annet_list_tag_outhospitable_follow : R.drawable.annet_list_tag_outhospitable_normal);
                } else {
                    holder.attentionView.setImageResource("1".equals(isConcern) ? R.drawable.annet_list_tag_inhospitable_follow : R.drawable.annet_list_tag_inhospitable_normal);
                }
                break;//正常住院（在院、出院）
            case 2:
                holder.attentionView.setImageResource("1".equals(isConcern) ? R.drawable.annet_list_tag_emergency_follow : R.drawable.annet_list_tag_emergency_normal);
                break;//急诊（急危重）
            case 3:
                holder.attentionView.setImageResource("1".equals(isConcern) ? R.drawable.annet_list_tag_date_follow : R.drawable.annet_list_tag_date_normal);
                break;//日间
        }
        // A new listener is set on every bind and captures this row's bean, so a recycled view
        // reports the patient it now shows. With no attentionListener the click does nothing.
        holder.attentionView.setOnClickListener(view -> {
            if (attentionListener != null)
                attentionListener.onConcernClick(holder.attentionView, item, holder.attentionView.getContext());
        });
        // Rows whose department number starts with "meetingDept" hide every field except name and
        // department, tag image included.
        if (item.getDeptNo().startsWith("meetingDept")) {
            holder.bedView.setVisibility(View.GONE);
            holder.ageView.setVisibility(View.GONE);
            holder.genderView.setVisibility(View.GONE);
            holder.hospitalIdLabelView.setVisibility(View.GONE);
            holder.hospitalIdView.setVisibility(View.GONE);
            holder.inHospitalView.setVisibility(View.GONE);
            holder.timeView.setVisibility(View.GONE);
            holder.daysView.setVisibility(View.GONE);
            holder.newPatientView.setVisibility(View.GONE);
            holder.nursingLevelView.setVisibility(View.GONE);
            holder.attentionView.setVisibility(View.GONE);
        } else {
            //根据住院信息判断
            if ("1".equals(item.getPatientState())) {//住院
                holder.bedView.setVisibility(View.VISIBLE);
                holder.ageView.setVisibility(View.VISIBLE);
                holder.genderView.setVisibility(View.VISIBLE);
                holder.hospitalIdLabelView.setVisibility(View.VISIBLE);
                holder.hospitalIdView.setVisibility(View.VISIBLE);
                holder.inHospitalView.setVisibility(View.VISIBLE);
                holder.timeView.setVisibility(View.VISIBLE);
                holder.daysView.setVisibility(View.VISIBLE);
                String newPatient = StringUtils.getStringResource(R.string.patient_new_in_hospital);
                // The new-patient badge only appears on day one; it is hidden on other days so a
                // recycled view does not keep showing it.
                if ("1".equals(days) && "1".equals(state)) {
                    holder.newPatientView.setVisibility(View.VISIBLE);
                    holder.newPatientView.setText(newPatient);
                } else {
                    holder.newPatientView.setVisibility(View.GONE);
                }
                // Levels "0" to "3" each map to their own string resource; an empty level hides
                // the view.
                if (StringUtils.isEmpty(level)) {
                    holder.nursingLevelView.setVisibility(View.GONE);
                } else {
                    holder.nursingLevelView.setVisibility(View.VISIBLE);
                    if ("0".equals(level)) {
                        holder.nursingLevelView.setText(StringUtils.getStringResource(R.string.nursing_level_0));
                    } else if ("1".equals(level)) {
                        holder.nursingLevelView.setText(StringUtils.getStringResource(R.string.nursing_level_1));
                    } else if ("2".equals(level)) {
                        holder.nursingLevelView.setText(StringUtils.getStringResource(R.string.nursing_level_2));
                    } else if ("3".equals(level)) {
                        holder.nursingLevelView.setText(StringUtils.getStringResource(R.string.nursing_level_3));
                    }
                }
            } else {//门诊、急诊、正常住院（出院）
                // Other rows hide the bed, in-hospital marker, day count, new-patient badge and
                // nursing level, and show age, gender, number and time.
                holder.bedView.setVisibility(View.GONE);
                holder.ageView.setVisibility(View.VISIBLE);
                holder.genderView.setVisibility(View.VISIBLE);
                holder.hospitalIdLabelView.setVisibility(View.VISIBLE);
                holder.hospitalIdView.setVisibility(View.VISIBLE);
                holder.inHospitalView.setVisibility(View.GONE);
                holder.timeView.setVisibility(View.VISIBLE);
                holder.daysView.setVisibility(View.GONE);
                holder.newPatientView.setVisibility(View.GONE);
                holder.nursingLevelView.setVisibility(View.GONE);
            }
        }
        // Applied last, so the tag is visible on every row except meeting rows hidden above.
        if (!item.getDeptNo().startsWith("meetingDept")) {
            holder.attentionView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @NonNull
    public PatientViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are inflated without being attached to the parent, as RecyclerView requires.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_patient_list, parent, false);
        return new PatientViewHolder(view);
    }

    /**
     * Holds the row's views, looked up once for each inflated row.
     */
    public class PatientViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView bedView;
        ImageView genderView;
        TextView ageView;
        TextView departmentView;
        ImageView attentionView;
        TextView hospitalIdLabelView;
        TextView hospitalIdView;
        TextView timeView;
        TextView inHospitalView;
        TextView daysView;
        TextView newPatientView;
        TextView nursingLevelView;

        public PatientViewHolder(View itemView) {
            super(itemView);
            // The click reads the position from the tag set in onBindViewHolder and forwards it
            // only when a listener is set.
            itemView.setOnClickListener(v -> {
                if (itemListener != null) {
                    itemListener.onItemClick((Integer) v.getTag());
                }
            });
            nameView = itemView.findViewById(R.id.tv_patient_list_name);
            bedView = itemView.findViewById(R.id.tv_patient_list_bed_id);
            genderView = itemView.findViewById(R.id.iv_patient_list_sex);
            ageView = itemView.findViewById(R.id.tv_patient_list_age);
            departmentView = itemView.findViewById(R.id.tv_patient_list_department);
            attentionView = itemView.findViewById(R.id.iv_patient_list_attention);
            hospitalIdLabelView = itemView.findViewById(R.id.tv_patient_list_hospital_id_name);
            hospitalIdView = itemView.findViewById(R.id.tv_patient_list_hospital_id_value);
            timeView = itemView.findViewById(R.id.tv_patient_list_hospital_time);
            inHospitalView = itemView.findViewById(R.id.tv_patient_list_in_hospital_name);
            daysView = itemView.findViewById(R.id.tv_on_hospital_days);
            newPatientView = itemView.findViewById(R.id.tv_is_new_on_hospital);
            nursingLevelView = itemView.findViewById(R.id.tv_nursing_level);
        }
    }

    /**
     * Setting null turns off tag clicks; the value is read at click time.
     */
    public void setAttentionListener(PatientConcernHelper attentionListener) {
        this.attentionListener = attentionListener;
    }

    /**
     * Row clicks read this listener at click time; null disables them.
     */
    public void setItemClickListener(OnItemClickListener listener) {
        this.itemListener = listener;
    }
}
