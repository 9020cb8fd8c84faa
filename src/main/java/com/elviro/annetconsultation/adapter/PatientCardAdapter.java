/*
 * RecyclerView adapter that shows each patient as a card with name, bed, sex icon, age and patient
 * number. Taps are reported as an adapter position to a GroupItemClickListener. Each view holder
 * registers itself as the click listener of its item view when created, and every bind hands it
 * the adapter's listener. The adapter keeps the caller's list reference, so later edits to that
 * list show up after the caller notifies the adapter.
 */
package com.elviro.annetconsultation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.PatientBean;
import com.elviro.annetconsultation.ui.UiHelper;
import com.elviro.annetconsultation.yblxt.R;

import java.util.List;

/**
 * 患者分组RecyclerView.Adapter.
 */
public class PatientCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private GroupItemClickListener clickListener;

    /**
     * Must not be null, since getItemCount calls size on it directly.
     */
    private List<PatientBean> patients;

    public PatientCardAdapter(List<PatientBean> patients, GroupItemClickListener clickListener) {
        this.patients = patients;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return patients.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        PatientCardViewHolder wrapperGridViewHolder = (PatientCardViewHolder) holder;
        // The holder keeps its own listener reference, refreshed on each bind, which its onClick
        // reads.
        wrapperGridViewHolder.setClickListener(clickListener);
        PatientBean patientBean = patients.get(position);
        // Each getter must return a non-null string, because trim is called directly and a null
        // field throws NullPointerException while binding.
        final String name = patientBean.getPatientName().trim();
        final String bedNo = patientBean.getBedNo().trim();
        final String sex = patientBean.getGender().trim();
        final String age = patientBean.getAge().trim();
        final String pcode = patientBean.getPatientNo().trim();

        // Gender "1" selects the male card background and icon. Any other value, such as "2" or
        // "", selects the female ones. The same test is repeated at the icon step, so the two
        // branches always agree.
        if ("1".equals(sex)) {
            wrapperGridViewHolder.cardLayout.setBackgroundResource(R.drawable.shape_card_male_blue_solid_white_stroke);
        } else {
            wrapperGridViewHolder.cardLayout.setBackgroundResource(R.drawable.shape_card_female_blue_solid_white_stroke);
        }

        UiHelper.setTextViewText(wrapperGridViewHolder.nameText, name);
        // The bed number goes through setPatientBedText rather than the plain setter used for the
        // other fields.
        UiHelper.setPatientBedText(wrapperGridViewHolder.bedText, bedNo);
        if ("1".equals(sex)) {
            wrapperGridViewHolder.sexImage.setImageResource(R.drawable.annet_list_male);
        } else {
            wrapperGridViewHolder.sexImage.setImageResource(R.drawable.annet_list_female);
        }
        UiHelper.setTextViewText(wrapperGridViewHolder.ageText, age);
        UiHelper.setTextViewText(wrapperGridViewHolder.snoText, pcode);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the card the parent's layout params;
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_patient_wrapper_grid, parent, false);
        return new PatientCardViewHolder(view);
    }

    private class PatientCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private GroupItemClickListener clickListener;

        TextView nameText;

        TextView bedText;

        ImageView sexImage;

        TextView ageText;

        TextView snoText;

        LinearLayout cardLayout;

        PatientCardViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.nameText = itemView.findViewById(R.id.tv_card_patient_name);
            this.bedText = itemView.findViewById(R.id.tv_card_bed_num);
            this.sexImage = itemView.findViewById(R.id.iv_card_patient_sex);
            this.ageText = itemView.findViewById(R.id.tv_card_patient_age);
            this.snoText = itemView.findViewById(R.id.tv_card_patient_sno);
            this.cardLayout = itemView.findViewById(R.id.ll_card_main);
        }

        public void setClickListener(GroupItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder's
                // position is unknown, for example right after removal, and that value is passed
                // to the listener unchanged.
                clickListener.onPositionSelected(getAdapterPosition());
            }
        }
    }
}
