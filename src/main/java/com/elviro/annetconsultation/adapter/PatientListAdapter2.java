/*
 * Binds a list of PatientBean into a RecyclerView as either list rows or card tiles, chosen by one
 * adapter-wide ViewType. onBindViewHolder stores each row's position as a tag on its item view,
 * and both holder classes read that tag back in their click listeners to report clicks. List rows
 * derive labels, icons and visibility from the patient state codes "0" to "3", the concern flag
 * and a department-number prefix. Clicks on the concern icon are handed to a PatientConcernHelper.
 */
package com.elviro.annetconsultation.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.fragment.searchpatient.PatientConcernHelper;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

/**
 * 病人列表适配器，RecyclerView 上使用。
 * 目前包括 list 和 card 两种视图，根据 viewType 区分。
 */

public class PatientListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference; a null list simply shows no rows.
     */
    private List<PatientBean> patients;

    private ViewType viewType = ViewType.TYPE_LIST;

    private PatientConcernHelper patientListener;

    private OnItemClickListener itemClickListener;

    private static final int VIEW_TYPE_FOR_LIST = 1;
    private static final int VIEW_TYPE_FOR_CARD = 2;

    public PatientListAdapter2(List<PatientBean> patients) {
        this.patients = patients;
    }

    @Override
    public int getItemCount() {
        return patients == null ? 0 : patients.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each mode gets its own integer so RecyclerView keeps separate pools for list and card
        // holders and does not hand a card holder to a list row after setViewType.
        switch (viewType) {
            case TYPE_CARD:
                return VIEW_TYPE_FOR_CARD;
            case TYPE_LIST:
                return VIEW_TYPE_FOR_LIST;
            default:
                return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The tag is set before the null check, so even a row with a null patient reports its
        // position when clicked; it must be an Integer because both holders cast it back.
        holder.itemView.setTag(position);
        PatientBean patient = patients.get(position);
        // A null patient leaves the recycled holder showing the previous row's content.
        if (patient == null) {
            return;
        }

        switch (viewType) {
            case TYPE_CARD:
                // The instanceof checks skip a holder of the other kind, for example one created
                // before the mode was switched.
                if (holder instanceof CardViewHolder) {
                    bindCardHolder((CardViewHolder) holder, patient);
                }
                break;
            case TYPE_LIST:
            default:
                if (holder instanceof ListViewHolder) {
                    bindListHolder((ListViewHolder) holder, patient);
                }
                break;
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Uses the field rather than the viewType argument; the two always agree because
        // getItemViewType derives its value from the same field.
        switch (this.viewType) {
            case TYPE_CARD:
                View cardView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_patient_wrapper_grid, viewGroup, false);
                return new CardViewHolder(cardView);
            case TYPE_LIST:
            default:
                View listView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.item_new_patient_list, viewGroup, false);
                return new ListViewHolder(listView);
        }
    }

    /**
     * Rows already on screen keep their old holders until the adapter is notified of a change.
     */
    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    private void bindCardHolder(CardViewHolder holder, PatientBean patient) {
        // Card binding needs name, bed, gender, age and patient number all non-null, since each is
        // trimmed without a check.
        String patientName = patient.getPatientName().trim();
        String bedNo = patient.getBedNo().trim();
        String sex = patient.getGender().trim();
        String age = patient.getAge().trim();
        String patientNo = patient.getPatientNo().trim();

        // 设置男女背景
        int bgId = "1".equals(sex) ? R.drawable.shape_card_male_blue_solid_white_stroke : R.drawable.shape_card_female_blue_solid_white_stroke;
        // Gender "1" selects the male background and icon; any other value, including empty, gets
        // the female ones.
        holder.cardLayout.setBackgroundResource(bgId);

        UiHelper.setTextViewText(holder.nameView, patientName);
        UiHelper.setPatientBedText(holder.bedView, bedNo);
        // 设置男女性别
        holder.sexView.setImageResource("1".equals(sex) ? R.drawable.annet_list_male : R.drawable.annet_list_female);
        UiHelper.setTextViewText(holder.ageView, age);
        UiHelper.setTextViewText(holder.snoView, patientNo);
    }

    private void bindListHolder(ListViewHolder holder, PatientBean patient) {
        String name = patient.getPatientName();
        String bed = patient.getBedNo();
        String sex = patient.getGender();
        String age = patient.getAge();
        String dept = patient.getDeptName();
        String patientNo = patient.getPatientNo();
        String startTime = patient.getPatientStartTime();
        // Stays empty when there is no start time, which later blanks the day-count text and keeps
        // the new-patient tag hidden.
        String days = "";
        if (!StringUtils.isEmpty(startTime)) {
            days = StringUtils.getDaysSince(startTime);
        }
        String nursingLevel = patient.getNursingGrade();
        String state = patient.getPatientState();
        // A patient marked in hospital ("1") but carrying a real end time, meaning non-empty and
        // without the fixed marker string, is treated as discharged. The bean itself is changed,
        // so the later getPatientState reads see "0" too, and the change persists in the shared
        // list.
        if ("1".equals(state) && !StringUtils.isEmpty(patient.getPatientEndTime()) && !patient.getPatientEndTime().contains("1900-01-01")) {
            patient.setPatientState("0");
            state = "0";
        }
        String concerned = patient.getConcerned();

        String departName = dept;
        holder.nameView.setText(name);
        // An empty bed number gives blank text; otherwise the bed-suffix string resource is
        // appended.
        holder.bedView.setText(StringUtils.isEmpty(bed) ? "" : bed + StringUtils.getStringResource(R.string.patient_bed_name));
        holder.sexView.setImageResource(("1".equals(sex) ? R.drawable.annet_list_male : R.drawable.annet_list_female));
        holder.ageView.setText(age);
        // Turns the two-character sequence backslash-n into a real line break so department names
        // can wrap.
        departName = departName.replace("\\n", "\n");
        holder.departmentView.setText(departName);
        // Falls back to getPatientSno when the patient number is empty.
        holder.snoValueView.setText(StringUtils.isEmpty(patientNo) ? patient.getPatientSno() : patientNo);
        if ("1".equals(state)) {
            holder.inHospitalView.setVisibility(View.VISIBLE);
        } else {
            holder.inHospitalView.setVisibility(View.GONE);
        }

        // The time text depends on state: "0" shows start/end, "1" shows the start time alone and
        // "2" adds an outpatient prefix. State "3" and unknown states leave the view untouched, so
        // a recycled row can keep an old value.
        if ("0".equals(state)) {
            if (!StringUtils.isEmpty(startTime) && !StringUtils.isEmpty(patient.getPatientEndTime())) {
                holder.hospitalTimeView.setText("入/出院日期:".concat(startTime).concat("/").concat(patient.getPatientEndTime()).trim());
            } else {
                holder.hospitalTimeView.setText("");
            }
        } else if ("1".equals(state)) {
            if (!StringUtils.isEmpty(startTime)) {
                holder.hospitalTimeView.setText(startTime);
            } else {
                holder.hospitalTimeView.setText("");
            }
        } else if ("2".equals(state)) {
            if (!StringUtils.isEmpty(startTime)) {
                holder.hospitalTimeView.setText("门诊日期:".concat(startTime));
            } else {
                holder.hospitalTimeView.setText("");
            }
        } else if ("3".equals(state)) {
            //急诊接诊
        }
        // Reads the bean again, which after the correction above matches the local state; for
        // other states the old text is left as is, and the view is hidden further down.
        if ("1".equals(patient.getPatientState())) {
            if (!StringUtils.isEmpty(days)) {
                // The day count fills the times_day_str format resource, e.g. days "5" goes into
                // its placeholder.
                holder.onHospitalDaysView.setText(String.format(StringUtils.getStringResource(R.string.times_day_str), days));
            } else {
                holder.onHospitalDaysView.setText("");
            }
        }

        // Discharged rows and rows without a patient number get the serial-number label; otherwise
        // states "1", "2" and "3" choose their own labels, and any other state keeps the old text.
        if ("0".equals(state) || StringUtils.isEmpty(patientNo)) {
            holder.snoLabelView.setText("流水号：");
        } else {
            if ("1".equals(state)) {
                holder.snoLabelView.setText(StringUtils.getStringResource(R.string.patient_sno_name));
            } else if ("2".equals(state)) {
                holder.snoLabelView.setText(StringUtils.getStringResource(R.string.outpatient_service_name));
            } else if ("3".equals(state)) {
                holder.snoLabelView.setText("流水号：");
            }
        }
        // One of eight drawables is picked by the concern flag ("1" or not) and the state "0" to
        // "3"; any other state keeps the previous image.
        if ("1".equals(concerned)) {
            if ("1".equals(state)) {
                holder.attentionView.setImageResource(R.drawable.annet_list_tag_inhospitable_follow);
            } else if ("2".equals(state)) {
                holder.attentionView.setImageResource(R.drawable.annet_list_tag_clinic_follow);
            } else if ("3".equals(state)) {
                holder.attentionView.setImageResource(R.drawable.annet_list_tag_emergency_follow);
            } else if ("0".equals(state)) {
                holder.attentionView.setImageResource(R.drawable.annet_list_tag_outhospitable_follow);
            }
        } else {
            if ("1".equals(state)) {
                holder.attentionView.setImageResource(R.drawable.annet_list_tag_inhospitable_normal);
            } else if ("2".equals(state)) {
                holder.attentionView.setImageResource(R.drawable.annet_list_tag_clinic_normal);
            } else if ("3".equals(state)) {
                holder.attentionView.setImageResource(R.drawable.annet_list_tag_emergency_normal);
            } else if ("0".equals(state)) {
                holder.attentionView.setImageResource(R.drawable.annet_list_tag_outhospitable_normal);
            }
        }
        // The listener field is read at click time, so setPatientListener may be called after
        // binding; the click passes the patient bound here.
        holder.attentionView.setOnClickListener(view -> {
            if (patientListener != null) {
                patientListener.onConcernClick(holder.attentionView, patient, holder.attentionView.getContext());
            }
        });
        // The department number must be non-null; rows whose number starts with the meeting prefix
        // hide everything except name and department.
        if (patient.getDeptNo().startsWith("meetingDept")) {
            holder.bedView.setVisibility(View.GONE);
            holder.ageView.setVisibility(View.GONE);
            holder.sexView.setVisibility(View.GONE);
            holder.snoLabelView.setVisibility(View.GONE);
            holder.snoValueView.setVisibility(View.GONE);
            holder.inHospitalView.setVisibility(View.GONE);
            holder.hospitalTimeView.setVisibility(View.GONE);
            holder.onHospitalDaysView.setVisibility(View.GONE);
            holder.newPatientView.setVisibility(View.GONE);
            holder.nursingLevelView.setVisibility(View.GONE);
            holder.attentionView.setVisibility(View.GONE);

        } else {
            // Uses the bean's state after the discharge correction, so a corrected patient takes
            // the non-inpatient branch.
            if ("1".equals(patient.getPatientState())) {
                holder.bedView.setVisibility(View.VISIBLE);
                holder.ageView.setVisibility(View.VISIBLE);
                holder.sexView.setVisibility(View.VISIBLE);
                holder.snoLabelView.setVisibility(View.VISIBLE);
                holder.snoValueView.setVisibility(View.VISIBLE);
                holder.inHospitalView.setVisibility(View.VISIBLE);
                holder.hospitalTimeView.setVisibility(View.VISIBLE);
                holder.onHospitalDaysView.setVisibility(View.VISIBLE);

                String newInHospitalStr = StringUtils.getStringResource(R.string.patient_new_in_hospital);
                // Days equal to "1" marks a newly admitted patient; otherwise the view is hidden.
                if ("1".equals(days)) {
                    holder.newPatientView.setVisibility(View.VISIBLE);
                    holder.newPatientView.setText(newInHospitalStr);
                } else {
                    holder.newPatientView.setVisibility(View.GONE);
                }

                // Codes "0" to "3" map to the four nursing-level strings; any other non-empty
                // value shows the view with whatever text it had before.
                if (StringUtils.isEmpty(nursingLevel)) {
                    holder.nursingLevelView.setVisibility(View.GONE);
                } else {
                    holder.nursingLevelView.setVisibility(View.VISIBLE);
                    if ("0".equals(nursingLevel)) {
                        holder.nursingLevelView.setText(StringUtils.getStringResource(R.string.nursing_level_0));
                    } else if ("1".equals(nursingLevel)) {
                        holder.nursingLevelView.setText(StringUtils.getStringResource(R.string.nursing_level_1));
                    } else if ("2".equals(nursingLevel)) {
                        holder.nursingLevelView.setText(StringUtils.getStringResource(R.string.nursing_level_2));
                    } else if ("3".equals(nursingLevel)) {
                        holder.nursingLevelView.setText(StringUtils.getStringResource(R.string.nursing_level_3));
                    }
                }
            } else {
                // Non-inpatient rows hide bed, in-hospital tag, day count, new tag and nursing
                // level but keep the time text.
                holder.bedView.setVisibility(View.GONE);
                holder.ageView.setVisibility(View.VISIBLE);
                holder.sexView.setVisibility(View.VISIBLE);
                holder.snoLabelView.setVisibility(View.VISIBLE);
                holder.snoValueView.setVisibility(View.VISIBLE);
                holder.inHospitalView.setVisibility(View.GONE);
                holder.hospitalTimeView.setVisibility(View.VISIBLE);
                holder.onHospitalDaysView.setVisibility(View.GONE);
                holder.newPatientView.setVisibility(View.GONE);
                holder.nursingLevelView.setVisibility(View.GONE);
            }
        }
        // Runs after the meeting branch; the concern icon is shown again except for meeting
        // departments.
        holder.attentionView.setVisibility(patient.getDeptNo().startsWith("meetingDept") ? View.GONE : View.VISIBLE);
    }

    /**
     * The helper receives concern-icon clicks from list rows only; card tiles have no concern
     * icon.
     */
    public void setPatientListener(PatientConcernHelper patientListener) {
        this.patientListener = patientListener;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * The click listener is installed once per holder and reads the tag at click time, so it
     * reports the position from the latest bind.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;               //姓名
        TextView bedView;                //床号
        ImageView sexView;               //性别
        TextView ageView;                //年龄
        TextView departmentView;         //科室
        ImageView attentionView;         //关注图标
        TextView snoLabelView;           //门诊号/住院号-名称
        TextView snoValueView;           //门诊号/住院号-值
        TextView hospitalTimeView;       //入/出院日期
        TextView inHospitalView;         //在院
        TextView onHospitalDaysView;     //在院天数
        TextView newPatientView;         //新病人
        TextView nursingLevelView;       //护理等级

        public ListViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(view -> {
                if (itemClickListener != null) {
                    // The cast relies on onBindViewHolder having set an Integer tag on this view
                    // before any click.
                    itemClickListener.onItemClick((Integer) view.getTag());
                }
            });

            nameView = itemView.findViewById(R.id.tv_patient_list_name);
            bedView = itemView.findViewById(R.id.tv_patient_list_bed_id);
            sexView = itemView.findViewById(R.id.iv_patient_list_sex);
            ageView = itemView.findViewById(R.id.tv_patient_list_age);
            departmentView = itemView.findViewById(R.id.tv_patient_list_department);
            attentionView = itemView.findViewById(R.id.iv_patient_list_attention);
            snoLabelView = itemView.findViewById(R.id.tv_patient_list_hospital_id_name);
            snoValueView = itemView.findViewById(R.id.tv_patient_list_hospital_id_value);
            hospitalTimeView = itemView.findViewById(R.id.tv_patient_list_hospital_time);
            inHospitalView = itemView.findViewById(R.id.tv_patient_list_in_hospital_name);
            onHospitalDaysView = itemView.findViewById(R.id.tv_on_hospital_days);
            newPatientView = itemView.findViewById(R.id.tv_is_new_on_hospital);
            nursingLevelView = itemView.findViewById(R.id.tv_nursing_level);
        }
    }

    /**
     * Handles clicks the same way as the list holder, reading the position tag set in
     * onBindViewHolder.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView bedView;
        ImageView sexView;
        TextView ageView;
        TextView snoView;
        LinearLayout cardLayout;

        public CardViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(view -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick((Integer) view.getTag());
                }
            });
            nameView = itemView.findViewById(R.id.tv_card_patient_name);
            bedView = itemView.findViewById(R.id.tv_card_bed_num);
            sexView = itemView.findViewById(R.id.iv_card_patient_sex);
            ageView = itemView.findViewById(R.id.tv_card_patient_age);
            snoView = itemView.findViewById(R.id.tv_card_patient_sno);
            // The card's root layout, whose background bindCardHolder switches by gender.
            cardLayout = itemView.findViewById(R.id.ll_card_main);
        }
    }

    public enum ViewType {
        TYPE_LIST,
        TYPE_CARD
    }

}
