/*
 * Binds a list of PatientBean records to RecyclerView rows inflated from item_patient_wrapper,
 * turning coded string fields such as patient state, treat type, gender and nursing grade into
 * labels, icons and visibility. Each bind may first rewrite the bean's state to discharged, and
 * every later branch reads that rewritten state. Row clicks reach the GroupItemClickListener
 * through the holder. A click on the attention icon follows the patient, or unfollows after a
 * confirm dialog; both paths run a background RequestTask, and a successful result writes the new
 * follow flag back into the same bean the list holds.
 */
package com.elviro.annetconsultation.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.patientlist.PatientListActivity;
import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.engine.CdsOperationService;
import com.elviro.annetconsultation.http.RequestTask;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.util.StringUtils;
import com.elviro.annetconsultation.util.Logger;
import com.elviro.annetconsultation.util.ToastUtils;
import com.elviro.annetconsultation.view.CommonDialog;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

public class PatientListAdapter4 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PatientBean> patients;
    private Context context;
    /**
     * Shared by every holder and handed to each one in onBindViewHolder, so a recycled holder
     * always reports to this listener.
     */
    private GroupItemClickListener listener;

    public PatientListAdapter4(PatientListActivity plActivity, List<PatientBean> patients, GroupItemClickListener mItemClickListener) {
        this.context = plActivity;
        this.patients = patients;
        this.listener = mItemClickListener;
    }

    @Override
    public int getItemCount() {
        return patients.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final PatientViewHolder patientHolder = (PatientViewHolder) holder;
        patientHolder.setListener(listener);
        final PatientBean bean = patients.get(position);
        String patientName = bean.getPatientName();
        String bedNo = bean.getBedNo();
        String sex = bean.getGender();
        String age = bean.getAge();
        String section = bean.getDeptName();
        bean.getDeptNo();
        String inHospitalId = bean.getPatientNo();
        String onHospitalDays = bean.getOnHospitalDays();
        String inHospitalTime = bean.getPatientStartTime();
        String patientState = bean.getPatientState();
        String treatType = bean.getTreatType();

        // A patient in state "1" whose end time is non-empty and does not contain 1900-01-01 is
        // switched to "0", both here and in the bean itself, so the later branches in this bind,
        // the click handler and updateFollowState all see the discharged state; an empty end time
        // keeps "1".
        if ("1".equals(patientState)) {
            // 已有出院日期则置为出院状态
            if (!StringUtils.isEmpty(bean.getPatientEndTime()) && !bean.getPatientEndTime().contains("1900-01-01")) {
                patientState = "0";
                bean.setPatientState(patientState);
            }
        }

        // Only state "1" and treatType "4" set this text; any other case clears the TextView's
        // text.
        if ("1".equals(patientState)) {
            patientHolder.statusText.setText("入院");
        } else if ("4".equals(bean.getTreatType())) {
            patientHolder.statusText.setText("登记");
        } else {
            patientHolder.statusText.setText("");
        }

        // The day count is inserted into the times_day_str format string; an empty or null count
        // clears the field.
        if (!StringUtils.isEmpty(onHospitalDays)) {
            String times_day = StringUtils.getStringResource(R.string.times_day_str);
            String str = String.format(times_day, onHospitalDays);
            UiHelper.setTextViewText(patientHolder.onHospitalDays, str);
        } else {
            UiHelper.setTextViewText(patientHolder.onHospitalDays, "");
        }

        String nursingLevel = bean.getNursingGrade();
        // 患者姓名
        UiHelper.setTextViewText(patientHolder.patientName, patientName);

        // 床号
        UiHelper.setPatientBedText(patientHolder.bedNo, bedNo);


        // 性别
        int resId = "1".equals(sex) ? R.drawable.annet_list_male : R.drawable.annet_list_female;
        // Only gender "1" gets the male icon; every other value, empty or null included, gets the
        // female one.
        patientHolder.genderIcon.setImageResource(resId);

        // 年龄
        UiHelper.setTextViewText(patientHolder.age, age);
        // 科室
        UiHelper.setTextViewText(patientHolder.department, StringUtils.cleanText(section));

        // 住院号
        String inHospitalIdPrefix = "";
        // The label depends on treat type: "0" or "2" get the inpatient number label, "1" or "3"
        // the outpatient number label, and any other type shows the bare number. For example,
        // treat type "3" with an empty patient number shows the outpatient label followed by the
        // SNO.
        if ("0".equals(treatType) || "2".equals(treatType)) {
            inHospitalIdPrefix = "住院号：";
        } else if ("1".equals(treatType) || "3".equals(treatType)) {
            inHospitalIdPrefix = "门诊号：";
        }
        // 住院号为空时使用SNO
        inHospitalId = StringUtils.isEmpty(inHospitalId) ? bean.getPatientSno() : inHospitalId;
        UiHelper.setTextViewText(patientHolder.inHospitalId,
                inHospitalIdPrefix + inHospitalId);

        // 入院时间
        if ("0".equals(patientState)) {
            // For a discharged patient, the admission and discharge times are shown together only
            // when both are present; if either is empty, the field is cleared.
            if (StringUtils.isEmpty(inHospitalTime) || StringUtils.isEmpty(bean.getPatientEndTime())) {
                UiHelper.setTextViewText(patientHolder.inHospitalTime, "");
            } else {
                UiHelper.setTextViewText(patientHolder.inHospitalTime, ("入/出院日期:" + inHospitalTime + "/" + bean.getPatientEndTime()).trim());
            }
        } else if ("1".equals(patientState)) {
            // For an admitted patient, only the admission time is shown, with no label.
            if (StringUtils.isEmpty(inHospitalTime)) {
                UiHelper.setTextViewText(patientHolder.inHospitalTime, "");
            } else {
                UiHelper.setTextViewText(patientHolder.inHospitalTime, inHospitalTime);
            }
        }
        // This block runs after the state block, so for treat type "1" the outpatient date text
        // replaces whatever the state branch wrote; for state "4" the reservation suffix is
        // appended to the admission time.
        if ("1".equals(treatType)) {
            if (StringUtils.isEmpty(inHospitalTime)) {
                UiHelper.setTextViewText(patientHolder.inHospitalTime, "");
            } else {
                UiHelper.setTextViewText(patientHolder.inHospitalTime, "门诊日期:" + inHospitalTime);
            }
        } else if ("4".equals(patientState)) {
            UiHelper.setTextViewText(patientHolder.inHospitalTime, inHospitalTime + " 预约住院");
        }

        // 新上床
        boolean isNewInHospital = "1".equals(onHospitalDays) && "1".equals(patientState);
        if (isNewInHospital) {
            patientHolder.newInHospitalTag.setVisibility(View.VISIBLE);
            String newInHospitalTip = StringUtils
                    .getStringResource(R.string.patient_new_in_hospital);
            UiHelper.setTextViewText(patientHolder.newInHospitalTag, newInHospitalTip);
        } else {
            patientHolder.newInHospitalTag.setVisibility(View.GONE);
        }

        // 建档标记
        boolean isPoor = ("1".equals(bean.getPatientmark()));
        // Patient mark "1" shows the 建档 tag; any other value hides it with GONE, so it takes no
        // space.
        if (isPoor) {
            patientHolder.poorTag.setVisibility(View.VISIBLE);
            UiHelper.setTextViewText(patientHolder.poorTag, "建档");
        } else {
            patientHolder.poorTag.setVisibility(View.GONE);
        }

        // 护理级别
        if (StringUtils.isEmpty(nursingLevel)) {
            // An empty grade hides the level view; grades "0" to "3" each map to their own string
            // resource.
            patientHolder.nursingLevel.setVisibility(View.GONE);

        } else {
            patientHolder.nursingLevel.setVisibility(View.VISIBLE);
            if ("0".equals(nursingLevel)) {
                UiHelper.setTextViewText(patientHolder.nursingLevel,
                        StringUtils.getStringResource(R.string.nursing_level_0));
            } else if ("1".equals(nursingLevel)) {
                UiHelper.setTextViewText(patientHolder.nursingLevel,
                        StringUtils.getStringResource(R.string.nursing_level_1));
            } else if ("2".equals(nursingLevel)) {
                UiHelper.setTextViewText(patientHolder.nursingLevel,
                        StringUtils.getStringResource(R.string.nursing_level_2));
            } else if ("3".equals(nursingLevel)) {
                UiHelper.setTextViewText(patientHolder.nursingLevel,
                        StringUtils.getStringResource(R.string.nursing_level_3));
            }
        }

        // This snapshot of the follow flag only picks the first icon; the click handler below
        // rereads the bean, so it sees flags changed later by updateFollowState.
        final String concerned = bean.getConcerned();
        // The icon pair is chosen by treat type, with treat type "2" split into discharged or in
        // hospital; a follow flag of "1" picks the followed variant. Any other treat type leaves
        // the icon as it was set before.
        switch (treatType) {
            case "1":
                //门诊
                patientHolder.attentionIcon.setImageResource("1".equals(concerned) ?
                        R.drawable.annet_list_tag_clinic_follow : R.drawable.annet_list_tag_clinic_normal);
                break;
            case "2":
                if ("0".equals(patientState)) {
                    //出院
                    patientHolder.attentionIcon.setImageResource("1".equals(concerned) ?
                            R.drawable.annet_list_tag_outhospitable_follow : R.drawable.annet_list_tag_outhospitable_normal);
                } else {
                    //住院
                    patientHolder.attentionIcon.setImageResource("1".equals(concerned) ?
                            R.drawable.annet_list_tag_inhospitable_follow : R.drawable.annet_list_tag_inhospitable_normal);
                }
                break;
            case "3":
                // 急诊
                patientHolder.attentionIcon.setImageResource("1".equals(concerned) ?
                        R.drawable.annet_list_tag_emergency_follow : R.drawable.annet_list_tag_emergency_normal);
                break;
            case "4":
                //预住院
                patientHolder.attentionIcon.setImageResource("1".equals(concerned) ?
                        R.drawable.annet_list_tag_date_follow : R.drawable.annet_list_tag_date_normal);
                break;
            default:
                break;
        }
        // A click does nothing when the flag is empty, follows at once when it is "0", and asks
        // for confirmation before unfollowing for any other value; the same bean instance is
        // passed on, so a success updates the list's data.
        patientHolder.attentionIcon.setOnClickListener(v -> {
            String c = bean.getConcerned();
            if (StringUtils.isEmpty(c)) {
                return;
            }
            if ("0".equals(c)) {
                Logger.logText("点击关注病人");
                updateFollowState(patientHolder.attentionIcon, bean, true);
            } else {
                Logger.logText("点击取消关注病人");
                showConfirmDialog(patientHolder.attentionIcon, bean, context);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for its layout params but not attached, because RecyclerView
        // attaches the item view itself.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_patient_wrapper, parent, false);
        RecyclerView.ViewHolder holder = new PatientViewHolder(v);
        return holder;
    }


    /**
     * Looks up the row's views once per inflated layout and makes the whole row clickable; its
     * listener is set again on every bind.
     */
    private class PatientViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView patientName;
        TextView bedNo;
        ImageView genderIcon;
        TextView age;
        TextView department;
        ImageView attentionIcon;
        TextView inHospitalId;
        TextView inHospitalTime;
        TextView onHospitalDays;
        TextView newInHospitalTag;
        TextView nursingLevel;
        TextView statusText;
        TextView poorTag;
        private GroupItemClickListener listener;

        PatientViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            patientName = (TextView) itemView.findViewById(R.id.tv_patient_name);
            bedNo = (TextView) itemView.findViewById(R.id.tv_patient_bed_id);
            genderIcon = (ImageView) itemView.findViewById(R.id.iv_patient_sex);
            age = (TextView) itemView.findViewById(R.id.tv_patient_age);
            department = (TextView) itemView.findViewById(R.id.tv_patient_department);
            attentionIcon = (ImageView) itemView.findViewById(R.id.iv_patient_list_attention);
            inHospitalId = (TextView) itemView.findViewById(R.id.tv_patient_in_hospital_id);
            inHospitalTime = (TextView) itemView.findViewById(R.id.tv_patient_in_hospital_time);
            onHospitalDays = (TextView) itemView.findViewById(R.id.tv_on_hospital_days);
            newInHospitalTag = (TextView) itemView.findViewById(R.id.tv_is_new_on_hospital);
            nursingLevel = (TextView) itemView.findViewById(R.id.tv_nursing_level);
            statusText = (TextView) itemView.findViewById(R.id.tv_patient_list_in_hospital_name);
            poorTag  = (TextView) itemView.findViewById(R.id.tv_is_poor);
        }


        public void setListener(GroupItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // Reports the holder's current adapter position rather than the position it was
                // bound at, so rows that moved since binding still map to the right item.
                listener.onPositionSelected(getAdapterPosition());
            }
        }
    }

    /**
     * Builds a confirm dialog whose OK button dismisses it and then starts the unfollow request;
     * Cancel only dismisses it, leaving the flag and icon unchanged.
     */
    private void showConfirmDialog(final ImageView icon, final PatientBean patient, Context context) {
        final CommonDialog.Builder builder = new CommonDialog.Builder(context);
        builder.setContentView(R.layout.view_base_dialog);
        builder.setPositiveButton(StringUtils.getStringResource(R.string.annet_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                dialog.dismiss();
                                updateFollowState(icon, patient, false);
                            }
                        });
        builder.setNegativeButton(StringUtils.getStringResource(R.string.annet_cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                dialog.dismiss();
                            }
                        });
        builder.setTitle(
                        StringUtils.getStringResource(R.string.annet_prompt));
        builder.setMessage(
                        StringUtils.getStringResource(R.string.confirm_cancel_follow)
                );
        builder.create().show();
    }

    /**
     * Sends the patient to CdsOperationService.bindPatient on the RequestTask's background thread
     * and handles the result string in onPostExecute. The same call is made to follow and to
     * unfollow; the follow argument only selects the toast, the icon variant and the flag written
     * afterwards.
     */
    private void updateFollowState(final ImageView icon, final PatientBean patient, final boolean follow) {
        RequestTask getWardTask = new RequestTask<Object>() {

            @Override
            protected String doInBackground(final Object... params) {
                // With no patient, the task returns an empty string, which onPostExecute treats as
                // a failure.
                if (params == null || params.length < 1) {
                    return "";
                }
                PatientBean patientBean = (PatientBean) params[0];
                return CdsOperationService.getInstance().bindPatient(patientBean);
            }

            @Override
            protected void onPostExecute(final String result) {
                // Only the result "0" counts as success; any other string, empty included, shows
                // the failure toast and leaves the bean's flag as it was.
                if ("0".equals(result)) {
                    ToastUtils.showShortToast(StringUtils
                            .getStringResource(follow ? R.string.concerned_patient_success : R.string.cancel_patient_success));
                    String treatType = patient.getTreatType();
                    String patientState = patient.getPatientState();
                    // Reuses the treat-type table from onBindViewHolder, but with the requested
                    // follow state in place of the stored flag, so the icon changes before the
                    // flag is written below.
                    switch (treatType) {
                        case "1":
                            //门诊
                            icon.setImageResource(follow ?
                                    R.drawable.annet_list_tag_clinic_follow : R.drawable.annet_list_tag_clinic_normal);
                            break;
                        case "2":
                            if ("0".equals(patientState)) {
                                //出院
                                icon.setImageResource(follow ?
                                        R.drawable.annet_list_tag_outhospitable_follow : R.drawable.annet_list_tag_outhospitable_normal);
                            } else {
                                //住院
                                icon.setImageResource(follow ?
                                        R.drawable.annet_list_tag_inhospitable_follow : R.drawable.annet_list_tag_inhospitable_normal);
                            }
                            break;
                        case "3":
                            //急诊
                            icon.setImageResource(follow ?
                                    R.drawable.annet_list_tag_emergency_follow : R.drawable.annet_list_tag_emergency_normal);
                            break;
                        case "4":
                            //预住院
                            icon.setImageResource(follow ?
                                    R.drawable.annet_list_tag_date_follow : R.drawable.annet_list_tag_date_normal);
                            break;
                        default:
                            break;
                    }
                    // Writing "1" or "0" into the bean makes the next icon click take the opposite
                    // path; for example, after a successful follow the flag is "1", and the next
                    // click opens the unfollow dialog.
                    patient.setConcerned(follow ? "1" : "0");
                } else {
                    ToastUtils.showShortToast(StringUtils
                            .getStringResource(R.string.option_fail));
                }
            }
        };
        // The patient passed here arrives as params[0] in doInBackground.
        getWardTask.executeProxy(patient);
    }
}
